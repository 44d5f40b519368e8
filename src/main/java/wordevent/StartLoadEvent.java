package wordevent;

/** Posted when the word book starts loading its book info and data. */
public class StartLoadEvent {
}
