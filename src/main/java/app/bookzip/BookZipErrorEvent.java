package app.bookzip;

/**
 * Tells that a downloaded book package could not be unpacked, so the shelf reloads; it carries
 * no data.
 */
public class BookZipErrorEvent {
}
