/*
 * Stand-in for the GCloud voice SDK's notify interface (vendor SDK, not served by any registry):
 * the callbacks that GCloudVoiceEngine delivers on Poll.
 */
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnJoinRoom(int code, String roomName, int memberId);

    void OnMemberVoice(int[] members, int count);

    void OnMemberVoice(String roomName, int completeCode, int memberId);

    void OnRoleChanged(int code, String roomName, int memberId, int role);

    void OnStatusUpdate(int code, String roomName, int memberId);

    void OnQuitRoom(int code, String roomName);

    void OnApplyMessageKey(int code);

    void OnRecording(char[] chars, int length);

    void OnUploadFile(int code, String filePath, String fileId);

    void OnDownloadFile(int code, String filePath, String fileId);

    void OnPlayRecordedFile(int code, String filePath);

    void OnSpeechToText(int code, String fileId, String text);

    void OnStreamSpeechToText(int code, int errorCode, String fileId, String serverRecordId);

    void OnSpeechTranslate(int code, String srcFileId, String dstFileId, String translatedText, int duration);

    void OnEvent(int code, String info);
}
