/*
 * Wraps Glide bitmap loads behind a callback whose methods are all optional. The two blur-capable
 * entry points differ only in which four callback methods they route to, and both go through the
 * private load. That method delivers the picture and, when asked, starts an RxJava job that blurs
 * it off the main thread and delivers the copy back on it. The key becomes Glide's signature, so
 * the same URL under a new key is fetched again rather than served from cache. load with a size is
 * a separate, blur-free path that also reports its start.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravano.vvportal.BaseApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.function.Consumer;

/**
 * Loads a cover picture by URL (cached under the given key) and, when asked, a blurred copy of it
 * for backgrounds: the picture is scaled down by the sampling factor and box-blurred with the
 * radius.
 */
public class CoverLoader {

    /**
     * Told how a load went. Each loader calls its own set of these (see each method); the rest
     * keep their empty defaults, so a caller overrides only the ones its loader calls.
     */
    public interface ImageLoadCallback {
        /** loadImage: the picture itself. */
        default void onIntermediate(Bitmap bitmap) {
        }

        /** loadImage: the blurred copy, when a blur was asked for. load: the picture at its size. */
        default void onLoaded(Bitmap bitmap) {
        }

        /** loadImage, load: the picture could not be loaded (or the URL is empty). */
        default void onFailed() {
        }

        /** loadImage: the blurred copy could not be made. */
        default void onEmpty() {
        }

        /** loadWithBlur: the picture itself. */
        default void onImageLoaded(Bitmap bitmap) {
        }

        /** loadWithBlur: the blurred copy. */
        default void onBlurLoaded(Bitmap bitmap) {
        }

        /** loadWithBlur: the picture could not be loaded (or the URL is empty). */
        default void onImageFailed() {
        }

        /** loadWithBlur: the blurred copy could not be made. */
        default void onBlurFailed() {
        }

        /** load: the load has started. */
        default void onStarted() {
        }

        /** A low-resolution copy shown until the picture arrives (no loader here gives one). */
        default void onPreview(Bitmap bitmap) {
        }
    }

    /**
     * Results come on the main thread. options may be null; a blur job is added to disposables
     * when they are given, so the caller can cancel it.
     */
    public static void loadImage(String url, String key, boolean blur, @Nullable RequestOptions options,
                                 int radius, int sampling, @Nullable CompositeDisposable disposables,
                                 ImageLoadCallback callback) {
        // Routes the picture to onIntermediate, the blurred copy to onLoaded, a picture failure to
        // onFailed and a blur failure to onEmpty.
        load(url, key, blur, options, radius, sampling, disposables, callback::onIntermediate, callback::onLoaded,
                callback::onFailed, callback::onEmpty);
    }

    /** As loadImage, telling onImageLoaded/onBlurLoaded/onImageFailed/onBlurFailed. */
    public static void loadWithBlur(String url, String key, boolean blur, @Nullable RequestOptions options,
                                    int radius, int sampling, @Nullable CompositeDisposable disposables,
                                    ImageLoadCallback callback) {
        // Does the same work as loadImage; only the callback methods differ.
        load(url, key, blur, options, radius, sampling, disposables, callback::onImageLoaded, callback::onBlurLoaded,
                callback::onImageFailed, callback::onBlurFailed);
    }

    /**
     * Loads the picture scaled to width x height (cached under key): onStarted, then onLoaded or
     * onFailed; it gives no preview. Results come on the main thread.
     */
    public static void load(String url, String key, int width, int height, ImageLoadCallback callback) {
        // onStarted comes before anything else, even for an empty URL, so a caller always sees a
        // start before its failure.
        callback.onStarted();
        // An empty or null URL fails at once without reaching Glide.
        if (TextUtils.isEmpty(url)) {
            callback.onFailed();
            return;
        }
        // override makes Glide decode at width x height instead of the source size.
        Glide.with(BaseApplication.instance).asBitmap().load(url)
                .apply(new RequestOptions().signature(new ObjectKey(key)).override(width, height))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onFailed();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private static void load(String url, String key, boolean blur, @Nullable RequestOptions options,
                             int radius, int sampling, @Nullable CompositeDisposable disposables,
                             Consumer<Bitmap> onPicture, Consumer<Bitmap> onBlur, Runnable onPictureFailed,
                             Runnable onBlurFailed) {
        // With an empty URL only the picture failure is reported; the blur callback never runs.
        if (TextUtils.isEmpty(url)) {
            onPictureFailed.run();
            return;
        }
        // The caller's options are kept and only the signature is added; with none, default
        // options are used.
        RequestOptions requestOptions = (options != null ? options : new RequestOptions()).signature(new ObjectKey(key));
        Glide.with(BaseApplication.instance).asBitmap().load(url).apply(requestOptions)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The picture always goes out first, before any blur starts.
                        onPicture.accept(resource);
                        if (blur) {
                            // The blur runs on the computation scheduler, and its result or error
                            // comes back on the main thread. A blur error goes to onBlurFailed,
                            // while the picture already delivered stays with the caller.
                            Disposable d = Single.fromCallable(() -> blur(resource, radius, sampling))
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(onBlur::accept, e -> onBlurFailed.run());
                            // Without a CompositeDisposable the caller has no handle on the blur
                            // job, which then runs to its end.
                            if (disposables != null) {
                                disposables.add(d);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed Glide load reports only the picture failure; no blur is tried.
                        onPictureFailed.run();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /** A scaled-down (1/sampling) copy of the picture, box-blurred twice with the radius. */
    static Bitmap blur(Bitmap source, int radius, int sampling) {
        // A sampling below 1 counts as 1, and each side is at least 1 pixel: a 400x300 picture
        // with sampling 4 becomes 100x75.
        int w = Math.max(1, source.getWidth() / Math.max(1, sampling));
        int h = Math.max(1, source.getHeight() / Math.max(1, sampling));
        // The scaled copy is made mutable ARGB_8888, so setPixels can write into it and each pixel
        // holds four 8-bit channels.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is kept between 1 and the longer side: radius 0 becomes 1, and radius 500 on
        // a 100x75 copy becomes 100.
        int r = Math.max(1, Math.min(radius, Math.max(w, h)));
        // Two rounds run, each horizontal then vertical; repeated box blurs come close to a
        // Gaussian blur and smooth both directions.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h, r, true);
            pixels = boxBlur(pixels, w, h, r, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /** One box-blur pass along rows (horizontal) or columns, averaging each channel over 2r+1 pixels. */
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        // A fresh output array is used, since each pixel's average must read unblurred neighbours
        // from in.
        int[] out = new int[in.length];
        // lines counts rows for a horizontal pass and columns for a vertical one; len is the
        // number of pixels along each.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges, so fewer pixels are averaged there: with r 2 the
                // first pixel averages indices 0 to 2, n 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    // Pixels are row-major: a horizontal pass reads along a row, and a vertical
                    // pass steps by w down a column.
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha unsigned; a signed shift would sign-extend
                    // and make an opaque pixel's alpha negative.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division truncates each average; the four channels are packed back into
                // one ARGB int at the same position.
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }
}
