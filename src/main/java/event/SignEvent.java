package event;

/** Posted when the user's sign-in state changes (the main screen then refreshes its shortcuts and VIP views). */
public class SignEvent {
}
