/*
 * Drives AudioService through the page's bridge and checks the MediaPlayer the service keeps in
 * its "player" field. The test hands the service's binder to the app by hand, gives the built-in
 * sound a fake duration, then plays, toggles pause, stops, switches sounds, asks for an unknown
 * name and finally plays a URL whose loading fails. Because the service swaps players, the field
 * is read again after each new sound.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.MediaPlayer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.sybelia.common.Bridging;
import org.sybelia.service.AudioService;

/** The page plays a built-in sound through AudioService's binder, pauses and stops it. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTestBase {

    @Test
    public void rawSoundPlaysPausesAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // Robolectric does no real service binding, so the app's bind for AudioService is answered
        // with this service's own binder; it is registered before startMain so a bind made while
        // the app starts already gets it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        // ShadowMediaPlayer only prepares data sources it has been told about; this registers the
        // raw sound's resource URI with a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://org.sybelia/" + R.raw.click), new ShadowMediaPlayer.MediaInfo(500, 0));
        Bridging bridging = WeChatTest.bridging(startMain());

        bridging.playAudio(null, "click", false);
        // The player is read by reflection from the service's field, so the assertions see the
        // instance the service actually drives.
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        assertEquals(R.raw.click, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        bridging.pauseAudio();
        assertFalse(player.isPlaying());
        // A second pauseAudio resumes playback, so the call toggles between paused and playing.
        bridging.pauseAudio();
        assertTrue(player.isPlaying());
        bridging.stopAudio();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());

        // 换一个声音：旧的播放器被释放
        bridging.playAudio(null, "click", true);
        MediaPlayer previous = player;
        // Playing again put a new player in the field, so the old one is kept in previous and the
        // field is read afresh.
        player = ReflectionHelpers.getField(service, "player");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
        // 未知的声音名：当前的声音停下（像设备上那样，空闲的播放器启动不了），之后的声音照常播放
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        bridging.playAudio(null, "no-such-sound", false);
        assertFalse(player.isPlaying());
        bridging.playAudio(null, "click", false);
        player = ReflectionHelpers.getField(service, "player");
        assertTrue(player.isPlaying());

        // 网络音频地址打不开：不去准备播放器（设备上会抛出异常）
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        String unreachable = "http://127.0.0.1:1/a.mp3";
        // addException makes setting this URI as data source throw the given IOException; port 1
        // on localhost also keeps the address unreachable. The test passes if playUrl returns
        // without throwing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreachable), new IOException("unreachable"));
        ((AudioService.AudioBinder) service.onBind(null)).playUrl(unreachable, false);
    }
}
