/*
 * Checked exception holding only a message; callers must catch or declare it.
 */
package app.exception;

/**
 * A font or EPUB style package that failed its check (bad zip or wrong hash).
 */
public class FontException extends Exception {

    public FontException(String message) {
        super(message);
    }
}
