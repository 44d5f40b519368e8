package examevent;

/**
 * A course exam is being opened.
 */
public class ExamOpenEvent {
}
