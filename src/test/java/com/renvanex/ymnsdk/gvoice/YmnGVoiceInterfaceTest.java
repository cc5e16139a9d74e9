/*
 * Tests the GVoice plugin against GCloudVoiceEngine. Each test gets a fresh plugin on a new
 * Activity, and tearDown destroys it. HostResults(50) lets each await wait about five seconds.
 * Each await consumes the result of the calls before it, so the awaits follow the order of those
 * calls.
 */
package com.renvanex.ymnsdk.gvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvanex.ymnsdk.feature.HostResults;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class YmnGVoiceInterfaceTest {

    private HostResults results;
    private YmnGVoiceInterface plugin;

    @Before
    public void setUp() {
        results = new HostResults(50);
        plugin = new YmnGVoiceInterface();
        plugin.onInit(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        plugin.onDestroy();
    }

    @Test
    public void initWithoutAppKeyFailsThroughStatusCallback() throws Exception {
        // An empty system property overrides the properties file, so initialization runs without
        // an app key. The finally block clears the property so that later tests read the file
        // again.
        System.setProperty("ymngvoice_appKey", "");
        try {
            plugin.initGVoice("u1");
        } finally {
            System.clearProperty("ymngvoice_appKey");
        }
        // The missing-key failure arrives as result 4098 through the status callback.
        assertTrue(results.await(4098).startsWith("没有设置游戏ID和Key"));
    }

    @Test
    public void roomRecordingAndPlaybackThroughGVoiceNotify() throws Exception {
        plugin.initGVoice("u1");
        results.await(0);
        plugin.joinTeamRoom("team1");
        results.await(36867);
        plugin.ymngcvoice_function_quitroom();
        results.await(36873);
        plugin.ymngcvoice_function_startrecording();
        results.await(36874);
        plugin.ymngcvoice_function_stoprecording();
        // The stop-recording result's message is the recorded file's id, which is then played and
        // transcribed.
        String fileId = results.await(36879);
        plugin.ymngcvoice_function_playrecordedfile(fileId);
        results.await(36889);
        plugin.ymngcvoice_function_speechtotext("1");
        // The transcription result starts with the user id given to initGVoice.
        assertTrue(results.await(36883).startsWith("u1 spoke for "));
    }

    @Test
    public void micSpeakerLogAndServerReachEngineAndLifecycleControlsPolling() throws Exception {
        // The plugin uses this same engine instance, so the test reads the engine's state
        // directly.
        GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
        plugin.initGVoice("u1");
        plugin.joinTeamRoom("team2");
        results.await(36867);
        plugin.ymngcvoice_function_openmic();
        plugin.ymngcvoice_function_openspeaker();
        // "TRUE" turns logging on; below, "yes" turns it off.
        plugin.ymngcvoice_function_enableloginfo("TRUE");
        plugin.ymngcvoice_function_setserverinfourl("udp://127.0.0.1:10001");
        assertEquals("true true true udp://127.0.0.1:10001", engine.isMicOpen() + " " + engine.isSpeakerOpen()
                + " " + engine.isLogEnabled() + " " + engine.getServerInfo());
        plugin.ymngcvoice_function_closemic();
        plugin.ymngcvoice_function_closespeaker();
        plugin.ymngcvoice_function_enableloginfo("yes");
        assertFalse(engine.isMicOpen() || engine.isSpeakerOpen() || engine.isLogEnabled());
        plugin.onPause();
        // onPause and onResume are passed on to the engine.
        assertTrue(engine.isPaused());
        plugin.onResume();
        assertFalse(engine.isPaused());
        plugin.onDestroy();
        plugin.ymngcvoice_function_quitroom();
        Thread.sleep(1000);
        // After onDestroy, the quit-room result 36873 does not arrive within a second.
        assertFalse(results.toString(), results.toString().contains("36873"));
        plugin.initGVoice("u1");
        // A new initGVoice brings the held-back quit-room result.
        results.await(36873);
    }
}
