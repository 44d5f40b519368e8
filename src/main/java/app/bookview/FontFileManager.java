/*
 * Keeps font and epub resource folders under the book folder unpacked and complete. prepareFontDir
 * checks a folder against an expected file count (18 for basefont, 3 for epubBook); when the
 * folder is missing, empty or off count, it is wiped, AssetCopier.copyAsset restores the matching
 * zip and the zip is unzipped into it. ensureEpubExtracted does the same for a downloaded zip
 * beside the folder, but before unpacking it compares the zip's hash with the name embedded in the
 * file path. A mismatch deletes the zip, sets a font status in the reader database and throws
 * FontException.
 */
package app.bookview;

import java.io.File;
import java.io.IOException;

import app.localbook.BookDataDao;

import app.exception.FontException;

import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.util.FileCopyUtil;
import app.util.FileUtils;
import app.util.HashUtils;

public class FontFileManager {
    /**
     * The folder is wiped and recreated before the zip is restored and unpacked, so stale files
     * never mix with the new set.
     */
    private static void reinstallFontFiles(File cacheDir, String rn, File fontFile, File encryptedFontFolder)
            throws IOException {
        FileUtils.deleteRecursively(encryptedFontFolder);
        encryptedFontFolder.mkdirs();
        replaceFontFiles(cacheDir, rn, fontFile, encryptedFontFolder);

    }

    /**
     * Same wipe-then-unpack order as reinstallFontFiles, but the unpack step checks the zip first
     * and may throw instead.
     */
    private static void reinstallEpub(File rootFolder, File destFile, String filePath, int type)
            throws FontException, net.lingala.zip4j.exception.ZipException {
        FileUtils.deleteRecursively(rootFolder);
        rootFolder.mkdirs();
        extractEpubOrFont(rootFolder, destFile, filePath, type);
    }

    /**
     * An existing zip is deleted first, so the copy always writes a fresh one before unzipping.
     */
    private static void replaceFontFiles(File cacheDir, String rn, File fontFile, File encryptedFontFolder)
            throws IOException {
        if (fontFile.exists()) {
            FileUtils.deleteRecursively(fontFile);
        }
        AssetCopier.copyAsset(cacheDir, rn);
        FileCopyUtil.unzip(fontFile, encryptedFontFolder);
    }

