/*
 * Result of resolving a scanned code: item identity, open type, code, period and promotion data,
 * with -1 or empty-string defaults for values not yet known. It maps a message code to a string
 * resource, converts itself into an OpenResult and answers type questions by comparing codes.
 */
package app.bookmeta;

import com.domainname.ajvCPO3.R;

import java.io.Serializable;

import promo.DiscountInfo;
import promo.DistributorData;

public class QRResult implements Serializable {
    public PeriodGoods periodGoods;
    public boolean periodAuthorized;
    public boolean isAdClick;
    public boolean activateSuccess;
    /**
     * Set only by the constructor, to 1 for the new format or 0 for the old, so exactly one of
     * isQrCodeTypeNew and isQrCodeTypeOld is true.
     */
    private int qrCodeType;
    public int messageCode;

    public int id = -1;
    public int itemType = -1;
    public String itemIdentifier = "";
    public int companyId = -1;
    public String companyIdentifier = "";
    public int openType = -1;
    public String code = "";
    public int lessonId = -1;
    public int categoryId = -1;


    /**
     * promoData and distributorData start as new objects, so they are non-null until a caller
     * reassigns them.
     */
    public QRResult(int uid, boolean isNewQrCodeFormat) {
        this.userId = uid;
        this.promoData = new DiscountInfo();
        this.distributorData = new DistributorData();
        qrCodeType = isNewQrCodeFormat ? 1 : 0;
    }

    public int userId;

    /**
     * Codes 90002 to 90007 each pick their own string; any other value, including the default 0,
     * falls back to the 90001 string.
     */
    public int getErrorMessageRes() {
        int resId;

        switch (messageCode) {
            case 90002:
                resId = R.string.qr_err_code_90002;
                break;
            case 90003:
                resId = R.string.qr_err_code_90003;
                break;
            case 90004:
                resId = R.string.qr_err_code_90004;
                break;
            case 90005:
                resId = R.string.qr_err_code_90005;
                break;
            case 90006:
                resId = R.string.qr_err_code_90006;
                break;
            case 90007:
                resId = R.string.qr_err_code_90007;
                break;
            default:
                resId = R.string.qr_err_code_90001;
                break;
        }
        return resId;
    }


    /**
     * Copies only periodId, code and categoryId; periodGoods stays null, so hasValidPeriodPrice on
     * the result is false.
     */
    public OpenResult toOpenResult() {
        OpenResult openResult = new OpenResult();
        openResult.periodId = periodId;
        openResult.code = code;
        openResult.categoryId = categoryId;
        return openResult;
    }

    /**
     * Carries only categoryId, leaving code null and periodId 0.
     */
    public OpenResult toSimpleResult() {
        OpenResult openResult = new OpenResult();
        openResult.categoryId = categoryId;
        return openResult;
    }

    public DiscountInfo promoData;
    public DistributorData distributorData;

    public int status;
    public int bookType;
    public boolean isQrCodeTypeNew() {
        return qrCodeType == 1;
    }

    public boolean codeUserUsed;

    /**
     * Charge type means qrChargeType 11 or 12; the default 0 is neither.
     */
    public boolean isChargeType() {
        return qrChargeType == 12 || qrChargeType == 11;
    }

    public int qrChargeType;

    public boolean isQrCodeTypeOld() {
        return qrCodeType == 0;
    }

    @Override
    public String toString() {
        return "QRResult{" +
                "isAdClick=" + isAdClick +
                ", userId=" + userId +
                ", itemId=" + id +
                ", itemType=" + itemType +
                ", itemIdentifier='" + itemIdentifier + '\'' +
                ", companyId=" + companyId +
                ", companyIdentifier='" + companyIdentifier + '\'' +
                ", openType=" + openType +
                ", code='" + code + '\'' +
                ", activateSuccess=" + activateSuccess +
                ", lessonId=" + lessonId +
                ", periodGoods=" + periodGoods +
                ", periodAuthorized=" + periodAuthorized +
                ", qrCodeType=" + qrCodeType +
                ", categoryId=" + categoryId +
                ", status=" + status +
                ", messageCode=" + messageCode +
                ", qrCode='" + qrCode + '\'' +
                ", promoData=" + promoData +
                ", distributorData=" + distributorData +
                ", bookType=" + bookType +
                ", codeUserUsed=" + codeUserUsed +
                ", qrChargeType=" + qrChargeType +
                ", periodId=" + periodId +
                ", seriesBookType=" + seriesBookType +
                '}';
    }

    public int seriesBookType;
    public String qrCode;
    public int periodId;

    public boolean isSeriesBook() {
        return seriesBookType == 98;
    }


    /**
     * itemType 20 marks a category item; the default -1 does not.
     */
    public boolean isCategoryItem() {
        return itemType == 20;
    }

    /**
     * The openType checks test distinct codes, so at most one is true, and the default -1 matches
     * none of them.
     */
    public boolean isOpenTypeBook() {
        return openType == 2;
    }

    public boolean isOpenTypeBundle() {
        return openType == 3;
    }

    public boolean isOpenTypeFree() {
        return openType == 1;
    }

    public boolean isOpenTypeCourse() {
        return openType == 5;
    }

    public boolean isOpenTypeTen() {
        return openType == 10;
    }

    public boolean isOpenTypeFour() {
        return openType == 4;
    }


}
