/*
 * Holds one word block record for a user: a numeric id, a block name, a block id and a user id.
 * Each field has a getter and a setter whose names use underscore column style instead of the
 * field names.
 */
package app.model6;

public class BlockEntity {

    private int id;                  // 編號
    private String blockName;        // 單字區塊名稱
    private long blockId;         // 單字區塊 ID
    private int userId;              // 使用者 ID

    public BlockEntity(int userId, long blockId) {
        this.userId = userId;
        this.blockId = blockId;
    }

    /**
     * Leaves blockId and id at 0 and blockName null until they are set.
     */
    public BlockEntity(int userId) {
        this.userId = userId;
    }


    public long getBlock_id() {
        return blockId;
    }


    public String getBlock_name() {
        return blockName;
    }

    public int getUser_id() {
        return userId;
    }

    public int get_id() {
        return id;
    }

    public void setBlock_id(long blockId) {
        this.blockId = blockId;
    }

    public void setBlock_name(String blockName) {
        this.blockName = blockName;
    }

    public void setUser_id(int userId) {
        this.userId = userId;
    }


    public void set_id(int id) {
        this.id = id;
    }
}
