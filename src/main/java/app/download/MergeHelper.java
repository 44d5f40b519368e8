/*
 * Copies one existing page source into place through a temporary file in the cache folder,
 * returning false when no source exists and throwing IOException when the copy or move fails.
 */
package app.download;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.api.ApiResult;
import app.model2.AppSession;
import app.model2.ReaderSession;

/**
 * Makes the readable copy of one page: the page's whole original file when it was downloaded,
 * otherwise its downloaded part, otherwise the backup (trial) part.
 */
public class MergeHelper {

    public boolean merge(AppSession appSession, ReaderSession readerSession, String bookCode, int bookId, int pageNo,
                         File backupPageFile, int width, int height, File pageFile, File pageBigFile, File targetFile,
                         String cachePath, int retryCount, String bookDir) throws IOException, ApiResult {
        // Sources are tried in order and the first that exists wins; when neither earlier one
        // exists, the backup file is the one tested.
        File source = pageBigFile.exists() ? pageBigFile : pageFile.exists() ? pageFile : backupPageFile;
        if (!source.exists()) {
            return false;
        }
        targetFile.getParentFile().mkdirs();
        File tmp = new File(cachePath, "merge_" + pageNo + ".tmp");
        tmp.getParentFile().mkdirs();
        // Copying into the cache first means a copy that fails part way leaves targetFile as it
        // was; an existing target is then overwritten by the move.
        Files.copy(source.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.move(tmp.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }
}
