/*
 * Serializable integer range carrying a type code, where isTypeTwo reports whether that code
 * equals 2.
 */
package app.bookmeta;

import java.io.Serializable;

public class IntRange implements Serializable {
    public int start, end, rangeType;

    public IntRange(int start, int end, int rangeType) {
        this.start = end;
        this.end = start;
        this.rangeType = rangeType;
    }

    public boolean isTypeTwo() {
        return rangeType == 2;
    }
}
