/*
 * Runs a WebView that shows book pages and replaces the system text-selection menu with copy,
 * highlight ("line") and note actions that run script functions inside the page. When the page
 * starts a selection, startActionMode wraps the platform callback through
 * createActionModeCallback, unless bookContext is locked. When the host taps an existing
 * annotation, startSelection stores that note's chapter, index, id and text and opens a floating
 * menu whose items post EventBus events (ItemInfo, NoteSaveEvent, TitleHolder, NoteCancelEvent).
 * JsBridge carries calls from the page script back to the registered ActionSelectListener.
 * actionMode, inSelection and selectionPaused are shared by both menu paths and reset together in
 * finishActionMode.
 */
package com.bravano.vvportal.meltetor.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.domainname.ajvCPO3.R;

import app.course.AnnotationDetail;
import app.course.TocEntry;
import app.model3.ItemInfo;
import app.model3.NoteCancelEvent;
import app.model3.NoteSaveEvent;
import app.model3.TitleHolder;

import reader.ReaderSettings;

import org.greenrobot.eventbus.EventBus;

public class CustomWebView extends WebView {
    /**
     * Holds whichever mode was started last, by startSelection or by startActionMode, so that
     * finishActionMode can close it from any menu handler.
     */
    ActionMode actionMode = null;

    /**
     * Set to true whenever a menu is opened and cleared by finishActionMode; setSelectionPaused
     * acts only while this is true.
     */
    public boolean inSelection = false;
    public boolean selectionPaused = false;
    protected int selectionX;
    protected int selectionY;

    /**
     * State of the annotation that startSelection opened the menu for, read by its menu handlers;
     * a noteIndex of -1 or an empty noteId means no note is pending.
     */
    int chapterIndex = 1;
    int noteIndex = -1;
    String noteId = "";
    String noteText = "";

    private ReaderSettings bookContext;

