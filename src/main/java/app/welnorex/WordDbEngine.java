/*
 * Runs word-group and word database work on AsyncTasks and reports results through a
 * WordMemoryCallback. createBlocks sets how many word completions to expect and inserts the block.
 * Each WordCreateTask or WordUpdateTask then adds one to a shared counter in onPostExecute. When
 * the counter equals the expected total, both counters reset and onStartLearning receives that
 * task's block id. queryBlock and loadWordGroups hand their DAO results to onGroupCheck and
 * onWordsAdded. The counters and callback are static, so every instance shares them and the latest
 * constructor call decides which callback is used.
 */
package app.welnorex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.wordmemory.database.WordsDatabase;

import java.util.List;

import app.study.BlockDao;
import app.study.PreferenceDao;
import app.study.UserDataDao;
import callback.WordMemoryCallback;
import app.model6.BlockEntity;
import app.model6.WordEntity;

/**
 * 更新分组或单词
 */
public class WordDbEngine {

    private static String logTag = "Pader_DBEngine";
    private BlockDao blockDao;
    private PreferenceDao groupDao;
    private UserDataDao wordDao;
    private static WordMemoryCallback callback;
    /**
     * Expected completions for the current batch, set by createBlocks and reset to 0 when the
     * batch finishes.
     */
    private static int wordsTotal;
    /**
     * Completions counted so far. It is changed only in onPostExecute, which AsyncTask runs on the
     * main thread, so increments from different tasks do not interleave.
     */
    private static int wordsDone;


    /**
     * userId is turned into a string and passed, with userName, in the same positions that
     * WordDataControl uses for dbId and dbKey when opening WordsDatabase.
     */
    public WordDbEngine(Context context, int userId, String userName, WordMemoryCallback callback) {
        WordsDatabase wordsDatabase = WordsDatabase.getInstance(context, String.valueOf(userId), userName);
        this.blockDao = wordsDatabase.blockDao();
        this.wordDao = wordsDatabase.userDataDao();
        this.groupDao = wordsDatabase.preferenceDao();
        this.callback = callback;
    }


    /**
     * count must be positive. It becomes the number of word completions expected before
     * onStartLearning fires.
     */
    public void createBlocks(int count, BlockEntity group) {
        // For example, createBlocks(3, g) followed by three createWord calls fires onStartLearning
        // once, after the third insert posts. A count of 0 could never match, because the counter
        // is already 1 after the first post.
        if (count > 0) {
            wordsTotal = count;
            wordsDone = 0;
            // The counters reset before the insert is queued. The block insert itself counts
            // nothing toward the total.
            new BlockInsertTask(blockDao).execute(group);
        } else {
            Log.e(logTag, " 创建分组失败，数据不合法 ");
        }

    }

    /**
     * One word per call, counted as one completion toward the total set by createBlocks.
     */
    public void createWord(WordEntity word) {
        new WordCreateTask(wordDao).execute(word);
    }

    public void loadWordGroups(List wordList, int blockId) {
        new GroupLoadTask(groupDao).execute(new BatchParams(wordList, blockId));
    }


    public boolean queryBlock(Integer userId) {
        new BlockQueryTask(blockDao).execute(userId);
        // The real result arrives later through callback.onGroupCheck. This return value is
        // always false and carries no answer.
        return false;
    }

    /**
     * maxGroupBlockId must parse as a long; otherwise Long.valueOf throws inside doInBackground.
     */
    public void updateWord(String maxGroupBlockId, String wordId) {
        new WordUpdateTask(wordDao).execute(maxGroupBlockId, wordId);
    }

    /********************
     * Sub Task Class
     **************/
    static class BlockInsertTask extends AsyncTask<BlockEntity, Void, Void> {

        private BlockDao blockDao;

        public BlockInsertTask(BlockDao groupDao) {
            this.blockDao = groupDao;
        }

        @Override
        protected Void doInBackground(BlockEntity... blockEntities) {
            // No completion is counted and no callback fires for the block insert.
            blockDao.insertBlocks(blockEntities);
            return null;
        }
    }

    static class BlockQueryTask extends AsyncTask<Integer, Void, Long> {

        private BlockDao blockDao;

