/*
 * Runs one long test through the score reader's tools in a fixed order, with each step leaving the
 * reader in the state the next step needs. Book 7034 of type 34 is opened from the shelf through
 * OpenBookTest, and the reader is built through PageReaderTest. Every tap goes through tap(View),
 * which first advances the main looper 600 ms and then steps five times. Media players are caught
 * by a ShadowMediaPlayer create listener that adds each new player's shadow to a list, so the last
 * entry is always the player made most recently. Playback state is read from the static
 * AlteToToolFragment.musicManager. The board checks rely on the files it writes under the book's
 * annotation directory.
 */
package com.bravano.vvportal.fragment.musicbookfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.activity.PageReaderTest;
import com.bravano.vvportal.vip.PaySteps;
import com.kongzue.dialogx.DialogX;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.domainname.ajvCPO3.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.viewer.LeftRightTurningFragment;
import audio.vorbis.OggVorbisDecoder;
import app.musicplayer.AnnotationUtils;
import app.worker.OpenBookTest;
import server.PortalServer;

/**
 * Music score: a type-34 score opened from the shelf opens in the page reader with the
 * score tool bar, and its window blocks screenshots. The metronome's time signature (拍号) and
 * re-division (再分割) pickers open over it; the score's contents came with it, so the page's
 * accompaniment (伴奏) opens the player with that page's audio, whose play button plays the page's
 * Ogg Vorbis file (its length as the Vorbis reader counts it); the annotation board's own quit asks
 * 保存本次编辑?, and 不保存 gives the page and tool bar back; on the board a new page is then added
 * and saved to the book's annotation file.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MusicScoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void scoreOpensWithScoreToolBar() throws Exception {
        Intent intent = OpenBookTest.openFromShelf(OpenBookTest.signedInMainScreen(), 7034, 34);
        assertNotNull(intent);
        // The Vorbis decoder is installed before the reader is built.
        OggVorbisDecoder.install();
        BookActivity reader = PageReaderTest.reader(intent);
        // The window counts as blocking screenshots only when its FLAG_SECURE bit is set.
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        AlteToToolFragment tools = (AlteToToolFragment) reader.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_tool_bar");
        assertNotNull(tools);
        assertEquals(1, reader.bookState.pageNo);
        // The tool bar may already be up when the reader opens, so the page is tapped only when
        // the footer bar is hidden.
        if (!reader.findViewById(R.id.rl_footer_bar).isShown()) {
            // The user's tap on the page brings the tool bar up.
            LeftRightTurningFragment pages = (LeftRightTurningFragment) reader.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_left_right_turning");
            OnScreen.check(reader.findViewById(R.id.iv_turning_first));
            pages.getGestureListener().onSingleTap(160, 200, 320, 470);
            for (int i = 0; i < 5; i++) OpenBookTest.step();
        }

        // The metronome: its time signature picker, then its re-division picker.
        tap(reader, R.id.viewer_music_metronome);
        tap(reader, R.id.tv_num_sig);
        // Both pickers use the id tv_cancle. Each cancel button is therefore looked up inside its
        // own picker's container.
        tap(reader.findViewById(R.id.fragment_time_signature_select).findViewById(R.id.tv_cancle));
        tap(reader, R.id.music_res_select);
        tap(reader.findViewById(R.id.fragment_time_signature_more_select).findViewById(R.id.tv_cancle));
        // 开始: the metronome plays its tick sound on its timer, and the app goes on.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before tv_begin is tapped, so it sees the tick player the metronome
        // creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(reader, R.id.tv_begin);
        // The last player created so far is the metronome's tick.
        ShadowMediaPlayer tick = players.get(players.size() - 1);
        // The metronome's timer (a thread of its own) starts the tick.
        for (int i = 0; i < 400 && tick.getState() != ShadowMediaPlayer.State.STARTED
                && tick.getState() != ShadowMediaPlayer.State.PLAYBACK_COMPLETED; i++) Thread.sleep(50);
        assertEquals(R.raw.tick, tick.getSourceResId());
        assertTrue(tick.getState() == ShadowMediaPlayer.State.STARTED || tick.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        // While the metronome runs, its button reads 暂停. A second tap on it stops the metronome.
        assertEquals("暂停", OnScreen.read((TextView) reader.findViewById(R.id.tv_begin)));
        tap(reader, R.id.tv_begin);
        tap(reader, R.id.mask_view);

        // The contents (目录) the score came with list its pages.
        tap(reader, R.id.btn_toolbar_music_menu);
        List<String> contents = OnScreen.texts(reader.findViewById(R.id.view_music_book_menu));
        assertTrue(contents.toString(), contents.contains("Score page 1: Allegro") && contents.contains("Score page 2: Andante"));
        ViewGroup entries = reader.findViewById(R.id.rv_music_book_menu_book_menulist);
        // The first entry is page 1, so tapping it leaves the reader on the page it is already on.
        tap(entries.getChildAt(0).findViewById(R.id.textViewMenu));
        assertEquals(1, reader.bookState.pageNo);

        // The page's accompaniment, from the contents the score came with.
        tap(reader, R.id.viewer_music_music);
        assertEquals("Score page 1: Allegro", OnScreen.read((TextView) reader.findViewById(R.id.music_name)));
        // 00:03 is the file's length of three seconds as the decoder counts it.
        assertEquals("00:03", OnScreen.read((TextView) reader.findViewById(R.id.tv_music_toltime)));
        // Play: the page's Ogg Vorbis file, three seconds long as the Vorbis reader counts its samples.
        tap(reader, R.id.bt_music_control);
        // One second of looper time passes, which is why the current time below reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        SeekBar bar = reader.findViewById(R.id.music_seekbar);
        OnScreen.check(bar);
        // The seek bar's range is in milliseconds, so 3000 is the three-second file.
        assertEquals(3000, bar.getMax());
        assertTrue(AlteToToolFragment.musicManager.isPlaying());
        assertEquals("00:01", OnScreen.read((TextView) reader.findViewById(R.id.tv_music_curtiem)));
        png("score_player_playing", reader.getWindow().getDecorView());
        tap(reader, R.id.bt_music_control);
        assertTrue(!AlteToToolFragment.musicManager.isPlaying());
        // Play again resumes the paused file (its player refusing a second data source, as on a
        // device); pause again.
        ShadowMediaPlayer accompaniment = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.PAUSED, accompaniment.getState());
        // With EMULATE, a call the player's state does not allow fails as it would on a device.
        // The resume below passes only if the player is not given its data source again.
        accompaniment.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        tap(reader, R.id.bt_music_control);
        assertTrue(AlteToToolFragment.musicManager.isPlaying());
        tap(reader, R.id.bt_music_control);
        assertTrue(!AlteToToolFragment.musicManager.isPlaying());
        tap(reader, R.id.mask_view);

        // The annotation board's own quit, at the corner where the score's page marker sits: it
        // asks 保存本次编辑?, and 不保存 leaves the board. The board's bars are gone, its layer
        // shows the page again, and the score's tool bar is back over the page.
        tap(reader, R.id.viewer_music_annotation);
        AlteToBoardFragment board = (AlteToBoardFragment) reader.getSupportFragmentManager().findFragmentByTag("tag_fragment_board");
        assertNotNull(board);
        png("score_board_open", reader.getWindow().getDecorView());
        // DialogX shows its dialogs on the activity it takes for the top one; the screens this test
        // left behind still count as resumed here, so it is told the reader is, as on a device.
        DialogX.init(reader);
        tap(reader, R.id.ib_mb_board_quit);
        View decor = reader.getWindow().getDecorView();
        // The dialog's text starts with a line break, so the search is for the string with that
        // leading newline.
        PaySteps.waitFor(() -> OnScreen.texts(decor).contains("\n保存本次编辑?"));
        assertTrue(OnScreen.texts(decor).toString(), OnScreen.texts(decor).contains("\n保存本次编辑?"));
        // The visible 不保存 text view is tapped. If none is found, null is passed on to tap.
        tap(PaySteps.views(decor).stream()
                .filter(v -> v instanceof TextView && v.isShown() && "不保存".contentEquals(((TextView) v).getText()))
                .findFirst().orElse(null));
        // The board fragment stays added and shown after the quit; the wait is for the reader's
        // quit button to come back on screen.
        PaySteps.waitFor(() -> !board.isHidden() && reader.findViewById(R.id.btn_quit).isShown());
        assertTrue(!reader.findViewById(R.id.cv_alteto_board_headerBar).isShown()
                && !reader.findViewById(R.id.cv_alteto_board_footerBar).isShown());
        assertTrue(!OnScreen.texts(decor).contains("\n保存本次编辑?"));
        OnScreen.check(reader.findViewById(R.id.db_view));
        OnScreen.check(reader.findViewById(R.id.btn_quit));
        assertEquals("Score page 1: Allegro", OnScreen.read((TextView) reader.findViewById(R.id.bookName)));
        png("score_board_quit", decor);

        // The annotation board: a new page, then save; the book's annotation list is kept in a file.
        tap(reader, R.id.viewer_music_annotation);
        tap(reader, R.id.btn_music_book_coverage);
        tap(reader, R.id.bt_add);
        tap(reader, R.id.tv_mb_board_save);
        // Saved, the board leaves the page: the page takes a tap, the tool bar and its quit button are back.
        OnScreen.check(reader.findViewById(R.id.iv_turning_first));
        ((LeftRightTurningFragment) reader.getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_left_right_turning"))
                .getGestureListener().onSingleTap(160, 200, 320, 470);
        OnScreen.check(reader.findViewById(R.id.btn_quit));
        // The file name joins the member's id with book 7034 under the alteto folder of the app's
        // external files directory.
        File saved = new File(reader.getExternalFilesDir(null), "/alteto/" + BaseApplication.instance.getMember().id + "_7034_list_data.json");
        assertTrue(saved.isFile());
        // The saved list begins with "[{", a JSON array holding at least one object.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("[{"));
        png("score_board_saved", reader.getWindow().getDecorView());
        // Opened again and left unsaved, the board reloads the saved one (a board's id is its
        // creation second, so a second passes first); saved again, it goes back to its own file.
        Thread.sleep(1100);
        tap(reader, R.id.viewer_music_annotation);
        tap(reader, R.id.ib_mb_board_quit);
        PaySteps.waitFor(() -> OnScreen.texts(decor).contains("\n保存本次编辑?"));
        tap(PaySteps.views(decor).stream()
                .filter(v -> v instanceof TextView && v.isShown() && "不保存".contentEquals(((TextView) v).getText()))
                .findFirst().orElse(null));
        PaySteps.waitFor(() -> !board.isHidden() && reader.findViewById(R.id.btn_quit).isShown());
        tap(reader, R.id.viewer_music_annotation);
        tap(reader, R.id.tv_mb_board_save);
        // After saving again, the book's annotation directory holds exactly one file. That shows
        // the reloaded board was written back to its own file and not to a new one.
        File[] boards = new File(AnnotationUtils.getAnnotationDir(7034)).listFiles();
        assertEquals(1, boards.length);
        // Back then closes the reader, the board with it.
        reader.onBackPressed();
        // isFinishing shows that back closed the reader itself and did more than pop the board.
        assertTrue(reader.isFinishing());
    }

    /** Saves a PNG of the screen in target/screens. */
    static void png(String name, View root) throws Exception {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        // An existing file of the same name is overwritten.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void tap(BookActivity reader, int id) throws Exception {
        tap(reader.findViewById(id));
    }

    /** A tap, after the pause the app's double-tap guard asks for. */
    private static void tap(View view) throws Exception {
        // The 600 ms passes in looper time before the tap, and the five steps afterwards let the
        // tap's work run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        OnScreen.tap(view);
        for (int i = 0; i < 5; i++) OpenBookTest.step();
    }
}
