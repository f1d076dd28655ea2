/*
 * A bound service that plays one sound at a time through a single MediaPlayer, using either a
 * bundled raw resource chosen by label from AudioType or a stream from a URL. Clients bind,
 * receive AudioBinder and call its methods, which forward to the private methods. Those methods
 * rely on the player that onCreate creates. Each play request first stops and resets the current
 * player, and onDestroy releases it.
 */
package org.sybelia.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.IOException;

import org.sybelia.R;
import org.sybelia.htwebview.view.Logger;

/**
 * 音频服务 - 后台服务
 *
 */

public class AudioService extends Service {

    /**
     * 音频类型：对应存放在res下的raw目录文件
     */
    public enum AudioType {
        AUDIO_1("click", R.raw.click),
        AUDIO_2("countdown", R.raw.countdown),
        AUDIO_3("defeat", R.raw.defeat),
        AUDIO_4("deuce", R.raw.deuce),
        AUDIO_5("fault", R.raw.fault),
        AUDIO_6("great1", R.raw.great1),
        AUDIO_7("great2", R.raw.great2),
        AUDIO_8("great3", R.raw.great3),
        AUDIO_9("levelup", R.raw.levelup),
        AUDIO_10("new", R.raw.new1),
        AUDIO_11("reward", R.raw.reward),
        AUDIO_12("victory", R.raw.victory);

        private String label;
        private int resId;

        AudioType(String label, int id) {
            this.label = label;
            this.resId = id;
        }

        /**
         * A linear, case-sensitive search by label; for example, "new" maps to R.raw.new1, and an
         * unknown label returns 0.
         */
        public static int resIdOf(String label) {
            for (AudioType type : AudioType.values()) {
                if (type.getLabel().equals(label)) {
                    return type.getResId();
                }
            }
            return 0;
        }

        public String getLabel() {
            return label;
        }

        public int getResId() {
            return resId;
        }
    }

    private String tag = "AudioService";

    private AudioBinder binder = new AudioBinder();
    private MediaPlayer player;
    private boolean ready = false;

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting and then releasing frees the native player held by the service.
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //Binder
    public class AudioBinder extends Binder {
        //播放本地音频
        public void playRawAudio(String name, boolean looping) {
            AudioService.this.playRawAudio(name, looping);
        }

        //播放网络音频
        public void playUrl(String url, boolean looping) {
            AudioService.this.playUrl(url, looping);
        }

        //暂停\继续播放
        public boolean togglePlayback() {
            // Returns true when playback starts and false when it pauses, so the client can track
            // the play/pause state.
            Logger.logError(tag, "onPlay()");
            return AudioService.this.togglePlayback();
        }

        //停止播放
        public void stopPlayback() {
            Logger.logError(tag, "stop()");
            AudioService.this.stopPlayback();
        }
    }

    private void initPlayer() {
        // Called only from onCreate; the null check keeps any existing player.
        if (player == null) {
            player = new MediaPlayer();
        }
    }

    //播放本地音频
    private void playRawAudio(String name, boolean looping) {
        //若之前正在播放
        if (player.isPlaying()) {
            player.stop();
        }
        // reset returns the current player to idle whatever its state, before it is swapped out
        // below.
        player.reset();

        Logger.logObjects(tag, "播放的音频：", name);

        /*
         * 播放程序内嵌入的音频
         * 推荐使用此静态方法，内部自带了prepare(),构造了MediaPlayer对象
         */
        MediaPlayer created = MediaPlayer.create(this, AudioType.resIdOf(name));
        // An unknown name gives no player: the current one stays, stopped.
        if (created == null) return;
        // The old player is released only once a replacement exists. The new one comes back
        // prepared but not started, so togglePlayback is what starts it.
        player.release();
        player = created;

        player.setLooping(looping);
    }

    //播放网络音频
    private void playUrl(String url, boolean looping) {
        // An empty or null url falls back to a fixed sample address.
        if (TextUtils.isEmpty(url)) {
            url = "http://gddx.sc.chinaz.com/Files/DownLoad/sound1/201806/10231.mp3";
        }

        //若之前正在播放
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();

        try {
            // setDataSource needs the idle state that reset just produced; on IOException the
            // player stays idle and nothing plays.
            player.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 异步加载  防止阻塞主线程
        player.prepareAsync();

        // Looping is set while preparing. The listener starts playback once buffering completes,
        // so playUrl returns before any sound is heard.
        player.setLooping(looping);

        // 当缓冲区已经准备好->异步方法prepareAsync()返回值后，立即播放
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    //控制播放切换
    private boolean togglePlayback() {
        if(player.isPlaying()){
            player.pause();
            Logger.logError(tag, "暂停");
            return false;
        } else {
            player.start();
            Logger.logError(tag, "开始");
            return true;
        }
    }

    //停止播放
    private void stopPlayback() {
        // stop applies only while playing, but reset always runs, so the next play call finds the
        // player idle.
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
    }
}
