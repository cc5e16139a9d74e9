package com.renvanex.ymnsdk.ymngvoice;

import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.util.Logger;

/**
 * Turns a nonzero engine status code into a sendResult call on the plugin, with the same code and
 * a readable message.
 */
public class CallbackGCLoudVoiceWithStatus {
    private static volatile CallbackGCLoudVoiceWithStatus voiceWithStatus = null;
    private CallbackGCLoudVoiceWithStatus() { }
    private YmnPluginWrapper ymnGVoiceInterface = null;
    private CallbackGCLoudVoiceWithStatus(YmnPluginWrapper ymnGVoiceInterface) {
        this.ymnGVoiceInterface = ymnGVoiceInterface;
    }
    /**
     * Double-checked lazy singleton. The volatile field stops another thread from seeing a
     * half-built instance. Only the first call's argument is kept, so every later caller reports
     * through that first plugin.
     */
    public static CallbackGCLoudVoiceWithStatus getInstance(YmnPluginWrapper ymnGVoiceInterface) {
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
     * There is no default branch. Codes not listed here, such as 4101 or 4104, are only logged and
     * no result is sent. The shown callers pass only nonzero codes.
     */
    public void setCallbackGCLoudVoiceWithStatus(int statusEnum) {
        Logger.i("setCallbackGCLoudVoiceWithStatus:" + statusEnum);
        switch (statusEnum) {
            case 4097://参数为空
                ymnGVoiceInterface.sendResult(4097, "参数为空，录音文件地址不能为空，请传入恰当的存储地址");
                break;
            case 4098://没有设置key
                ymnGVoiceInterface.sendResult(4098, "没有设置游戏ID和Key，需要先调用SetAppInfo()方法设置游戏ID和Key");
                break;
            case 4099://引擎创建失败
                ymnGVoiceInterface.sendResult(4099, "引擎创建出错，请联系GCloud团队，并提供日志定位");
                break;
            case 4100://有音频被播放
                ymnGVoiceInterface.sendResult(4100, "正在播放音频文件，请先关闭正在播放的音频文件");
                break;
            case 4102:
                ymnGVoiceInterface.sendResult(4102, "语音模式不对，只有实时语音模式具备开麦功能，请先调用Setmode()方法设置语音模式");
                break;
            case 4103://参数不对
                // The plugin's fixed 10000 ms timeout lies inside the 5000–60000 ms range named in
                // this message.
                ymnGVoiceInterface.sendResult(4103, "传入的参数不对，比如房间名为空或者超长。房间名最大长度为127字节且由a-z,A-Z,0-9,-,_组成。超时范围5000ms-60000ms");
                break;
            case 4105://没初始化
                ymnGVoiceInterface.sendResult(4105, "没有进行初始化，需要先调用Init()方法进行初始化");
                break;
            case 4106://引擎为空
                ymnGVoiceInterface.sendResult(4106, "引擎为空，请先获取引擎实例");
                break;

            case 8193://流状态不对
                ymnGVoiceInterface.sendResult(8193, "实时语音状态不对，比如已经加入房间了，需要先调用QuitRoom()方法才能再次加入");
                break;
            case 8194:
                ymnGVoiceInterface.sendResult(8194, "进房失败，请尝试重新进房");
                break;
            case 8195:
                ymnGVoiceInterface.sendResult(8195, "当前房间不存在，无法进行改变角色操作，请检查房间名是否存在，或是否已退出房间");
                break;
            case 8196:
                ymnGVoiceInterface.sendResult(8196, "当前进入的是国战语音房间，但该成员不是主播角色，不能开麦，需要先将该成员设置为主播角色，才能开麦");
                break;
            case 8197:
                ymnGVoiceInterface.sendResult(8197, "创建房间失败，请尝试重新创建");
                break;
            case 8200://成员已经在房间内了，无须再次调用进房操作
                ymnGVoiceInterface.sendResult(8200, "成员已经在房间内，无须再次调用进房操作");
                break;
            case 12290:
                ymnGVoiceInterface.sendResult(12290, "传入的文件不合法或不可写");
                break;
            case 12291://没有开麦权限
                ymnGVoiceInterface.sendResult(12291, "没有开麦的权限，请检查麦克风权限");
                break;
            case 12292:
                ymnGVoiceInterface.sendResult(12292, "还没有获取到语音消息key，请调用 ApplyMessageKey()方法申请语音消息key");
                break;
            case 12299://不能上传永久文件
                ymnGVoiceInterface.sendResult(12299, "不能上传永久文件");
                break;
            case 20481://内部错误
                ymnGVoiceInterface.sendResult(20481, "内部错误，请联系GCloud团队，并提供日志进行定位");
                break;
            case 32771://不在房间内
                ymnGVoiceInterface.sendResult(32771, "不在房间内，无法使用该功能，需要先调用JoinNationalRoom()方法进入国战语音房间后才能调用该接口");
                break;
        }
    }
}
