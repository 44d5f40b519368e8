/*
 * Builds the font picker from fragment_font_page's children, where child i, FONT_FILES[i] and
 * FONT_NAMES[i] all stand for the same weight i. Picking a font uses its file if the file exists
 * and downloads it otherwise. useFont stores the name in settings, posts a LabeledCount and pops
 * the back stack. Download progress events rewrite an item's label through showFontState, and a
 * DownloadUpdateEvent marks again whichever font settings hold. The font list comes from the book
 * data stored under key 2, read by listedFont.
 */
package com.bravano.vvportal.meltetor.toolbar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.domainname.ajvCPO3.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.bookview.FontFileManager;
import app.localbook.BookDataDao;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.model3.LabeledCount;
import app.model3.ScaledLabel;
import app.model3.SizedValue;
import app.util.FileUtils;
import epubevent.DownloadUpdateEvent;
import androidx.fragment.app.Fragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import net.ZipDownloader;
import reader.ReaderSettings;

/**
 * The reader's font page: the system font and the book fonts the server's font list holds; the
 * one picked is kept in the settings and posted (its weight and file name) to the reader and the
 * tool bar, then the page closes. A book font not yet on the device is downloaded first.
 */
public class FontPageFragment extends Fragment {

    /**
     * Indexed by weight; the empty name at weight 0 is the system font, which needs no file.
     */
    private static final String[] FONT_FILES = {"", "SIMYOU.woff2", "SSJT.woff2", "SIMKAI.woff2"};
    private static final int[] FONT_NAMES = {R.string.system, R.string.simyou, R.string.simsun, R.string.simkai};

    /**
     * Passed in through newInstance as a field, not in the Bundle, so a recreated fragment falls
     * back to ReaderSettings.getInstance().
     */
    private ReaderSettings settings;
    private LinearLayout root;

