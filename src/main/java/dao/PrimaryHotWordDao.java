/*
 * Declares a single read that returns every row of primaryHotWord.
 */
package dao;

import com.bravano.vvportal.dict.main.data.bean.HotWord;

import java.util.List;

/**
 * Room DAO for primaryHotWord, the hot words shown ahead of the hotWord list.
 */
public interface PrimaryHotWordDao {

    List<HotWord> getAll();
}
