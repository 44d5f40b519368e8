/*
 * A single callback with no arguments; the host decides how the closing is done.
 */
package lesson;

/**
 * Given to a child page so it can ask its host to close it and go back.
 */
public interface AgreementListener {
    void onBackRequested();
}
