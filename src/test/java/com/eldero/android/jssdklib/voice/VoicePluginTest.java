package com.eldero.android.jssdklib.voice;

import android.Manifest;
import android.os.Environment;

import com.eldero.android.jssdklib.PageBridge;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;
import com.eldero.android.widget.audio.AudioPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoicePluginTest {

    @Test
    public void recordingIsUploadedAndAVoiceIsPlayedAndStopped() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageBridge page = new PageBridge();
        try (PortalServer server = PortalServer.start()) {
            assertEquals("开始录音", page.call("VoicePlugin", "startVoice"));
            assertEquals("第1次录音！", ShadowToast.getTextOfLatestToast());
            page.send("VoicePlugin", "startVoice");
            assertEquals("正在录音！", ShadowToast.getTextOfLatestToast());
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            JSONObject answer = (JSONObject) page.call("VoicePlugin", "stopVoice");
            Request upload = server.requests.get(0);
            Request.Part voice = upload.parts.get("audiofile");
            assertTrue(voice.fileName.endsWith(".mp3"));
            assertEquals(upload.url.resolve("/jssdk/files/1-" + voice.fileName).toString(), answer.getString("audioPath"));
        }

        String url = "http://portal.example/jssdk/files/1-voice.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65_000, 0));
        assertEquals("01:05", page.call("VoicePlugin", "playVoice", url));
        ShadowMediaPlayer player = shadowOf(AudioPlayer.getInstance().mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        page.send("VoicePlugin", "stopPlayVoice");
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
    }
}
