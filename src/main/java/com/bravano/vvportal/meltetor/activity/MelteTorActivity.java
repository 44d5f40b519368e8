/*
 * Shared logic of the EPUB reader: the subclass supplies showPage, jumpToSection, applyLook and
 * getChapterTitle. It must also assign settings before any event arrives, because nearly every
 * handler here reads it without a check. Handlers run on the main thread, except
 * onRecordPullSuccess, which has no thread mode and so runs on the thread that posted. Notes live
 * only in the in-memory list and are matched by their tag through findNote, while bookmarks are
 * held in settings.bookmarks and written through BookDataDao on the application's I/O executor.
 * The note editor is one fragment found again by TAG_NOTE_EDIT, so each handler that finishes an
 * edit ends by hiding it.
 */
package com.bravano.vvportal.meltetor.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseBookActivity;
import com.bravano.vvportal.meltetor.activity.fragment.EditNoteFragmentV2;
import com.domainname.ajvCPO3.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bookmeta.Book;
import app.course.AnnotationDetail;
import app.course.EpubBookmarkData;
import app.course.HighlightMark;
import app.localbook.BookDataDao;
import app.material.MaterialRecord;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.model3.BlankPlaceholder;
import app.model3.EmptyState;
import app.model3.ItemInfo;
import app.model3.LabeledCount;
import app.model3.LessonHolder;
import app.model3.NoteCancelEvent;
import app.model3.NoteDeleteEvent;
import app.model3.NoteSaveEvent;
import app.model3.OffsetBox;
import app.model3.TitleHolder;
import app.model5.SplitResult;
import app.question.QuestionItem;
import app.model3.CheckedCount;
import app.model3.EnabledHolder;
import app.model3.FlagHolder;
import app.model3.IdLabel;
import app.model3.IndexHolder;
import app.model3.LevelText;
import app.model3.NameHolder;
import app.model3.ResourceInfo;
import app.model3.ToggleFlag;
import bg.AppExitEvent;
import epubevent.PageEvent;
import epubevent.QuitBookEvent;
import epubevent.ShareNoteEvent;
import epubevent.ShareNoteInFriendEvent;
import epubevent.ShareNoteInLifeEvent;
import epubevent.ShowAltDataEvent;
import epubevent.SwitchMenuItemEvent;
import epubevent.TurnChapterEvent;
import reader.ReaderSettings;

/**
 * The EPUB reader's host: the open book's settings (ReaderSettings), its bookmarks (kept in the
 * book's epub_bookmark rows) and notes, and the events the reader's fragments post: notes edited,
 * saved, cancelled or copied, a font picked, a rendition page chosen, a bookmark deleted.
 * MelteTorActivity2 shows the pages and the tool bar.
 */
public abstract class MelteTorActivity extends BaseBookActivity {

    /**
     * Shared by showNoteEditor and hideNoteEditor; the editor is found again only through this
     * tag.
     */
    protected static final String TAG_NOTE_EDIT = "tag_frag_epub_note_edit";

    /**
     * Assigned by the subclass in onCreate; the bookmark, page and look handlers all read and
     * write this one object.
     */
    protected ReaderSettings settings;
    /** The book's notes, in the order they were written. */
    protected final ArrayList<HighlightMark> notes = new ArrayList<>();

    /**
     * Returns the live list, so changes made by callers show up in findNote and in the shared
     * text.
     */
    public ArrayList<HighlightMark> getNotes() {
        return notes;
    }

    /** Shows the page `page` (1-based, book-wide). */
    protected abstract void showPage(int page);

    /** Shows the first page of section `sectionNo` (1-based). */
    public abstract void jumpToSection(int sectionNo);

    /** Applies the look in settings (font, spacing, colours, night mode) to the pages. */
    protected abstract void applyLook();

    @Override
    public void setNightMode(boolean night) {
        // settings.nightMode is set before applyLook because applyLook picks the night colours
        // from it.
        super.setNightMode(night);
        settings.nightMode = night;
        applyLook();
    }

    // ---- bookmarks ----

