/*
 * Exposes the GCloud voice engine as a plugin whose methods are bound to function names and
 * forward each request to the engine, reusing fields shared between calls. onInit must run first
 * to supply mContext. initGVoice must run next: it creates the engine, reports success, registers
 * YmnIGCloudVoiceNotify and starts a timer that polls the engine, and the other functions
 * dereference mVoiceEngine. Nonzero engine return codes go through CallbackGCLoudVoiceWithStatus.
 * Room name, file paths and file ID are stored for later calls to reuse. Lifecycle callbacks pause
 * and resume the engine and cancel the polling timer.
 */
package com.renvanex.ymnsdk.ymngvoice;

import android.app.Activity;
import android.content.Context;

import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.renvanex.ymnsdk.util.Logger;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

@YPlugin(strategy = YPlugin.Policy.FORCE,
        entrance = YPlugin.Entrance.ACTIVITY)
public class YmnGVoiceInterface extends YmnPluginWrapper{
    /**
     * Each string is the name that one method below is bound to through its YFunction annotation;
     * there are sixteen names and sixteen annotated methods.
     */
    public static final String YMNGCVOICE_FUNCTION_INIT_GVOICE           = "initGVoice";
    public static final String YMNGCVOICE_FUNCTION_JOINTEAMROOM           = "joinTeamRoom";
    public static final String YMNGCVOICE_FUNCTION_JOINNATIONALROOM      = "joinNationalRoom";
    public static final String YMNGCVOICE_FUNCTION_QUITROOM               = "quitRoom";
    public static final String YMNGCVOICE_FUNCTION_OPENMIC                = "openMic";
    public static final String YMNGCVOICE_FUNCTION_CLOSEMIC               = "closeMic";
    public static final String YMNGCVOICE_FUNCTION_OPENSPEAKER            = "openSpeaker";
    public static final String YMNGCVOICE_FUNCTION_CLOSESPEAKER           = "closeSpeaker";
    public static final String YMNGCVOICE_FUNCTION_CHANGEROLE             = "changeRole";
    public static final String YMNGCVOICE_FUNCTION_STARTRECORDING         = "startRecording";
    public static final String YMNGCVOICE_FUNCTION_STOPRECORDING          = "stopRecording";
    public static final String YMNGCVOICE_FUNCTION_PLAYRECORDEDFILE       = "playRecordedFile";
    public static final String YMNGCVOICE_FUNCTION_STOPPLAYFILE           = "stopPlayFile";
    public static final String YMNGCVOICE_FUNCTION_SPEECHTOTEXT           = "speechToText";
    public static final String YMNGCVOICE_FUNCTION_ENABLELOGINFO          = "enableLogInfo";
    public static final String YMNGCVOICE_FUNCTION_SETSERVERINFOURL        = "setServerInfoURL";


    private String                                          mOpenId;
    /**
     * Starts empty and goes back to empty after quitRoom. The join methods overwrite it, and
     * quitRoom and changeRole send whatever it holds.
     */
    private String                                          mRoomName = "";
    private String                                          mFilePath;
    private String                                          mDownloadFilePath;
    private String                                          mFileId;
    /**
     * Passed as the timeout to every engine call here that takes one. The PARAM_INVALID message
     * gives a range of 5000 to 60000 ms, and 10000 lies inside it.
     */
    private int                                            msTimeOut = 10000;
    private int                                            mLanguageId;
    private GCloudVoiceEngine mVoiceEngine;
    private Activity         mActivity;
    private Context                                        mContext;
    private IGCloudVoiceNotify                             mNotify;
    /**
     * Volatile, so a read through getMIsRecording on any thread sees the latest write made by the
     * start, stop or play functions.
     */
    private volatile boolean mIsRecording = false;

    private Timer timer;

    public boolean getMIsRecording() {
        return mIsRecording;
    }

    public void setmDownloadFilePath(String mDownloadFilePath) {
        this.mDownloadFilePath = mDownloadFilePath;
    }