    /**
     * Deletes epubBook/<HashUtils.encode of epubStyle.js> under the book folder; any exception is
     * printed and ignored.
     */
    public static void clearEpubStyle() {
        try {
            String base = HashUtils.encode("epubStyle.js");
            File cacheDir = FileUtils.getBookDir();
            base = "epubBook" + File.separator + base;
            File target = new File(cacheDir, base);
            FileUtils.deleteRecursively(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always ends by throwing FontException after deleting the zip and setting the font status for
     * type to 1; a failed status update is only printed and does not stop the throw.
     */
    private static void throwFontError(File destFile, int type)
            throws FontException {
        FileUtils.deleteRecursively(destFile);
        ReaderSession session = ReaderDatabase.getInstance().getSession();
        try {
            BookDataDao.getInstance().updateFontStatus(session, type, 1);
        } catch (Exception e) {
            ReaderDatabase.getInstance().closeSession();
            e.printStackTrace();
        }
        throw new FontException("字体出错");
    }

    /**
     * Exact, case-sensitive match of three font file names to 3, 2 and 1; any other name gives 0.
     */
    public static int getFontWeight(String fontName) {
        if (fontName.equals("SIMKAI.woff2")) {
            return 3;
        } else if (fontName.equals("SSJT.woff2")) {
            return 2;
        } else if (fontName.equals("SIMYOU.woff2")) {
            return 1;
        }
        return 0;
    }

    public static String prepareFontDir(boolean getEpubFonts)
            throws IOException {
        String basePath = getEpubFonts ? "basefont" : "epubBook";
        File fontFolder = FileUtils.getBookDir();
        return prepareFontDirectory(fontFolder, basePath, getEpubFonts);
    }

    /**
     * Example: for epubBook the folder is fontFolder/epubBook and the zip fontFolder/epubBook.zip;
     * a folder holding 2 entries fails the count of 3 and is reinstalled. For basefont all 18
     * entries must also be plain files, and one subfolder triggers a reinstall.
     */
    private static String prepareFontDirectory(File fontFolder, String base, boolean getEpubFonts) throws IOException {
        String fontZipName = base + ".zip";
        File fontFile = new File(fontFolder, fontZipName);
        String baseFontPath = base;
        File encryptedFontFolder = new File(fontFolder, baseFontPath);
        if (!encryptedFontFolder.exists() || !encryptedFontFolder.isDirectory()) {
            reinstallFontFiles(fontFolder, fontZipName, fontFile, encryptedFontFolder);
        } else {
            File[] files = encryptedFontFolder.listFiles();
            if (files == null || files.length == 0) {
                reinstallFontFiles(fontFolder, fontZipName, fontFile, encryptedFontFolder);
            } else {
                if (getEpubFonts) {
                    if (files.length != 18) {
                        reinstallFontFiles(fontFolder, fontZipName, fontFile, encryptedFontFolder);
                    } else {
                        for (File file : files) {
                            if (!file.isFile()) {
                                reinstallFontFiles(fontFolder, fontZipName, fontFile, encryptedFontFolder);
                                break;
                            }
                        }
                    }
                } else {
                    if (files.length != 3) {
                        reinstallFontFiles(fontFolder, fontZipName, fontFile, encryptedFontFolder);
                    }
                }
            }
        }
        return encryptedFontFolder.getAbsolutePath();
    }

    /**
     * The zip must hold a whole number that gives the expected entry count; if it does not parse,
     * only an empty folder is reinstalled. An empty folder or a count mismatch triggers a reinstall.
     */
    public static void ensureEpubExtracted(String folderPath, String filePath, int type)
            throws FontException, net.lingala.zip4j.exception.ZipException {
        // Example: folderPath /x/book pairs with /x/book.zip. If the zip's text parses as 12 and
        // the folder holds 12 names, nothing happens; 11 names, or none, trigger a reinstall.
        File rootFolder = new File(folderPath);
        File destFile = new File(folderPath + ".zip");
        boolean shouldReinstall = true;
        if (!rootFolder.exists() || !rootFolder.isDirectory()
                || !destFile.exists() || !destFile.isFile() || !FileCopyUtil.isValidZip(destFile)) {
            reinstallEpub(rootFolder, destFile, filePath, type);
        } else {
            String s = FileUtils.readString(destFile);
            int correctLength = -1;
            try {
                correctLength = Integer.parseInt(s);
            } catch (Exception ignored) {
            }
            if (correctLength == -1) {
                String[] present = rootFolder.list();
                if (present != null && present.length != 0) {
                    return;
                }
            }
            // A null listing keeps shouldReinstall true, so an unreadable folder is reinstalled.
            String[] sl = rootFolder.list();
            if (sl != null) {
                if (sl.length != 0) {
                    shouldReinstall = !(sl.length == correctLength);
                }
            }
            if (shouldReinstall) {
                reinstallEpub(rootFolder, destFile, filePath, type);
            }
        }
    }

    /**
     * The expected hash is the part of filePath between the last slash and the last .font, so a
     * path ending /abc123.font expects abc123, compared case-insensitively with
     * HashUtils.encodeFile of the zip. Only a matching, valid zip is unpacked; every other case
     * ends in throwFontError.
     */
    private static void extractEpubOrFont(File rootFolder, File destFile, String filePath, int type)
            throws FontException, net.lingala.zip4j.exception.ZipException {
        if (destFile.exists() && destFile.isFile() && FileCopyUtil.isValidZip(destFile)) {
            String nameHash = HashUtils.encodeFile(destFile);
            String expectNameHash = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".font"));
            if (nameHash.equalsIgnoreCase(expectNameHash)) {
                FileCopyUtil.unzipTo(destFile, rootFolder, false);
                return;
            }
        }
        throwFontError(destFile, type);
    }
}
