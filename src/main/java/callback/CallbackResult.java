package callback;

/**
 * What a gated action (Router.route) hands back when it has run; the callers return null.
 */
public class CallbackResult {
}
