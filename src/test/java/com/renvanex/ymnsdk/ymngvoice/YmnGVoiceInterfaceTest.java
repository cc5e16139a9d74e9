package com.renvanex.ymnsdk.ymngvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvanex.ymnsdk.feature.YmnPluginWrapper;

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
        plugin.initGVoice("u1");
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
    public void roomJoinRoleAndQuit() throws Exception {
        assertEquals("引擎初始化成功", await(0));
        plugin.joinTeamRoom("team1");
        await(YmnGVoiceWrapper.YMN_GV_ON_JOINROOM_SUCC);
        plugin.ymngcvoice_function_changerole("1");
        await(YmnGVoiceWrapper.YMN_GV_ON_ROLE_SUCC);
        plugin.ymngcvoice_function_quitroom();
        await(YmnGVoiceWrapper.YMN_GV_ON_QUITROOM_SUCC);
        plugin.ymngcvoice_function_changerole("1");
        await(YmnGVoiceWrapper.YMN_GV_ON_ROLE_FAIL);
        plugin.joinNationalRoom(null);
        assertEquals("进房失败，传参为空", await(8194));
    }

    @Test
    public void recordUploadPlayAndSpeechToText() throws Exception {
        plugin.ymngcvoice_function_startrecording();
        await(YmnGVoiceWrapper.YMN_GV_ON_MESSAGE_KEY_APPLIED_SUCC);
        plugin.ymngcvoice_function_stoprecording();
        String fileId = await(YmnGVoiceWrapper.YMN_GV_ON_UPLOAD_RECORD_DONE);
        plugin.ymngcvoice_function_playrecordedfile(fileId);
        await(YmnGVoiceWrapper.YMN_GV_ON_PLAYFILE_DONE);
        plugin.ymngcvoice_function_speechtotext("1");
        assertTrue(await(YmnGVoiceWrapper.YMN_GV_ON_STT_SUCC).startsWith("u1 spoke for "));
        plugin.ymngcvoice_function_playrecordedfile("unknown");
        await(YmnGVoiceWrapper.YMN_GV_ON_DOWNLOAD_RECORD_ERROR);
    }
}
