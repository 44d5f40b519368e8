package wordevent;

/** Posted to end the word book's loading state (loading dialog and time-out) and reset its error view. */
public class ResetInitEvent {
}
