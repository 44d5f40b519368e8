/*
 * Serializable open result; hasValidPeriodPrice needs attached period goods and a discount price
 * other than -1.
 */
package app.bookmeta;

import java.io.Serializable;

public class OpenResult implements Serializable {
    public double discountPrice;
    public PeriodGoods periodGoods;
    public int periodId;
    public String code;
    public int categoryId;

    public boolean hasValidPeriodPrice() {
        return periodGoods != null && discountPrice != -1;
    }
}
