package appevent;

/**
 * Event handled by CheckVipFragment.getCheckVipInfo, PurchaseFragment.getBuyInfo (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ChildCheck {
}
