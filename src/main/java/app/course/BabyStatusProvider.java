package app.course;

/**
 * Whatever supplies the note being saved for a book's content (BookLauncher.saveNote).
 */
public interface BabyStatusProvider {
}
