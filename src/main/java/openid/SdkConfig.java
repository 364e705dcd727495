/*
 * Holds build constants: a release build type with debug off, the package name, and version 1.0
 * with code 1.
 */
package openid;

public final class SdkConfig {
    public static final String BUILD_TYPE = "release";
    public static final String EMPTY = "";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.alibaba.openid";

    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
}
