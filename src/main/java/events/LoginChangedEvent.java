package events;

/** EventBus event: the signed-in user changed (login or logout). */
public class LoginChangedEvent {
}
