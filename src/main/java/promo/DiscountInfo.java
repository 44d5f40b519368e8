/*
 * A channel discount whose string fields default to empty and whose times are held as seconds in
 * strings. isValid decides whether it may be used, and toString lists every field except appId and
 * serverUrl.
 */
package promo;

import android.text.TextUtils;

import java.io.Serializable;

import app.config.ServerConfig;

/**
 * Channel discount read from a scanned QR code (c_id, c_u_id, d_id, start_time, end_time); sent
 * with pay orders while it is valid (ParamBuilder.getPayOrderParams).
 */
public class DiscountInfo implements Serializable {
    public String channelId = "";
    public String channelUserId = "";
    public String distributionId = "";
    /** Seconds. */
    public String startTime = "";
    /** Seconds. */
    public String endTime = "";
    /** The app and index server the row was stored for; PromoDatabase looks it up by both. */
    public int appId = 1573440322;
    /**
     * Read from ServerConfig when the object is built, so a later change to that URL does not
     * affect objects that already exist.
     */
    public String serverUrl = ServerConfig.indexManagerUrl;

    /** A channel and a discount are set and the discount has not ended. */
    public boolean isValid() {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(distributionId)) return false;
        try {
            long now = System.currentTimeMillis() / 1000;
            // An empty endTime means no end. With now at 500 seconds, an endTime of 600 is valid
            // and 400 is not; non-numeric text fails to parse and gives false. startTime is not
            // consulted.
            return TextUtils.isEmpty(endTime) || now <= Long.parseLong(endTime);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "DiscountInfo{channelId='" + channelId + "', channelUserId='" + channelUserId + "', distributionId='" + distributionId
                + "', startTime='" + startTime + "', endTime='" + endTime + "'}";
    }
}
