/*
 * Shows one book page in a CustomWebView and connects it to the reader through EventBus. onStart
 * registers the fragment and onStop unregisters it, so the handlers below run only while the
 * fragment is started, after onCreateView has built the WebView. The selection listener turns what
 * the page reports into events: a copy or share, a note menu, a saved line or a new note. Incoming
 * events change the font size, the scroll position, the turn mode, the search highlights, the
 * page's audio and whether selection is paused. turnKind is read by both turn handlers and written
 * only by onSwitchTurnPageKind.
 */
package com.bravano.vvportal.meltetor.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.meltetor.activity.view.CustomWebView;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model3.AttachmentList;
import app.model3.Dimensions;
import app.model3.IdHolder;
import app.model3.ItemInfo;
import app.model3.NoteCancelEvent;
import app.model3.NoteDeleteEvent;
import app.model3.NoteSaveEvent;
import app.model3.Pair2;
import app.model3.PlayerState;
import app.model3.TextStyle;
import app.model3.TitleHolder;
import app.model3.ValueHolder;
import app.model3.VisibilityState;
import epubevent.ShowBookPageEvent;
import epubevent.SwitchWebviewAudioEvent;
import reader.ReaderSettings;

/**
 * One chapter of an EPUB book in a CustomWebView (url in the "url" argument), with the reader's
 * page events: text size, page turns (by the tool bar or the volume keys), search highlights,
 * the page's audio, and the note editor's results. Nothing in the sources creates it yet; the
 * subscriber index names its handlers.
 */
public class MelteTorPageFragment extends Fragment {

    /**
     * Built in onCreateView. The handlers use it without a null check, which relies on events
     * arriving only after onStart.
     */
    private CustomWebView webView;
    /** 0 turns pages by scrolling a page height, otherwise the page moves sideways. */
    private int turnKind;