    public int getMsTimeOut() {
        return msTimeOut;
    }

    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    /**
     * Lets code outside this class replace the file ID that speechToText later sends to the
     * engine.
     */
    public void setmFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public GCloudVoiceEngine getmVoiceEngine() {
        return mVoiceEngine;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    @Override
    public String getPluginId() {
        return "58";
    }

    @Override
    public String getPluginName() {
        return "ymngvoice";
    }

    @Override
    public String getSdkVersion() {
        return "2.3.0.20190828";
    }

    @Override
    public int getPluginVersion() {
        return 5;
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        // Kept for initGVoice and for building file paths under getFilesDir() in startRecording
        // and playRecordedFile, which all dereference it.
        mContext = context;
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_JOINTEAMROOM)
    public void joinTeamRoom(String roomName) {
        // Mode 0 is set before joining. The recording and playback functions set mode 1, so a join
        // made after them switches the engine back.
        mVoiceEngine.SetMode(0);
        mRoomName = roomName;
        int ret = mVoiceEngine.JoinTeamRoom(mRoomName, msTimeOut);
        Logger.i("joinTeamRoom is " + ret);
        // Only nonzero returns are reported here; a zero return produces no result from this
        // method.
        if (ret != 0) {
            CallbackGCLoudVoiceWithStatus.getInstance(this)
                .setCallbackGCLoudVoiceWithStatus(ret);
        }
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_JOINNATIONALROOM)
    public void joinNationalRoom(LinkedHashMap map) {
        if (null != map) {
            mVoiceEngine.SetMode(0);
            // The map must hold both "roomName" and "role". A missing key throws
            // NullPointerException on toString, and a role that is not a decimal integer throws
            // NumberFormatException.
            mRoomName = map.get("roomName").toString();
            int role = Integer.parseInt(map.get("role").toString());
            int ret = mVoiceEngine.JoinNationalRoom(mRoomName, role, msTimeOut);
            if (ret != 0) {
                CallbackGCLoudVoiceWithStatus.getInstance(this)
                    .setCallbackGCLoudVoiceWithStatus(ret);
            }
        } else {
            // A null map reports YMN_GCloud_VOICE_JOIN_ERR directly, without calling the engine.
            Logger.i("joinNationalRoom 失败 map is null");
            sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_JOIN_ERR, "进房失败，传参为空");
        }
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_QUITROOM)
    public void ymngcvoice_function_quitroom() {
        // Quits the room last stored by a join or by setmRoomName, then clears the name.
        mVoiceEngine.QuitRoom(mRoomName, msTimeOut);
        mRoomName = "";
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_OPENMIC)
    public void ymngcvoice_function_openmic() {
        mVoiceEngine.OpenMic();
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_CLOSEMIC)
    public void ymngcvoice_function_closemic() {
        mVoiceEngine.CloseMic();
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_OPENSPEAKER)
    public void ymngcvoice_function_openspeaker() {
        mVoiceEngine.OpenSpeaker();
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_CLOSESPEAKER)
    public void ymngcvoice_function_closespeaker() {
        mVoiceEngine.CloseSpeaker();
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_CHANGEROLE)
    public void ymngcvoice_function_changerole(String role) {
        // The role must parse as an int; otherwise NumberFormatException is thrown before the
        // engine is called.
        mVoiceEngine.ChangeRole(Integer.parseInt(role), mRoomName);
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_STARTRECORDING)
    public void ymngcvoice_function_startrecording() {
        // Builds a path like "<openId>_<seconds>_recording.dat" in the app's files directory and
        // keeps it in mFilePath for stopRecording to upload. It then switches to mode 1 and
        // requests a message key. If initGVoice has not run, mOpenId is null and the name starts
        // with "null_".
        mIsRecording = true;
        String name = mOpenId + "_" + getTime() + "_recording.dat";

        File file = new File(mContext.getFilesDir(), name);

        mFilePath = file.getAbsolutePath();
        mVoiceEngine.SetMode(1);
        mVoiceEngine.ApplyMessageKey(msTimeOut);
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_STOPRECORDING)
    public void ymngcvoice_function_stoprecording() {
        mIsRecording = false;
        int ret = mVoiceEngine.StopRecording();
        if (ret == 0) {
            // After a successful stop, the file at mFilePath is uploaded. An UPLOAD_ERR or
            // HTTP_BUSY status triggers exactly one more upload with the same arguments, and that
            // second status is ignored.
            int status = mVoiceEngine.UploadRecordedFile(mFilePath, msTimeOut);
            if (status == YmnGVoiceWrapper.YMN_GCloud_VOICE_UPLOAD_ERR
                    || status == YmnGVoiceWrapper.YMN_GCloud_VOICE_HTTP_BUSY) {
                mVoiceEngine.UploadRecordedFile(mFilePath, msTimeOut);
            }
        } else {
            CallbackGCLoudVoiceWithStatus.getInstance(this).setCallbackGCLoudVoiceWithStatus(ret);
        }
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_PLAYRECORDEDFILE)
    public void ymngcvoice_function_playrecordedfile(String fileId) {
        mIsRecording = false;
        mVoiceEngine.SetMode(1);
        mVoiceEngine.ApplyMessageKey(msTimeOut);
        // The downloaded file gets its own "_download.dat" name, so it leaves mFilePath untouched.
        // mFileId is kept for a later speechToText.
        String name = mOpenId + "_" + getTime() + "_download.dat";

        File file = new File(mContext.getFilesDir(), name);

        mDownloadFilePath = file.getAbsolutePath();
        mFileId = fileId;
        mVoiceEngine.DownloadRecordedFile(mFileId, mDownloadFilePath, msTimeOut);
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_STOPPLAYFILE)
    public void ymngcvoice_function_stopplayfile(String message) {
        mVoiceEngine.StopPlayFile();
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_SPEECHTOTEXT)
    public void ymngcvoice_function_speechtotext(String languageId) {
        // languageId must parse as an int. The call uses mFileId, the last ID given to
        // playRecordedFile or setmFileId, which is null if neither has run.
        mLanguageId = Integer.parseInt(languageId);
        mVoiceEngine.SpeechToText(mFileId, msTimeOut, mLanguageId);
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_ENABLELOGINFO)
    public void ymngcvoice_function_enableloginfo(String isEnable) {
        // Boolean.parseBoolean returns true only for "true" in any letter case; any other text,
        // including null, turns logging off.
        mVoiceEngine.EnableLog(Boolean.parseBoolean(isEnable));
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_SETSERVERINFOURL)
    public void ymngcvoice_function_setserverinfourl(String urlString) {
        mVoiceEngine.SetServerInfo(urlString);
    }

