package pdfevent;

/**
 * Event handled by BookToolBarFragment.onPDFPagerScrollStateChange (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PdfPagerScrollEvent {
}
