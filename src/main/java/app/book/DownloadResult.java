/*
 * A plain result holder. The description reader fills either mapPoints and mapIndex or parts,
 * depending on which file it read.
 */
package app.book;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a book's downloaded description files say: the page map (byte range of each page in the
 * book's PDF, from the mapping file) or the page list (each page's size and lesson, from the
 * parts file).
 */
public class DownloadResult {
    public int bookId;
    public String fileName;
    public File entryFile;
    /** Byte range of each page, by page number. */
    public final HashMap<Integer, MapPoint> mapPoints = new HashMap<>();
    /** The page the map starts at. */
    public int mapIndex;
    /**
     * Like mapPoints, this list is final and starts empty, so neither is ever null; the one not
     * filled stays empty.
     */
    public final ArrayList<LessonPart> parts = new ArrayList<>();
}
