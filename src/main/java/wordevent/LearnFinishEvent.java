package wordevent;

/** Posted when a learning session ends, so the word book home refreshes its counts. */
public class LearnFinishEvent {
}
