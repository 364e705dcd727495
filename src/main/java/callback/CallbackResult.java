package callback;

/**
 * What a gated action (Router.openResult) hands back when it has run; the callers return null.
 */
public class CallbackResult {
}
