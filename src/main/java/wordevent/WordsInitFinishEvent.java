package wordevent;

/** Posted when the word list has been imported into the local word database. */
public class WordsInitFinishEvent {
}
