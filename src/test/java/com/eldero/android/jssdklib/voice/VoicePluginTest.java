/*
 * Drives the voice plugin through a PageBridge, with a local PortalServer that records uploads and
 * Robolectric's shadow media player, clock and toasts. The first test grants the microphone and
 * starts recording. It advances the clock, then stops, and checks that the uploaded file name and
 * the answered audioPath agree. It then plays a remote voice whose duration is registered in
 * advance, plays it again while it is playing, and stops it. The second test covers a denied
 * permission, a failing upload and a missing network, each reported as the error of a sent call.
 */
package com.eldero.android.jssdklib.voice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.eldero.android.jssdklib.PageBridge;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;
import com.eldero.android.widget.audio.AudioPlayer;

import okhttp3.mockwebserver.MockResponse;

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
        // Granting RECORD_AUDIO up front lets startVoice record at once, without the permission
        // request the second test answers by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageBridge page = new PageBridge();
        try (PortalServer server = PortalServer.start()) {
            // call waits for the plugin's answer. In a fresh test the toast counts this as
            // recording number 1.
            assertEquals("开始录音", page.call("VoicePlugin", "startVoice"));
            assertEquals("第1次录音！", ShadowToast.getTextOfLatestToast());
            // send does not wait for an answer. A second start while already recording only toasts
            // that recording is under way.
            page.send("VoicePlugin", "startVoice");
            assertEquals("正在录音！", ShadowToast.getTextOfLatestToast());
            // Moving the shadow clock on by 3 seconds gives the recording a length before it is
            // stopped.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            JSONObject answer = (JSONObject) page.call("VoicePlugin", "stopVoice");
            // The first request the server saw is the upload, and its multipart part named
            // audiofile holds the recording.
            Request upload = server.requests.get(0);
            Request.Part voice = upload.parts.get("audiofile");
            assertTrue(voice.fileName.endsWith(".mp3"));
            // The expected path is built from the upload's own URL and the uploaded name with the
            // "1-" prefix, so it holds whatever host and name the plugin chose.
            assertEquals(upload.url.resolve("/jssdk/files/1-" + voice.fileName).toString(), answer.getString("audioPath"));
        }

        String url = "http://portal.example/jssdk/files/1-voice.mp3";
        // The registered duration is 65,000 ms with no preparation delay. Formatted as minutes and
        // seconds, 65 s answers 01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65_000, 0));
        assertEquals("01:05", page.call("VoicePlugin", "playVoice", url));
        // AudioPlayer is a singleton, so its mediaPlayer is the one the plugin played through.
        ShadowMediaPlayer player = shadowOf(AudioPlayer.getInstance().mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // a second voice while one plays, with the player's states checked as a device checks them
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A replay must still answer the duration. Under EMULATE, a call made in a state the
        // device rejects would not pass silently.
        assertEquals("01:05", page.call("VoicePlugin", "playVoice", url));
        page.send("VoicePlugin", "stopPlayVoice");
        // IDLE rather than STOPPED shows that stopPlayVoice resets the player.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
    }

    @Test
    public void aRefusedMicrophoneOrAFailedUploadAnswersAnError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PageBridge page = new PageBridge();
        // Without the permission, startVoice asks for it, and the answer for this id waits until
        // the result arrives.
        String id = page.send("VoicePlugin", "startVoice");
        // The denial is handed straight to the bridge's activity, which answers the waiting call
        // with an error.
        page.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法获取权限", page.error(id));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, this start records, so the stopVoice calls below have
        // something to upload.
        page.call("VoicePlugin", "startVoice");
        try (PortalServer server = PortalServer.start()) {
            // The upload endpoint answers 500, so stopVoice reports that saving to the cloud
            // failed.
            server.endpoint("interfaces/jssdkfileup.do", request -> new MockResponse().setResponseCode(500));
            assertEquals("音频保存到云端失败！", page.error(page.send("VoicePlugin", "stopVoice")));
        }
        // With no active network, the same stop fails on the connectivity check instead of on the
        // server.
        shadowOf((ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络连接异常！", page.error(page.send("VoicePlugin", "stopVoice")));
    }
}
