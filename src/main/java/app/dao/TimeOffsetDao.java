/*
 * Declares the two calls on the stored server time offset: a write and a read of the single row.
 * TimeOffsetDaoImpl implements them.
 */
package app.dao;

import com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset;

/**
 * The last server time offset; one row, replaced on every set.
 */
public interface TimeOffsetDao {

    void set(ServerTimeOffset offset);

    ServerTimeOffset get();
}
