package app.permission.config;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE = "com.galdetix.epermission";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 20409;

    public static final String VERSION_NAME = "2.4.9";
}
