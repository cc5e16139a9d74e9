/*
 * Exposes a GCloud voice engine to the plugin host as named functions, and initGVoice must run
 * first: it stores the open ID, creates and initializes mVoiceEngine and, on success, registers a
 * YmnIGCloudVoiceNotify and starts a daemon timer that calls Poll on the engine. Room calls (team,
 * national, quit, role) share mRoomName. Offline voice calls share mFilePath, mDownloadFilePath,
 * mFileId and the mIsRecording flag with the notify class, which reads and writes them through the
 * getters and setters here. Nonzero engine returns go to CallbackGCLoudVoiceWithStatus, other
 * results go to the host through sendResult, and lifecycle hooks pause, resume and cancel polling.
 */
package com.renvanex.ymnsdk.gvoice;

import android.app.Activity;
import android.content.Context;

import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.renvanex.ymnsdk.util.Logger;
import com.renvanex.ymnsdk.ymngvoice.CallbackGCLoudVoiceWithStatus;
import com.renvanex.ymnsdk.ymngvoice.YmnGVoiceWrapper;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

@YPlugin(entrance = YPlugin.Entrance.ACTIVITY ,strategy = YPlugin.Policy.FORCE)
public class YmnGVoiceInterface extends YmnPluginWrapper {

    private Activity mActivity;
    /**
     * Set in onInit, and later used for the application context and the files directory, so onInit
     * must run before initGVoice and before any recording or playback call.
     */
    private Context mContext;
    /**
     * 语音对象
     */
    private GCloudVoiceEngine mVoiceEngine;
    /**
     * 房间名称
     */
    private String mRoomName = "";
    /**
     * 传入默认10秒钟就好
     */
    private int msTimeOut = 10 * 1000;

    /**
     * 传入的账号ID
     */
    private String mOpenId;

    /**
     * 录音文件存储的位置  filepath
     */
    private String mFilePath;
    /**
     * 下载文件存储的位置  filepath
     */
    private String mDownloadFilePath;
    /**
     * 是否在录音中
     */
    private volatile boolean mIsRecording = false;

    public String getmFilePath() {
        return mFilePath;
    }

    public GCloudVoiceEngine getmVoiceEngine() {
        return mVoiceEngine;
    }

    public void setmFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    /**
     * Holds the ID from the last finished upload or the last requested download, whichever came
     * later; speechtotext converts that file.
     */
    private String mFileId;
    private int mLanguageId;
    private IGCloudVoiceNotify mNotify;
    private Timer timer;

    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    public int getMsTimeOut() {
        return msTimeOut;
    }

    public void setmDownloadFilePath(String mDownloadFilePath) {
        this.mDownloadFilePath = mDownloadFilePath;
    }

    public boolean getMIsRecording() {
        return mIsRecording;
    }


    public final static String YMNGCVOICE_FUNCTION_ENABLELOGINFO = "enableLogInfo";
    public final static String YMNGCVOICE_FUNCTION_SETSERVERINFOURL = "setServerInfoURL";
    public final static String YMNGCVOICE_FUNCTION_JOINTEAMROOM = "joinTeamRoom";
    public final static String YMNGCVOICE_FUNCTION_JOINNATIONALROOM = "joinNationalRoom";
    public final static String YMNGCVOICE_FUNCTION_QUITROOM = "quitRoom";
    public final static String YMNGCVOICE_FUNCTION_OPENMIC = "openMic";
    public final static String YMNGCVOICE_FUNCTION_CLOSEMIC = "closeMic";
    public final static String YMNGCVOICE_FUNCTION_OPENSPEAKER = "openSpeaker";
    public final static String YMNGCVOICE_FUNCTION_CLOSESPEAKER = "closeSpeaker";
    public final static String YMNGCVOICE_FUNCTION_CHANGEROLE = "changeRole";
    public final static String YMNGCVOICE_FUNCTION_STARTRECORDING = "startRecording";
    public final static String YMNGCVOICE_FUNCTION_STOPRECORDING = "stopRecording";
    public final static String YMNGCVOICE_FUNCTION_PLAYRECORDEDFILE = "playRecordedFile";
    public final static String YMNGCVOICE_FUNCTION_STOPPLAYFILE = "stopPlayFile";
    public final static String YMNGCVOICE_FUNCTION_INIT_GVOICE = "initGVoice";
    public final static String YMNGCVOICE_FUNCTION_SPEECHTOTEXT = "speechToText";

    @Override
    public String getPluginId() {
        return "58";
    }

    @Override
    public String getPluginName() {
        return "gvoice";
    }

    @Override
    public int getPluginVersion() {
        return 6;
    }

    @Override
    public String getSdkVersion() {
        return "2.3.0.20190828";
    }