    /**
     * The url is kept in the arguments Bundle, so the framework hands it back when it recreates
     * the fragment.
     */
    public static MelteTorPageFragment newInstance(String url) {
        MelteTorPageFragment fragment = new MelteTorPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meltetor_page, container, false);
        webView = new CustomWebView(requireContext(), ReaderSettings.create());
        ((ViewGroup) view.findViewById(R.id.container_meltetor_page)).addView(webView);
        // JavaScript is enabled, and the interface added, before loadUrl, so the page's script can
        // call the listener from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJsInterface();
        webView.setActionSelectListener(new CustomWebView.ActionSelectListener() {
            /** The copy menu's selection ("1") goes to the clipboard, any other is shared. */
            @Override
            public void onCopyOrShare(String text, String isShare) {
                if ("1".equals(isShare)) {
                    EventBus.getDefault().post(new TitleHolder(text));
                } else {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, text), null));
                }
            }

            /** A tapped line or note: its menu (delete, note, copy) opens over it. */
            @Override
            public void onClickNote(String style, String anchor, String content, int color, int type, int noteIndex,
                                    int startOffset, String startXPath, String endXPath, String startElementPath,
                                    String endElementPath, String originContent, String chapterIndex2) {
                // isDigitsOnly is true for an empty string, so emptiness is tested as well. For
                // example, "12" gives chapter 12, while "" or "3a" gives the current chapter.
                int chapter = TextUtils.isDigitsOnly(chapterIndex2) && !chapterIndex2.isEmpty()
                        ? Integer.parseInt(chapterIndex2) : ReaderSettings.getInstance().currentChapterId;
                // The range runs from startOffset over the content's length: start 40 with content
                // "hello" selects 40 to 45, and null content selects an empty range at 40.
                webView.startSelection(chapter, anchor, anchor, content, noteIndex, type, startOffset,
                        startOffset + (content == null ? 0 : content.length()), 0, 0);
            }

            /** A new line is kept as it is; a new note opens the note editor at its anchor. */
            @Override
            public void onLineOrNote(String anchor, String startOffset, String endOffset, String startXPath, String endXPath,
                                     String startElementPath, String endElementPath, String selectTextHex, String isLine) {
                int chapter = ReaderSettings.getInstance().currentChapterId;
                // Same empty-string rule as above. For example, startOffset "5" with endOffset ""
                // gives 5 to 5; a start that is not digits falls back to 0.
                int start = TextUtils.isDigitsOnly(startOffset) && !startOffset.isEmpty() ? Integer.parseInt(startOffset) : 0;
                int end = TextUtils.isDigitsOnly(endOffset) && !endOffset.isEmpty() ? Integer.parseInt(endOffset) : start;
                if ("1".equals(isLine)) {
                    // This event also reaches this fragment's own onFinishNoteEvent while it is
                    // registered, which unpauses selection.
                    EventBus.getDefault().post(new NoteSaveEvent(chapter, 0, anchor, start, end, 2, "#b9d6f6",
                            fromHex(selectTextHex), "", false));
                } else {
                    EventBus.getDefault().post(new ItemInfo(chapter, 0, anchor, start, end, 1, "#b9d6f6", "", false));
                }
            }
        });
        // With no arguments or no url, the WebView stays blank.
        if (getArguments() != null && getArguments().getString("url") != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return view;
    }

    /** The page script hands the selected text over as hex of its UTF-8 bytes. */
    private static String fromHex(String hex) {
        if (hex == null) return "";
        // Each pair of hex digits becomes one byte; an odd length drops the last digit, because
        // length / 2 rounds down.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when a subscriber is registered twice, hence the check before
        // registering.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means no event touches the WebView while the fragment
        // is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void turnPage(boolean forward) {
        if (turnKind == 0) {
            // Vertical mode moves by one view height: with a height of 1200, forward scrolls down
            // 1200 px and back scrolls up 1200 px.
            webView.scrollBy(0, forward ? webView.getHeight() : -webView.getHeight());
        } else {
            webView.scrollBy(forward ? webView.getWidth() : -webView.getWidth(), 0);
        }
    }

    /** The reader's text size. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityEvent(TextStyle style) {
        webView.getSettings().setDefaultFontSize(style.getSize());
    }

    /** Shows the page at the given position (0-based) of the chapter. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnPageEvent(PlayerState state) {
        if (turnKind == 0) {
            // The target is absolute: position 3 with a height of 1200 scrolls to y = 3600, or to
            // x = 3 × width in sideways mode.
            webView.scrollTo(0, state.getPosition() * webView.getHeight());
        } else {
            webView.scrollTo(state.getPosition() * webView.getWidth(), 0);
        }
    }

    /** A volume key: the first value set turns back, otherwise forward. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVolumeTurnPageEvent(Pair2 keys) {
        // A first value of 0 means forward.
        turnPage(keys.getFirst() == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowBookPageEvent(ShowBookPageEvent event) {
        webView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearSearchHighLight(VisibilityState state) {
        webView.clearMatches();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchTurnPageKind(ValueHolder kind) {
        // Takes effect on the next turn; the current scroll offset is left as it is.
        turnKind = kind.getValue();
    }

    /** Stops the audio the page is playing. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchWebviewAudioEvent(SwitchWebviewAudioEvent event) {
        // Pauses every audio and video element on the page; the result is ignored because no
        // callback is given.
        webView.evaluateJavascript("javascript:document.querySelectorAll('audio,video').forEach(function(m){m.pause();})", null);
    }

    /** The page is drawn again without the deleted note. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteNoteEvent(NoteDeleteEvent event) {
        webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelEditNoteEvent(NoteCancelEvent event) {
        webView.setSelectionPaused(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishNoteEvent(NoteSaveEvent event) {
        webView.setSelectionPaused(false);
    }

    /** The book's notes were synced: the page is drawn again with them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncBookNoteEvent(AttachmentList notes) {
        webView.reload();
    }

    /** Closes the selection menu. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideActionModeEvent(IdHolder holder) {
        // Dropping focus together with pausing selection keeps the menu from coming straight back.
        webView.clearFocus();
        webView.setSelectionPaused(true);
    }

    /** Keeps the selection menu while the note menu shows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteMenuClickedEvent(Dimensions size) {
        webView.setSelectionPaused(true);
    }
}