    public static FontPageFragment newInstance(ReaderSettings settings) {
        FontPageFragment f = new FontPageFragment();
        f.settings = settings;
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (settings == null) {
            settings = ReaderSettings.getInstance();
        }
        root = (LinearLayout) inflater.inflate(R.layout.fragment_font_page, container, false);
        // A null font name is passed as an empty string; the weight FontFileManager returns for it
        // decides which item starts selected.
        int current = FontFileManager.getFontWeight(settings.fontName == null ? "" : settings.fontName);
        for (int i = 0; i < FONT_FILES.length; i++) {
            final int weight = i;
            // Assumes the layout's first children are TextViews in the same order as FONT_FILES.
            TextView item = (TextView) root.getChildAt(i);
            item.setSelected(i == current);
            item.setTextColor(i == current ? 0xff3293d6 : 0xa6000000);
            item.setOnClickListener(v -> pickFont(weight));
            // A book font is listed when the server's font list holds it.
            item.setVisibility(i == 0 || listedFont(FONT_FILES[i]) != null ? View.VISIBLE : View.GONE);
        }
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Marks the font picked (its weight) among the items. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFontEvent(LabeledCount font) {
        for (int i = 0; root != null && i < root.getChildCount(); i++) {
            // The count in the event is used as a weight, that is, as a child index.
            root.getChildAt(i).setSelected(i == font.getCount());
            ((TextView) root.getChildAt(i)).setTextColor(i == font.getCount() ? 0xff3293d6 : 0xa6000000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadUpdateEvent(DownloadUpdateEvent event) {
        // Re-marks the selection from settings.fontName, which useFont sets only once a download
        // has been used.
        onSwitchFontEvent(new LabeledCount(FontFileManager.getFontWeight(settings.fontName == null ? "" : settings.fontName), settings.fontName));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStartClick(ScaledLabel font) {
        showFontState(font.index, font.label);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStopClick(ScaledLabel font) {
        showFontState(font.index, null);
    }

    /** A font file's download progress (size in percent). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadProgressEvent(SizedValue progress) {
        // The size is cast to int before the percent sign is added.
        showFontState(progress.getIndex(), (int) progress.getSize() + "%");
    }

    private void showFontState(int weight, String state) {
        // An out-of-range weight is ignored. A null state restores the bare font name; otherwise
        // the state follows it after two spaces.
        if (root != null && weight >= 0 && weight < root.getChildCount()) {
            ((TextView) root.getChildAt(weight)).setText(state == null ? getString(FONT_NAMES[weight]) : getString(FONT_NAMES[weight]) + "  " + state);
        }
    }

    /** A book font's file once downloaded: in a folder of its own under the book folder. */
    public static File fontFile(String fontName) {
        // The folder is named after the file without its extension: "SIMYOU.woff2" lives in <book
        // dir>/font/SIMYOU/SIMYOU.woff2. A name with no dot makes substring(0, -1) throw.
        return new File(new File(FileUtils.getBookDir(), "font/" + fontName.substring(0, fontName.lastIndexOf('.'))), fontName);
    }

    private void pickFont(int weight) {
        // The system font, or a book font whose file is already on disk, is used at once.
        if (weight == 0 || fontFile(FONT_FILES[weight]).isFile()) {
            useFont(weight);
        } else {
            downloadFont(weight);
        }
    }

    private void useFont(int weight) {
        settings.fontName = FONT_FILES[weight];
        // This post also reaches onSwitchFontEvent here while the fragment is registered.
        EventBus.getDefault().post(new LabeledCount(weight, FONT_FILES[weight]));
        // Closes the font page; the caller's back stack must hold it.
        getParentFragmentManager().popBackStack();
    }

    /**
     * Downloads the font as the server's font list gives it, unpacks it (FontFileManager checks the
     * zip against the MD5 its name carries) and uses it.
     */
    @SuppressLint("CheckResult")
    private void downloadFont(int weight) {
        JSONObject font = listedFont(FONT_FILES[weight]);
        // A font missing from the list does nothing.
        if (font == null) {
            return;
        }
        File folder = fontFile(FONT_FILES[weight]).getParentFile();
        // The zip is saved next to the font's folder, under the folder's path plus ".zip".
        String url = BaseApplication.instance.appConfig.speedUrl + "/" + font.optString("font_path");
        ZipDownloader.download(url, folder.getPath() + ".zip")
                .map(result -> {
                    // A folder an earlier failed download left is cleared, so the new zip is unpacked.
                    FileUtils.deleteRecursively(folder);
                    FontFileManager.ensureEpubExtracted(folder.getPath(), url, weight);
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Posted on success whether or not the fragment is still added, so other
                    // subscribers refresh.
                    EventBus.getDefault().post(new DownloadUpdateEvent());
                    // The font is used only if the fragment is still attached and the unpacked
                    // file exists.
                    if (isAdded() && fontFile(FONT_FILES[weight]).isFile()) {
                        useFont(weight);
                    }
                }, e -> {
                    if (isAdded()) {
                        // On failure the item's label goes back to the plain font name.
                        showFontState(weight, null);
                    }
                });
    }

    /** The font's entry in the data/getViewerFont reply, which the reader keeps under key 2 when the book opens. */
    private static JSONObject listedFont(String fontName) {
        // Every call gets a session and the finally block releases it. onCreateView calls this
        // once per book font.
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        try {
            JSONArray fonts = new JSONObject(BookDataDao.getInstance().getBookTitle(rs, 2)).optJSONArray("font");
            for (int i = 0; fonts != null && i < fonts.length(); i++) {
                // Matched by exact file name, and the first matching entry wins.
                if (fontName.equals(fonts.getJSONObject(i).optString("font_name"))) {
                    return fonts.getJSONObject(i);
                }
            }
        } catch (JSONException e) {
            // no font list kept yet
        } finally {
            ReaderDatabase.getInstance().release();
        }
        return null;
    }
}
