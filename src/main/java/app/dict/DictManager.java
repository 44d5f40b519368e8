/*
 * Gives access to the dictionary databases, each reached through a database singleton bound to the
 * application instance. initDictFiles uses two version values in the "dict" preference store to
 * decide whether to copy and unzip the bundled index and dictionary files. On a full setup it also
 * copies words from the content database into the local search history table, then creates a ready
 * file. The lookup methods read the content database, and the word lists combine two tables each.
 */
package app.dict;

import androidx.sqlite.db.SimpleSQLiteQuery;
import app.bookview.AssetCopier;
import dao.DictTable;
import bean.DictFavHisItem;
import dao.SearchHistoryDao;
import dao.HotWordDao;
import app.dictresult.DictSearchResult;
import app.log.AppLogger;
import app.util.FileCopyUtil;
import app.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.content.DatabaseDictNewContent;
import com.bravano.vvportal.dict.main.data.DatabaseDictLocal;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.dict.main.data.bean.HotWord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Lazily created singleton for dictionary database access and first-run setup of the dictionary files.
public class DictManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile DictManager instance;
    private DictManager() {}

    public static DictManager getInstance() {
        if (instance == null) {
            synchronized (DictManager.class) {
                if (instance == null) {
                    instance = new DictManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs inside the transaction opened in syncLocalDict, so the clear and the insert commit
     * together.
     */
    private static void refillLocal(SearchHistoryDao dao, List list) {
        dao.clear();
        dao.insertAll(list);
    }

    private void syncLocalDict() {
        DatabaseDictNewContent dict = DatabaseDictNewContent.getInstance(BaseApplication.instance);
        DictTable dictDao = dict.getDictDao();
        List list = new ArrayList();
        // The list is filled from the content database before the transaction on the local
        // database starts.
        list.addAll(dictDao.getWords(new Integer[]{200}));

        DatabaseDictLocal local = DatabaseDictLocal.getInstance(BaseApplication.instance);
        SearchHistoryDao searchDao = local.getSearchHistoryDao();

        local.runInTransaction(() -> refillLocal(searchDao, list));
    }

    private SimpleSQLiteQuery buildQuery(String word) {
        // The word is bound as a ? parameter rather than concatenated. GROUP BY q.word_id
        // collapses the joined rows to one per word id.
        String sql = "SELECT q.item_id, q.word_id, d.display_word, o.data_offset, o.data_size, o.file_name, o.id"
                + " FROM t_query_index as q, t_html_offset as o, t_display_word as d " + " WHERE q.word_id = o.word_id" + " AND q.display_id = d.display_id " +
                " AND q.item_type = 0 AND q.word_id   = ? GROUP BY q.word_id";
        return new SimpleSQLiteQuery(sql, new Object[]{word});
    }

    public DictSearchResult queryWord(String word) {
        DatabaseDictNewContent dict = DatabaseDictNewContent.getInstance(BaseApplication.instance);
        return dict.getDictDao().rawQuery(buildQuery(word));
    }

    public int getWordCount() {
        DatabaseDictNewContent dict = DatabaseDictNewContent.getInstance(BaseApplication.instance);
        return dict.getDictDao().getCount();
    }

    // Hot words: the primary list topped up to 30 from the hot word dao, else 30 from the hot word dao
    public List<HotWord> getHotWords() {
        DatabaseDictMain main = DatabaseDictMain.getInstance(BaseApplication.instance);
        HotWordDao hotDao = main.getHotWordDao();
        List<HotWord> indexHot = main.getPrimaryHotWordDao().getAll();
        if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(indexHot)) {
            // With 12 primary entries, need is 18, and getTop(18) is appended to the list from
            // getAll, which is the list returned.
            int need = 30 - indexHot.size();
            List<HotWord> fallback = hotDao.getTop(need);
            indexHot.addAll(fallback);
            return indexHot;
        }
        return hotDao.getTop(30);
    }

    // Recent lookups: favourites topped up to 30 from search history, else 30 from search history
    public List<DictFavHisItem> getRecentWords() {
        DatabaseDictLocal local = DatabaseDictLocal.getInstance(BaseApplication.instance);
        SearchHistoryDao searchDao = local.getSearchHistoryDao();
        List<DictFavHisItem> favList = local.getDictFavDao().getAll();
        if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(favList)) {
            // Same top-up as getHotWords: favourites come first, then getLatest(30 minus their
            // count) is appended to the favourites list.
            int need = 30 - favList.size();
            List<DictFavHisItem> history = searchDao.getLatest(need);
            favList.addAll(history);
            return favList;
        }
        return searchDao.getLatest(30);
    }

    // Copies and unpacks the bundled dictionary assets when they are missing or their stored version is outdated.
    public void initDictFiles() {
        try {
            // Both values default to 0 when unset. The full branch runs when the index file is
            // missing or key "2" is negative; the partial branch runs when only key "5" is
            // negative.
            int version = SPUtils.getInstance("dict").getInt("2", 0);
            int compVer = SPUtils.getInstance("dict").getInt("5", 0);

            File dictDir = FileUtils.getDictDbFile().getParentFile();
            File indexFile = FileUtils.getDictIndexFile();
            File indexDir = indexFile.getParentFile();

            if (!indexFile.exists() || version < 0) {
                // Empties the whole index directory first, so no files from an earlier unpack
                // remain beside the new ones.
                com.blankj.utilcode.util.FileUtils.deleteAllInDir(indexDir);
                AssetCopier.copyAsset(indexDir, "abs.zip");
                FileCopyUtil.unzip(new File(indexDir, "abs.zip"), indexDir);
                AssetCopier.copyAsset(dictDir, "dictx.db");
                // The third argument true makes SPUtils commit synchronously, so the versions are
                // stored before the sync step.
                SPUtils.getInstance("dict").put("2", 0, true);
                SPUtils.getInstance("dict").put("5", 0, true);
                syncLocalDict();
                // Created last, so a failure earlier in this branch leaves it uncreated.
                FileUtils.getDictReadyFile().createNewFile();
            } else if (compVer < 0) {
                // Removes only the abs subdirectory. dictx.db and the ready file stay, and only
                // key "5" is rewritten.
                com.blankj.utilcode.util.FileUtils.deleteAllInDir(new File(indexDir, "abs"));
                AssetCopier.copyAsset(indexDir, "abs.zip");
                FileCopyUtil.unzip(new File(indexDir, "abs.zip"), indexDir);
                SPUtils.getInstance("dict").put("5", 0, true);
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown; callers see only the resulting file state.
            AppLogger.logException(e);
        }
    }
}
