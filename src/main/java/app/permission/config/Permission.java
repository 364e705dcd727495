/*
 * Constants for Android runtime permission names, each aliasing the matching
 * android.Manifest.permission value, plus arrays that group related names and a helper that tells
 * whether a name is one of the two location permissions.
 */
package app.permission.config;

public final class Permission {

    /**
     * Arrays of related permission names, which can be passed straight to setPermissions because
     * it takes String varargs.
     */
    public static final class PermissionGroups {
        public static final String[] CALENDAR = {
                android.Manifest.permission.READ_CALENDAR,
                android.Manifest.permission.WRITE_CALENDAR
        };

        public static final String[] CAMERA = {
                android.Manifest.permission.CAMERA
        };

        /**
         * Besides reading and writing contacts, this group carries GET_ACCOUNTS.
         */
        public static final String[] CONTACTS = {

                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.GET_ACCOUNTS
        };

        public static final String[] LOCATION = {
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };

        public static final String[] MICROPHONE = {
                android.Manifest.permission.RECORD_AUDIO
        };

        /**
         * A one-element group holding only the phone-state permission.
         */
        public static final String[] PHONE_STATE =
                {

                        android.Manifest.permission.READ_PHONE_STATE
                };

        /**
         * Six entries covering dialing, reading and writing the call log, voicemail, SIP and
         * outgoing-call processing.
         */
        public static final String[] CALL = {

                android.Manifest.permission.CALL_PHONE,

                android.Manifest.permission.READ_CALL_LOG,

                android.Manifest.permission.WRITE_CALL_LOG,

                android.Manifest.permission.ADD_VOICEMAIL,

                android.Manifest.permission.USE_SIP,

                android.Manifest.permission.PROCESS_OUTGOING_CALLS

        };

        /**
         * The trailing comma after the only element is legal Java and still gives a one-element
         * array.
         */
        public static final String[] SENSORS = {

                android.Manifest.permission.BODY_SENSORS,

        };

        /**
         * Five SMS and MMS permissions: sending, receiving and reading SMS, WAP push and MMS.
         */
        public static final String[] SMS = {

                android.Manifest.permission.SEND_SMS,

                android.Manifest.permission.RECEIVE_SMS,
                android.Manifest.permission.READ_SMS,
                android.Manifest.permission.RECEIVE_WAP_PUSH,
                android.Manifest.permission.RECEIVE_MMS
        };

        /**
         * Read and write external storage only; MANAGE_EXTERNAL_STORAGE is not in this array or
         * any other group.
         */
        public static final String[] STORAGE = {

                android.Manifest.permission.READ_EXTERNAL_STORAGE,

                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    //日历权限
    public static final String READ_CALENDAR = android.Manifest.permission.READ_CALENDAR;

    public static final String WRITE_CALENDAR = android.Manifest.permission.WRITE_CALENDAR;

    //相机权限
    public static final String CAMERA = android.Manifest.permission.CAMERA;

    /**
     * The contact constants are declared in a different order from the CONTACTS array, which does
     * not affect their values.
     */
    public static final String READ_CONTACTS = android.Manifest.permission.READ_CONTACTS;

    public static final String GET_ACCOUNTS = android.Manifest.permission.GET_ACCOUNTS;

    public static final String WRITE_CONTACTS = android.Manifest.permission.WRITE_CONTACTS;

    /**
     * These two are the only names isLocationPermission matches.
     */
    public static final String ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String ACCESS_COARSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;

    public static final String RECORD_AUDIO = android.Manifest.permission.RECORD_AUDIO;

    public static final String READ_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;

    public static final String CALL_PHONE = android.Manifest.permission.CALL_PHONE;

    public static final String READ_CALL_LOG = android.Manifest.permission.READ_CALL_LOG;

    public static final String ADD_VOICEMAIL = android.Manifest.permission.ADD_VOICEMAIL;

    public static final String WRITE_CALL_LOG = android.Manifest.permission.WRITE_CALL_LOG;

    public static final String USE_SIP = android.Manifest.permission.USE_SIP;

    public static final String PROCESS_OUTGOING_CALLS = android.Manifest.permission.PROCESS_OUTGOING_CALLS;

    public static final String BODY_SENSORS = android.Manifest.permission.BODY_SENSORS;

    public static final String SEND_SMS = android.Manifest.permission.SEND_SMS;

    public static final String RECEIVE_SMS = android.Manifest.permission.RECEIVE_SMS;

    /**
     * Write and read storage are split apart in this list; each is still a plain alias of its
     * Manifest field.
     */
    public static final String WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static final String RECEIVE_WAP_PUSH = android.Manifest.permission.RECEIVE_WAP_PUSH;

    public static final String READ_SMS = android.Manifest.permission.READ_SMS;

    public static final String RECEIVE_MMS = android.Manifest.permission.RECEIVE_MMS;

    public static final String READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Given as a string literal rather than a Manifest field, so compiling this class does not
     * depend on the SDK defining that field.
     */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    /**
     * Matches either location name ignoring case, so a lower-case coarse location name returns
     * true; a null argument returns false because equalsIgnoreCase returns false for null.
     */
    public static boolean isLocationPermission(String permissionName) {
        return Permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permissionName)
                || Permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permissionName);
    }
}
