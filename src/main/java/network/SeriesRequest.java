/*
 * Turns one series into single-entry maps keyed by the id as text and hands them to
 * BookItemLoader; requestSeriesList passes caller-built maps straight on.
 */
package network;

import java.util.HashMap;

import app.parse.ApiCallback;
import app.worker.BookItemLoader;

/**
 * Asks the server again for series whose book lists changed (ContentDao); the answer is stored
 * through BookItemLoader.
 */
public class SeriesRequest {

    public static void requestSeries(int id, String identifier, int companyId, String companyIdentifier, int type,
                                     ApiCallback callback) {
        HashMap<String, String> identifiers = new HashMap<>();
        HashMap<String, String> companyIdentifiers = new HashMap<>();
        // Both maps use the same key, String.valueOf(id); for example, id 12 gives the key "12",
        // so the identifier and the company identifier line up.
        identifiers.put(String.valueOf(id), identifier);
        companyIdentifiers.put(String.valueOf(id), companyIdentifier);
        requestSeriesList(identifiers, companyIdentifiers);
    }

    public static void requestSeriesList(HashMap<String, String> identifiers, HashMap<String, String> companyIdentifiers) {
        BookItemLoader.uploadUserDataWithDiffAsync(identifiers, companyIdentifiers);
    }
}
