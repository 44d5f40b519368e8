/*
 * Moves one annotation board at a time between a JSON file in the book's folder and the shared
 * drawing state held by OperationUtils. loadAnnotation fills that state from a file before drawing
 * starts, and quitAnnotation writes the same state back under the board's id when the user leaves,
 * so a load followed by a quit round-trips one board. Both sides use Gson on WhiteBoardPoints, so
 * the file layout is whatever Gson makes of that type.
 */
package app.musicplayer;

import com.google.gson.Gson;
import com.pader.myboardlib.bean.WhiteBoardPoints;
import com.pader.myboardlib.utils.OperationUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Where a music score's annotation boards are kept (one JSON file a board in the user's folder
 * for the book, see MusicFileLocator) and the loading and saving of the board being drawn.
 */
public class AnnotationUtils {

    public static String getAnnotationPath(int bookId) {
        return MusicFileLocator.getMusicPath(bookId);
    }

    /**
     * Creates the folder, parents included, on first use, so quitAnnotation can open a file inside
     * it.
     */
    public static String getAnnotationDir(int bookId) {
        File dir = new File(getAnnotationPath(bookId));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** Makes the board saved in this file the one being drawn; a file that can't be read gives a new board. */
    public static void loadAnnotation(String path) {
        WhiteBoardPoints saved = null;
        try (Reader reader = new FileReader(path)) {
            saved = new Gson().fromJson(reader, WhiteBoardPoints.class);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        OperationUtils operation = OperationUtils.getInstance();
        operation.initDrawPointList();
        // A file whose stroke list is empty counts the same as an unreadable one: only a non-empty
        // saved list replaces the contents, the id and the index.
        if (saved != null && saved.getWhiteBoardPoints() != null && !saved.getWhiteBoardPoints().isEmpty()) {
            operation.getWhiteBoardPoints().getWhiteBoardPoints().clear();
            operation.getWhiteBoardPoints().getWhiteBoardPoints().addAll(saved.getWhiteBoardPoints());
            operation.getWhiteBoardPoints().setId(saved.getId());
            operation.mCurrentIndex = 0;
        }
    }

    /** Saves the board being drawn in the book's folder, named by the board's id, on leaving it. */
    public static void quitAnnotation(int bookId) {
        WhiteBoardPoints board = OperationUtils.getInstance().getWhiteBoardPoints();
        if (board == null) {
            return;
        }
        // For example, board id 7 of book 12 is written as 7.json in book 12's folder. FileWriter
        // truncates, so this overwrites any earlier save of that board.
        File file = new File(getAnnotationDir(bookId), board.getId() + ".json");
        try (Writer writer = new FileWriter(file)) {
            writer.write(new Gson().toJson(board));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
