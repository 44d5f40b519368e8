/*
 * Keeps the learning state of one word in one block for one user: the block and word ids, a stage
 * number, three boolean flags, the last learning day and a count. All nine fields are public, and
 * each also has a getter and a setter. Boolean getters use the is prefix, as in isLearn_flag.
 * Nothing validates the values, so keeping the flags consistent with each other is up to the
 * caller.
 */
package app.model6;

public class WordEntity {

    public int user_id;              // 使用者編號
    /**
     * This is a long, the same type as blockId in BlockEntity, so the two can be compared without
     * narrowing.
     */
    public long block_id;            // 單字區塊 ID
    public String word_id;           // 單字編號
    public int stage_id;            // 單字學習等級
    public boolean learn_flag;       // 學習中
    public long last_learn_day;   // 上次學習時間
    public boolean familiar_flag;    // 已經熟悉了
    public boolean review_flag;
    public int new_count;

    /**
     * Takes all nine fields in declaration order. The booleans come fifth, seventh and eighth, so
     * swapping any two of them still compiles without a warning.
     */
    public WordEntity(int user_id, long block_id, String word_id, int stage_id, boolean learn_flag, long last_learn_day, boolean familiar_flag, boolean review_flag, int new_count) {
        this.user_id = user_id;
        this.block_id = block_id;
        this.word_id = word_id;
        this.stage_id = stage_id;
        this.learn_flag = learn_flag;
        this.last_learn_day = last_learn_day;
        this.familiar_flag = familiar_flag;
        this.review_flag = review_flag;
        this.new_count = new_count;
    }

    public long getBlock_id() {
        return block_id;
    }

    public long getLast_learn_day() {
        return last_learn_day;
    }

    public int getNew_count() {
        return new_count;
    }

    public int getStage_id() {
        return stage_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getWord_id() {
        return word_id;
    }

    public boolean isFamiliar_flag() {
        return familiar_flag;
    }

    public boolean isLearn_flag() {
        return learn_flag;
    }

    public boolean isReview_flag() {
        return review_flag;
    }

    public void setBlock_id(long block_id) {
        this.block_id = block_id;
    }

    public void setFamiliar_flag(boolean familiar_flag) {
        this.familiar_flag = familiar_flag;
    }

    public void setLast_learn_day(long last_learn_day) {
        this.last_learn_day = last_learn_day;
    }

    public void setLearn_flag(boolean learn_flag) {
        this.learn_flag = learn_flag;
    }

    public void setNew_count(int new_count) {
        this.new_count = new_count;
    }

    public void setReview_flag(boolean review_flag) {
        this.review_flag = review_flag;
    }

    public void setStage_id(int stage_id) {
        this.stage_id = stage_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }


    @Override
    public String toString() {
        // Labels the text VocabularyStatusTable, not the class name, and puts word_id in quotes.
        return "VocabularyStatusTable{" +
                "user_id=" + user_id +
                ", block_id=" + block_id +
                ", word_id='" + word_id + '\'' +
                ", stage_id=" + stage_id +
                ", learn_flag=" + learn_flag +
                ", last_learn_day=" + last_learn_day +
                ", familiar_flag=" + familiar_flag +
                ", review_flag=" + review_flag +
                ", new_count=" + new_count +
                '}';
    }
}
