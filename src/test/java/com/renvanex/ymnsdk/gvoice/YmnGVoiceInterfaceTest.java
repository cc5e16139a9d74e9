package com.renvanex.ymnsdk.gvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class YmnGVoiceInterfaceTest {

    private final List<String> results = new CopyOnWriteArrayList<>();
    private YmnGVoiceInterface plugin;

    @Before
    public void setUp() {
        YmnPluginWrapper.setResultListener((p, code, message) -> results.add(code + " " + message));
        plugin = new YmnGVoiceInterface();
        plugin.onInit(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        plugin.onDestroy();
    }

    private String await(int code) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (String result : results) {
                if (result.startsWith(code + " ")) {
                    results.remove(result);
                    return result.substring(result.indexOf(' ') + 1);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + code + " in " + results);
    }

    @Test
    public void initWithoutAppKeyFailsThroughStatusCallback() throws Exception {
        System.setProperty("ymngvoice_appKey", "");
        try {
            plugin.initGVoice("u1");
        } finally {
            System.clearProperty("ymngvoice_appKey");
        }
        assertTrue(await(4098).startsWith("没有设置游戏ID和Key"));
    }

    @Test
    public void roomRecordingAndPlaybackThroughGVoiceNotify() throws Exception {
        plugin.initGVoice("u1");
        await(0);
        plugin.joinTeamRoom("team1");
        await(36867);
        plugin.ymngcvoice_function_quitroom();
        await(36873);
        plugin.ymngcvoice_function_startrecording();
        await(36874);
        plugin.ymngcvoice_function_stoprecording();
        String fileId = await(36879);
        plugin.ymngcvoice_function_playrecordedfile(fileId);
        await(36889);
        plugin.ymngcvoice_function_speechtotext("1");
        assertTrue(await(36883).startsWith("u1 spoke for "));
    }

    @Test
    public void micSpeakerLogAndServerReachEngineAndLifecycleControlsPolling() throws Exception {
        GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
        plugin.initGVoice("u1");
        plugin.joinTeamRoom("team2");
        await(36867);
        plugin.ymngcvoice_function_openmic();
        plugin.ymngcvoice_function_openspeaker();
        plugin.ymngcvoice_function_enableloginfo("TRUE");
        plugin.ymngcvoice_function_setserverinfourl("udp://127.0.0.1:10001");
        assertEquals("true true true udp://127.0.0.1:10001", engine.isMicOpen() + " " + engine.isSpeakerOpen()
                + " " + engine.isLogEnabled() + " " + engine.getServerInfo());
        plugin.ymngcvoice_function_closemic();
        plugin.ymngcvoice_function_closespeaker();
        plugin.ymngcvoice_function_enableloginfo("yes");
        assertFalse(engine.isMicOpen() || engine.isSpeakerOpen() || engine.isLogEnabled());
        plugin.onPause();
        assertTrue(engine.isPaused());
        plugin.onResume();
        assertFalse(engine.isPaused());
        plugin.onDestroy();
        plugin.ymngcvoice_function_quitroom();
        Thread.sleep(1000);
        assertFalse(results.toString(), results.toString().contains("36873"));
        plugin.initGVoice("u1");
        await(36873);
    }
}
