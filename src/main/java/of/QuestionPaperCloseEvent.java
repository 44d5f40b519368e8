package of;

/** Asks the reader to close the question paper it shows. It carries no data. */
public class QuestionPaperCloseEvent {
}
