/*
 * Records a version, a flag and the millisecond timestamp of a cache write; isExpired compares
 * that timestamp with the current clock.
 */
package app.bookmeta;

public class CacheEntry {
	private int version;
	private long timestamp;
	private int flag;

	public CacheEntry(final int version, final long timestamp, final int flag) {
		this.version = version;
		this.timestamp = timestamp;
		this.flag = flag;
	}

	public boolean isExpired() {
		// 当前的时间戳
		long currentTimestamp = System.currentTimeMillis();
		long oneDayInMillis = 1000 * 60 * 60 * 24;
		// The test is strictly greater than 86,400,000 ms, so an entry exactly one day old is not
		// yet expired.
		return (currentTimestamp - getTimestamp()) > oneDayInMillis;
	}

	public int getVersion() {
		return version;
	}

	public int getFlag() {
		return flag;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
