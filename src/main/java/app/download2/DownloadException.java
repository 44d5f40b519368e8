/*
 * Being an IOException, it passes wherever IOException is declared; unpackEntry throws it.
 */
package app.download2;

import java.io.IOException;

/** A downloaded book file could not be unpacked to its place. */
public class DownloadException extends IOException {
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
