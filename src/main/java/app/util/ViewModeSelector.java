/*
 * Picks the landscape size only in landscape, with the flag false and PermissionChecks allowing
 * it; otherwise the default size.
 */
package app.util;

import app.device.DeviceUtil;

public class ViewModeSelector {

    public static int selectSize(boolean orientationOrMode, app.book.BookInfo bookInfo) {
        return (!DeviceUtil.isLandscape() || orientationOrMode || !PermissionChecks.isAllowed(bookInfo.book, bookInfo.landscapeSize, bookInfo.displayOption))
                ? bookInfo.defaultSize : bookInfo.landscapeSize;
    }

}