    protected void loadBookmarks() {
        // The session is released in finally even when loading throws, and the loaded list
        // replaces settings.bookmarks wholesale.
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        try {
            settings.bookmarks = BookDataDao.getInstance().loadBookmarks(rs, settings.bookId);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    protected void saveBookmarks() {
        // A copy is taken first because this runs on the I/O executor while the main thread may
        // still change settings.bookmarks.
        List<EpubBookmarkData> marks = new ArrayList<>(settings.bookmarks);
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        try {
            // All rows for the book are deleted and rewritten with the list index as position, so
            // three marks come back as positions 0, 1 and 2; an empty list just clears them.
            BookDataDao.getInstance().deleteBookmarks(rs, settings.bookId);
            for (int i = 0; i < marks.size(); i++) {
                BookDataDao.getInstance().saveBookmark(rs, i, marks.get(i), settings.bookId);
            }
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    // ---- notes ----

    protected void showNoteEditor(int chapterNum, int noteId, String altTag, int startPos, int endPos, String autoText,
                                  String userText, boolean create) {
        EditNoteFragmentV2 f = EditNoteFragmentV2.newInstance(chapterNum, noteId, altTag, startPos, endPos, 1, "#ffd54f",
                autoText, userText, !create, isLandscape, create);
        // Each call adds a new fragment over the reader in root_epub_x2; commitAllowingStateLoss
        // lets this run after the activity state is saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.root_epub_x2, f, TAG_NOTE_EDIT).commitAllowingStateLoss();
    }

    protected void hideNoteEditor() {
        // Does nothing when no editor is shown; only the fragment that findFragmentByTag returns
        // is removed.
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_NOTE_EDIT);
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }

    /**
     * A linear scan that returns the first note whose subsection id equals the tag; a null tag
     * matches nothing and gives null.
     */
    private HighlightMark findNote(String altTag) {
        for (HighlightMark mark : notes) {
            if (mark.subsection.id.equals(altTag)) {
                return mark;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEditNoteEvent(ItemInfo info) {
        HighlightMark mark = findNote(info.getTitle());
        // The ItemInfo fields map id to chapter, type to note id, title to tag, count to start and
        // position to end offset. An unknown tag opens an empty editor in create mode, and a known
        // one is filled with its stored text and note.
        showNoteEditor(info.getId(), info.getType(), info.getTitle(), info.getCount(), info.getPosition(),
                mark == null ? "" : mark.subsection.text, mark == null ? "" : mark.subsection.note, mark == null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideNoteEvent(BlankPlaceholder placeholder) {
        hideNoteEditor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelEditNoteEvent(NoteCancelEvent event) {
        hideNoteEditor();
    }

    /** A saved note: a new one is added, an existing one (same tag) gets the new text. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishNoteEvent(NoteSaveEvent event) {
        HighlightMark mark = findNote(event.altTag);
        // Only a tag not yet in the list builds a new HighlightMark; createTime is in whole
        // seconds, so 12345678 ms becomes "12345".
        if (mark == null) {
            AnnotationDetail detail = new AnnotationDetail();
            detail.id = event.altTag;
            detail.type = event.noteKind;
            detail.chapterTitle = getChapterTitle(event.chapterNum);
            detail.startOffset = event.startPos;
            detail.endOffset = event.endPos;
            detail.createTime = String.valueOf(System.currentTimeMillis() / 1000L);
            mark = new HighlightMark(event.chapterNum, event.autoNoteText, detail);
            notes.add(mark);
        }
        // These writes run for new and existing notes alike, so saving again replaces the quoted
        // text as well as the user's note.
        mark.subsection.text = event.autoNoteText;
        mark.subsection.content = event.autoNoteText;
        mark.subsection.note = event.userNoteText;
        hideNoteEditor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteNoteEvent(NoteDeleteEvent event) {
        HighlightMark mark = findNote(event.altTag);
        // A tag that is not found changes nothing, but the editor still closes.
        if (mark != null) {
            notes.remove(mark);
        }
        hideNoteEditor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCopyNoteEvent(TitleHolder holder) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries the holder's title as plain text under the label note.
        cm.setPrimaryClip(ClipData.newPlainText("note", holder.getTitle()));
    }

    protected abstract String getChapterTitle(int sectionNo);

    // ---- other reader events ----

    /** A font picked on the font page: its file name is the label. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFontEvent(LabeledCount font) {
        // MelteTorActivity2 overrides this to lay the book out again; this version only redraws
        // the look.
        settings.fontName = font.getLabel();
        applyLook();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRenditionPageChange(OffsetBox box) {
        // The offset is taken as a 1-based page number, which showPage clamps.
        showPage(box.offset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BookMarkDeleteEvent(LessonHolder holder) {
        // Removal uses the item's equals; the whole remaining list is then rewritten off the main
        // thread.
        settings.bookmarks.remove(holder.item);
        BaseApplication.instance.ioExecutor.execute(this::saveBookmarks);
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread and handleRecordPull may
     * run off the main thread.
     */
    @Subscribe
    public void onRecordPullSuccess(SplitResult result) {
        handleRecordPull(result, settings);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restoreScreenOrientation(EmptyState state) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ApplicationExit(AppExitEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComputeEvent(IndexHolder holder) {
        showPage(holder.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(PageEvent event) {
        // settings.currentPage is kept current by showPage, so this redraws the page already
        // shown.
        showPage(settings.currentPage);
    }

    /** A search result picked: its page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnSearchPage(LevelText result) {
        showPage(result.getLevel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnChapterEvent(TurnChapterEvent event) {
        // Goes to the first page of the section that contains the current page.
        jumpToSection(settings.currentChapterId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideToolBarEvent(EnabledHolder holder) {
        // Inverted: an enabled holder marks the tool bar as hidden.
        settings.toolBarVisible = !holder.isEnabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAltDataEvent(ShowAltDataEvent event) {
        applyLook();
    }

    /** A note picked in the notes list: its chapter. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpNoteEvent(IdLabel note) {
        // The note's id is used as its 1-based section number.
        jumpToSection(note.getId());
    }

    /** A note's text saved from the editor: name is the note's tag, description its text. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveNoteEvent(ResourceInfo info) {
        HighlightMark mark = findNote(info.getName());
        // Only the user's note changes here; the quoted text stays, and an unknown name is
        // ignored.
        if (mark != null) {
            mark.subsection.note = info.getDescription();
        }
        hideNoteEditor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareNoteEvent(ShareNoteEvent event) {
        shareNotes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelShareNoteEvent(FlagHolder holder) {
        hideNoteEditor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareNoteInFriendEvent(ShareNoteInFriendEvent event) {
        shareNotes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareNoteInLifeEvent(ShareNoteInLifeEvent event) {
        shareNotes();
    }

    /**
     * Same method name as above, but a separate subscription: EventBus matches by the ToggleFlag
     * parameter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareNoteInLifeEvent(ToggleFlag flag) {
        shareNotes();
    }

    private void shareNotes() {
        // Each note adds two lines, its quoted text and then the user's note; with no notes the
        // chooser still opens with empty text.
        StringBuilder text = new StringBuilder();
        for (HighlightMark mark : notes) {
            text.append(mark.subsection.text).append('\n').append(mark.subsection.note).append('\n');
        }
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString()), settings.bookName));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMenuItemEvent(SwitchMenuItemEvent event) {
        // Each post flips the flag, so two posts restore it.
        settings.showTree = !settings.showTree;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowWebPageEvent(NameHolder url) {
        // The holder's name is parsed as the address to open, as given.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.getName())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchProgressDialogEvent(CheckedCount state) {
        if (state.isChecked()) {
            showLoadingView();
        } else {
            dismissLoadingView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quitBookEvent(QuitBookEvent event) {
        finish();
    }

    // ---- BaseBookActivity ----

    @Override
    public void onBookDataReady(Book newBook, int newBookType, boolean isNewLoad, HashMap<Integer, Boolean> mediaPages,
                                HashMap<String, QuestionItem> questions, List<EpubBookmarkData> mediaTimes, List<Integer> activeMediaIds) {
    }

    /**
     * Reading progress records are not handled by this reader.
     */
    @Override
    protected void onProgressChanged(MaterialRecord record) {
    }

    @Override
    protected void startPreloadTask() {
        // The base class's preload goes straight to the EPUB load, with the book id and type it
        // already holds.
        startBookLoadTask(openBookId, openBookType);
    }

    @Override
    protected void reportBookStatistic() {
    }

    @Override
    protected void reportFullStatistic() {
    }
}
