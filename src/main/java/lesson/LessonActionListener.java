/*
 * Callbacks a lesson row fires into its hosting screen. The row holds only this listener, and each
 * call passes the lesson it acts on where one applies.
 */
package lesson;

import app.bookmeta.Book;
import menu.LessonItem;

/**
 * Actions taken on a lesson row of a course menu or playlist (select, play, open, download...),
 * handed to the screen that hosts the list.
 */
public interface LessonActionListener {
    void selectLesson(LessonItem lesson);

    void playLesson(boolean purchasable, LessonItem lesson);

    void openLive();

    void onSwitchResource();

    void openLesson(Book book, LessonItem lesson);

    void resumeLesson(LessonItem lesson);

    void startDownload(LessonItem lesson);

    void onPlaylistClose();
}
