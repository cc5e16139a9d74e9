/*
 * Stand-in for the GCloud voice engine, its voice server and the device microphone (vendor SDK,
 * not served by any registry). It keeps real room, key, recording and file state in this process
 * and delivers each result through the notify object on Poll, with the engine's codes: join 1,
 * quit 6, message key 7 (offline mode 1 only), upload done 11 or failed 12, download 13, speech
 * to text 15, play done 21, role 24.
 * The microphone writes a small file whose first line names the speaker and the length;
 * speech to text returns a text made from that line of the stored recording. setNetworkDown
 * makes uploads fail, as with no network.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

public class GCloudVoiceEngine {

    private static final GCloudVoiceEngine INSTANCE = new GCloudVoiceEngine();

    private final Queue<Consumer<IGCloudVoiceNotify>> events = new ConcurrentLinkedQueue<>();

    /** The voice server's stored files, by file id. */
    private final Map<String, byte[]> serverFiles = new ConcurrentHashMap<>();

    private IGCloudVoiceNotify notify;
    private String appId;
    private String appKey;
    private String openId;
    private boolean initialized;
    private volatile boolean paused;
    private boolean logEnabled;
    private String serverInfo;
    private int mode;
    private String room;
    private int memberId;
    private boolean micOpen;
    private boolean speakerOpen;
    private boolean messageKey;
    private String recordingPath;
    private long recordingStart;
    private String playingPath;
    private volatile boolean networkDown;

    public static GCloudVoiceEngine getInstance() {
        return INSTANCE;
    }

    public int init(Context context, Activity activity) {
        return 0;
    }

    public int SetAppInfo(String appId, String appKey, String openId) {
        this.appId = appId;
        this.appKey = appKey;
        this.openId = openId;
        return 0;
    }

    public int Init() {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            return 4098;
        }
        initialized = true;
        return 0;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return 0;
    }

    public int Poll() {
        if (paused || notify == null) {
            return 0;
        }
        Consumer<IGCloudVoiceNotify> event;
        while ((event = events.poll()) != null) {
            event.accept(notify);
        }
        return 0;
    }

    public int Pause() {
        paused = true;
        return 0;
    }

    public int Resume() {
        paused = false;
        return 0;
    }

    public boolean isPaused() {
        return paused;
    }

    public int SetMode(int mode) {
        this.mode = mode;
        return 0;
    }

    /**
     * msTimeout is ignored, and the join is queued as a success at once; the real engine uses this
     * timeout to report a join that does not finish in time.
     */
    public int JoinTeamRoom(String roomName, int msTimeout) {
        return join(roomName, 1);
    }

    public int JoinNationalRoom(String roomName, int role, int msTimeout) {
        return join(roomName, role);
    }

    private int join(String roomName, int role) {
        if (!initialized) {
            return 4105;
        }
        if (roomName == null || roomName.isEmpty() || roomName.length() > 127) {
            return 4103;
        }
        if (roomName.equals(room)) {
            return 8200;
        }
        room = roomName;
        memberId++;
        final int member = memberId;
        events.add(n -> n.OnJoinRoom(1, roomName, member));
        return 0;
    }

    public int QuitRoom(String roomName, int msTimeout) {
        if (room == null || !room.equals(roomName)) {
            events.add(n -> n.OnQuitRoom(8195, roomName));
            return 8195;
        }
        room = null;
        micOpen = false;
        events.add(n -> n.OnQuitRoom(6, roomName));
        return 0;
    }

    public int ChangeRole(int role, String roomName) {
        if (room == null || !room.equals(roomName)) {
            events.add(n -> n.OnRoleChanged(8195, roomName, memberId, role));
            return 8195;
        }
        events.add(n -> n.OnRoleChanged(24, roomName, memberId, role));
        return 0;
    }

    public int OpenMic() {
        if (room == null) {
            return 32771;
        }
        micOpen = true;
        return 0;
    }

    public int CloseMic() {
        micOpen = false;
        return 0;
    }

    public int OpenSpeaker() {
        speakerOpen = true;
        return 0;
    }

    public int CloseSpeaker() {
        speakerOpen = false;
        return 0;
    }

    public boolean isMicOpen() {
        return micOpen;
    }

    public boolean isSpeakerOpen() {
        return speakerOpen;
    }

    public int ApplyMessageKey(int msTimeout) {
        if (!initialized) {
            return 4105;
        }
        if (mode != 1) {
            return 4102;
        }
        messageKey = true;
        events.add(n -> n.OnApplyMessageKey(7));
        return 0;
    }

    public int StartRecording(String filePath) {
        if (filePath == null) {
            return 4097;
        }
        if (!messageKey) {
            return 12292;
        }
        recordingPath = filePath;
        recordingStart = System.currentTimeMillis();
        return 0;
    }

    /** The microphone: writes what it heard to the recording file. */
    public int StopRecording() {
        if (recordingPath == null) {
            return 4102;
        }
        long length = System.currentTimeMillis() - recordingStart;
        byte[] samples = new byte[800];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (Math.sin(i * (openId.hashCode() % 7 + 1) / 8.0) * 100);
        }
        try {
            File file = new File(recordingPath);
            byte[] header = (openId + " spoke for " + length + " ms\n").getBytes(StandardCharsets.UTF_8);
            byte[] all = new byte[header.length + samples.length];
            System.arraycopy(header, 0, all, 0, header.length);
            System.arraycopy(samples, 0, all, header.length, samples.length);
            Files.write(file.toPath(), all);
        } catch (IOException e) {
            return 12290;
        } finally {
            recordingPath = null;
        }
        return 0;
    }

    public int UploadRecordedFile(String filePath, int msTimeout) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return 12290;
        }
        if (networkDown) {
            events.add(n -> n.OnUploadFile(12, filePath, null));
            return 0;
        }
        try {
            String fileId = UUID.randomUUID().toString().replace("-", "");
            serverFiles.put(fileId, Files.readAllBytes(file.toPath()));
            events.add(n -> n.OnUploadFile(11, filePath, fileId));
            return 0;
        } catch (IOException e) {
            return 12290;
        }
    }

    public int DownloadRecordedFile(String fileId, String downloadFilePath, int msTimeout) {
        byte[] data = fileId == null ? null : serverFiles.get(fileId);
        if (data == null) {
            events.add(n -> n.OnDownloadFile(12295, downloadFilePath, fileId));
            return 0;
        }
        try {
            Files.write(new File(downloadFilePath).toPath(), data);
            events.add(n -> n.OnDownloadFile(13, downloadFilePath, fileId));
        } catch (IOException e) {
            events.add(n -> n.OnDownloadFile(12290, downloadFilePath, fileId));
        }
        return 0;
    }

    public int PlayRecordedFile(String downloadFilePath) {
        if (!new File(downloadFilePath).isFile()) {
            return 12290;
        }
        playingPath = downloadFilePath;
        events.add(n -> n.OnPlayRecordedFile(21, downloadFilePath));
        return 0;
    }

    public int StopPlayFile() {
        playingPath = null;
        return 0;
    }

    public int SpeechToText(String fileId, int msTimeout, int language) {
        byte[] data = fileId == null ? null : serverFiles.get(fileId);
        if (data == null) {
            events.add(n -> n.OnSpeechToText(12295, fileId, null));
            return 0;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        String heard = text.substring(0, Math.max(text.indexOf('\n'), 0));
        events.add(n -> n.OnSpeechToText(15, fileId, heard));
        return 0;
    }

    public void setNetworkDown(boolean down) {
        networkDown = down;
    }

    public int EnableLog(boolean enable) {
        logEnabled = enable;
        return 0;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public int SetServerInfo(String url) {
        serverInfo = url;
        return 0;
    }

    public String getServerInfo() {
        return serverInfo;
    }
}