        public BlockQueryTask(BlockDao blockDao) {
            this.blockDao = blockDao;
        }

        @Override
        protected Long doInBackground(Integer... integers) {
            Log.e(logTag, "查询用户是否存在分组:" + " userId==" + integers[0]);

            // A positive count is passed on unchanged; zero or a negative value becomes 0L.
            long blockId = blockDao.countBlocksByIds(integers);

            if (blockId > 0) {
                return blockId;
            }
            return 0L;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            Log.e(logTag, "查询用户是否存在分组: " + "BlockId==" + aLong);
            // Runs on the main thread and passes the number itself, not a yes or no answer.
            callback.onGroupCheck(aLong);
        }
    }

    static class WordCreateTask extends AsyncTask<WordEntity, Void, Integer> {

        private UserDataDao wordDao;
        private long blockId;

        public WordCreateTask(UserDataDao wordDao) {
            this.wordDao = wordDao;
        }

        @Override
        protected Integer doInBackground(WordEntity... wordEntities) {
            // Only element 0's block_id is kept and the task always returns 1. Several words in
            // one execute therefore count as a single completion.
            wordDao.insertBlocks(wordEntities);

            blockId = wordEntities[0].block_id;

            Log.e(logTag, " 创建用户" + wordEntities[0].user_id + "的新的词汇 " + wordEntities[0].word_id + " blockId== " + wordEntities[0].block_id);

            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            wordsDone = wordsDone + integer;
            Log.e(logTag, " 更新了" + wordsDone + " wordsCount " + wordsTotal);
            Log.e(logTag, " blockId ==" + blockId);

            // The test is equality, so completions that arrive after a batch resets push wordsDone
            // past 0 until createBlocks resets it again.
            if (wordsDone == wordsTotal) {
                wordsTotal = 0;
                wordsDone = 0;
                callback.onStartLearning(blockId);
            }


        }
    }

    static class WordUpdateTask extends AsyncTask<String, Void, Integer> {

        private UserDataDao wordDao;
        private long blockId;

        public WordUpdateTask(UserDataDao wordDao) {
            this.wordDao = wordDao;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(String... strings) {

            String maxGroupBlockId = strings[0];
            String wordId = strings[1];

            // blockId comes from the string argument and is what onStartLearning later receives.
            blockId = Long.valueOf(maxGroupBlockId);

            wordDao.updateValueByName(BaseApplication.instance.getMember().id, blockId, wordId);

            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            wordsDone = wordsDone + integer;
            Log.e(logTag, " 更新了 2222" + wordsDone + " wordsCount " + wordsTotal);
            Log.e(logTag, " blockId ==" + blockId);

            // Shares the counter with WordCreateTask, so created and updated words form one batch.
            // For example, a total of 4 with two creates and two updates fires once, with the
            // block id of whichever task posted last.
            if (wordsDone == wordsTotal) {
                wordsDone = 0;
                wordsTotal = 0;
                callback.onStartLearning(blockId);
            }
        }
    }

    static class GroupLoadTask extends AsyncTask<BatchParams, Void, List> {

        private PreferenceDao groupDao;

        public GroupLoadTask(PreferenceDao groupDao) {
            this.groupDao = groupDao;
        }

        @Override
        protected List doInBackground(BatchParams... batchParams) {

            List words = batchParams[0].wordList;

            int blockId = batchParams[0].blockId;

            // Only the member id and blockId select the rows. The list goes unchanged to
            // onWordsAdded.
            return groupDao.getNamesRange(BaseApplication.instance.getMember().id, blockId);
        }

        @Override
        protected void onPostExecute(List groups) {
            super.onPostExecute(groups);

            // groups.toString() throws if the DAO returns null, so callback.onWordsAdded is
            // never reached in that case.
            Log.e(logTag, " 新的词汇分组： " + groups.toString());
            callback.onWordsAdded(groups);
        }
    }


    /**
     * Bundles the word list and block id so both fit through the single params type that
     * AsyncTask.execute takes.
     */
    private static class BatchParams {
        List wordList;
        int blockId;

        BatchParams(List wordList, int blockId) {
            this.wordList = wordList;
            this.blockId = blockId;
        }


    }

}
