/*
 * Receives the voice engine's callbacks and maps each engine completion code to a wrapper result
 * code, which it forwards with a message through YmnGVoiceInterface.sendResult. Shared state such
 * as the joined room name, the uploaded file id and the downloaded file path lives in that
 * interface, and callbacks write it before reporting. Some callbacks chain into the next engine
 * step: a granted message key can start recording, a failed upload is resent once, and a finished
 * download is played at once.
 */
package com.renvanex.ymnsdk.ymngvoice;

import com.renvanex.ymnsdk.util.Logger;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

public class YmnIGCloudVoiceNotify implements IGCloudVoiceNotify {
    private YmnGVoiceInterface ymnGVoiceInterface;
    /**
     * Remembers that the single upload retry has been used. Every outcome other than the retry
     * itself clears it, so the next upload starts with a fresh retry.
     */
    private boolean uploadRetried;

    public YmnIGCloudVoiceNotify(YmnGVoiceInterface ymnGVoiceInterface){
        this.ymnGVoiceInterface=ymnGVoiceInterface;
    }

    @Override
    public void OnJoinRoom(int code, String roomName, int memberId) {
        Logger.i("OnJoinRoom completeCode"+code+"roomName:"+roomName+ "+memberID："+memberId);
        // Only code 1 counts as a join. The room name is stored before the result is sent, so a
        // listener handling the result already sees the new room.
        if(code==1){
            ymnGVoiceInterface.setmRoomName(roomName);
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_JOINROOM_SUCC,"加入房间成功");
        }else {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_JOINROOM_FAIL,"加入房间失败");
        }
    }

    @Override
    public void OnMemberVoice(int[] members, int count) {
        Logger.i("OnMemberVoice + i--"+count+" int[]"+members);
    }

    @Override
    public void OnMemberVoice(String roomName, int completeCode, int memberId) {
        Logger.i("OnMemberVoice + completeCode "+completeCode+"-roomName--"+roomName+"-memberID-"+memberId);
    }

    @Override
    public void OnRoleChanged(int code, String roomName, int memberId, int role) {
        // Code 24 is the only success; the role argument is not stored, and any other code reports
        // ROLE_FAIL.
        if(code==24){
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_ROLE_SUCC,"角色改变成功");
        }else{
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_ROLE_FAIL,"角色改变失败");
        }
    }

    @Override
    public void OnStatusUpdate(int code, String roomName, int memberId) {
        Logger.i("OnStatusUpdate 状态改变"+code+"s"+roomName+"---"+memberId);
    }

    @Override
    public void OnQuitRoom(int code, String roomName) {
        // Code 6 means the quit succeeded, and the stored room name is reset to the empty string.
        if (code==6){
            ymnGVoiceInterface.setmRoomName("");
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_QUITROOM_SUCC,"退出房间成功");
        }else {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_QUITROOM_FAIL,"退出房间失败");
        }
    }

    @Override
    public void OnApplyMessageKey(int code) {
        if(code==7) {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_MESSAGE_KEY_APPLIED_SUCC, "离线语音申请成功");
            // When recording was requested before the key arrived, recording starts now into the
            // stored file path, and the engine's return code goes to the status callback.
            if(ymnGVoiceInterface.getMIsRecording()){
                int ret=ymnGVoiceInterface.getmVoiceEngine().StartRecording(ymnGVoiceInterface.getmFilePath());
                CallbackGCLoudVoiceWithStatus.getInstance(ymnGVoiceInterface).setCallbackGCLoudVoiceWithStatus(ret);

            }
        }else {
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_MESSAGE_KEY_APPLIED_FAIL,"离线语音申请失败");
        }
    }

    @Override
    public void OnRecording(char[] chars, int length) {
        Logger.i("OnRecording--"+new String(chars)+"i"+length);
    }

    @Override
    public void OnUploadFile(int code, String filePath, String fileID) {
        // A failed upload (12) is tried once more, and a second failure is reported.
        if(code==12 && !uploadRetried){
            // The flag is set before resending, so a second 12 falls into the failure branch. Any
            // code other than 12 is treated as a finished upload.
            uploadRetried=true;
            ymnGVoiceInterface.getmVoiceEngine().UploadRecordedFile(ymnGVoiceInterface.getmFilePath(), ymnGVoiceInterface.getMsTimeOut());
        }else if(code==12){
            uploadRetried=false;
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_UPLOAD_RECORD_ERROR,"上传失败，请重新上传");
        }else{
            uploadRetried=false;
            ymnGVoiceInterface.setmFileId(fileID);
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_UPLOAD_RECORD_DONE,fileID);
        }
    }

    @Override
    public void OnDownloadFile(int code, String filePath, String fileID) {
        // Code 13 is a finished download. No result is sent here, because playback starts at once
        // and completion is reported by OnPlayRecordedFile.
        if(code==13){
            ymnGVoiceInterface.setmDownloadFilePath(filePath);
            ymnGVoiceInterface.getmVoiceEngine().PlayRecordedFile(filePath);
        }else{
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_DOWNLOAD_RECORD_ERROR,"下载失败，请重新下载");
        }

    }

    @Override
    public void OnPlayRecordedFile(int code, String filePath) {
        // Reports completion whatever the code is, then stops playback.
        ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_PLAYFILE_DONE,"播放完成");
        ymnGVoiceInterface.getmVoiceEngine().StopPlayFile();
    }

    @Override
    public void OnSpeechToText(int code, String fileId, String text) {
        // Null text is checked first, so even code 15 with no text reports a failure.
        if(text==null){
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_STT_FAILE,"语音转文字失败，为null");
        }else if(code==15){
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_STT_SUCC,text);
        }else{
            ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GV_ON_STT_FAILE,"语音转文字失败，请重试");
        }
    }

    @Override
    public void OnStreamSpeechToText(int code, int errorCode, String fileId, String serverRecordID) {
        Logger.i("OnStreamSpeechToText--"+code+"--"+errorCode+"---"+fileId+"---"+serverRecordID);
    }

    @Override
    public void OnSpeechTranslate(int code, String srcFileId, String dstFileId, String translatedText, int duration) {

    }

    @Override
    public void OnEvent(int code, String info) {

    }
}
