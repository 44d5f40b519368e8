/*
 * Fixes the values startPayFlow collected in final fields and, when run, passes them to
 * requestPayOrder in the same order. The task has no logic of its own; the executor that runs it
 * decides the thread, and one task can be run more than once with identical values.
 */
package pay.flow;

import app.bookmeta.OpenResult;
import app.bookmeta.PeriodGoods;

/**
 * Runs PayHelper.requestPayOrder off the main thread with the values startPayFlow collected.
 */
class StartPayTask implements Runnable {
    private final boolean couponWithOpenResult;
    private final OpenResult openResult;
    private final String priceTotal;
    private final int priceType;
    private final int selectedPeriodGoodsId;
    private final int currencyAmount;
    private final PeriodGoods gb;
    /**
     * currencyAmount1 is a separate value from currencyAmount and goes to its own parameter right
     * after gb.
     */
    private final int currencyAmount1;
    private final String dueDate;
    private final int currencyUnit;
    private final String paymentMethod;
    private final int paySubtype;
    private final String address;
    private final String invoice;
    private final String remark;
    private final String couponCode;
    private final String proDiscount;
    private final int totalDiscount;
    private final boolean isDefaultAddr;
    private final int categoryId;

    /**
     * Parameter order matches requestPayOrder exactly; many neighbouring parameters share a type
     * (int, String), so a swap compiles silently and sends wrong values.
     */
    StartPayTask(boolean couponWithOpenResult, OpenResult openResult, String priceTotal, int priceType, int selectedPeriodGoodsId, int currencyAmount, PeriodGoods gb, int currencyAmount1, String dueDate,
                 int currencyUnit, String paymentMethod, int paySubtype, String address, String invoice, String remark,
                 String couponCode, String proDiscount, int totalDiscount, boolean isDefaultAddr, int categoryId) {
        this.couponWithOpenResult = couponWithOpenResult;
        this.openResult = openResult;
        this.priceTotal = priceTotal;
        this.priceType = priceType;
        this.selectedPeriodGoodsId = selectedPeriodGoodsId;
        this.currencyAmount = currencyAmount;
        this.gb = gb;
        this.currencyAmount1 = currencyAmount1;
        this.dueDate = dueDate;
        this.currencyUnit = currencyUnit;
        this.paymentMethod = paymentMethod;
        this.paySubtype = paySubtype;
        this.address = address;
        this.invoice = invoice;
        this.remark = remark;
        this.couponCode = couponCode;
        this.proDiscount = proDiscount;
        this.totalDiscount = totalDiscount;
        this.isDefaultAddr = isDefaultAddr;
        this.categoryId = categoryId;
    }

    @Override
    public void run() {
        // gb and openResult are passed by reference, so changes made to them after construction
        // reach the request.
        PayHelper.requestPayOrder(couponWithOpenResult, openResult, priceTotal, priceType, selectedPeriodGoodsId, currencyAmount, gb, currencyAmount1, dueDate,
                currencyUnit, paymentMethod, paySubtype, address, invoice, remark, couponCode, proDiscount, totalDiscount, isDefaultAddr, categoryId);
    }
}
