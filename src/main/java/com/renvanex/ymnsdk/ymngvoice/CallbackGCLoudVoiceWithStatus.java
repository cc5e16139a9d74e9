/*
 * Turns nonzero status codes returned by GCloud voice engine calls into results on a single
 * YmnPluginWrapper, pairing each code with a human-readable Chinese message. A lazily created
 * singleton holds the wrapper passed when it is first created. Each later
 * setCallbackGCLoudVoiceWithStatus call logs the code, picks the matching case and sends the same
 * code back through that wrapper's sendResult.
 */
package com.renvanex.ymnsdk.ymngvoice;

import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.util.Logger;

public class CallbackGCLoudVoiceWithStatus {
    /**
     * Declared volatile so the double-checked locking in getInstance works: a thread that reads a
     * non-null reference outside the lock also sees the wrapper the constructor stored.
     */
    private static volatile CallbackGCLoudVoiceWithStatus voiceWithStatus = null;
    private CallbackGCLoudVoiceWithStatus() { }
    /**
     * The wrapper that receives every result. Only the one-argument constructor sets it, so it
     * stays whatever the first getInstance call passed.
     */
    private YmnPluginWrapper ymnGVoiceInterface = null;
    private CallbackGCLoudVoiceWithStatus(YmnPluginWrapper ymnGVoiceInterface) {
        this.ymnGVoiceInterface = ymnGVoiceInterface;
    }
    /**
     * The argument matters only when no instance exists yet. If plugin A calls first and plugin B
     * calls later, both get the same instance, and B's results go to A's sendResult.
     */
    public static CallbackGCLoudVoiceWithStatus getInstance(YmnPluginWrapper ymnGVoiceInterface) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (voiceWithStatus == null) {
            synchronized (CallbackGCLoudVoiceWithStatus.class) {
                if (voiceWithStatus == null) {
                    voiceWithStatus = new CallbackGCLoudVoiceWithStatus(ymnGVoiceInterface);
                }
            }
        }
        return voiceWithStatus;
    }
    /**
     * There is no default branch. Codes not listed here, such as YMN_GCloud_VOICE_POLL_BUFF_ERR or
     * YMN_GCloud_VOICE_OPENFILE_ERR, are only logged and no result is sent. The shown callers pass
     * only nonzero codes.
     */
    public void setCallbackGCLoudVoiceWithStatus(int statusEnum) {
        // Logged before the switch, so unlisted codes still leave a trace here.
        Logger.i("setCallbackGCLoudVoiceWithStatus:" + statusEnum);
        // Each case label must be a compile-time constant int in YmnGVoiceWrapper, and no two may
        // share a value, or the switch will not compile. The code sent always equals the code
        // received; only the message text differs by case.
        switch (statusEnum) {
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_PARAM_NULL://参数为空
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_PARAM_NULL, "参数为空，录音文件地址不能为空，请传入恰当的存储地址");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_NEED_SETAPPINFO://没有设置key
                // The message names SetAppInfo, which YmnGVoiceInterface.initGVoice calls before
                // Init.
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_NEED_SETAPPINFO, "没有设置游戏ID和Key，需要先调用SetAppInfo()方法设置游戏ID和Key");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_INIT_ERR://引擎创建失败
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_INIT_ERR, "引擎创建出错，请联系GCloud团队，并提供日志定位");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_RECORDING_ERR://有音频被播放
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_RECORDING_ERR, "正在播放音频文件，请先关闭正在播放的音频文件");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_MODE_STATE_ERR:
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_MODE_STATE_ERR, "语音模式不对，只有实时语音模式具备开麦功能，请先调用Setmode()方法设置语音模式");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_PARAM_INVALID://参数不对
                // This class does not check the room-name and timeout limits in this message; it
                // sends the message only after the engine has returned this code.
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_PARAM_INVALID, "传入的参数不对，比如房间名为空或者超长。房间名最大长度为127字节且由a-z,A-Z,0-9,-,_组成。超时范围5000ms-60000ms");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_NEED_INIT://没初始化
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_NEED_INIT, "没有进行初始化，需要先调用Init()方法进行初始化");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_ENGINE_ERR://引擎为空
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_ENGINE_ERR, "引擎为空，请先获取引擎实例");
                break;

            case YmnGVoiceWrapper.YMN_GCloud_VOICE_REALTIME_STATE_ERR://流状态不对
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_REALTIME_STATE_ERR, "实时语音状态不对，比如已经加入房间了，需要先调用QuitRoom()方法才能再次加入");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_JOIN_ERR:
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_JOIN_ERR, "进房失败，请尝试重新进房");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_QUIT_ROOMNAME_ERR:
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_QUIT_ROOMNAME_ERR, "当前房间不存在，无法进行改变角色操作，请检查房间名是否存在，或是否已退出房间");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_OPENMIC_NOTANCHOR_ERR:
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_OPENMIC_NOTANCHOR_ERR, "当前进入的是国战语音房间，但该成员不是主播角色，不能开麦，需要先将该成员设置为主播角色，才能开麦");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_CREATE_ROOM_ERR:
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_CREATE_ROOM_ERR, "创建房间失败，请尝试重新创建");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_ALREADY_IN_THE_ROOM://成员已经在房间内了，无须再次调用进房操作
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_ALREADY_IN_THE_ROOM, "成员已经在房间内，无须再次调用进房操作");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_PATH_ACCESS_ERR:
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_PATH_ACCESS_ERR, "传入的文件不合法或不可写");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_PERMISSION_MIC_ERR://没有开麦权限
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_PERMISSION_MIC_ERR, "没有开麦的权限，请检查麦克风权限");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_NEED_AUTHKEY:
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_NEED_AUTHKEY, "还没有获取到语音消息key，请调用 ApplyMessageKey()方法申请语音消息key");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_LIMIT://不能上传永久文件
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_LIMIT, "不能上传永久文件");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_INTERNAL_TVE_ERR://内部错误
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_INTERNAL_TVE_ERR, "内部错误，请联系GCloud团队，并提供日志进行定位");
                break;
            case YmnGVoiceWrapper.YMN_GCloud_VOICE_NOT_IN_ROOM://不在房间内
                ymnGVoiceInterface.sendResult(YmnGVoiceWrapper.YMN_GCloud_VOICE_NOT_IN_ROOM, "不在房间内，无法使用该功能，需要先调用JoinNationalRoom()方法进入国战语音房间后才能调用该接口");
                break;
        }
    }
}
