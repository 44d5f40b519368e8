/*
 * Plays audio clips one at a time through a single MediaPlayer that is released and rebuilt for
 * each clip. Each clip is an AudioEntry keyed by id in entries, holding its path, resume position
 * and playing flag. playById and pauseById look up or create the entry, and playOrResume switches
 * between pauseEntry and play by comparing its path with currentPath. PCM or RAW files are first
 * wrapped in a temporary WAV with a fixed mono 16 kHz 16-bit header, while .wav paths go straight
 * to the player. Pause, duration, time and completion events go to the listener, and an optional
 * SeekBar follows and drives the position.
 */
package audio;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;

import com.bravano.vvportal.exam.oralsimu.OralSimuScoreAnalyseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AudioPlayer {
    /**
     * reset() and release() free the player and set this back to null; play() and prepareAudio()
     * create a fresh one whenever it is null.
     */
    private MediaPlayer player;
    /**
     * Path of the clip that play() last started; reset() clears it, and playOrResume compares
     * against it to decide between pausing and playing.
     */
    private String currentPath = null;
    /**
     * Bar set by bindSeekBar; play() sets its maximum to the clip duration in milliseconds and
     * pauseEntry() moves it to the paused position. prepareAudio works on the bar passed to it
     * instead of this field.
     */
    private SeekBar seekBar;
    /**
     * One entry per id, created on first lookup by getOrCreateEntry and kept until release(), so
     * saved positions survive player resets.
     */
    private HashMap<String, AudioEntry> entries = new HashMap<>();
    private OralSimuScoreAnalyseFragment.AudioProgressListener listener;
    /**
     * Set by a successful start in play() and cleared by pause, pauseEntry, reset or release; it
     * is the player-wide flag, separate from each entry's own flag.
     */
    private boolean playing;

    /**
     * Per-clip state: position is the millisecond offset play() seeks to before starting, and
     * playing marks which entry isEntryPlaying reports as current.
     */
    class AudioEntry {
        private String id;
        private long position;
        private String path;
        private boolean playing = false;

        public AudioEntry(String id, long position, String path) {
            this.id = id;
            this.position = position;
            this.path = path;
        }
    }

    /**
     * 转换 PCM 到 WAV
     */
    private File convertPcmToWav(String pcmPath) {
        // Builds a temporary WAV copy of a PCM file by writing the 44-byte header from wavHeader
        // followed by the raw bytes. The file is returned even if a later read or write failed,
        // and is null when the temp file itself could not be created; deleteOnExit and the
        // completion listener in play() remove it.
        FileInputStream in = null;
        FileOutputStream out = null;
        File wavFile = null;
        try {
            wavFile = File.createTempFile("temp", ".wav");
            wavFile.deleteOnExit();

            // 读取 PCM 数据
            File pcmFile = new File(pcmPath);
            // The whole clip is held in one array sized from the file length, so the data chunk
            // size written into the header equals this array length.
            byte[] pcmData = new byte[(int) pcmFile.length()];
            in = new FileInputStream(pcmFile);
            in.read(pcmData);

            // 写入 WAV 头部和数据
            out = new FileOutputStream(wavFile);
            // The header must precede the samples, since the player reads format and data size
            // from these 44 bytes.
            out.write(wavHeader(pcmData.length));
            out.write(pcmData);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return wavFile;
    }

    /**
     * 生成 WAV 文件头
     */
    private byte[] wavHeader(int length) {
        // The format is fixed, so any PCM passed in is read as mono, 16000 samples per second, 16
        // bits per sample, regardless of how it was recorded.
        int channels = 1;//单声道
        int sampleRate = 16000;
        int bitsPerSample = 16;

        byte[] header = new byte[44];
        // The RIFF size counts everything after the first 8 bytes: the 36 remaining header bytes
        // plus the data, e.g. 64000 data bytes (two seconds here) give 64036.
        long totalDataLen = length + 36;
        // 16000 * 1 * 16 / 8 = 32000 bytes per second of audio.
        long byteRate = sampleRate * channels * bitsPerSample / 8;

        // RIFF chunk descriptor
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // Multi-byte fields are little-endian, lowest byte first, as the WAV format requires.
        header[4] = (byte) (totalDataLen & 0xff);
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);

        // WAVE格式声明
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        // fmt子块（音频格式信息）
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        // fmt子块大小（PCM为16）
        header[16] = 16; //16
        header[17] = 0; //0
        header[18] = 0; //0
        header[19] = 0;

        // 音频格式（1=PCM）
        header[20] = 1; //1
        header[21] = 0; //0

        // 通道数
        header[22] = (byte) channels; //1
        header[23] = 0; //0

        // 采样率
        header[24] = (byte) (sampleRate & 0xff);
        header[25] = (byte) ((sampleRate >> 8) & 0xff); //62
        header[26] = 0; //0
        header[27] = 0;

        // 字节率
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // 块对齐
        header[32] = (byte) (channels * bitsPerSample / 8);
        header[33] = 0;

        // 位深度
        header[34] = (byte) bitsPerSample;
        header[35] = 0;

        // data子块
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        // data子块大小
        header[40] = (byte) (length & 0xff);
        header[41] = (byte) ((length >> 8) & 0xff);
        header[42] = (byte) ((length >> 16) & 0xff);
        header[43] = (byte) ((length >> 24) & 0xff);

        return header;
    }

    /**
     * 获取或创建 AudioEntry
     */
    private AudioEntry getOrCreateEntry(String id, String path) {
        // Returns the stored entry when the id is already known, ignoring the path passed in, so
        // an id keeps the path it was first registered with. Otherwise a new entry starting at
        // position 0 is stored; the empty-map branch does the same as the missing-key branch.
        AudioEntry entry;
        if (entries.isEmpty()) {   //如果为空，则创建一个新的 AudioEntry 对象，并存入 entries 中
            entry = new AudioEntry(id, 0L, path);
        } else {
            if (entries.containsKey(id)) { // 如果 entries 中已经存在当前的 id，则直接返回该 AudioEntry 对象
                return entries.get(id);
            } else { // 如果 entries 中不存在当前的 id，则创建一个新的 AudioEntry 对象，并存入 entries 中
                entry = new AudioEntry(id, 0L, path);
            }
        }
        entries.put(id, entry);
        return entry;
    }

    /**
     * Clears the playing flag of every entry except currentId so only the entry play() marks next
     * reports playing; saved positions are left untouched.
     */
    private void stopOthers(String currentId) {
        for (String id : entries.keySet()) {
            if (!id.equals(currentId)) {
                entries.get(id).playing = false;
            }
        }
    }

    // 获取音频当前的播放时长位置
    public int getCurrentPosition() {
        // Returns 0 when no player exists, which is the case after any pause, because pause and
        // pauseEntry both call reset().
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    // 根据指定音频的 id 和 path，判断该音频是否处于正在播放的状态
    public boolean isEntryPlaying(String id, String path) {
        // The player-wide flag is checked first so an entry flag left set after pause() cannot
        // report playing. Looking up an unknown id here creates and stores an entry for it as a
        // side effect.
        if (playing) {
            AudioEntry entry = getOrCreateEntry(id, path); // 获取指定音频的 id 和 path 中的 AudioEntry 对象
            return entry.playing;
        }
        return false;
    }

    public boolean isPlaying() {
        return playing;
    }

    // 暂停当前音频并重置播放器
    public void pause() {
        // Does nothing unless a clip is playing. Unlike pauseEntry, this saves no entry position
        // and reports an empty id, and reset() releases the player, so the next play starts the
        // clip from whatever position its entry already holds.
        if (playing) {
            player.pause(); // 调用 player.pause() 暂停播放
            playing = false; // 播放状态为 playing = false

            int position = player.getCurrentPosition(); // 获取当前的播放时长位置 position = player.getCurrentPosition()

            if (listener != null) { // 通过  listener.onPaused() 方法，回调给监听者  AudioProgressListener
                listener.onPaused("");
            }
            Log.v("中考模拟——15402_音频控制", "=============== 暂停播放 ====== ");

            reset();
        }
    }

    // 暂停指定的音频
    public void pauseEntry(AudioEntry entry) {
        if (playing) {
            // Duration and position are read here, before reset() below releases the player.
            int duration = player.getDuration();
            int position = player.getCurrentPosition();

            //当跳转进度条到最末时候，先判断 position 是否大于等于 duration，如果是，则将 position 重置为 0
            if (position >= duration) {
                position = 0;
            }
            entry.position = (entry.id.equals("3_1_1") || entry.id.equals("4_1_1")) ? position : 0; // 仅 3_1_1 和 4_1_1 保存播放位置，其余归零
            entry.playing = false;

            if (listener != null) {  // 通过  listener.onPaused() 方法，回调给监听者  AudioProgressListener
                listener.onPaused(entry.id);
            }
            player.pause(); // 调用 player.pause() 暂停播放
            playing = false; // 播放状态为 playing = false

            // Releasing the player here means resuming goes through play(), which builds a new
            // player and seeks to entry.position.
            reset();
            // 更新进度条，显示当前位置
            if (seekBar != null) {
                // The bar shows the clamped position even for ids whose saved position was zeroed
                // above.
                seekBar.setProgress(position);
            }
        }
    }

    // 播放指定的音频
    public void play(AudioEntry entry) {
        // Starts by releasing any current player so a fresh MediaPlayer is built each time; after
        // this reset, playing is false.
        reset();
        if (player == null) {
            player = new MediaPlayer();
            Log.d("中考模拟——15402_音频控制", " <play> mediaPlayer为空 ");
        }

        // stopOthers clears all other entries' flags before this entry is marked playing below.
        if (!entries.isEmpty()) {
            stopOthers(entry.id);
        }

        try {
            String audioPath = entry.path;
            // One-element arrays are final references whose contents can still change, so the
            // anonymous completion listener can capture them.
            final boolean[] needToDelete = {false};
            final File[] tempWavFile = new File[1];

            Log.d("中考模拟——15402_音频控制", " 正在播放的音频 audioPath== " + audioPath);
            //判断播放音频的格式
            if (audioPath.toLowerCase().endsWith(".pcm") || audioPath.toLowerCase().endsWith(".raw")) {
                // 转换 PCM 到 WAV
                File wavFile = convertPcmToWav(audioPath);
                // Kept so the completion listener can delete the temporary WAV once playback ends.
                tempWavFile[0] = wavFile;
                player.setDataSource(wavFile.getAbsolutePath());
                needToDelete[0] = true;
            } else if (audioPath.toLowerCase().endsWith(".wav")) {
                // 直接设置数据源
                player.setDataSource(audioPath);
            }
            // 准备并开始播放音频
            if (!playing) { // 原来未播放
                // prepare() blocks until the source is ready; seeking before start resumes from
                // the saved offset, e.g. an entry paused at 12500 ms restarts at 12500, while a
                // new entry starts at 0.
                player.prepare();
                int position = (int) entry.position;  // 记录播放进度位置
                player.seekTo(position);  // 重新播放时，跳转到停止的位置（从零开始 or 跳转到上次的停止位置开始）
                player.start();  // 开始播放
                playing = true;  // 表明现在正在播放
                entry.playing = true;

                // playOrResume compares the next request against this path, so a second request
                // for the same clip pauses it.
                currentPath = entry.path; // 更新当前音频的路径

                if (seekBar != null) {  // 设置进度条的最大值
                    seekBar.setMax(player.getDuration());
                }
            }

            //当音频播放完毕时，通过  listener.onCompleted() 方法，回调给监听者  AudioProgressListener
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Cleanup on natural end: the temp WAV is deleted, the player released, and
                    // position zeroed so the next play starts over, even for ids whose position
                    // pauseEntry keeps.
                    if (needToDelete[0]) {
                        tempWavFile[0].delete();
                    }
                    reset(); // 播放完毕，重置媒体播放器
                    entry.playing = false; // 播放状态为 playing = false
                    entry.position = 0; // 播放进度位置为 0
                    if (listener != null) { // 通过  listener.onCompleted() 方法，回调给监听者  AudioProgressListener
                        listener.onCompleted(entry.id);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 播放或者恢复音频播放
    public void playOrResume(AudioEntry entry) {
        // Null entries are ignored. The same path while playing counts as a second press and
        // pauses; a different path, or nothing playing, starts this entry from its saved position
        // and releases whatever played before.
        if (entry != null) {
            if (!TextUtils.isEmpty(currentPath) && currentPath.equals(entry.path) && playing) { // 当前音频正在播放
                pauseEntry(entry);
            } else {
                play(entry);
            }
        }
    }

    public void playById(String id, String path) {
        // The entry is created on first use, so any id can be played without being registered
        // first.
        playOrResume(getOrCreateEntry(id, path)); // 获取指定音频的 id 和 path 的AudioEntry 对象，并进行播放或者恢复播放
    }

    //用于立即预加载资源
    //在开始播放之前需要提前准备资源。
    //prepare() 是一个 同步 操作，它会阻塞调用线程，直到媒体资源准备完成。
    public void prepareAudio(String id, String path, SeekBar seekBar) {
        // Like play(), begins with a released player, but it loads and prepares the clip without
        // starting it, then reports the duration and wires the given bar for seeking.
        reset();
        if (player == null) {
            player = new MediaPlayer();
        }
        if (!entries.isEmpty()) {
            stopOthers(id);
        }
        AudioEntry entry = getOrCreateEntry(id, path);
        try {
            File tempWavFile2 = null;
            if (path.toLowerCase().endsWith(".pcm") || path.toLowerCase().endsWith(".raw")) {
                // 转换 PCM 到 WAV
                File wavFile = convertPcmToWav(path);
                tempWavFile2 = wavFile;
                player.setDataSource(wavFile.getAbsolutePath());
            } else if (path.toLowerCase().endsWith(".wav")) {
                // 直接设置数据源
                player.setDataSource(path);
            }
            // Any exception from loading, preparing or touching the bar lands in the catch below
            // and is only printed, so the listener may get no duration.
            player.prepare();

            int duration = player.getDuration();// 获取音频总时长
            Log.d("中考模拟——15402_音频控制", "总时长==" + duration);

            // 将时间转换为分钟和秒
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(duration);
            int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(duration)
                    - TimeUnit.MINUTES.toSeconds(minutes));

            String time2 = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            // 通知外部最大时长
            if (listener != null) { // 当时长已知时，通过  listener.onDurationKnown() 方法，回调给监听者   AudioProgressListener
                listener.onDurationKnown(time2, entry.id);
            }
            // 设置seekBar的最大时长
            seekBar.setMax(duration);

            // 准备完毕后回调
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 获取当前位置的音频时长
                    int position;
                    if (entry != null) {
                        position = (int) entry.position;
                    } else {
                        position = mp.getCurrentPosition();
                    }

                    // 将时间转换为分钟和秒
                    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(position);
                    int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(position)
                            - TimeUnit.MINUTES.toSeconds(minutes));

                    String currentTime = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                    Log.d("中考模拟——15402_音频控制", " <prepareAudio> 音频的最大时长 " + position + " 转化后 >>> " + currentTime);

                    if (listener != null) {
                        listener.onTimeUpdated(currentTime, entry.id);
                    }
                }

            });

            // 设置 SeekBar 监听器
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && player != null) {
                        // 用户拖动进度条
                        Log.d("中考模拟——15402_音频控制", "<prepareAudio> onProgressChanged progress== " + progress);

                        // Only user drags seek; the saved position is updated too, so a later
                        // play() resumes from the dragged point.
                        player.seekTo(progress); // 跳转到指定位置播放
                        entry.position = player.getCurrentPosition(); // 保存进度位置

                        // 将时间转换为分钟和秒
                        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(player.getCurrentPosition());
                        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition())
                                - TimeUnit.MINUTES.toSeconds(minutes));

                        String currentTime = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                        Log.d("中考模拟——15402_音频控制", " <prepareAudio> 音频的最大时长 " + player.getCurrentPosition() + " 转化后 >>> " + currentTime);

                        if (listener != null) {
                            listener.onTimeUpdated(currentTime, entry.id);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no player exists; otherwise releases it and clears playing and
     * currentPath, leaving entries and their saved positions intact.
     */
    public void reset() { // 重置媒体播放器
        Log.d("中考模拟——15402_音频控制", " >>>>> reset <<<  ");
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            playing = false;
            currentPath = null;
        }
    }

    // 暂停指定的音频播放
    public void pauseById(String id, String path) {
        // Looks up or creates the entry first, so pausing an unknown id stores a new entry and, if
        // anything is playing, pauses the player and updates that entry.
        pauseEntry(getOrCreateEntry(id, path));
    }

    // 当音频准备的时候，通过 listener.onXXX() 方法，回调给监听者  AudioProgressListener
    public void setListener(OralSimuScoreAnalyseFragment.AudioProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Applies only to the player that exists at call time; play() and prepareAudio() build new
     * MediaPlayer objects after reset, which do not carry this listener.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (player != null) {
            player.setOnPreparedListener(listener);
        }
    }

    /**
     * Keeps the bar for play() and pauseEntry() and makes it drive the player: touching pauses,
     * dragging seeks, releasing starts again. None of these change playing or the entry positions.
     */
    public void bindSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("中考模拟——15402_音频控制", "SeekBar <onStopTrackingTouch> progress==" + progress);
                if (fromUser && player != null) {
                    player.seekTo(progress); // 用户拖动时跳转到指定位置
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    player.pause(); // 开始拖动时暂停
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    Log.d("中考模拟——15402_音频控制", "SeekBar <onStopTrackingTouch> 播放音频" );
                    player.start(); // 恢复播放
                } else {
                    Log.d("中考模拟——15402_音频控制", "SeekBar <onStopTrackingTouch> 音频播放器为空" );
                }
            }
        });
    }

    /**
     * stop() can throw IllegalStateException when the player cannot be stopped in its current
     * state; catching it lets the release continue. Nothing happens when no player exists, so
     * entries survive in that case.
     */
    public void release() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.reset(); //  重置 MediaPlayer
            player.release();  // 释放资源
            player = null;
            currentPath = null; // 重置当前路径
            playing = false; // 确保状态为未播放
            entries.clear(); // 清空已记录的音频
            entries = null; // 释放 entries 字段

        }
    }
}
