/*
 * Receives GCloud voice engine callbacks for one YmnGVoiceInterface and turns them into sendResult
 * codes or follow-up engine calls. Offline voice runs as a chain through them: a granted message
 * key starts recording when the interface's recording flag is set, a finished upload stores the
 * file ID, a successful download starts playback, and finished playback stops it. Room join and
 * quit callbacks keep the interface's room name in step, and the remaining callbacks only log or
 * do nothing.
 */
package com.renvanex.ymnsdk.gvoice;

import com.renvanex.ymnsdk.util.Logger;
import com.renvanex.ymnsdk.ymngvoice.CallbackGCLoudVoiceWithStatus;
import com.renvanex.ymnsdk.ymngvoice.YmnGVoiceWrapper;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

public class YmnIGCloudVoiceNotify implements IGCloudVoiceNotify {

    private YmnGVoiceInterface ymnGVoiceInterface;
    private boolean uploadRetried;

    /**
     * Created in initGVoice only after engine init succeeds, and holds that interface for its
     * whole life.
     */
    public YmnIGCloudVoiceNotify(YmnGVoiceInterface ymnGVoiceInterface) {
        this.ymnGVoiceInterface = ymnGVoiceInterface;
    }

    // 加入房间的回调
    @Override
    public void OnJoinRoom(int iCode, String roomName, int memberID) {
        Logger.i("OnJoinRoom completeCode" + iCode + "roomName:" + roomName + "+memberID：" + memberID);
        // Code 1 counts as a successful join; the reported room name is stored so that later quit
        // and role changes target it.
        if (iCode == 1) {
            ymnGVoiceInterface.setmRoomName(roomName);
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_JOINROOM_SUCC, "加入房间成功");
        } else {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_JOINROOM_FAIL, "加入房间失败");
        }
    }

    /**
     * 有用户在讲话
     */
    @Override
    public void OnMemberVoice(int[] members, int count) {
        Logger.i("OnMemberVoice + i--" + count + " int[]" + members);
    }

    /**
     * @param completeCode 返回码
     * @param roomName     当前房间
     * @param memberID     成员ID
     */
    @Override
    public void OnMemberVoice(String roomName, int completeCode, int memberID) {
        Logger.i("OnMemberVoice + completeCode " + completeCode + "-roomName--" + roomName + "-memberID-" + memberID);
    }

    //角色改变的回调
    @Override
    public void OnRoleChanged(int iCode, String roomName,
                              int memberID, int role) {
        // Code 24 is the only one treated as a successful role change; every other code sends
        // YMN_GV_ON_ROLE_FAIL.
        if (iCode == 24) {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_ROLE_SUCC, "角色改变成功");
        } else {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_ROLE_FAIL, "角色改变失败");
        }


    }

    //状态发生改变的回调
    @Override
    public void OnStatusUpdate(int status, String roomName, int memberID) {
        Logger.i("OnStatusUpdate 状态改变" + status + "s" + roomName + "---" + memberID);
    }

    /**
     * 退出房间的回调，退出成功返回码为6
     *
     * @param completeCode 成功：6。
     * @param roomName     当前房间
     */
    @Override
    public void OnQuitRoom(int completeCode, String roomName) {
        // Code 6 counts as success and clears the stored room name before reporting.
        if (completeCode == 6) {
            ymnGVoiceInterface.setmRoomName("");
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_QUITROOM_SUCC, "退出房间成功");
        } else {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_QUITROOM_FAIL, "退出房间失败");
        }

    }

    //申请消息KEY的回调，录音中时在此开始录音
    @Override
    public void OnApplyMessageKey(int completeCode) {
        // Code 7 counts as a granted key; recording starts only while the interface's flag is
        // true, so keys requested for playback start nothing, and the StartRecording return goes
        // to the status callback.
        if (completeCode == 7) {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_MESSAGE_KEY_APPLIED_SUCC, "离线语音申请成功");
            if (ymnGVoiceInterface.getMIsRecording()) {
                int ret = ymnGVoiceInterface.getmVoiceEngine().StartRecording(ymnGVoiceInterface.getmFilePath());
                CallbackGCLoudVoiceWithStatus.getInstance(ymnGVoiceInterface).setCallbackGCLoudVoiceWithStatus(ret);
            }
        } else {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_MESSAGE_KEY_APPLIED_FAIL, "离线语音申请失败");
        }

    }

    //录音中的回调
    @Override
    public void OnRecording(char[] recordingString, int i) {
        Logger.i("OnRecording--" + String.valueOf(recordingString) + "i" + i);
    }

    /**
     * 上传本地录音文件的回调
     *
     * @param completeCode 为12时重新上传一次，再失败回传YMN_GV_ON_UPLOAD_RECORD_ERROR；否则回传文件ID。
     * @param filePath     录音文件在本地的路径。
     * @param fileId       上传之后获得的文件ID。
     */
    @Override
    public void OnUploadFile(int completeCode, String filePath, String fileId) {
        // Code 12 starts one new upload of the current recording path with the usual timeout, and
        // a second 12 sends YMN_GV_ON_UPLOAD_RECORD_ERROR; any other code stores fileId and sends it
        // to the host under YMN_GV_ON_UPLOAD_RECORD_DONE.
        if (completeCode == 12 && !uploadRetried) {
            uploadRetried = true;
            ymnGVoiceInterface.getmVoiceEngine().UploadRecordedFile(ymnGVoiceInterface.getmFilePath(), ymnGVoiceInterface.getMsTimeOut());
        } else if (completeCode == 12) {
            uploadRetried = false;
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_UPLOAD_RECORD_ERROR, "上传失败，请重新上传");
        } else {
            uploadRetried = false;
            ymnGVoiceInterface.setmFileId(fileId);
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_UPLOAD_RECORD_DONE, fileId);
        }

    }

    /**
     * 下载录音文件(语音条)回调
     *
     * @param completeCode 返回码：成功：13，否则下载失败。
     * @param filePath     下载文件到本地的地址
     * @param fileId       文件ID，用于标示对应的语音文件。
     */
    @Override
    public void OnDownloadFile(int completeCode, String filePath, String fileId) {
        // Code 13 counts as success; the path is stored and played at once, and the end of
        // playback arrives through OnPlayRecordedFile.
        if (completeCode == 13) {
            ymnGVoiceInterface.setmDownloadFilePath(filePath);
            ymnGVoiceInterface.getmVoiceEngine().PlayRecordedFile(filePath);
        } else {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_DOWNLOAD_RECORD_ERROR, "下载失败，请重新下载");
        }

    }

    /**
     * 播放录音文件结束的回调
     *
     * @param code     返回码
     * @param filePath 播放的文件路径
     */
    @Override
    public void OnPlayRecordedFile(int code, String filePath) {
        // Sends YMN_GV_ON_PLAYFILE_DONE for any code, then calls StopPlayFile on the engine.
        ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_PLAYFILE_DONE, "播放完成");
        ymnGVoiceInterface.getmVoiceEngine().StopPlayFile();
    }

    /**
     * @param code     返回码：成功：15，否则转换失败。
     * @param fileID   文件ID，用于标示对应的语音文件。
     * @param text     转换得到的文字。
     */
    @Override
    public void OnSpeechToText(int code, String fileID, String text) {
        // A null text is reported as failure before the code is checked, so code 15 with null text
        // still sends YMN_GV_ON_STT_FAILE.
        if (text == null) {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_STT_FAILE, "语音转文字失败，为null");
            return;
        }
        if (code == 15) {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_STT_SUCC, text);
        } else {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_STT_FAILE, "语音转文字失败，请重试");
        }
    }


    /**
     * 流式语音转文字的回调，仅记录日志
     */
    @Override
    public void OnStreamSpeechToText(int status, int i, String s1, String s2) {
        Logger.i("OnStreamSpeechToText--" + status + "--" + i + "---" + s1 + "---" + s2);
    }

    @Override
    public void OnEvent(int code, String info) {
    }

    @Override
    public void OnSpeechTranslate(int code, String srcFileId, String dstFileId, String translatedText, int duration) {
    }


}
