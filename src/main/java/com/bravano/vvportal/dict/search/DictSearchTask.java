/*
 * Runs a paged dictionary lookup for one keyword against a local SQLite database and streams
 * batches of SearchItem results to a SearchCallback, in one of three modes: normal word lookup,
 * phrase lookup and example-sentence lookup. The constructor cleans the keyword, picks the mode
 * from the SearchRequest, resets the SearchTask and calls runSearch. runSearch dispatches by mode
 * to a collect method, which loads one id window through a load method and its SQL builder,
 * removes duplicates and hands the batch to handleResults. handleResults then either widens the
 * window or switches word variant or match mode and recurses, or, once about 20 results are
 * gathered, records the position and waits for onLoadMore. Keyword state, the wildcard flag, the
 * mode and the callback are static, so every instance shares them and each new instance overwrites
 * them.
 */
package com.bravano.vvportal.dict.search;

import android.util.Log;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.DictTextUtil;
import com.bravano.vvportal.dict.content.DatabaseDictNewContent;

import androidx.sqlite.db.SimpleSQLiteQuery;

import db.LoadMoreListener;
import db.SearchCallback;

import engine.SearchTask;

import com.blankj.utilcode.util.CollectionUtils;

import model.ResultBundle;
import model.SearchItem;
import model.SearchRequest;
import model.WordForm;

import dao.DictTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 词典 检索任务
 */

public class DictSearchTask implements LoadMoreListener {

    /**
     * Static, so the callback given to the most recently constructed instance receives results
     * from every instance, including a task resumed through onLoadMore.
     */
    private static SearchCallback callback;

    /**
     * Holds the paging state that the load, switch and result methods read and write: window start
     * index, table size, match step, original/processed flag, example pass and running result
     * count.
     */
    private SearchTask task;

