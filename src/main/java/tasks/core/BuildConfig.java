package tasks.core;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String FLAVOR_TAG = "";
    public static final String LIBRARY_PACKAGE = "com.huawei.hmf.tasks";
    public static final int VERSION_CODE = 1;
}
