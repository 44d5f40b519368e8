package wordevent;

/** Posted when the word data could not be set up (empty word list); the word book shows its error view. */
public class ErrorViewEvent {
}
