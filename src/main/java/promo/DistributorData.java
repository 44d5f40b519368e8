/*
 * Distributor and promotion ids from a scanned code, with empty defaults, plus the app id and
 * server URL they were stored under.
 */
package promo;

import android.text.TextUtils;

import java.io.Serializable;

import app.config.ServerConfig;

/**
 * Distributor and promotion read from a scanned QR code (distributor_id, promotion_id); sent with
 * every request while set (ParamBuilder).
 */
public class DistributorData implements Serializable {
    public String distributorId = "";
    public String promotionId = "";
    /** The app and index server the row was stored for; PromoDatabase looks it up by both. */
    public int appId = 1573440322;
    public String serverUrl = ServerConfig.indexManagerUrl;

    public boolean isValid() {
        // Only distributorId decides validity; an empty promotionId still counts as valid.
        return !TextUtils.isEmpty(distributorId);
    }

    @Override
    public String toString() {
        return "DistributorData{distributorId='" + distributorId + "', promotionId='" + promotionId + "'}";
    }
}
