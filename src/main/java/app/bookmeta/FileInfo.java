/*
 * Plain holder for a file's local path, remote URL and length; both paths start as null.
 */
package app.bookmeta;

import java.io.Serializable;

public class FileInfo implements Serializable {
    public String localPath = null;
    public String remoteUrl = null;
    public int length;
}
