/*
 * Captures every argument createOrder needs in final fields when the task is built, and run passes
 * them on in the same order. Whoever executes the Runnable picks the thread; the task only fixes
 * the values at construction time.
 */
package pay.flow;

import java.util.Map;

import app.bookmeta.PeriodGoods;

/**
 * Runs PayHelper.createOrder off the main thread on the server's order reply.
 */
class OrderFetchTask implements Runnable {
    private final String orderId;
    private final int userId;
    private final String bookName;
    private final int boughtBookId;
    private final int boughtId;
    private final String itemName;
    private final int type;
    private final PeriodGoods gb;
    private final String address;
    private final String invoice;
    private final String remark;
    private final String couponCode;
    private final int userType;
    /**
     * The header map is kept by reference, so changes the caller makes to it before run still
     * reach createOrder.
     */
    private final Map<String, String> headerMap;
    private final String proDiscount;
    private final int totalDiscount;
    private final boolean isDefaultAddr;
    private final String needInvoice;
    private final int categoryId;

    /**
     * Argument order mirrors createOrder's parameter list; many neighbouring parameters share a
     * type (String, int), so swapping two still compiles but sends the wrong values.
     */
    OrderFetchTask(String orderId, int userId, String bookName, int boughtBookId, int boughtId, String itemName, int type, PeriodGoods gb,
                   String address, String invoice, String remark, String couponCode, int userType, Map<String, String> headerMap, String proDiscount,
                   int totalDiscount, boolean isDefaultAddr, String needInvoice, int categoryId) {
        this.orderId = orderId;
        this.userId = userId;
        this.bookName = bookName;
        this.boughtBookId = boughtBookId;
        this.boughtId = boughtId;
        this.itemName = itemName;
        this.type = type;
        this.gb = gb;
        this.address = address;
        this.invoice = invoice;
        this.remark = remark;
        this.couponCode = couponCode;
        this.userType = userType;
        this.headerMap = headerMap;
        this.proDiscount = proDiscount;
        this.totalDiscount = totalDiscount;
        this.isDefaultAddr = isDefaultAddr;
        this.needInvoice = needInvoice;
        this.categoryId = categoryId;
    }

    @Override
    public void run() {
        // Each run sends the same captured values again; the task holds no state that changes
        // between runs.
        PayHelper.createOrder(orderId, userId, bookName, boughtBookId, boughtId, itemName, type, gb, address, invoice, remark, couponCode,
                userType, headerMap, proDiscount, totalDiscount, isDefaultAddr, needInvoice, categoryId);
    }
}
