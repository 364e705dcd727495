/*
 * Holds the status code constants; only 200 counts as success.
 */
package app.status;

public class StatusCode {
    public static final int OK = 200;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;

    public StatusCode() {}

    public static boolean isSuccess(int code) {
        return code == OK;
    }
}
