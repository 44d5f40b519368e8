package viewer.ui;

import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;

import reader.ViewerState;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Callbacks from the PDF viewer logic to the screen that hosts it.
 */
public interface PdfViewCallback {

    void showLoading();

    void hideLoading();

    void setMenuVisible(boolean visible);

    void refreshPages();

    /**
     * Receives the full set of selected page indices, not only the change.
     */
    void updateSelection(HashSet<Integer> selected);

    void clearSelection();

    void onBackPressed();

    void showPageBox(PageBox page);

    /**
     * Receives both the changed page set and the resulting page order.
     */
    void onPagesChanged(HashSet<Integer> pages, ArrayList<Integer> order);

    void dismissMenu();

    ViewerState getViewerState();
}
