/*
 * Wraps zip4j so that each unpack creates the target folder, extracts with the entry paths kept
 * and can delete the archive afterwards. unzip and extract turn zip4j failures into
 * DownloadException for the download code, while unzipTo, copyFile and toFile let ZipException
 * through.
 */
package app.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import app.download2.DownloadException;
import java.util.List;

/**
 * Unpacks the zip packages the app downloads or ships (fonts, dictionary index, word books, a
 * book's settings package) into folders.
 */
public class FileCopyUtil {

    /** Unpacks every entry of the zip into dir, keeping the entries' folders. */
    public static void unzip(File zip, File dir) throws DownloadException {
        extract(zip, dir, false);
    }

    /** Unpacks the zip into dir; with deleteZip the zip file is removed afterwards. */
    public static void unzipTo(File zip, File dir, boolean deleteZip) throws ZipException {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        new ZipFile(zip).extractAll(dir.getAbsolutePath());
        // The zip is deleted only after extractAll returns; a failed extraction throws first and
        // leaves the archive.
        if (deleteZip) {
            zip.delete();
        }
    }

    /** Same as unzipTo: the package is unpacked into dir, the zip removed when asked. */
    public static void extract(File zip, File dir, boolean deleteZip) throws DownloadException {
        try {
            unzipTo(zip, dir, deleteZip);
        } catch (ZipException e) {
            // The message carries the zip's path, and the ZipException stays attached as the
            // cause.
            throw new DownloadException("cannot unpack " + zip, e);
        }
    }

    public static boolean isValidZip(File file) {
        // A missing path or a folder is rejected before zip4j opens it.
        return file != null && file.isFile() && new ZipFile(file).isValidZipFile();
    }

    /** Unpacks the downloaded package into destDir and answers the folder holding its files. */
    public static String copyFile(File zip, File destDir) throws ZipException {
        unzipTo(zip, destDir, false);
        return destDir.getAbsolutePath();
    }

    /**
     * The plain file for path: when path is a zip, its first entry is unpacked beside it and that
     * file is answered; any other file is answered as it is.
     */
    public static File toFile(String path) throws ZipException {
        File file = new File(path);
        if (!isValidZip(file)) {
            return file;
        }
        ZipFile zip = new ZipFile(file);
        List<FileHeader> headers = zip.getFileHeaders();
        if (headers.isEmpty()) {
            return file;
        }
        // Example: /d/a.zip unpacks its first entry into /d/a.zip_unzip and answers
        // /d/a.zip_unzip/<entry name>; an entry with a folder path keeps that path below the
        // _unzip folder.
        File dir = new File(file.getParentFile(), file.getName() + "_unzip");
        zip.extractFile(headers.get(0), dir.getAbsolutePath());
        return new File(dir, headers.get(0).getFileName());
    }
}
