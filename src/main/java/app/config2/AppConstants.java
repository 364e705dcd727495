package app.config2;

/**
 * 应用常量配置
 */
public final class AppConstants {

    /**
     * 是否调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * 应用包名
     */
    public static final String APPLICATION_ID = "com.example.relinker";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 渠道风格
     */
    public static final String FLAVOR = "";

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "";

    /**
     * 版本代码
     */
    public static final int VERSION_CODE = 1;

}
