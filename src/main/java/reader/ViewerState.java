/*
 * A serializable page record: page number, source file path and pixel size, all public and
 * mutable.
 */
package reader;

import java.io.Serializable;

/**
 * One page of the book as the viewer and its media service see it: its number, the file it is
 * drawn from and its size.
 */
public class ViewerState implements Serializable {
    public int pageNo;
    public String filePath;
    public int width;
    public int height;

    /**
     * Sets only page number and file; width and height stay 0 until assigned.
     */
    public ViewerState(int pageNo, String filePath) {
        this.pageNo = pageNo;
        this.filePath = filePath;
    }
}