    /**
     * The application context is passed to super rather than the given context, so the view does
     * not keep a reference to the caller's context.
     */
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, ReaderSettings bookContext) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        this.bookContext = bookContext;
    }

    public CustomWebView(Context context, AttributeSet attrs, ReaderSettings bookContext) {
        this(context, attrs, 0, bookContext);
    }

    public CustomWebView(Context context, ReaderSettings bookContext) {
        this(context, null, null);

        // Every constructor stores bookContext. startActionMode reads bookContext.locked, so
        // views built for text selection should be given a non-null bookContext.
        this.bookContext = bookContext;
    }

    // Looks up the pending annotation in the current chapter and posts it as a saved line.
    private void submitPendingNote() {
        // Does nothing unless startSelection left a note pending, which needs both a non-empty id
        // and an index other than -1.
        if (!TextUtils.isEmpty(noteId) && noteIndex != -1) {
            ReaderSettings settings = ReaderSettings.getInstance();
            String anchor = "";
            String text = "";
            String startPath = "";
            String endPath = "";
            int startOffset = 0;
            int endOffset = 0;
            // Finds the table-of-contents entry whose index equals chapterIndex, then the child
            // annotation whose id equals noteId, and copies that annotation's paths, offsets and
            // text.
            for (int i = 0; i < settings.tocEntries.size(); i++) {
                TocEntry entry = settings.tocEntries.get(i);
                if (entry.index == chapterIndex) {
                    for (int j = 0; j < entry.children.size(); j++) {
                        AnnotationDetail detail = entry.children.get(j);
                        if (detail.id.equals(noteId)) {
                            startPath = detail.startPath;
                            endPath = detail.endPath;
                            startOffset = detail.startOffset;
                            endOffset = detail.endOffset;
                            text = detail.text;
                            // The anchor is built from the index. For example, noteIndex 3 gives
                            // "#meltetor_note_3", the same prefix the erase action tests for.
                            anchor = "#meltetor_note_" + noteIndex;
                            // This break leaves only the inner loop, so the outer loop goes on
                            // checking the remaining entries.
                            break;
                        }
                    }
                }
            }
            // The event is posted even if no annotation matched, in which case it carries empty
            // strings and zero offsets.
            EventBus.getDefault().post(new NoteSaveEvent(chapterIndex, noteIndex, anchor, startOffset, endOffset, 1, text, startPath,
                    endPath, false));
            // Clearing the pending note means a second tap posts nothing more until startSelection
            // runs again.
            noteId = "";
            noteIndex = -1;
        }
    }

    /**
     * Wraps the platform's selection callback so that the app's own note_menu takes the place of
     * the default items, while the menu's teardown and, on API 23 and above, its positioning still
     * go to the wrapped callback.
     */
    private ActionMode.Callback createActionModeCallback(final CustomWebView webView, final ActionMode.Callback delegate) {
        // Callback2 exists from API 23 and adds onGetContentRect, which positions a floating
        // toolbar; older levels get a plain Callback.
        return Build.VERSION.SDK_INT >= 23
                ? new ActionMode.Callback2() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_copy) {
                    // evaluateJavascript exists only from API 19, so older levels run the same
                    // script call through a javascript: URL.
                    if (Build.VERSION.SDK_INT < 19)
                        CustomWebView.this.loadUrl("javascript:copySelectedText('1')");
                    else
                        CustomWebView.this.evaluateJavascript("javascript:copySelectedText('1')", null);
                } else {
                    if (id == R.id.menu_line) {
                        if (Build.VERSION.SDK_INT < 19)
                            CustomWebView.this.loadUrl("javascript:rangeChangeColorAndroid('" + "#b9d6f6" + "')");
                        else
                            CustomWebView.this.evaluateJavascript("javascript:rangeChangeColorAndroid('" + "#b9d6f6" + "')", null);
                    } else if (id == R.id.menu_note) {
                        if (Build.VERSION.SDK_INT < 19)
                            CustomWebView.this.loadUrl("javascript:rangeAddNoteAndroid('" + "#b9d6f6" + "')");
                        else
                            CustomWebView.this.evaluateJavascript("javascript:rangeAddNoteAndroid('" + "#b9d6f6" + "')", null);
                    }
                }
                // The mode is closed after any item is clicked, including ids that matched none of
                // the branches.
                finishActionMode();
                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.note_menu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mode.invalidate();
                // Forwarding to the wrapped callback lets the WebView run its own selection
                // cleanup.
                delegate.onDestroyActionMode(mode);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                // Reuses the wrapped callback's rectangle so the toolbar sits next to the selected
                // text; otherwise the Callback2 default is used.
                if (delegate instanceof ActionMode.Callback2) {
                    ((ActionMode.Callback2) delegate).onGetContentRect(mode, view, outRect);
                } else
                    super.onGetContentRect(mode, view, outRect);
            }
        }
                : new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_copy) {
                    if (Build.VERSION.SDK_INT < 19)
                        CustomWebView.this.loadUrl("javascript:copySelectedText('1')");
                    else
                        CustomWebView.this.evaluateJavascript("javascript:copySelectedText('1')", null);
                } else {
                    if (id == R.id.menu_line) {
                        if (Build.VERSION.SDK_INT < 19)
                            CustomWebView.this.loadUrl("javascript:rangeChangeColorAndroid('" + "#b9d6f6" + "')");
                        else
                            CustomWebView.this.evaluateJavascript("javascript:rangeChangeColorAndroid('" + "#b9d6f6" + "')", null);
                    } else if (id == R.id.menu_note) {
                        if (Build.VERSION.SDK_INT < 19)
                            CustomWebView.this.loadUrl("javascript:rangeAddNoteAndroid('" + "#b9d6f6" + "')");
                        else
                            CustomWebView.this.evaluateJavascript("javascript:rangeAddNoteAndroid('" + "#b9d6f6" + "')", null);
                    }
                }
                finishActionMode();
                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.note_menu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                if (mode != null)
                    mode.invalidate();
                delegate.onDestroyActionMode(mode);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the platform the menu was not changed on prepare.
                return false;
            }
        };
    }

    /**
     * Both flags are reset only when a mode is open; if actionMode is already null, the call
     * leaves them as they are.
     */
    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            inSelection = false;
            selectionPaused = false;
        }
    }

    /**
     * Runs the same page script as the selection menu items, but without opening or closing any
     * action mode, so a caller can trigger the actions from its own UI.
     */
    public void executeMenuAction(int id) {
        if (id == R.id.menu_copy) {
            if (Build.VERSION.SDK_INT < 19)
                loadUrl("javascript:copySelectedText('1')");
            else
                evaluateJavascript("javascript:copySelectedText('1')", null);
        } else {
            if (id == R.id.menu_line) {
                if (Build.VERSION.SDK_INT < 19)
                    loadUrl("javascript:rangeChangeColorAndroid('" + "#b9d6f6" + "')");
                else
                    evaluateJavascript("javascript:rangeChangeColorAndroid('" + "#b9d6f6" + "')", null);
            } else if (id == R.id.menu_note) {
                if (Build.VERSION.SDK_INT < 19)
                    loadUrl("javascript:rangeAddNoteAndroid('" + "#b9d6f6" + "')");
                else
                    evaluateJavascript("javascript:rangeAddNoteAndroid('" + "#b9d6f6" + "')", null);
            }
        }
    }

    /**
     * Has an effect only while a menu is open: it closes the menu, then sets selectionPaused to
     * the given value, overriding the false that finishActionMode set.
     */
    public void setSelectionPaused(boolean bool) {
        if (inSelection) {
            finishActionMode();
            inSelection = false;
            selectionPaused = bool;
        }
    }

    /**
     * The page script reaches JsBridge under the name "JSInterface"; the WebView runs its methods
     * off the UI thread.
     */
    public void addJsInterface() {
        addJavascriptInterface(new JsBridge(), "JSInterface");
    }

    /**
     * Stores the tapped annotation's state in the fields, then opens a menu built from menuType;
     * the handlers read that state back when an item is clicked.
     */
    public void startSelection(int chapterIndex, String noteId, String anchor, String noteText, int noteIndex,
                               final int menuType, final int startOffset, final int endOffset, int selectionX, int selectionY) {
        this.chapterIndex = chapterIndex;
        this.noteIndex = noteIndex;
        this.noteId = noteId;
        this.noteText = noteText;

        if (Build.VERSION.SDK_INT >= 23) {
            // Calling super skips this class's startActionMode override, so the locked check and
            // the callback wrapping do not apply here; type 1 is ActionMode.TYPE_FLOATING.
            actionMode = super.startActionMode(new ActionMode.Callback2() {
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.menu_note) {
                        // Posts the note's chapter, index, id and offsets with the given menuType,
                        // then clears the pending note so it is sent only once.
                        if (!TextUtils.isEmpty(CustomWebView.this.noteId)) {
                            EventBus.getDefault().post(new ItemInfo(CustomWebView.this.chapterIndex, CustomWebView.this.noteIndex, CustomWebView.this.noteId, startOffset,
                                    endOffset, menuType, "#b9d6f6", "", false));
                            CustomWebView.this.noteId = "";
                            CustomWebView.this.noteIndex = -1;
                        }
                    } else if (id == R.id.menu_line) {
                        submitPendingNote();
                    } else if (id == R.id.menu_copy) {
                        // Posts the stored noteText for copying, rather than reading the page's
                        // current selection.
                        EventBus.getDefault().post(new TitleHolder(CustomWebView.this.noteText));
                    } else if (id == R.id.menu_line_del) {
                        // Picks the anchor if it starts with "#meltetor_line_", otherwise noteId
                        // if it does; for example, noteId "#meltetor_line_4" with an anchor of
                        // "abc" gives "#meltetor_line_4". If neither has the prefix, an empty
                        // string is posted.
                        String s = "";
                        if (CustomWebView.this.noteId.startsWith("#meltetor_line_"))
                            s = CustomWebView.this.noteId;
                        if (anchor.startsWith("#meltetor_line_"))
                            s = anchor;
                        EventBus.getDefault().post(new NoteCancelEvent(CustomWebView.this.chapterIndex, s, -1));
                    } else if (id == R.id.menu_erase) {
                        String r = "";
                        if (CustomWebView.this.noteId.startsWith("#meltetor_note_"))
                            r = CustomWebView.this.noteId;
                        if (anchor.startsWith("#meltetor_note_"))
                            r = anchor;
                        EventBus.getDefault().post(new NoteCancelEvent(CustomWebView.this.chapterIndex, r, -1));
                    }
                    finishActionMode();
                    return true;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    MenuInflater menuInflater = mode.getMenuInflater();
                    Menu menu2 = mode.getMenu();
                    menu2.clear();
                    // menuType 1 inflates note_menu2, 2 inflates note_menu3, and any other value
                    // inflates note_menu4; the mode's menu is cleared first so only those items
                    // appear.
                    menuInflater.inflate(menuType == 1 ? R.menu.note_menu2 : (
                            menuType == 2 ? R.menu.note_menu3 : R.menu.note_menu4), menu2);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                    // Shifts the toolbar rectangle by the selectionX and selectionY passed to
                    // startSelection, captured by this callback; the fields of the same names are
                    // not used.
                    outRect.offset(selectionY, selectionX);
                }
            }, 1);

            this.inSelection = true;
            this.selectionPaused = false;
        } else {
            // Below API 23 the one-argument overload is used, and the menu appears in the primary
            // style.
            actionMode = super.startActionMode(new ActionMode.Callback() {
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.menu_note) {
                        if (!TextUtils.isEmpty(CustomWebView.this.noteId)) {
                            // On this path the event carries zero offsets, type 2 and an empty
                            // colour, whatever menuType was given.
                            EventBus.getDefault().post(new ItemInfo(CustomWebView.this.chapterIndex, CustomWebView.this.noteIndex, CustomWebView.this.noteId, 0, 0, 2, "", "", false));
                            CustomWebView.this.noteId = "";
                            CustomWebView.this.noteIndex = -1;
                        }
                    } else if (id == R.id.menu_line) {
                        submitPendingNote();
                    } else if (id == R.id.menu_copy) {
                        EventBus.getDefault().post(new TitleHolder(CustomWebView.this.noteText));
                    } else if (id == R.id.menu_line_del) {
                        String s = "";
                        if (CustomWebView.this.noteId.startsWith("#meltetor_line_"))
                            s = CustomWebView.this.noteId;
                        if (anchor.startsWith("#meltetor_line_"))
                            s = anchor;
                        EventBus.getDefault().post(new NoteCancelEvent(CustomWebView.this.chapterIndex, s, -1));
                    } else if (id == R.id.menu_erase) {
                        String r = "";
                        if (CustomWebView.this.noteId.startsWith("#meltetor_note_"))
                            r = CustomWebView.this.noteId;
                        if (anchor.startsWith("#meltetor_note_"))
                            r = anchor;
                        EventBus.getDefault().post(new NoteCancelEvent(CustomWebView.this.chapterIndex, r, -1));
                    }
                    finishActionMode();
                    return true;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    MenuInflater menuInflater = mode.getMenuInflater();
                    Menu menu2 = mode.getMenu();
                    menu2.clear();
                    menuInflater.inflate(menuType == 1 ? R.menu.note_menu2 : (
                            menuType == 2 ? R.menu.note_menu3 : R.menu.note_menu4), menu2);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });

            inSelection = true;
            selectionPaused = false;
        }
    }

    /**
     * Each method forwards a page-script call to actionSelectListener and drops it when no
     * listener has been set.
     */
    private class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public void onCopyOrShare(String text, String isShare) {
            if (actionSelectListener != null) {
                actionSelectListener.onCopyOrShare(text, isShare);
            }
        }

        @JavascriptInterface
        public void onClickNote(String style, String anchor, String content, int color, int type, int noteIndex,
                                int startOffset, String startXPath, String endXPath, String startElementPath,
                                String endElementPath, String originContent, String chapterIndex2) {
            if (actionSelectListener != null) {
                actionSelectListener.onClickNote(style, anchor, content, color, type, noteIndex, startOffset,
                        startXPath, endXPath, startElementPath, endElementPath, originContent, chapterIndex2);
            }
        }

        @JavascriptInterface
        public void onLineOrNote(String anchor, String startOffset, String endOffset, String startXPath, String endXPath,
                                 String startElementPath, String endElementPath, String selectTextHex, String isLine) {
            if (actionSelectListener != null) {
                actionSelectListener.onLineOrNote(anchor, startOffset, endOffset, startXPath, endXPath, startElementPath,
                        endElementPath, selectTextHex, isLine);
            }
        }

    }

    /** What the page's script reports about a selection: copy/share, a tapped note, a line or note to add. */
    public interface ActionSelectListener {
        void onCopyOrShare(String text, String isShare);

        void onClickNote(String style, String anchor, String content, int color, int type, int noteIndex,
                         int startOffset, String startXPath, String endXPath, String startElementPath,
                         String endElementPath, String originContent, String chapterIndex2);

        void onLineOrNote(String anchor, String startOffset, String endOffset, String startXPath, String endXPath,
                          String startElementPath, String endElementPath, String selectTextHex, String isLine);
    }

    /**
     * Set by setActionSelectListener; may stay null, which JsBridge checks before each call.
     */
    ActionSelectListener actionSelectListener;

    public void setActionSelectListener(ActionSelectListener actionSelectListener) {
        this.actionSelectListener = actionSelectListener;
    }

    /**
     * Called by the platform when the user selects text in the page; wraps the callback and
     * records the mode so the app's handlers can close it.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Returning null when the book is locked means no selection menu is shown; bookContext
        // must be non-null here.
        if(bookContext.locked) {
            return null;
        }
        else {
            inSelection = true;
            selectionPaused = false;
            actionMode = super.startActionMode(createActionModeCallback(this, callback), type);
            // The background is made transparent whenever a selection menu opens.
            setBackgroundColor(Color.TRANSPARENT);
            return actionMode;
        }
    }
}
