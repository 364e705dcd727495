package event;

/**
 * Posted when the user signs in or out; the mine tab and the settings screen refresh their account rows on it.
 */
public class LoginEvent {
}
