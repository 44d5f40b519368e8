package dao;

import com.bravano.vvportal.dict.main.data.bean.HotWord;

import java.util.List;

/**
 * Room DAO for the hotWord table.
 */
public interface HotWordDao {

    /** The first count hot words, in table order. */
    List<HotWord> getTop(int count);
}
