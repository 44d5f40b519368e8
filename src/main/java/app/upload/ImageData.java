/*
 * Holds one upload part; each constructor fills exactly one of bytes and file and leaves the other
 * null, so readers check which one is set.
 */
package app.upload;

import java.io.File;

/**
 * One file part of a multipart request: its form name and its content, given either as bytes or
 * as a file on disk.
 */
public class ImageData {
    public final String name;
    public final byte[] bytes;
    public final File file;

    public ImageData(String name, byte[] bytes) {
        this.name = name;
        this.bytes = bytes;
        this.file = null;
    }

    public ImageData(String name, File file) {
        this.name = name;
        this.bytes = null;
        this.file = file;
    }
}