    @YFunction(name = YMNGCVOICE_FUNCTION_INIT_GVOICE)
    public void initGVoice(String openID) {
        mOpenId = openID;
        // The engine comes from its shared getInstance(). init receives both the application
        // context and the activity before SetAppInfo and Init run, and the app ID and key are read
        // from the properties "ymngvoice_appId" and "ymngvoice_appKey".
        mVoiceEngine = GCloudVoiceEngine.getInstance();
        mVoiceEngine.init(mContext.getApplicationContext(), getActivity());
        mVoiceEngine.SetAppInfo(getPropertie("ymngvoice_appId"), getPropertie("ymngvoice_appKey"), openID);
        int ret = mVoiceEngine.Init();
        if (ret == 0) {
            sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_SUCC, "引擎初始化成功");
            mVoiceEngine.SetNotify(new YmnIGCloudVoiceNotify(this));
            // Poll the engine periodically so its callbacks get delivered
            TimerTask pollTask = new TimerTask() {
                @Override
                public void run() {
                    mVoiceEngine.Poll();
                }
            };
            // A daemon timer, so it does not keep the process alive. Poll first runs 500 ms after
            // scheduling, then 100 ms after each previous run, until onDestroy cancels the timer.
            timer = new Timer(true);
            timer.schedule(pollTask, 500, 100);
        } else {
            CallbackGCLoudVoiceWithStatus.getInstance(this).setCallbackGCLoudVoiceWithStatus(ret);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The engine stays null until initGVoice runs, so lifecycle events that arrive before that
        // are skipped.
        if (mVoiceEngine != null) {
            mVoiceEngine.Resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVoiceEngine != null) {
            mVoiceEngine.Pause();
        }
    }

    private String getTime() {
        // Whole seconds since the epoch: 12345678 ms gives "12345". Two files made in the same
        // second for the same open ID get the same name.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is set only after a successful initGVoice. This stops the polling but neither
        // quits a room nor calls anything else on the engine.
        if (timer != null) {
            timer.cancel();
        }
    }
}
