package app.musicplayer;

import android.media.MediaPlayer;
import android.util.Log;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

import java.util.Timer;
import java.util.TimerTask;

/** @noinspection ALL*/
public class MetronomePlayer {

    /**
     * Plays a tick sound on a fixed-rate Timer. The Timer is single-use: once cancelled it must be
     * replaced before it can be scheduled again.
     */
    private static String logTag = "AlteTo_Player_Manager";

    public boolean isRunning = false;//是否在播放中

    private int beatCount = 1;//拍子计数器，节拍控制开关开启时用来决定当前拍是否发声

    private boolean accentEnabled = false;//节拍控制开关：beat 为 31 时开启，此时每 3 拍中有 1 拍不发声

    private Timer timer =new Timer();

    private MediaPlayer tickPlayer = new MediaPlayer();

    public MetronomePlayer(){
        isRunning = false;
    }

    /**
     * <方法> 释放播放器并取消定时器
     */
    public void reset(){
        Log.d(logTag," >>> reset <<<  ");
        if(tickPlayer!=null){
            try {
                tickPlayer.stop();
                tickPlayer.release();
            }catch (Exception e){
                e.printStackTrace();
            }
            tickPlayer = null;
        }
        // A cancelled Timer cannot schedule again, so a startTimer call after reset throws, and
        // that exception is caught and only printed.
        timer.cancel();


    }

    /**
     * <方法> 给播放器设置好定时，目的是在循环内播放声音的时候可以在预设定的间隔执行播放。
     * @param tempo 每分钟的拍子数（BPM），用1分钟的秒（s）数除以它得到每拍的时长
     */
    public void setTimer(int tempo,int beat){

        // Example: tempo 120 with beat 2 gives 0.5 s / 2 = 0.25 s, a 250 ms tick. A tempo of 0
        // yields an infinite duration.
        float duration = 60f/(float)tempo;//每拍的时长（秒）
        if(beat>0){
            //按细分的拍子个数缩短时间间隔
            if(beat==31){
                accentEnabled = true;
                beat = 3;
            }
            else {
                accentEnabled = false;
            }
            duration = duration/(float)beat;
        }
        Log.d(logTag,"setTimer >>>> 计算出来的时间间隔为(秒)== "+duration);
        // The interval is truncated to whole milliseconds. A result of 0 ms makes
        // scheduleAtFixedRate throw, which is caught in startTimer.
        startTimer((int) (duration*1000));
    }

    /**
     * <方法> 使用给定的毫秒数，循环的启用Timer协助播放声音
     * @param tick 给定的毫秒整数值。
     */
    public void startTimer(int tick){

        try {
            tickPlayer = MediaPlayer.create(BaseApplication.instance.getBaseContext(), R.raw.tick);
            isRunning = true;

            long startTime = System.currentTimeMillis();//声音开始播放时的时间点
            // stopTimer sets timer to null, so a new Timer is made here. reset only cancels the
            // Timer and does not null it.
            if (timer==null)timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if(isRunning){
                        int delay = 0;
                        if(accentEnabled){
                            if (beatCount%3!=2){
                                tickPlayer.seekTo(delay);
                                tickPlayer.start();
                                Log.e("" , " 执行操作 时间间隔=="+(System.currentTimeMillis()-startTime));
                                Log.d("" ," 音频总时长=="+tickPlayer.getDuration());
                            }
                            else {
                                tickPlayer.pause();
                                Log.d("" ," 不执行操作 时间间隔=="+(System.currentTimeMillis()-startTime));
                            }
                            beatCount++;
                        }
                        else {
                            tickPlayer.seekTo(delay);
                            tickPlayer.start();
                            Log.e("" , " 执行操作 时间间隔=="+(System.currentTimeMillis()-startTime));
                            Log.d("" ," 音频总时长=="+tickPlayer.getDuration());
                        }

                    }
                    else {
                        // Once isRunning is false, the next tick releases the player and cancels
                        // the Timer from inside its own task.
                        reset();
                    }

                }
            },0,tick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Timer is nulled here so that the next startTimer creates a fresh one.
     */
    public void stopTimer(){
        isRunning = false;
        if(tickPlayer!=null){
            tickPlayer.stop();
            tickPlayer.release();
            tickPlayer = null;
        }
        timer.cancel();
        timer = null;

    }

}
