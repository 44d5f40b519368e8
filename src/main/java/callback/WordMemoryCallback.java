package callback;

import java.util.List;

/** Results of the word database engine's background work, handed to the word book screen. */
public interface WordMemoryCallback {
    /** The user's current word group (block) id, 0 when the words are not grouped yet. */
    void onGroupCheck(long blockId);

    /** The words of a new group were saved under blockId; learning can start. */
    void onStartLearning(long blockId);

    /** The next words to group, loaded from the word list. */
    void onWordsAdded(List wordsList);
}
