/*
 * navigateToPage broadcasts the jump intent, with jumpPageNo set, only when the requested page
 * differs from the current one; asking for the current page sends nothing.
 */
package ze;

import android.content.Intent;

import app.util.BroadcastSender;

/**
 * Sends the open reader to a page: it is told the way a finished page download is, with the page
 * to jump to.
 */
public class PageNavigator {

    public static void navigateToPage(int requestedPage, int currentPage) {
        if (requestedPage != currentPage) {
            BroadcastSender.sendBroadcast(new Intent("com.bravano.vvportal.viewer.download.pdf.jump.over")
                    .putExtra("jumpPageNo", requestedPage));
        }
    }
}
