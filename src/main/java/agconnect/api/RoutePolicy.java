package agconnect.api;

/**
 * Which AGC gateway region an instance routes to. UNSET means "resolve it from the config file".
 */
public enum RoutePolicy {
    UNSET,
    DEFAULT,
    CHINA,
    GERMANY,
    RUSSIA,
    SINGAPORE
}