    /**
     * Lowercase consonants compared with the second-to-last letter in isConsonantEnding; uppercase
     * letters never match.
     */
    private static List<String> consonants = Arrays.asList("b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "w", "x", "y", "z");
    /**
     * Part-of-speech tags recognised by applyInflections: any verb tag adds verb forms once,
     * nounTag adds a plural and adjectiveTag adds comparative and superlative; other tags are
     * ignored.
     */
    private static List<String> verbTags = Arrays.asList("vt.", "vi.", "v.");
    private static String nounTag = "n.";
    private static String adjectiveTag = "a.";

    /**
     * Mode codes compared with SearchRequest.getSearchType(); the values 1 and 2, with 0 below,
     * are also the case labels in dispatchByType and handleResults, so they must stay in step.
     */
    private static int searchTypeWord = 1;
    private static int searchTypeSentence = 2;

    /**
     * Normal lookup, chosen whenever SearchRequest.isNormalSearch() is true, whatever its type
     * value.
     */
    private static int searchTypeNormal = 0;

    /**
     * Current mode, written by applySearchRequest and passed to SearchTask.setup; being static, it
     * keeps the previous value when a request carries an unknown type.
     */
    private static int searchType;

    private String logTag = "Dict_serach";
    /**
     * True when the cleaned keyword contains wildcards; selects the pattern queries, keeps the
     * window index across mode switches and makes range exhaustion end normal and phrase searches.
     */
    private static boolean wildcardMode;
    /**
     * Keyword after cleaning and, in wildcard mode, conversion; searched on original-word passes
     * and used as the source of the example LIKE clauses.
     */
    private static String originalWord;
    /**
     * Keyword from DictTextUtil.getProcessedWord, searched on passes where
     * SearchTask.isOriginalWord() is false; extractKeywords does not set it for wildcard input.
     */
    private static String processedWord;
    /**
     * False during the initial run and set by onLoadMore; handleResults calls onSearchFinished on
     * completion only when it is true, so the first run ends without that call.
     */
    private boolean loadingMore = false;

    /**
     * Order matters: extractKeywords sets wildcardMode, applySearchRequest sets searchType, and
     * processKeywordsSpecially needs both. setup then receives the final words, and resetTask
     * follows because it reads the task's search type. The first window is queried within this
     * constructor call.
     */
    public DictSearchTask(String keywords, SearchRequest request, boolean skipPreSearch, SearchCallback dictCallback) {
        callback = dictCallback;
        task = new SearchTask(this, keywords);
        extractKeywords(keywords, task);
        applySearchRequest(request);
        processKeywordsSpecially(task);

        task.setup(originalWord, processedWord, skipPreSearch, searchType);

        resetTask(task);
        runSearch(task);
    }

    // 转义用户输入中的双引号，避免破坏 SQL 字符串
    private static String escapeQuotes(String text) {
        // Doubles each double quote so the value stays inside the double-quoted SQL literal, e.g.
        // say "hi" becomes say ""hi""; null passes through unchanged.
        return text == null ? null : text.replace("\"", "\"\"");
    }

    /**
     * Matches example rows whose translation contains the keyword anywhere, limited to ids
     * start..end inclusive; ordering by id lets callers resume from the last returned id plus one.
     */
    private SimpleSQLiteQuery buildExampleChineseQuery(String keywords, int start, int end) {
        String sql = " SELECT index_word, translation, word_id, pos_id, item_id, id" +
                " FROM t_example " +
                " WHERE translation " +
                "  LIKE \"%" + escapeQuotes(keywords) + "%\"" +
                " AND id >=" + start +
                " AND id <=  " + end +
                " ORDER BY id";
        SimpleSQLiteQuery sqlQueryDict = new SimpleSQLiteQuery(sql);
        Log.d(logTag, " sql （中文例句）非通配符模式" + sqlQueryDict.getSql());
        return sqlQueryDict;
    }

    /**
     * Wraps a ready-made OR clause from buildExampleLikeClause or buildExampleLikeClauseSpaced in
     * parentheses so the id bounds apply to every alternative; keywords goes in unescaped because
     * those builders already escaped each word.
     */
    private SimpleSQLiteQuery buildExampleQuery(String keywords, int start, int end) {
        String sql = "SELECT index_word, translation, word_id, pos_id, item_id, id " +
                " FROM t_example " +
                " WHERE " +
                " ( " + keywords + " )" +
                " AND id >=" + start +
                " AND id <=  " + end +
                " ORDER BY id";
        SimpleSQLiteQuery sqlQueryDict = new SimpleSQLiteQuery(sql);
        Log.d(logTag, " sql （例句）非通配符模式" + sqlQueryDict.getSql());
        return sqlQueryDict;
    }

    /**
     * Applies only to sentence searches in wildcard mode: loadWordResults has no wildcard query,
     * so the wildcards are stripped here and the processed word and skip flag, which
     * extractKeywords left unset for wildcard input, are computed.
     */
    private void processKeywordsSpecially(SearchTask task) {
        Log.e(logTag, "examKeyWordsSpecialDeal: " + " SerachType==" + searchType);
        if (searchType == searchTypeSentence && wildcardMode) {
            originalWord = DictTextUtil.removeWildcards(originalWord);
            processedWord = DictTextUtil.getProcessedWord(originalWord);
            Log.v(logTag, "examKeyWordsSpecialDeal: " + originalWord + " 处理词 == " + processedWord);
            // If processing changes nothing, the processed-word passes would repeat the original
            // ones, so the task is told to skip them.
            boolean isSame = originalWord.equals(processedWord);
            if (isSame) {
                Log.e(logTag, " 此任务可跳过处理词" + originalWord);
            }
            task.setSkipProcessedWord(isSame);
        }
    }


    /**
     * isNormalSearch takes precedence over the request's type; type 1 or 2 selects phrase or
     * sentence mode, and any other type returns without touching searchType.
     */
    private void applySearchRequest(SearchRequest request) {
        if (!request.equals(null)) {
            boolean isNormalSearch = request.isNormalSearch();
            int typeBySentenceInput = request.getSearchType();
            if (isNormalSearch) {
                searchType = searchTypeNormal;
                Log.i(logTag, " 普通搜索 ");
            } else if (typeBySentenceInput == searchTypeWord) {
                searchType = searchTypeWord;
                Log.i(logTag, " 习语搜索 ");
            } else if (typeBySentenceInput == searchTypeSentence) {
                searchType = searchTypeSentence;
                Log.i(logTag, " 例句搜索 ");
            } else {
                return;
            }
        } else {
            Log.e(logTag, " 被检索词的检索方式异常");
        }
    }

    /**
     * Decides what follows each batch. The batch size is added to the running count; under 20 in
     * total, the batch is delivered and the search moves on, otherwise the state is recorded and
     * the search pauses. Example: a first window yields 5 items, which are delivered before the
     * next window runs; the second yields 30, trimmed by removeDuplicates to 23; the total of 28
     * reaches 20, so those 23 are delivered and the index moves past the last one.
     */
    private void handleResults(List<SearchItem> newSearch, SearchTask task) {
        task.getResultCount();
        int roundCount = newSearch.size();
        Log.v(logTag, " 此次查询出 " + roundCount + "条数据");

        Log.e(logTag, " 例句 英文， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + 99999));

        task.addResultCount(roundCount);
        int countSize = task.getResultCount();
        Log.v(logTag, " 此次共查询出 " + countSize + "条数据");

        // Drop the batch before any callback fires if the application's current search word no
        // longer equals this task's keyword, or if the task was stopped.
        if (!BaseApplication.instance.currentSearchWord.equals(task.getKeyword())) return;

        boolean isEnd = task.isStopped();
        if (isEnd) return;

        // Fewer than 20 in total: deliver this round's items now and keep searching.
        if (countSize < 20) {
            Log.e(logTag, " 总数据不够20条，继续检索 ");
            if (newSearch.size() > 0) {
                Log.i("Dict_线程管理", " 当前任务的 检索词"+task.getKeyword());
                int searchType = task.getSearchType();
                switch (searchType) {
                    case 0:
                        callback.onWordResults(newSearch, task.getKeyword(), task.getSearchType());
                        break;
                    case 1:
                        callback.onPhraseResults(newSearch, task.getKeyword(), task.getSearchType());
                        break;
                    case 2:
                        callback.onSentenceResults(newSearch, task.getKeyword(), task.getSearchType());
                        break;
                }
            }
            // The load methods flag exhaustion once the index passes the table size, and then the
            // next word variant or match mode starts. Otherwise the window advances by 100000,
            // which follows the previous window index..index+99999 with no gap or overlap.
            if (task.isRangeExhausted()) {
                switchSearchMode(task);
                task.setRangeExhausted(false);
            } else {
                Log.e(logTag, " 扩大索引范围：  " + task.getIndex() + "扩大到 " + (task.getIndex() + 100000));
                task.setIndex(task.getIndex() + 100000);
            }

            // Step 3 means no match mode is left. Sentence searches then restart from id 1 with
            // examplePass 1, so loadWordResults uses the clause without a trailing space; every
            // other mode ends here.
            if (task.getStep() == 3) {
                if (task.getSearchType() == 2 && task.getStep() == 3) {
                    Log.e("Dict--任务管理", "  例句新的检索任务 继续执行 ");
                    task.setExamplePass(1);
                    task.setIndex(1);
                } else {
                    Log.e("Dict--任务管理", "  检索完成 终止任务 ");
                    // Completion is reported only after a load-more request; the initial run ends
                    // without this call.
                    if (loadingMore) callback.onSearchFinished();
                    return;
                }
            }
            // Recurses into the next window on the same thread; runSearch's monitor is reentrant,
            // so the nested call does not block.
            runSearch(task);
            return;
        }

        // Enough results: save the task state and move the index just past the last delivered id
        // so that onLoadMore resumes there.
        task.recordState();

        Log.e(logTag, " 总数据足够20条，停止检索，记录当前Task属性 " + task.getResultCount());
        Log.e(logTag, " SearchType== " + task.getSearchType());

        // The batch is ordered by id, so its last element carries the highest id returned.
        task.setIndex(newSearch.get(newSearch.size() - 1).getId() + 1);
        Log.e(logTag, " Search Last List Id== " + newSearch.get(newSearch.size() - 1).getId());

        if (task.isStopped()) return;

        if (!BaseApplication.instance.currentSearchWord.equals(task.getKeyword())) return;

        if (newSearch.size() > 0) {
            int searchType = task.getSearchType();
            switch (searchType) {
                case 0:
                    callback.onWordResults(newSearch, task.getKeyword(), task.getSearchType());
                    break;
                case 1:
                    callback.onPhraseResults(newSearch, task.getKeyword(), task.getSearchType());
                    break;
                case 2:
                    callback.onSentenceResults(newSearch, task.getKeyword(), task.getSearchType());
                    break;
            }
        }
    }

    /**
     * Uses the converted wildcard word as the whole LIKE pattern on q.index_word, adding no %, so
     * only pattern characters already in the word widen the match; joins the index, translation
     * and display tables and limits q.id to start..end.
     */
    private SimpleSQLiteQuery buildWildcardQuery(String word, int start, int end) {

        String sql = "SELECT q.item_id, q.item_type, q.word_id, q.pos_id, q.content," +
                "d.display_id, d.display_word," +
                "t.translation, q.id, d.infg_display_word " +
                "FROM t_query_index AS q, t_translation AS t, t_display_word AS d " +
                " " + "WHERE q.display_id = d.display_id AND q.translation_id = t.translation_id AND q.index_word " +
                " like \"" + escapeQuotes(word) +
                "\" AND q.id >=" + start +
                " AND q.id <=  " + end +
                " ORDER BY q.id";

        SimpleSQLiteQuery sqlQueryDict = new SimpleSQLiteQuery(sql);
        Log.v(logTag, " sql （通配符检索模式）" + sqlQueryDict.getSql());
        return sqlQueryDict;
    }

    /**
     * Contains-match (%word%) on the translation's index_word, used for Chinese normal lookups
     * without wildcards.
     */
    private SimpleSQLiteQuery buildTranslationContainsQuery(String word, int start,
                                                   int end) {
        String sql = "SELECT q.item_id, q.item_type, q.word_id, q.pos_id, q.content, " +
                "d.display_word, t.translation, t.translation_id, q.id, d.infg_display_word " +
                "FROM t_query_index AS q, t_translation AS t, t_display_word AS d " +
                " " + "WHERE q.display_id = d.display_id AND q.translation_id = t.translation_id " +
                "AND t.index_word " + " LIKE \"%" +
                escapeQuotes(word) + "%\"" +
                " AND q.id >=" + start +
                " AND q.id <=  " + end +
                " ORDER BY q.id";
        return new SimpleSQLiteQuery(sql);
    }

    /**
     * Contains-match on translations limited to rows with item_type 2, used for Chinese phrase
     * lookups without wildcards.
     */
    private SimpleSQLiteQuery buildPhraseContainsQuery(String word, int start, int end) {
        String sql = "SELECT q.item_id, q.item_type, q.word_id, q.pos_id, q.content," +
                " d.display_word, t.translation, t.translation_id, q.id, d.infg_display_word " +
                "FROM t_query_index AS q, t_translation AS t, t_display_word AS d " +
                " WHERE  q.display_id = d.display_id AND q.translation_id = t.translation_id AND q" +
                ".item_type = 2 AND t.index_word " +
                " LIKE \"%" + escapeQuotes(word) + "%\"" +
                " AND q.id >=" + start +
                " AND q.id <=  " + end +
                " ORDER BY q.id";

        SimpleSQLiteQuery sqlQueryDict = new SimpleSQLiteQuery(sql);
        Log.d(logTag, " sql （模糊匹配）" + sqlQueryDict.getSql());
        return sqlQueryDict;
    }

    /**
     * Prefix match (word%) on q.index_word for step 1 of English normal lookup; run through
     * queryPrefixItems rather than queryItems.
     */
    private SimpleSQLiteQuery buildPrefixQuery(String word, int start, int end) {
        String sql = "SELECT q.item_id, q.item_type, q.word_id, q.pos_id, q.content," +
                "d.display_id, d.display_word," +
                "t.translation, q.id,d.infg_display_word " +
                "FROM t_query_index AS q, t_translation AS t, t_display_word AS d " +
                " " + "WHERE q.display_id = d.display_id AND q.translation_id = t.translation_id " +
                "AND q.index_word " +
                " LIKE \"" + escapeQuotes(word) + "%\"" +
                " AND q.id >=" + start +
                " AND q.id <=  " + end +
                " ORDER BY q.id";
        return new SimpleSQLiteQuery(sql);
    }

    /**
     * Prefix match on q.index_word limited to item_type 2, the English phrase query at step 1.
     */
    private SimpleSQLiteQuery buildPhrasePrefixQuery(String word, int start, int end) {
        String sql = "SELECT q.item_id, q.item_type, q.word_id, q.pos_id, q.content," +
                " d.display_word, t.translation, t.translation_id, q.id, d.infg_display_word " +
                "FROM t_query_index AS q, t_translation AS t, t_display_word AS d " +
                " WHERE  q.display_id = d.display_id AND q.translation_id = t.translation_id AND q" +
                ".item_type = 2 AND q.index_word " +
                " LIKE \"" + escapeQuotes(word) + "%\"" +
                " AND q.id >=" + start +
                " AND q.id <=  " + end +
                " ORDER BY q.id";

        SimpleSQLiteQuery sqlQueryDict = new SimpleSQLiteQuery(sql);
        Log.d(logTag, " sql （模糊匹配）" + sqlQueryDict.getSql());
        return sqlQueryDict;
    }

    /**
     * Equality match on q.index_word, used only at step 0 of English normal lookup.
     */
    private SimpleSQLiteQuery buildExactQuery(String word, int start, int end) {
        String sql = "SELECT q.item_id, q.item_type, q.word_id, q.pos_id, q.content," +
                "d.display_id, d.display_word," +
                "t.translation, q.id, d.infg_display_word " +
                "FROM t_query_index AS q, t_translation AS t, t_display_word AS d " +
                " " + "WHERE q.display_id = d.display_id AND q.translation_id = t.translation_id AND q.index_word " +
                " = \"" + escapeQuotes(word) +
                "\" AND q.id >=" + start +
                " AND q.id <=  " + end +
                " ORDER BY q.id";
        return new SimpleSQLiteQuery(sql);
    }

    /**
     * English phrase lookup in wildcard mode: the pattern is matched against q.index_word with
     * item_type 2.
     */
    private SimpleSQLiteQuery buildPhraseWildcardQuery(String word, int start, int end) {
        String sql = "SELECT q.item_id, q.item_type, q.word_id, q.pos_id, q.content," +
                " d.display_word, t.translation, t.translation_id, q.id, d.infg_display_word " +
                "FROM t_query_index AS q, t_translation AS t, t_display_word AS d " +
                " WHERE  q.display_id = d.display_id AND q.translation_id = t.translation_id AND q" +
                ".item_type = 2 AND q.index_word " +
                " LIKE \"" + escapeQuotes(word) + "\"" +
                " AND q.id >=" + start +
                " AND q.id <=  " + end +
                " ORDER BY q.id";

        SimpleSQLiteQuery sqlQueryDict = new SimpleSQLiteQuery(sql);
        Log.v(logTag, " sql 通配符 习语 英文 " + sqlQueryDict.getSql());
        return sqlQueryDict;
    }

    /**
     * Chinese normal lookup in wildcard mode: the pattern is matched against the translation's
     * index_word.
     */
    private SimpleSQLiteQuery buildChineseWildcardQuery(String word, int start, int end) {
        String sql = "SELECT q.item_id, q.item_type, q.word_id, q.pos_id, q.content, " +
                "d.display_word, t.translation, t.translation_id, q.id, d.infg_display_word " +
                "FROM t_query_index AS q, t_translation AS t, t_display_word AS d " +
                " WHERE q.display_id = d.display_id AND q.translation_id = t.translation_id AND " +
                "t.index_word " + " LIKE \"" + escapeQuotes(word) + "\"" +
                " AND q.id >=" + start +
                " AND q.id <=  " + end +
                " ORDER BY q.id";

        SimpleSQLiteQuery sqlQueryDict = new SimpleSQLiteQuery(sql);
        Log.v(logTag, " sql 中文 通配符" + sqlQueryDict.getSql());
        return sqlQueryDict;
    }

    /**
     * Chinese phrase lookup in wildcard mode: the pattern is matched against the translation's
     * index_word, limited to item_type 2.
     */
    private SimpleSQLiteQuery buildPhraseChineseWildcardQuery(String word, int start, int end) {
        String sql = "SELECT q.item_id, q.item_type, q.word_id, q.pos_id, q.content," +
                " d.display_word, t.translation, t.translation_id, q.id, d.infg_display_word " +
                "FROM t_query_index AS q, t_translation AS t, t_display_word AS d " +
                " WHERE  q.display_id = d.display_id AND q.translation_id = t.translation_id AND q" +
                ".item_type = 2 AND t.index_word " +
                " LIKE \"" + escapeQuotes(word) + "\"" +
                " AND q.id >=" + start +
                " AND q.id <=  " + end +
                " ORDER BY q.id";

        return new SimpleSQLiteQuery(sql);
    }

    /**
     * Loads one window of example rows for sentence mode. For English, input is the LIKE clause
     * with trailing space and process the one without, and examplePass chooses between them. For
     * Chinese, input is the plain word searched in translations and the step is forced to 2, so
     * the next mode switch goes to step 3.
     */
    private List<SearchItem> loadWordResults(String input, String process, SearchTask task) {
        DictTable dictTable = DatabaseDictNewContent.getInstance(BaseApplication.instance).getDictDao();
        int countSize = dictTable.getCount();
        Log.v(logTag, " 当前Table的最大范围" + countSize);
        task.setMaxIndex(countSize);
        // Past the table size: flag exhaustion so that handleResults switches mode, and return
        // nothing.
        if (task.getIndex() > countSize) {
            Log.e(logTag, " 当前索引超出范围，需要更换索引方式");
            task.setRangeExhausted(true);
            return new ArrayList<>();
        }
        // The window covers index..index+range and shrinks near the end: with 250000 rows and
        // index 200001, range becomes 49999, giving 200001..250000.
        int range = 99999;
        if ((task.getIndex() + 99999) > countSize)
            range = countSize - task.getIndex();
        if (task.isChinese()) {
            task.setStep(2);
            Log.e(logTag, " 例句 中文（模糊匹配）非通配符模式 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
            return dictTable.queryItems(buildExampleChineseQuery(input, task.getIndex(), task.getIndex() + range));
        } else {
            Log.e(logTag, " 例句 英文, 检索模式步骤:" + task.getStep());
            Log.e(logTag, " 例句 英文， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
            List<SearchItem> result = new ArrayList<>();
            List<SearchItem> examResult;
            if (task.getExamplePass() == 1)
                examResult = dictTable.queryItems(buildExampleQuery(process, task.getIndex(), task.getIndex() + range));
            else
                examResult = dictTable.queryItems(buildExampleQuery(input, task.getIndex(), task.getIndex() + range));
            result.addAll(examResult);
            return result;
        }
    }

    /**
     * Loads one window for normal mode. Chinese input searches translations: the wildcard pattern,
     * or otherwise a contains-match that forces step 2. English input uses the wildcard pattern,
     * or chooses by step: exact at 0, prefix at 1. Any later step sets step 3 and returns nothing,
     * so English never gets a contains pass.
     */
    private List<SearchItem> loadNormalResults(String input, SearchTask task) {
        DictTable dictTable = DatabaseDictNewContent.getInstance(BaseApplication.instance).getDictDao();
        int countTotalSize = dictTable.getCount();
        Log.v(logTag, " 当前Table的最大范围" + countTotalSize);

        task.setMaxIndex(countTotalSize);

        if (!BaseApplication.instance.currentSearchWord.equals(task.getKeyword())) return new ArrayList<>();
        List<SearchItem> wordResult = new ArrayList<>();

        // In wildcard mode, exhaustion also sets step 3, so handleResults ends the search rather
        // than trying other steps; the wildcard queries do not depend on the step.
        if (task.getIndex() > countTotalSize) {
            Log.e(logTag, " 当前索引超出范围，需要更换索引方式");
            if (wildcardMode)
                task.setStep(3);
            task.setRangeExhausted(true);
            return wordResult;
        }

        // Same window capping as in loadWordResults.
        int range = 99999;
        if ((task.getIndex() + 99999) > countTotalSize)
            range = countTotalSize - task.getIndex();

        if (task.isChinese()) {
            if (wildcardMode) {
                Log.v(logTag, " 普通 中文 通配符检索模式， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() +
                        range));
                return dictTable.queryItems(buildChineseWildcardQuery(input, task.getIndex(), task.getIndex() + range));
            } else {
                task.setStep(2);
                Log.e(logTag, " 普通 中文 ， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
                return dictTable.queryItems(buildTranslationContainsQuery(input, task.getIndex(), task.getIndex() + range));
            }
        } else {
            if (wildcardMode) {
                Log.v(logTag, " 普通 英文 通配符检索模式，" +
                        " 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
                return dictTable.queryItems(buildWildcardQuery(input, task.getIndex(), task.getIndex() + range));
            }

            if (task.getStep() == 0) {
                Log.e(logTag, " 普通 精准匹配， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
                return dictTable.queryItems(buildExactQuery(input, task.getIndex(), task.getIndex() + range));
            } else if (task.getStep() == 1) {
                Log.e(logTag, " 普通 前匹配， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
                return dictTable.queryPrefixItems(buildPrefixQuery(input, task.getIndex(), task.getIndex() + range));
            } else {
                Log.e(logTag, "普通 模糊匹配  不执行 ");
                task.setStep(3);
                return new ArrayList<>();
            }
        }
    }

    /**
     * Loads one window for phrase mode, mirroring loadNormalResults with rows limited to item_type
     * 2 and no exact step. English phrases without wildcards are searched by prefix only at step
     * 1, and any other step sets step 3 and returns nothing.
     */
    private List<SearchItem> loadPhraseResults(String input, SearchTask task) {
        DictTable dictTable = DatabaseDictNewContent.getInstance(BaseApplication.instance).getDictDao();
        int countSize = dictTable.getCount();
        Log.v(logTag, " 当前Table的最大范围" + countSize);

        task.setMaxIndex(countSize);

        // As in loadNormalResults, exhaustion in wildcard mode jumps straight to step 3.
        if (task.getIndex() > countSize) {
            Log.e(logTag, " 当前索引超出范围，需要更换索引方式");
            if (wildcardMode)
                task.setStep(3);
            task.setRangeExhausted(true);
            return new ArrayList<>();
        }

        int range = 99999;
        if ((task.getIndex() + 99999) > countSize)
            range = countSize - task.getIndex();

        if (task.isChinese()) {
            if (wildcardMode) {
                Log.e(logTag, " 习语 模糊匹配（中文）， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
                return dictTable.queryItems(buildPhraseChineseWildcardQuery(input, task.getIndex(), task.getIndex() + range));
            }

            task.setStep(2);
            Log.e(logTag, " 习语 模糊匹配（中文）， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
            return dictTable.queryItems(buildPhraseContainsQuery(input, task.getIndex(), task.getIndex() + range));
        } else {
            if (wildcardMode) {
                Log.e(logTag, " 习语 前匹配， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
                return dictTable.queryItems(buildPhraseWildcardQuery(input, task.getIndex(), task.getIndex() + range));
            }

            if (task.getStep() == 1) {
                Log.e(logTag, " 习语 前匹配， 范围 ：" + task.getIndex() + " ——" + (task.getIndex() + range));
                return dictTable.queryItems(buildPhrasePrefixQuery(input, task.getIndex(), task.getIndex() + range));
            } else {
                Log.e(logTag, "习语 模糊匹配（英文） ，不执行");
                task.setStep(3);
                return new ArrayList<>();
            }
        }
    }

    /**
     * Removes, in place on searchList, later items whose getWord equals an earlier one (only
     * within this batch) and caps the batch at 28 minus the earlier result count, keeping at least
     * one item. The cut comes at the first i with i - 1 + resultCount > 25: with 10 results so
     * far, i reaches 17, items 0..17 (18 items) are kept and the index moves past item 17's id. If
     * no cut happens, the whole deduplicated list is kept.
     */
    private List<SearchItem> removeDuplicates(List<SearchItem> searchList, SearchTask task) {
        List<SearchItem> finalList = new ArrayList<>();

        Log.e(logTag, " 去重之前的搜索结果集Size== " + searchList.size());

        Log.e(logTag, " 去重之前的总数据Size== " + (finalList.size() + searchList.size()));
        Log.e("Dict-去重", " 去重之前的搜索结果集Size== " + searchList.size());

        long start = System.currentTimeMillis();

        int countSize = task.getResultCount();
        ArrayList<SearchItem> removeList = new ArrayList<>();
        List<SearchItem> needList = new ArrayList<>(searchList.size());

        int forLast = 0;
        int i = 0;
        while (i < searchList.size()) {
            if (!BaseApplication.instance.currentSearchWord.equals(task.getKeyword())) break;
            if (i - 1 + countSize > 25) {
                forLast = i;
                task.setIndex(searchList.get(forLast).getId() + 1);
                break;
            }

            // The bound is recomputed from the current size, which shrinks as items are removed,
            // so i + j never runs past the end.
            for (int j = 1; j < searchList.size() - i; j++) {
                if (!BaseApplication.instance.currentSearchWord.equals(task.getKeyword())) break;
                if (searchList.get(i).getWord().equals(searchList.get(i + j).getWord())) {
                    searchList.remove(i + j);
                    // 删除后后续元素前移，需重新检查当前位置
                    j--;
                }
            }
            forLast = i;
            i++;
        }
        Log.e("Dict-去重", " --------------- ");
        Log.e(logTag, " 结果集自去重 " + searchList.size());
        // An empty list is skipped, since subList(0, 1) would fail on it; otherwise forLast marks
        // the last item kept.
        if (CollectionUtils.isNotEmpty(searchList)) {
            List<SearchItem> searchItem = searchList.subList(0, forLast + 1);
            finalList.addAll(searchItem);
        }

        long end = System.currentTimeMillis();

        Log.e(logTag, " 去重之后的总数据Size== " + finalList.size());
        return finalList;
    }

    /**
     * Advances to the next word variant or match mode. From the original word, with the processed
     * word not skipped, it moves to the processed word at the same step. Otherwise it returns to
     * the original word and moves the step on: 0 to 1, or to 3 in sentence mode; 1 to 2; 2 to 3; 3
     * stays. Starting on the original word in English normal mode: exact original, exact
     * processed, prefix original, prefix processed, then step 2, which ends it.
     */
    private void switchSearchMode(SearchTask task) {
        int type = task.getStep();
        boolean isOriginalWord = task.isOriginalWord();
        int index = task.getIndex();
        if (task.isOriginalWord() && !task.isSkipProcessedWord()) {
            task.setOriginalWord(false);
        } else {
            task.setOriginalWord(true);
            switch (type) {// 切换下一步检索方式
                case 0://精准匹配 切换到 前匹配
                    task.setStep(1);
                    if (task.getSearchType() == 2)
                        task.setStep(3);
                    break;
                case 1://前匹配 切换到 模糊匹配
                    task.setStep(2);
                    break;
                case 2://模糊匹配 结束
                    task.setStep(3);
                    break;
            }
            Log.e("ChangeType+pader", " 切换为原理词（后） " + task.getStep());
        }
        // Passes without wildcards each rescan the table from id 1; wildcard mode keeps the index.
        if (!wildcardMode) task.setIndex(1);
        type = task.getStep();
        isOriginalWord = task.isOriginalWord();
        index = task.getIndex();
        Log.e(logTag, " 检索方式切换后  type==" + type + " 是否原词=" + isOriginalWord);
        Log.e("ChangeType+pader", " 检索方式切换后  type==" + type + " 是否原词=" + isOriginalWord +
                "  index= " + index);
    }

    /**
     * Builds every combination of one choice from each list, joined by spaces, by repeatedly
     * replacing the last two lists with their merge. Order follows the input: [[big, bigger],
     * [dog, dogs]] gives big dog, big dogs, bigger dog, bigger dogs. The argument is consumed and
     * must hold at least one list.
     */
    private static List<String> crossProduct(List<List<String>> lists) {
        while (lists.size() >= 2) {
            List<List<String>> items = lists.subList(lists.size() - 2, lists.size());

            List<String> mergedItems = mergeTwoLists(items.get(0), items.get(1));
            // Clearing the subList view removes those two lists from the backing list before their
            // merge is appended.
            items.clear();
            lists.add(mergedItems);
        }
        return lists.get(0);
    }

    /**
     * Entry point for every window, reentered from handleResults and onLoadMore; synchronized so a
     * load-more call and a running search on the same instance don't interleave. The bundle's
     * lists are new on each call and receive only this round's batch.
     */
    private synchronized void runSearch(SearchTask task) {

        List<SearchItem> mainSearchList = new ArrayList<>();
        List<SearchItem> phraseSearchList = new ArrayList<>();
        List<SearchItem> sentenceList = new ArrayList<>();
        ResultBundle collectList = new ResultBundle(mainSearchList, phraseSearchList, sentenceList);

        if (!BaseApplication.instance.currentSearchWord.equals(task.getKeyword())) return;

        dispatchByType(task, collectList);
    }

    /**
     * Routes on the task's search type (0 normal, 1 phrase, 2 sentence); any other value does
     * nothing.
     */
    private void dispatchByType(SearchTask task, ResultBundle bundle) {
        List<SearchItem> mainSearchList = bundle.getWordList();
        List<SearchItem> phraseSearchList = bundle.getPhraseList();
        List<SearchItem> sentenceList = bundle.getSentenceList();

        if (!BaseApplication.instance.currentSearchWord.equals(task.getKeyword())) return;

        int searchType = task.getSearchType();
        switch (searchType) {
            case 0:
                collectNormalResults(mainSearchList, task);
                break;
            case 1:
                collectPhraseResults(phraseSearchList, task);
                break;
            case 2:
                collectExampleResults(sentenceList, task);
                break;
        }
    }

    /**
     * Pairs every string of list1 with every string of list2, list1 in the outer loop, so sizes 2
     * and 3 give 6 strings.
     */
    private static List<String> mergeTwoLists(List<String> list1, List<String> list2) {
        List<String> mergedList = new ArrayList<>();
        for (String word : list1) {
            for (String word2 : list2) {
                String newWord = word + " " + word2;
                mergedList.add(newWord);
            }
        }
        return mergedList;
    }

    @Override
    public void onLoadMore(String word) {
        Log.e("Dict--加载更多", " 接收到加载更多信号 继续检索 " + word);
        if (task != null) {
            Log.e(logTag, "loadMore: " + "当前索引位置==" + task.getIndex());
            Log.e(logTag, "loadMore: " + "最大索引位置==" + task.getMaxIndex());
            Log.e(logTag, "loadMore: " + "检索步骤==" + task.getStep());
            Log.e(logTag, "loadMore: " + "检索类型==" + task.getSearchType());

            if (task.getIndex() < task.getMaxIndex()) {
                loadingMore = true;
                runSearch(task);
            } else callback.onSearchFinished();
        } else {
            callback.onSearchFinished();
            Log.e("Dict--加载更多", " 任务信息异常  不执行 ");
        }
    }

    /**
     * Cleans the raw input and detects wildcards. Wildcard input is converted and returns early,
     * leaving processedWord and the skip flag untouched. Otherwise the processed word is computed,
     * and the processed-word passes are skipped when it equals the original.
     */
    private void extractKeywords(String keywords, SearchTask task) {
        originalWord = DictTextUtil.cleanInput(keywords);
        wildcardMode = DictTextUtil.hasWildcard(originalWord);
        Log.e(logTag, "原输入词 ==" + originalWord + "  是否启用通配符模式==" + wildcardMode);
        if (wildcardMode) {
            originalWord = DictTextUtil.convertWildcards(originalWord);
            return;
        } else {
            processedWord = DictTextUtil.getProcessedWord(originalWord);
            boolean isSame = originalWord.equals(processedWord);
            if (isSame) {
                Log.e(logTag, " 此任务可跳过处理词" + keywords);
            }
            task.setSkipProcessedWord(isSame);
        }
        Log.i(logTag, " 关键词提取 " + " 输入词：" + keywords + " 原词：" + originalWord + "处理词：" + processedWord);
    }

    /**
     * Puts the task at its start: first example pass, id 1, no known table size and step 0
     * (exact), then records this as its saved state.
     */
    private void resetTask(SearchTask task) {
        task.setExamplePass(0);
        task.setIndex(1);
        task.setMaxIndex(0);
        task.setStep(0);
        task.recordState();
        task.setFinished(false);
        // loadPhraseResults has no exact branch and would treat step 0 as the end.
        if (task.getSearchType() == 1) {
            task.setStep(1);//习语检索跳过精确匹配
        }
    }

    // 判断单词倒数第二个字母是否为辅音字母
    private boolean isConsonantEnding(String word) {
        String secondLast = String.valueOf(word.charAt(word.length() - 2));
        if (consonants.contains(secondLast)) {
            Log.e("Dict--例句关键词", "辅音字母结尾 ");
            return true;
        } else {
            Log.e("Dict--例句关键词", "不是辅音字母结尾 ");
            return false;
        }
    }

    // 为单个单词添加词形变换
    private List<String> applyInflections(String originWord, List<String> expandedWords) {
        // Verb forms are added only once via vtDeal, even though vt., vi. and v. may all appear;
        // noun and adjective tags add their forms on every occurrence.
        List<String> list = new ArrayList<>();
        boolean vtDeal = false;
        for (String wordValue : expandedWords) {
            if (verbTags.contains(wordValue)) {
                if (!vtDeal) {
                    addPastAndProgressiveForms(originWord, list);
                    vtDeal = true;
                } else Log.e("Dict--例句关键词", "动词变换已经处理过 ");
            } else if (nounTag.equals(wordValue)) {
                addPluralForms(originWord, list);
            } else if (adjectiveTag.equals(wordValue)) {
                addComparativeForms(originWord, list);
            }
        }
        return list;
    }

    // 添加比较级和最高级的词形变换（形容词）
    private void addComparativeForms(String originWord, List<String> list) {
        Log.e("Dict--例句关键词", originWord + " 是 a.");
        // 比较级变换
        Log.e("Dict--例句关键词", "比较级变换 ");
        if (originWord.endsWith("y") && isConsonantEnding(originWord)) {
            list.add(originWord.substring(0, originWord.length() - 1) + "ier");
        } else if (originWord.endsWith("e")) {
            list.add(originWord + "r");
        } else {
            list.add(originWord + "er");
        }
        Log.e("Dict--例句关键词", "变换后 " + list.get(list.size() - 1));

        // 最高级变换
        Log.e("Dict--例句关键词", "最高级变换 ");
        if (originWord.endsWith("y") && isConsonantEnding(originWord)) {
            list.add(originWord.substring(0, originWord.length() - 1) + "iest");
        } else if (originWord.endsWith("e")) {
            list.add(originWord + "st");
        } else {
            list.add(originWord + "est");
        }
        Log.e("Dict--例句关键词", "变换后 " + list.get(list.size() - 1));
    }

    // 添加复数形式的词形变换
    private void addPluralForms(String originWord, List<String> list) {
        Log.e("Dict--例句关键词", originWord + " 是 n.");
        // 复数变换
        Log.e("Dict--例句关键词", "复数变换 ");
        if (originWord.endsWith("s") || originWord.endsWith("x") || originWord.endsWith("ch") || originWord.endsWith(
                "sh")) {
            list.add(originWord + "es");
        } else if (originWord.endsWith("y") && isConsonantEnding(originWord)) {
            list.add(originWord.substring(0, originWord.length() - 1) + "ies");
        } else {
            list.add(originWord + "s");
        }
        Log.e("Dict--例句关键词", "变换后 " + list.get(list.size() - 1));
    }

    // 添加过去式、现在分词和第三人称单数形式的词形变换（动词）
    private void addPastAndProgressiveForms(String originWord, List<String> list) {
        Log.e("Dict--例句关键词", originWord + "是 v. vi. vt.");
        // 过去式变换
        Log.e("Dict--例句关键词", "过去式变换 ");
        if (originWord.endsWith("e")) {
            list.add(originWord + "d");
        } else if (originWord.endsWith("y") && isConsonantEnding(originWord)) {
            list.add(originWord.substring(0, originWord.length() - 1) + "ied");
        } else {
            list.add(originWord + "ed");
        }
        Log.e("Dict--例句关键词", "变换后 " + list.get(list.size() - 1));

        // 现在分词变换
        Log.e("Dict--例句关键词", "现在分词变换 ");
        if (originWord.endsWith("ee") || originWord.endsWith("oe") || originWord.endsWith("ye")) {
            list.add(originWord + "ing");
        } else if (originWord.endsWith("ie")) {
            list.add(originWord.substring(0, originWord.length() - 2) + "ying");
        } else if ((originWord.endsWith("e") && isConsonantEnding(originWord)) || originWord.endsWith("ue")) {
            list.add(originWord.substring(0, originWord.length() - 1) + "ing");
        } else {
            list.add(originWord + "ing");
        }
        Log.e("Dict--例句关键词", "变换后 " + list.get(list.size() - 1));

        // 第三人称变换
        Log.e("Dict--例句关键词", "第三人称变换 ");
        if (originWord.endsWith("s") || originWord.endsWith("x") || originWord.endsWith("ch") || originWord.endsWith(
                "sh")) {
            list.add(originWord + "es");
        } else if (originWord.endsWith("y") && isConsonantEnding(originWord)) {
            list.add(originWord.substring(0, originWord.length() - 1) + "ies");
        } else {
            list.add(originWord + "s");
        }
        Log.e("Dict--例句关键词", "变换后 " + list.get(list.size() - 1));
    }

    // 将原始单词与数据库中获取的变形形式合并，并去重 和 不含（a,an,the）
    private List<String> expandWord(String inputWord, DictTable mDictDao) {
        List<String> localWords = new ArrayList<>();
        localWords.add(inputWord);
        Log.e("Dict--例句关键词", "将单词本身加入拆分数组 " + inputWord + " size:" + localWords.size());
        switch (inputWord) {
            case "a":
            case "an":
            case "the":
                return localWords;
            default:
                List<WordForm> wordValues = mDictDao.getWordForms(inputWord);
                List<String> uniqueWords = new ArrayList<>();
                for (WordForm entry : wordValues) {
                    if (entry.getType() == 1)
                        uniqueWords.add(entry.getWordValue());
                }
                Set<String> linkSet = new LinkedHashSet<>(uniqueWords);
                Log.e("Dict--例句关键词", "WordValue：(Link) " + CollectionUtils.toString(linkSet));
                Log.e("Dict--例句关键词", "WordValue： " + CollectionUtils.toString(uniqueWords));
                if (CollectionUtils.isEmpty(linkSet)) {
                    Log.e("Dict--例句关键词", "数据库没有变形 ");
                    List<String> wordLabel = new ArrayList<>();
                    for (WordForm entry : wordValues) {
                        if (entry.getType() == 1) {
                            String value = entry.getPartOfSpeech();
                            if (value.contains(",")) {
                                wordLabel.addAll(entry.getPartOfSpeechList());
                            } else {
                                wordLabel.add(value);
                            }
                        }
                    }
                    Set<String> PosSet = new LinkedHashSet<>(wordLabel);
                    Log.e("Dict--例句关键词", "词性：(去重) " + CollectionUtils.toString(PosSet));
                    Log.e("Dict--例句关键词", "词性： " + CollectionUtils.toString(wordLabel));
                    List<String> result = applyInflections(inputWord, wordLabel);
                    if (result != null) {
                        localWords.addAll(result);
                    }
                } else {
                    localWords.addAll(linkSet);
                    Log.e("Dict--例句关键词", "数据库有变形 " + CollectionUtils.toString(linkSet) + " size:" + linkSet.size());
                }
        }
        return localWords;
    }

    // 根据输入的单词处理获取LIKE语句  不需要加空格的
    // 遍历每个单词，查找其所有可能的词形变换，并生成相应的 SQL 查询子句
    private String buildExampleLikeClause(String input) {
        Log.v("Dict--例句关键词", "prepareExampleKeywords:(组合之前的原词) " + input);
        DictTable mDictDao = DatabaseDictNewContent.getInstance(BaseApplication.instance).getDictDao();
        List<List<String>> npl = new ArrayList<>();
        List<String> words = new ArrayList<>(Arrays.asList(input.split(" ")));
        // 遍历每个单词，查找其所有可能的词形变换
        for (String word : words) {
            List<String> expandedTypes = expandWord(word, mDictDao);
            Log.e("Dict--例句关键词", word + " npl 结果 " + CollectionUtils.toString(expandedTypes));
            if (expandedTypes != null) {
                npl.add(expandedTypes);
            }
        }

        List<String> wordsNpl = crossProduct(npl);
        // 生成 SQL LIKE 子句
        StringBuilder query = new StringBuilder();
        int wordsNplSize = wordsNpl.size();
        for (int i = 0; i < wordsNplSize; i++) {
            String word = wordsNpl.get(i);
            query.append(" index_word LIKE ").append("\"% ").append(escapeQuotes(word)).append("%\"");
            if (i != wordsNplSize - 1) query.append(" or ");
        }
        String clause = query.toString();
        Log.v("Dict--例句关键词", "prepareExampleKeywords:(组合之后的结果) " + clause);
        return clause;
    }

    // 根据输入的单词处理获取LIKE语句  需要加空格的
    private String buildExampleLikeClauseSpaced(String input) {
        Log.v("Dict--例句关键词", "prepareExampleKeywords:(组合之前的原词) " + input);
        DictTable mDictDao = DatabaseDictNewContent.getInstance(BaseApplication.instance).getDictDao();
        List<List<String>> npl = new ArrayList<>();
        List<String> words = new ArrayList<>(Arrays.asList(input.split(" ")));
        // 遍历每个单词，查找其所有可能的词形变换
        for (String word : words) {
            List<String> expandedTypes = expandWord(word, mDictDao);
            Log.e("Dict--例句关键词", word + " npl 结果 " + CollectionUtils.toString(expandedTypes));
            if (expandedTypes != null) {
                npl.add(expandedTypes);
            }
        }

        List<String> wordsNpl = crossProduct(npl);
        // 生成 SQL LIKE 子句
        StringBuilder query = new StringBuilder();
        int wordsNplSize = wordsNpl.size();
        for (int i = 0; i < wordsNplSize; i++) {
            String word = wordsNpl.get(i);
            query.append(" index_word LIKE ").append("\"% ").append(escapeQuotes(word)).append(" %\"");
            if (i != wordsNplSize - 1) query.append(" or ");
        }
        String clause = query.toString();
        Log.v("Dict--例句关键词", "prepareExampleKeywords:(组合之后的结果) " + clause);
        return clause;
    }

    /**
     * Phrase-mode round: picks the word for this pass (always the converted original in wildcard
     * mode), loads a window, deduplicates and trims it, adds it to the bundle and leaves the next
     * step to handleResults.
     */
    private void collectPhraseResults(List<SearchItem> result, SearchTask task) {
        String input;
        if (wildcardMode) input = originalWord;
        else input = task.isOriginalWord() ? originalWord : processedWord;
        List<SearchItem> phraseSearchList = loadPhraseResults(input, task);

        List<SearchItem> newList = removeDuplicates(phraseSearchList, task);
        result.addAll(newList);

        handleResults(newList, task);
    }

    /**
     * Sentence-mode round. Chinese searches the original or processed word in translations.
     * English rebuilds both LIKE clauses from originalWord on every round, querying word forms
     * again each time, and loadWordResults picks one by examplePass; the processed word is not
     * used for English examples.
     */
    private void collectExampleResults(List result, SearchTask task) {
        String input2;
        String input = null;
        if (task.isChinese()) {
            input2 = task.isOriginalWord() ? originalWord : processedWord;
        } else {
            input2 = buildExampleLikeClauseSpaced(originalWord);
            Log.v(logTag, " sql 处理词（英文 例句 ） 非通配符模式" + input2);
            input = buildExampleLikeClause(originalWord);//不加空格版
        }
        List<SearchItem> exampleSearchList = loadWordResults(input2, input, task);
        List<SearchItem> newList = removeDuplicates(exampleSearchList, task);
        result.addAll(newList);

        handleResults(newList, task);
    }

    /**
     * Normal-mode round: same flow as collectPhraseResults, but it also returns before
     * deduplication when the task was stopped or the keyword changed during the query.
     */
    private void collectNormalResults(List<SearchItem> result, SearchTask task) {
        String input;
        if (wildcardMode) input = originalWord;
        else input = task.isOriginalWord() ? originalWord : processedWord;

        long start = System.currentTimeMillis();
        List<SearchItem> phraseSearchList = loadNormalResults(input, task);
        long end = System.currentTimeMillis();

        if (task.isStopped()) return;
        if (!BaseApplication.instance.currentSearchWord.equals(task.getKeyword())) return;

        List<SearchItem> newList = removeDuplicates(phraseSearchList, task);
        result.addAll(newList);
        handleResults(newList, task);
    }
}
