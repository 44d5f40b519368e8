/*
 * Builds asset URLs on the configured speedUrl host and loads images into views through Glide or
 * Volley's NetworkImageView. Most builders join speedUrl, "/files/", a company or bookshelf
 * segment, a folder and ids, and use every segment exactly as given. Cover URLs go through
 * buildCoverPath, which picks a type folder and a t1/t2/t3 thumbnail via getThumbSuffix, depending
 * on device form and flags. Placeholders come from getDefaultImageResByType, where the first
 * matching type check wins. It also writes bitmaps to files, decodes downsampled bitmaps and
 * chooses ad images by screen ratio.
 */
package app.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import app.bookmeta.Book;
import app.bookview.TypeChecks;
import app.config.ServerConfig;
import app.log.AppLogger;
import app.util.ImageSizeUtil;
import menu.LessonItem;
import com.blankj.utilcode.util.ResourceUtils;
import app.device.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * All members are static. Every builder reads BaseApplication.instance at call time, so the
 * application must be set up before any call.
 */
public class ImageLoaderUtils {
    /**
     * Always the t1 thumbnail in the procourse folder, e.g. domain "c", shelf "5", plId "9" gives
     * speedUrl/files/c/procourse/5/9/t1.jpg.
     */
    public static String getProCourseCoverPath(String domain, String bookshelfId, String plId) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + domain + "/procourse/" + bookshelfId + "/" + plId + "/t1.jpg";
    }

    /**
     * Only type 18 (bookProject) and type 25 (procourse) add a folder. Any other type adds nothing
     * between domain and bookshelfId.
     */
    public static String getCoverPathByType(String domain, String bookshelfId, String identifier, int type) {
        String path = "";
        if (type == 18)
            path = "/bookProject/";
        else if (type == 25)
            path = "/procourse/";
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + domain + path + bookshelfId + "/" + identifier +
                "/t1.jpg";
    }

    public static String getUserAvatarUrl() {
        String url = "";
        if (TextUtils.isEmpty(BaseApplication.instance.getMember().logoUrl)) {
            return url;
        }
        if (BaseApplication.instance.getMember().logoUrl.startsWith("http")) {
            url = BaseApplication.instance.getMember().logoUrl;
        } else {
            url = "http://" + ServerConfig.managerUrl + "files/html/users/" + BaseApplication.instance.getMember().logoUrl;
        }
        return url;
    }

    /**
     * Glide receives size as a drawable resource id and uses it as the placeholder, the error
     * image and the fallback image shown for a null url.
     */
    public static void loadImageByView(int size, View view, ImageView img, String url) {
        Glide.with(view).load(url).placeholder(size).error(size).fallback(size).into(img);
    }

    /**
     * Same chain as loadImageByView, but Glide ties the request to the fragment's lifecycle
     * instead of the view's.
     */
    public static void loadImageByFragment(int size, Fragment fragment, ImageView img, String url) {
        Glide.with(fragment).load(url).placeholder(size).error(size).fallback(size).into(img);
    }

    /**
     * The placeholder comes from the content type through getDefaultImageRes. A type no check
     * accepts gets app_theme_pixel.
     */
    public static void loadImageByActivity(Activity activity, ImageView imageView, String url, int imgType) {
        final int placeHolderRes = getDefaultImageRes(imgType);
        Glide.with(activity)
                .load(url)
                .placeholder(placeHolderRes)
                .error(placeHolderRes)
                .fallback(placeHolderRes)
                .into(imageView);
    }

    /**
     * Passes type -1, which gets app_theme_pixel unless some type check happens to accept -1.
     */
    public static void loadImageAuto(View view, ImageView img, String url) {
        loadImageAutoByView(view, img, url, -1);
    }

    public static void loadImageAutoByView(View view, ImageView img, String url, int imgType) {
        final int placeHolderRes = getDefaultImageRes(imgType);
        Glide.with(view)
                .load(url)
                .placeholder(placeHolderRes)
                .error(placeHolderRes)
                .fallback(placeHolderRes)
                .into(img);
    }

    /**
     * Same -1 convention as loadImageAuto, with the request bound to the fragment.
     */
    public static void loadFragmentImageAuto(Fragment fragment, ImageView img, String url) {
        loadFragmentImageByType(fragment, img, url, -1);
    }

    public static void loadFragmentImageByType(Fragment fragment, ImageView img, String url, int imgType) {
        final int placeHolderRes = getDefaultImageRes(imgType);

        Glide.with(fragment)
                .load(url)
                .placeholder(placeHolderRes)
                .error(placeHolderRes)
                .fallback(placeHolderRes)
                .into(img);
    }

    /**
     * Writes to dir/fileName and replaces any existing file. No directories are created, so a
     * missing dir ends in an IOException that is only logged.
     */
    public static void saveBitmapToFile(String dir, String fileName, Bitmap bm) {
        final File dirFile = new File(dir, fileName);
        bitmapToFile(dirFile, bm);
    }

    /**
     * From Lollipop on the bitmap is stored as WEBP at quality 80, and earlier as PNG, where
     * Android ignores the quality value. The file name is taken as given, whatever the format.
     */
    private static void bitmapToFile(File out, Bitmap bmp) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bmp.compress(Bitmap.CompressFormat.WEBP, 80, fos);
            } else {
                bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
            }
            fos.flush();
        } catch (IOException e) {
            AppLogger.logException(e);
        } finally {
            // Closing in finally releases the stream even when compress or flush throws. A failing
            // close is logged, not rethrown.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    /**
     * Type -1 uses R.color.bg_series_def as the fallback, so unmatched types show that colour
     * instead of app_theme_pixel.
     */
    public static void loadNetworkImage(NetworkImageView imageView, String url) {
        loadNetworkImageByType(imageView, url, -1);
    }

    /**
     * Placeholder ids are set before the URL so the view shows them while Volley loads. A null url
     * skips setImageUrl, so the view keeps whatever URL it had before.
     */
    public static void loadNetworkImageByType(NetworkImageView imageView, String url, int type) {
        final int defaultRes = getDefaultImageResByType(type, R.color.bg_series_def);
        imageView.setErrorImageResId(defaultRes);
        imageView.setDefaultImageResId(defaultRes);
        if (url != null)
            imageView.setImageUrl(url, BaseApplication.instance.imageLoader);
    }

    /**
     * Unlike loadNetworkImageByType, the url is passed on even when null, and the caller chooses
     * the placeholder.
     */
    public static void loadNetworkImageWithRes(NetworkImageView imageView, String url, int defaultRes) {
        imageView.setErrorImageResId(defaultRes);
        imageView.setDefaultImageResId(defaultRes);
        imageView.setImageUrl(url, BaseApplication.instance.imageLoader);
    }

    /**
     * Sets a local image at once, with no network load. Checks run in order, so the first matching
     * predicate decides. Any other type gets the bg_channel drawable instead of a mipmap.
     */
    public static void setDefaultImageByType(int type, ImageView imageView) {
        int resId;
        if (TypeChecks.isBook(type)) {
            resId = R.mipmap.bg_def_book;
        } else if (TypeChecks.isColumn(type)) {
            resId = R.mipmap.bg_def_columns;
        } else if (TypeChecks.isAr(type)) {
            resId = R.mipmap.bg_def_ar;
        } else if (TypeChecks.isMedia(type)) {
            resId = R.mipmap.bg_def_multimedia;
        } else if (TypeChecks.isMicroLib(type)) {
            resId = R.mipmap.bg_def_microlib;
        } else {
            imageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_channel));
            return;
        }
        imageView.setImageResource(resId);
    }

    /**
     * Returns null when the file is missing, and decodes at full size when width or height is 0.
     * Otherwise a bounds-only pass fills outWidth and outHeight without allocating pixels.
     * calculateInSampleSize then turns those and the requested size into inSampleSize for the real
     * decode.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        final File file = new File(path);
        if (!file.exists())
            return null;

        if (width == 0 || height == 0) {
            return BitmapFactory.decodeFile(path);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        // Must be reset, or the second decode would again return only bounds and a null bitmap.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = ImageSizeUtil.calculateInSampleSize(options.outWidth, options.outHeight, width, height);

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Pads always get imageUrlPad. On other devices the ratio from getAdLogoScale, rounded half-up
     * to two decimals, is compared with the constant below, which rounds to 1.88. Only a larger
     * value picks imageUrlFull. For example, 2.0 picks the full image, while 16:9 (1.78) and 1.875
     * (rounds to 1.88, equal) get imageUrl.
     */
    public static String getAdLogoUrl(AppInfoRespBean.AdInfo adInfo) {
        final float scale = getAdLogoScale(adInfo);
        final BigDecimal b1 = new BigDecimal(scale).setScale(2, BigDecimal.ROUND_HALF_UP);

        String url;
        if (DeviceUtil.isPad()) {
            url = adInfo.imageUrls.imageUrlPad;
        } else {
            // screens wider than this ratio get the wide image
            final BigDecimal b2 = new BigDecimal(1.8777777910232545).setScale(2, BigDecimal.ROUND_HALF_UP);
            final int i = b1.compareTo(b2);
            if (i > 0) {
                url = adInfo.imageUrls.imageUrlFull;
            } else {
                url = adInfo.imageUrls.imageUrl;
            }
        }
        return url;
    }

    public static String getAdvertisementImageUrl(String imgFileName) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + BaseApplication.instance.appConfig.companyIdentifier + "/image/advertisement/" + imgFileName;
    }

    /**
     * Group ads pass the group_ad_logo_height dimension, in pixels, to getAspectRatioExcluding.
     * Other ads use getAspectRatio directly.
     */
    private static float getAdLogoScale(AppInfoRespBean.AdInfo adInfo) {
        float scale;
        if (adInfo.isGroupAd()) {
            scale = DeviceUtil.getAspectRatioExcluding(BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.group_ad_logo_height));
        } else {
            scale = DeviceUtil.getAspectRatio();
        }
        return scale;
    }

    /**
     * Maps 1, 2 and 3 to t1, t2 and t3. Any other value keeps the initial t1.
     */
    private static String getThumbSuffix(int thumbType) {
        String thumbSuffix = "/t1.jpg";
        switch (thumbType) {
            case 1:
                thumbSuffix = "/t1.jpg";

                break;
            case 2:
                thumbSuffix = "/t2.jpg";

                break;
            case 3:
                thumbSuffix = "/t3.jpg";

                break;
        }
        return thumbSuffix;
    }

    /**
     * thumbType is 3 when forceLogo is set, even if forceCover is too. Otherwise it is 1 when
     * forceCover is set or the device is not a pad, else 2. The type checks then pick a folder in
     * order, the first match winning. The ar and weiku branches force t1 and the course branch
     * forces t3. A type matching none keeps folder "/". Example: a phone and a pdf type give
     * speedUrl/files/<domain>/pdf/<shelf>/<id>/t1.jpg.
     */
    private static String buildCoverPath(int type, String domain, String bookshelfId, String identifier, boolean forceLogo, boolean forceCover) {
        String coverType = "/";
        int thumbType = forceLogo ? 3 : (forceCover || !DeviceUtil.isPad() ? 1 : 2);

        if (TypeChecks.isPdf(type)) {
            coverType = "/pdf/" ;
        } else if (TypeChecks.isEpub(type)) {
            coverType = "/epub/";
        } else if (TypeChecks.isMedia(type)) {
            coverType = "/media/";
        } else if (TypeChecks.isAr(type)) {
            coverType = "/ar/";
            thumbType = 1;
        } else if (TypeChecks.isMicroLib(type)) {
            coverType = "/weiku/";
            thumbType = 1;
        } else if (TypeChecks.isColumn(type)) {
            coverType = "/column/";
        } else if (TypeChecks.isCourse(type)) {
            coverType = "/course/";
            // courses always use the t3 image
            thumbType = 3;
        } else if (TypeChecks.isWordBook(type)) {
            coverType = "/wordbook/";
        } else if (TypeChecks.isLive(type)) {
            coverType = "/live/";
        } else if (TypeChecks.isZkmn(type)) {
            coverType = "/zkmn/";
        }else if (TypeChecks.isDigitalBook(type)) {
            coverType = "/digitalbook/";
        } else if (TypeChecks.isXiaoxle(type)) {
            coverType = "/xiaoxle/";
        } else if (TypeChecks.isXlcp(type)) {
            coverType = "/xlcp/";
        } else if (TypeChecks.isGkmn(type)) {
            coverType = "/gkmn/";
        }


        return BaseApplication.instance.appConfig.speedUrl + "/files/" + domain + coverType + bookshelfId + "/" + identifier +
                getThumbSuffix(thumbType);
    }

    /**
     * The book's companyIdentifier fills the domain slot and its numeric companyId, as text, fills
     * the bookshelf slot.
     */
    private static String buildCoverPathFromBean(Book book, boolean forceLogo, boolean forceCover) {
        return buildCoverPath(book.type, book.companyIdentifier, String.valueOf(book.companyId), book.identifier, forceLogo, forceCover);
    }

    public static String getCoverPath(int type, String domain,
                                      String bookshelfId, String identifier) {
        return buildCoverPath(type, domain, bookshelfId, identifier, false, false);
    }

    public static String getCoverUrlOf(Book book) {
        return buildCoverPathFromBean(book, false, false);
    }

    /**
     * forceCover makes pads request t1 like phones, but the ar, weiku and course branches still
     * set their own thumbnail.
     */
    public static String getCoverUrlWithoutType(Book book) {
        return buildCoverPathFromBean(book, false, true);
    }

    /**
     * forceLogo asks for t3 on every device. The ar and weiku branches still turn it into t1.
     */
    public static String getPreviewCoverPath(int type, String domain,
                                             String bookshelfId, String identifier) {
        return buildCoverPath(type, domain, bookshelfId, identifier, true, false);
    }

    public static String getPreviewCoverUrl(Book book) {
        return buildCoverPathFromBean(book, true, false);
    }

    /**
     * ".jpg" is always appended, so a name that already ends in ".jpg" becomes "name.jpg.jpg".
     */
    public static String getCategoryImagePath(String domain, String basketId, String imgFileName) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + domain + "/image/category/" + basketId + "/" +
                imgFileName + ".jpg";
    }

    /**
     * Pads get t3 in landscape and t2 in portrait, and other devices get t1. Because this reads
     * the current orientation, one channel image can resolve to different URLs after rotation.
     */
    private static String getThumbSuffixForDevice() {
        String thumbSuffix;
        if (DeviceUtil.isPad()) {
            if (DeviceUtil.isLandscape()) {
                thumbSuffix = "/t3.jpg";
            } else {
                thumbSuffix = "/t2.jpg";
            }
        } else {
            thumbSuffix = "/t1.jpg";
        }
        return thumbSuffix;
    }

    public static String getChannelImagePath(String domain, String basketName, String subFile, String imgFileName) {
        String thumbSuffix = getThumbSuffixForDevice();
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + domain + "/image/channel/" + basketName + "/" +
                subFile + "/" + imgFileName + thumbSuffix;
    }

    /** A music score's "gist" picture: files/<company>/book/<book>/gist/<name>. */
    public static String getGistUrl(String domain, String identifier, String name) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + domain + "/book/" + identifier + "/gist/" + name;
    }

    /** A music score's page audio: files/<company>/book/<book>/audio/<file>. */
    public static String getAudioUrl(String domain, String identifier, String file) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + domain + "/book/" + identifier + "/audio/" + file;
    }

    /**
     * Adds no "/files/" segment. filePath is appended after a single slash, so it must be relative
     * to speedUrl.
     */
    public static String getResourceUrl(LessonItem lessonItem) {
        return BaseApplication.instance.appConfig.speedUrl + "/" + lessonItem.filePath;
    }

    /**
     * Layout is
     * speedUrl/files/<bookshelfName>/microlib/<weikuFileName>/image/weikuchannel/<channel>/<typeName>/<microlibName>/tN.jpg,
     * with the microlib name as the last folder.
     */
    private static String buildWeikuCoverPath(String weikuFileName, String bookshelfName, String microlibName
            , String microlibChannelName, String typeName, int thumbType) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + bookshelfName + "/microlib/" + weikuFileName + "/image/weikuchannel/" +
                microlibChannelName + "/" + typeName + "/" + microlibName + getThumbSuffix(thumbType);
    }

    /**
     * forceCover is always false here, so isOrientation has no effect. The result uses the
     * logoName folder with t2 on pads and t1 elsewhere.
     */
    public static String getWeikuLogoPath(String weikuFileName, String bookshelfName, String microlibName,
                                          String microlibChannelName, String logoName, boolean isOrientation) {
        return buildWeikuLogoPath(weikuFileName, bookshelfName, microlibName,
                microlibChannelName, logoName, false, isOrientation);
    }

    /**
     * Only forceCover together with isOrientation gives the fixed "logo" folder, ending in
     * microlibName with no thumbnail suffix. Every other combination builds the logoName folder
     * with t2 on pads and t1 otherwise.
     */
    public static String buildWeikuLogoPath(String weikuFileName, String bookshelfName, String microlibName,
                                            String microlibChannelName, String logoName, boolean forceCover, boolean isOrientation) {
        int coverType = DeviceUtil.isPad() ? 2 : 1;

        if (forceCover) {
            if (isOrientation)
                return BaseApplication.instance.appConfig.speedUrl + "/files/" + bookshelfName + "/microlib/" + weikuFileName + "/image/weikuchannel/" +
                        microlibChannelName + "/" + "logo" + "/" + microlibName;
            else
                return buildWeikuCoverPath(weikuFileName, bookshelfName, microlibName,
                        microlibChannelName, logoName, coverType);
        } else {
            return buildWeikuCoverPath(weikuFileName, bookshelfName, microlibName,
                    microlibChannelName, logoName, coverType);
        }
    }

    /**
     * Here microlibName comes right after /microlib/, and weikuFileName is the last segment with
     * no suffix added.
     */
    public static String getWeikuListImagePath(String bookshelfName, String weikuFileName, String weikuListName, String microlibName) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + bookshelfName + "/microlib/" + microlibName +
                "/image/weikulist/" + weikuListName + "/" + weikuFileName;
    }

    public static String getMenuAudioPath(String bookshelfName, String pdfName, String audioName) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + bookshelfName + "/pdf/" + pdfName + "/menu_audio/" + audioName;
    }

    public static String getMenuImagePath(String bookshelfName, String pdfName, String imgFileName) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + bookshelfName + "/pdf/" + pdfName + "/menu_image/" + imgFileName;
    }

    /**
     * Always the t1 thumbnail, whatever the device or orientation.
     */
    public static String getTrainCoverPath(String bookshelfName, String identifier, String trainCourseName) {
        final String coverPath = BaseApplication.instance.appConfig.speedUrl + "/files/" + bookshelfName + "/train/" + identifier +
                "/" + trainCourseName + "/t1.jpg";
        return coverPath;

    }

    /**
     * A null default means unmatched types fall through to app_theme_pixel.
     */
    private static int getDefaultImageRes(int type) {
        return getDefaultImageResByType(type, null);
    }

    /**
     * Checks run in order and the first match wins, so a type accepted by both isCourse and
     * isCourseRelated gets bg_course_def_bs. Gkmn and gkmn-related types share one image.
     * defaultRes is an Integer so that null can select app_theme_pixel.
     */
    private static int getDefaultImageResByType(int type, Integer defaultRes) {
        int resId;
        if (TypeChecks.isBook(type) || TypeChecks.isBookRelated(type))
            resId = R.mipmap.bg_def_book;
        else if (TypeChecks.isAr(type))
            resId = R.mipmap.bg_def_ar;
        else if (TypeChecks.isMedia(type))
            resId = R.mipmap.bg_def_multimedia;
        else if (TypeChecks.isColumn(type))
            resId = R.mipmap.bg_def_columns;
        else if (TypeChecks.isMicroLib(type))
            resId = R.mipmap.bg_def_microlib;
        else if (TypeChecks.isCourse(type))
            resId = R.mipmap.bg_course_def_bs;
        else if (TypeChecks.isCourseRelated(type))
            resId = R.mipmap.bg_course_def;
        else if (TypeChecks.isZkmn(type)) {
            resId = R.mipmap.bg_zkmn_def;
        } else if (TypeChecks.isDigitalBook(type)) {
            resId = R.mipmap.etbook_detail_bg;
        } else if (TypeChecks.isXlcp(type)) {
            resId = R.mipmap.bg_psychologic_def;
        } else if (TypeChecks.isWordBook(type)) {
            resId = R.mipmap.bg_wordbook_def;
        } else if (TypeChecks.isGkmn(type)) {
            resId = R.mipmap.bg_gkmn_def;
        } else if (TypeChecks.isGkmnRelated(type)) {
            resId = R.mipmap.bg_gkmn_def;
        } else {
            resId = (defaultRes != null) ? defaultRes : R.mipmap.app_theme_pixel;
        }
        return resId;
    }


    /**
     * firstLetter is only a folder segment. Nothing here derives it from fullFileName, so the
     * caller must keep the two consistent.
     */
    public static String getBookListImagePath(String bookshelfName, String firstLetter, String fullFileName) {
        return BaseApplication.instance.appConfig.speedUrl + "/files/" + bookshelfName + "/image/booklist/" + firstLetter + "/" + fullFileName;
    }


}
