package wordevent;

/** Posted when the trial time of a book is used up; the screen offers the VIP purchase. */
public class ProbationFinishEvent {
}
