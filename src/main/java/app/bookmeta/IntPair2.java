/*
 * Serializable, mutable pair of integers stored as minValue and maxValue by the constructor.
 */
package app.bookmeta;

import java.io.Serializable;

public class IntPair2 implements Serializable {
    public IntPair2(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int minValue, maxValue;
}
