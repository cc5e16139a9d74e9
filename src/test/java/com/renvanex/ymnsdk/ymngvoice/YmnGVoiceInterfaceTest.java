/*
 * Robolectric tests that run YmnGVoiceInterface against the stub GCloud voice engine and block on
 * HostResults until each expected result code arrives. The engine is a single static instance, so
 * its room, file and network state outlast a test. Each test therefore uses its own room name,
 * because joining the room the engine already holds returns 8200, and the network switch is reset
 * in a finally block.
 */
package com.renvanex.ymnsdk.ymngvoice;

import static org.junit.Assert.assertEquals;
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
        // The plugin gets a built activity before initGVoice is called. The user id u1 ends up as
        // the speaker name in recordings, which the speech-to-text assertion below depends on.
        plugin.onInit(Robolectric.buildActivity(Activity.class).setup().get());
        plugin.initGVoice("u1");
    }

    @After
    public void tearDown() {
        plugin.onDestroy();
    }

    @Test
    public void roomJoinRoleAndQuit() throws Exception {
        assertEquals("引擎初始化成功", results.await(0));
        plugin.joinTeamRoom("team1");
        results.await(YmnGVoiceWrapper.YMN_GV_ON_JOINROOM_SUCC);
        plugin.ymngcvoice_function_changerole("1");
        results.await(YmnGVoiceWrapper.YMN_GV_ON_ROLE_SUCC);
        plugin.ymngcvoice_function_quitroom();
        results.await(YmnGVoiceWrapper.YMN_GV_ON_QUITROOM_SUCC);
        // After the quit the engine holds no room, so ChangeRole returns 8195 and the plugin
        // reports a role failure.
        plugin.ymngcvoice_function_changerole("1");
        results.await(YmnGVoiceWrapper.YMN_GV_ON_ROLE_FAIL);
        plugin.joinNationalRoom(null);
        assertEquals("进房失败，传参为空", results.await(8194));
    }

    @Test
    public void recordUploadPlayAndSpeechToText() throws Exception {
        // Recording right after a real-time join still gets its message key.
        plugin.joinTeamRoom("team3");
        results.await(YmnGVoiceWrapper.YMN_GV_ON_JOINROOM_SUCC);
        // With no network the upload is tried once more, then reported.
        GCloudVoiceEngine.getInstance().setNetworkDown(true);
        // The finally block clears the flag even if an await fails, so the next test does not
        // start with uploads failing.
        try {
            plugin.ymngcvoice_function_startrecording();
            results.await(YmnGVoiceWrapper.YMN_GV_ON_MESSAGE_KEY_APPLIED_SUCC);
            plugin.ymngcvoice_function_stoprecording();
            results.await(YmnGVoiceWrapper.YMN_GV_ON_UPLOAD_RECORD_ERROR);
        } finally {
            GCloudVoiceEngine.getInstance().setNetworkDown(false);
        }
        plugin.ymngcvoice_function_startrecording();
        results.await(YmnGVoiceWrapper.YMN_GV_ON_MESSAGE_KEY_APPLIED_SUCC);
        plugin.ymngcvoice_function_stoprecording();
        // The awaited value for an upload is the file id that the engine stored, and it is reused
        // for playback.
        String fileId = results.await(YmnGVoiceWrapper.YMN_GV_ON_UPLOAD_RECORD_DONE);
        plugin.ymngcvoice_function_playrecordedfile(fileId);
        results.await(YmnGVoiceWrapper.YMN_GV_ON_PLAYFILE_DONE);
        plugin.ymngcvoice_function_speechtotext("1");
        // Speech to text returns the first line of the stored recording, "u1 spoke for N ms".
        assertTrue(results.await(YmnGVoiceWrapper.YMN_GV_ON_STT_SUCC).startsWith("u1 spoke for "));
        // The engine never stored an id named unknown, so the download step fails with 12295.
        plugin.ymngcvoice_function_playrecordedfile("unknown");
        results.await(YmnGVoiceWrapper.YMN_GV_ON_DOWNLOAD_RECORD_ERROR);
    }
}