    @Override
    public void onInit(Context context) {
        super.onInit(context);
        this.mContext = context;
    }

    /**
     * 初始化音频引擎
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_INIT_GVOICE)
    public void initGVoice(String message) {
        // The message is the account ID; it becomes the open ID given to SetAppInfo and the prefix
        // of recording and download file names.
        mOpenId = message;
        mVoiceEngine = GCloudVoiceEngine.getInstance();
        //绑定CONTEXT和ACTIVITY
        mVoiceEngine.init(mContext.getApplicationContext(), getActivity());
        // App ID and key are read from plugin properties under "ymngvoice_appId" and
        // "ymngvoice_appKey".
        String appId = getPropertie("ymngvoice_appId");
        Logger.i("ymngvoice_appId is " + appId);
        String appKey = getPropertie("ymngvoice_appKey");
        mVoiceEngine.SetAppInfo(appId, appKey, mOpenId);
        int ret = mVoiceEngine.Init();
        // Only a return of 0 registers the notify object and starts polling; any other value goes
        // to the status callback and leaves no timer.
        if (ret == 0) {
            Logger.i("语音初始化成功 " + mOpenId);
            sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_SUCC, "引擎初始化成功");
            mVoiceEngine.SetNotify(new YmnIGCloudVoiceNotify(this));
            TimerTask pollTask = new TimerTask() {
                @Override
                public void run() {
                    mVoiceEngine.Poll();
                }
            };
            // A daemon timer does not keep the process alive; the first Poll runs 500 ms after
            // scheduling, then every 100 ms, which is ten polls a second, until onDestroy cancels
            // it.
            timer = new Timer(true);
            timer.schedule(pollTask, 500, 100);
        } else {
            Logger.i("语音初始化失败 " + ret);
            CallbackGCLoudVoiceWithStatus.getInstance(this).setCallbackGCLoudVoiceWithStatus(ret);
        }
    }


    /**
     * 加入队伍语音
     *
     * @param message 传入队伍ID
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_JOINTEAMROOM)
    public void joinTeamRoom(String message) {
        // Room calls here use mode 0, while recording and playback use mode 1, so each path sets
        // its own mode before calling the engine.
        mVoiceEngine.SetMode(0);
        // Stored before the join result is known; OnJoinRoom replaces it with the room name the
        // engine reports on success.
        mRoomName = message;
        int ret = mVoiceEngine.JoinTeamRoom(mRoomName, msTimeOut);
        Logger.i("joinTeamRoom is " + ret);
        // A nonzero return is reported at once; the success result arrives later through
        // OnJoinRoom.
        if (ret != 0) {
            CallbackGCLoudVoiceWithStatus.getInstance(this).setCallbackGCLoudVoiceWithStatus(ret);
        }
    }

    /**
     * 加入国战语音
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_JOINNATIONALROOM)
    public void joinNationalRoom(LinkedHashMap message) {
        // A null map sends YMN_GCloud_VOICE_JOIN_ERR and returns without touching the engine.
        if (message == null) {
            Logger.i("joinNationalRoom 失败 map is null");
            sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_JOIN_ERR, "进房失败，传参为空");
            return;
        }
        mVoiceEngine.SetMode(0);
        // The map must hold "roomName" and "role"; the role string is parsed as an int, for
        // example "1" becomes 1, and text that is not a number throws NumberFormatException.
        mRoomName = message.get("roomName").toString();
        String role = message.get("role").toString();
        int roomRole = Integer.parseInt(role);
        int ret = mVoiceEngine.JoinNationalRoom(mRoomName, roomRole, msTimeOut);
        if (ret != 0) {
            CallbackGCLoudVoiceWithStatus.getInstance(this).setCallbackGCLoudVoiceWithStatus(ret);
        }
    }

    /**
     * 退出语音房间
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_QUITROOM)
    public void ymngcvoice_function_quitroom() {
        // Quits the stored room and clears the name at once; OnQuitRoom clears it again on
        // success.
        mVoiceEngine.QuitRoom(mRoomName, msTimeOut);
        mRoomName = "";
    }

    /**
     * 打开麦克风
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_OPENMIC)
    public void ymngcvoice_function_openmic() {
        mVoiceEngine.OpenMic();
    }

    /**
     * 关闭麦克风
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_CLOSEMIC)
    public void ymngcvoice_function_closemic() {
        mVoiceEngine.CloseMic();
    }

    /**
     * 打开扬声器
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_OPENSPEAKER)
    public void ymngcvoice_function_openspeaker() {
        mVoiceEngine.OpenSpeaker();
    }

    /**
     * 关闭扬声器
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_CLOSESPEAKER)
    public void ymngcvoice_function_closespeaker() {
        mVoiceEngine.CloseSpeaker();
    }

    /**
     * 改变角色
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_CHANGEROLE)
    public void ymngcvoice_function_changerole(String message) {
        // The role string is parsed as an int and applied to the room currently held in mRoomName.
        int role = Integer.parseInt(message);
        mVoiceEngine.ChangeRole(role, mRoomName);
    }

    /**
     * 开始录音
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_STARTRECORDING)
    public void ymngcvoice_function_startrecording() {
        //首先申请语音key，申请成功的回调中再开始录音
        mIsRecording = true;
        // With open ID "u1" at second 1000 the file is "u1_1000_recording.dat" in the app files
        // directory; two calls for the same user within one second get the same name.
        String newFileName = mOpenId + "_" + getTime() + "_recording.dat";
        File file = new File(mContext.getFilesDir(), newFileName);
        mFilePath = file.getAbsolutePath();
        // Recording does not start here: OnApplyMessageKey calls StartRecording with mFilePath
        // once the key is granted and mIsRecording is still true, so the path must be set before
        // this request.
        mVoiceEngine.SetMode(1);
        mVoiceEngine.ApplyMessageKey(msTimeOut);
    }

    /**
     * 停止录音
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_STOPRECORDING)
    public void ymngcvoice_function_stoprecording() {
        // Cleared first so that a key callback arriving later does not start a new recording.
        mIsRecording = false;
        int ret = mVoiceEngine.StopRecording();
        if (ret == 0) {
            // After a successful stop the file is uploaded; the file ID arrives later through
            // OnUploadFile, and return YMN_GCloud_VOICE_UPLOAD_ERR or YMN_GCloud_VOICE_HTTP_BUSY
            // triggers one immediate retry whose result is not checked.
            int retFile = mVoiceEngine.UploadRecordedFile(mFilePath, msTimeOut);
            if (retFile == YmnGVoiceWrapper.YMN_GCloud_VOICE_UPLOAD_ERR
                    || retFile == YmnGVoiceWrapper.YMN_GCloud_VOICE_HTTP_BUSY) {
                //如果上行文件失败  再上传一次，并不能保证成功
                mVoiceEngine.UploadRecordedFile(mFilePath, msTimeOut);
            }
        } else {
            CallbackGCLoudVoiceWithStatus.getInstance(this).setCallbackGCLoudVoiceWithStatus(ret);
        }

    }

    /**
     * 下载并播放录音文件
     *
     * @param message 文件ID
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_PLAYRECORDEDFILE)
    public void ymngcvoice_function_playrecordedfile(String message) {
        // Cleared so that the key requested for this download does not make OnApplyMessageKey
        // start recording.
        mIsRecording = false;
        mVoiceEngine.SetMode(1);
        //首先申请语音key
        mVoiceEngine.ApplyMessageKey(msTimeOut);
        String newFileName = mOpenId + "_" + getTime() + "_download.dat";
        File file = new File(mContext.getFilesDir(), newFileName);
        mDownloadFilePath = file.getAbsolutePath();
        // Stored before the download, so speechtotext called afterwards converts this file.
        mFileId = message;
        // Playback starts in OnDownloadFile once the download reports success.
        mVoiceEngine.DownloadRecordedFile(message, mDownloadFilePath, msTimeOut);
    }

    /**
     * 停止播放音频文件
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_STOPPLAYFILE)
    public void ymngcvoice_function_stopplayfile(String message) {
        mVoiceEngine.StopPlayFile();
    }

    /**
     * 把录音文件通过腾讯语音SDK转换文字
     *
     * @param message 语言ID
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_SPEECHTOTEXT)
    public void ymngcvoice_function_speechtotext(String message) {
        // The message is the language ID, parsed as an int, and the file converted is whichever
        // mFileId was set last.
        mLanguageId = Integer.parseInt(message);
        mVoiceEngine.SpeechToText(mFileId, msTimeOut, mLanguageId);
    }


    /**
     * 是否开启Log， 开发才需要使用true
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_ENABLELOGINFO)
    public void ymngcvoice_function_enableloginfo(String message) {
        // parseBoolean gives true only for "true" in any letter case; any other text, including
        // null, gives false.
        boolean isLog = Boolean.parseBoolean(message);
        mVoiceEngine.EnableLog(isLog);

    }

    /**
     * 设置语音服务器地址
     */
    @YFunction(name = YMNGCVOICE_FUNCTION_SETSERVERINFOURL)
    public void ymngcvoice_function_setserverinfourl(String message) {
        mVoiceEngine.SetServerInfo(message);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The engine stays null until initGVoice runs, so lifecycle calls before that do nothing
        // to it.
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

    /**
     * 获取时间戳（秒）
     */
    private String getTime() {
        // Whole seconds since the epoch, for example 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only if engine init succeeded.
        if (timer != null) {
            timer.cancel();
        }
    }
}
