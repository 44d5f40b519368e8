/*
 * Plays one audio file at a time through a single MediaPlayer. The player, path, position, id and
 * token are static fields, so every instance shares them. play releases any current player and
 * starts the new path from the beginning. pause saves the position, and startPlayback seeks to the
 * saved position before starting. A SeekBar, when set, gets the duration as its max and moves the
 * player when the user drags it. A callback, when set, hears of playing, pausing and completion.
 */
package app.musicplayer;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.SeekBar;

import com.bravano.vvportal.fragment.musicbookfragments.AlteToToolFragment;

/** @noinspection ALL*/
public class AlteToPlayer {
    /**
     * Null whenever nothing is loaded. reset and stop release it and set it back to null, and
     * startPlayback creates a new one when needed.
     */
    private static MediaPlayer player;

    /**
     * isPlayingPath tests this value as a substring of the given path.
     */
    private static String currentPath;

    private static boolean playing;

    /**
     * Position in milliseconds to resume from. pause and the end of a seek-bar drag set it; play
     * and stop clear it to 0.
     */
    private static int savedPosition;

    /**
     * -1 means no id. Only startPlayback and stop change it.
     */
    private static int playingId = -1;

    /**
     * play raises it for each request, startPlayback stores it, and stop resets it to 0.
     */
    private static int requestToken;

    public AlteToPlayer(){

    }

    /**
     * Returns 0 when no player exists, as getDuration does.
     */
    public int getCurrentPosition(){
        if(player!=null) return player.getCurrentPosition();
        return 0;
    }

    public int getDuration(){
        if(player!=null) return player.getDuration();
        return 0;
    }

    public int getToken(){
        return requestToken;
    }

    public boolean isPlaying(){
        return this.playing;
    }

    /**
     * Any path containing the current path matches, so current "a.mp3" matches "/x/a.mp3". A null
     * or empty value on either side gives false.
     */
    public boolean isPlayingPath(String path){
        return currentPath != null
                && !currentPath.isEmpty()
                && path != null
                && !path.isEmpty()
                && path.contains(currentPath);
    }

    public boolean isPlayingId(int musicToolId){
        return playingId==musicToolId;
    }

    public void play(String _path){
        //重置播放器，从头开始播放
        reset();
        savedPosition = 0;

        // The token is raised before startPlayback, which stores the same value. playingId is
        // passed through unchanged.
        int token = ++requestToken;
        startPlayback(_path, playingId, token);

    }

    public void pause(){
        // Does nothing unless playing, so a stopped or completed player is not touched.
        if(this.playing){
            player.pause();
            this.playing = false;
            // The position is read after pausing, so the saved value is where playback stopped;
            // startPlayback later seeks to it.
            int current = player.getCurrentPosition();
            savedPosition = current;
            if(seekBar!=null)seekBar.setProgress(current);
            Log.v("AlteToMusicManager","=============== 暂停播放 ====== ");
            if (listener!=null)listener.onPaused();
        }
    }

    /**
     * A path that cannot be opened is printed and not played. A paused player already holds its
     * file, so setDataSource refuses it and playback resumes from savedPosition.
     */
    public void startPlayback(String _path, int id, int requestToken){
        // 记录当前播放的音乐 ID 和请求序号
        playingId = id;
        this.requestToken = requestToken;
        if(player==null) {
            player = new MediaPlayer();
            Log.d("AlteToMusicManager"," <play> mediaPlayer为空 ");
        }
        try {
            Log.d("AlteToMusicManager","【play】 Path=="+_path);

            Log.d("AlteToMusicManager","【play】 CurrentPosition=="+savedPosition);

            currentPath = _path;

            player.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
            );
            player.setDataSource(_path);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof java.io.IOException) {
                reset();
                return;
            }
        }

        player.seekTo(savedPosition);
        player.start();
        playing = true;

        if(seekBar!=null)seekBar.setMax(player.getDuration());

        if (listener!=null) {
            Log.v("AlteToMusicManager","=============== play回调 ====== ");
            listener.onPlaying();
        }
        // The completion listener is set again on each call. Completion clears playing but keeps
        // the player and the saved position.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.v("AlteToMusicManager","=============== 播放完成 ====== ");
                playing = false;
                if(listener!=null) listener.onCompletion();
            }
        });
    }

    /**
     * When no player exists nothing changes, so playing and currentPath keep their values.
     * savedPosition and playingId are never touched here.
     */
    public void reset(){
        Log.d("AlteToMusicManager"," >>>>> reset <<<  ");
        if(player!=null){
            player.reset();
            player.release();
            player = null;
            playing = false;
            currentPath = null;
        }

    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener){
        if(player!=null){
            player.setOnPreparedListener(listener);
        }
    }

    private AlteToToolFragment.AlteToPlayerCallback listener = null;

    public void setListener(AlteToToolFragment.AlteToPlayerCallback _listener){
        this.listener = _listener;
    }

    private SeekBar seekBar;

    /**
     * Replaces any earlier change listener on the given bar. The bar must not be null.
     */
    public void setSeekBar(SeekBar _seekBar){
        seekBar = _seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("" , "SeekBar <onStopTrackingTouch> progress=="+progress);
                // Only user drags move the player. setProgress calls, such as the one in pause,
                // report fromUser as false and are ignored here.
                if (fromUser){
                    if(player!=null)player.seekTo(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar){
                // Pausing for a drag does not clear playing, so onStopTrackingTouch resumes only
                // what was playing before.
                if(player!=null)player.pause();
            }
            public void onStopTrackingTouch(SeekBar seekBar){
                if(player!=null){
                    Log.d("AlteToMusicManager","SeekBar <onStopTrackingTouch> 播放音频");
                    if(playing)player.start();
                    // The position after the drag is saved, so a later startPlayback resumes
                    // there.
                    savedPosition = player.getCurrentPosition();
                }else Log.d("AlteToMusicManager","SeekBar <onStopTrackingTouch> 音频播放器为空");
            }
        });
    }

    /**
     * Does nothing when no player exists. In that case position, id and token are kept and the
     * listener is not called.
     */
    public void stop(){
        if (player!=null){
            player.stop();
            player.release();
            player = null;
            playing = false;
            savedPosition = 0;
            playingId = -1;
            requestToken = 0;
            Log.v("AlteToMusicManager","=============== 停止播放 ====== ");
            reset();
            if(listener!=null) {
                listener.onPaused();
            }
        }
    }
}
