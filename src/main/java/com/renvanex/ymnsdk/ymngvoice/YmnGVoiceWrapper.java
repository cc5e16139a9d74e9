/*
 * Defines integer codes for the voice SDK wrapper. Status codes returned by voice operations are
 * grouped by their high hex digit, and result codes from 0x9003 upward are what
 * YmnIGCloudVoiceNotify passes to sendResult along with a message. Every constant has a distinct
 * value, so a caller can switch on a received code without ambiguity. Zero is reserved for
 * success, and every other value is nonzero.
 */
package com.renvanex.ymnsdk.ymngvoice;

/**
 * Holds only static constants and computes nothing, so adding a code means picking a value not
 * already used in its range.
 */
public class YmnGVoiceWrapper {
    /**
     * This is the only zero-valued code, so a plain comparison with zero separates success from
     * every error code below.
     */
    public static final int    YMN_GCloud_VOICE_SUCC = 0;
    /**
     * Codes 0x1001 to 0x100c cover setup and general handle errors. They are listed out of numeric
     * order, with 0x1002 before 0x1001, so scan by value rather than by position when looking for
     * a free code.
     */
    public static final int    YMN_GCloud_VOICE_NEED_SETAPPINFO = 0x1002;	       ///< YMNHandle Invalid
    public static final int    YMN_GCloud_VOICE_PARAM_NULL = 0x1001;		       ///< Param Null
    public static final int    YMN_GCloud_VOICE_INIT_ERR = 0x1003;		           ///< YMNHandle Init Err
    public static final int    YMN_GCloud_VOICE_RECORDING_ERR = 0x1004;	       ///< YMNHandle Already Recording
    public static final int    YMN_GCloud_VOICE_POLL_BUFF_ERR = 0x1005;	       ///< Poll Buffer Too Small
    public static final int    YMN_GCloud_VOICE_MODE_STATE_ERR = 0x1006;	       ///< Mode State Error
    public static final int    YMN_GCloud_VOICE_PARAM_INVALID = 0x1007;	       ///< Param Invalid
    public static final int    YMN_GCloud_VOICE_OPENFILE_ERR = 0x1008;		   ///< OpenFile Err
    public static final int    YMN_GCloud_VOICE_NEED_INIT = 0x1009;		       ///< Need Init YMNHandle
    public static final int    YMN_GCloud_VOICE_ENGINE_ERR = 0x100a;		       ///< Engine Err
    public static final int    YMN_GCloud_VOICE_POLL_MSG_PARSE_ERR = 0x100b;      ///< HTTP Recv Err
    public static final int    YMN_GCloud_VOICE_POLL_MSG_NO = 0x100c;			   ///< HTTP Recv Msg NULL
    /**
     * The 0x2000 range covers room operations and runs from 0x2001 to 0x2008 with no gaps.
     */
    public static final int    YMN_GCloud_VOICE_REALTIME_STATE_ERR = 0x2001;      ///< RoomOp Mic State Error
    public static final int    YMN_GCloud_VOICE_JOIN_ERR = 0x2002;				   ///< Join Room Process Err
    public static final int    YMN_GCloud_VOICE_QUIT_ROOMNAME_ERR = 0x2003;	   ///< Quit Err , & Roomname Err
    public static final int    YMN_GCloud_VOICE_OPENMIC_NOTANCHOR_ERR = 0x2004;   ///< Closemic ,But not anchor
    public static final int    YMN_GCloud_VOICE_CREATE_ROOM_ERR = 0x2005;		   ///< Create Room Err
    public static final int    YMN_GCloud_VOICE_NO_ROOM = 0x2006;				   ///< Room In No Room
    /**
     * 0x2008 appears before 0x2007; the order of declarations carries no meaning, only the values
     * do.
     */
    public static final int    YMN_GCloud_VOICE_ALREADY_IN_THE_ROOM = 0x2008;
    public static final int    YMN_GCloud_VOICE_QUIT_ROOM_ERR = 0x2007;
    /**
     * The 0x5000 range holds internal errors, 0x5001 to 0x5003.
     */
    public static final int    YMN_GCloud_VOICE_INTERNAL_TVE_ERR = 0x5001;		   ///< Internal tve Err	 
    public static final int    YMN_GCloud_VOICE_INTERNAL_VISIT_ERR = 0x5002;      ///< Internal visit Err
    public static final int    YMN_GCloud_VOICE_INTERNAL_USED = 0x5003;           ///< Api in Callback
    public static final int    YMN_GCloud_VOICE_BADSERVER = 0x6001;	           ///< Server Err
    /**
     * The 0x3000 codes are split between this run and the two at the end of this block. Together
     * the eleven of them fill 0x3001 to 0x300b with no gap, so the next free value in that range
     * is 0x300c.
     */
    public static final int    YMN_GCloud_VOICE_HTTP_BUSY = 0x3006;			   ///< Http Connecting..
    public static final int    YMN_GCloud_VOICE_PATH_ACCESS_ERR = 0x3002;		   ///< voice file path without access
    public static final int    YMN_GCloud_VOICE_AUTHKEY_ERR = 0x3001;			   ///< application key not match
    public static final int    YMN_GCloud_VOICE_NEED_AUTHKEY = 0x3004;		   ///< without authkey
    public static final int    YMN_GCloud_VOICE_PERMISSION_MIC_ERR = 0x3003;	   ///< without permission to access mic
    public static final int    YMN_GCloud_VOICE_SPEAKER_ERR = 0x3008;			   ///< error about speaker
    public static final int    YMN_GCloud_VOICE_TVE_PLAYSOUND_ERR = 0x3009;       ///< tve play sound faild
    public static final int    YMN_GCloud_VOICE_UPLOAD_ERR = 0x3005;			   ///< http upload/download file errcode offset
    public static final int    YMN_GCloud_VOICE_DOWNLOAD_ERR = 0x3007;
    /**
     * Role-change and room-membership codes use 0x8001 to 0x8003; the 0x7001 after them is the
     * single speech-recognition code.
     */
    public static final int    YMN_GCloud_VOICE_CHANGE_ROLE = 0x8001;
    public static final int    YMN_GCloud_VOICE_CHANGING_ROLE = 0x8002;			   ///< is changing role
    public static final int    YMN_GCloud_VOICE_NOT_IN_ROOM = 0x8003;			   ///< error when use room operation
    public static final int    YMN_GCloud_VOICE_STTING = 0x7001;				   ///< voice reconizing
    /**
     * 0x9001 and 0x9002 share the 0x9000 range with the result codes below, which start at 0x9003,
     * so the two sets never collide.
     */
    public static final int    YMN_GCloud_VOICE_COORDINATE = 0x9001;			   ///< coordinator error
    public static final int    YMN_GCloud_VOICE_SMALL_ROOMNAME = 0x9002;		   ///< room name too small
    public static final int    YMN_GCloud_VOICE_AUTHING = 0x300a;				   ///< online authing
    public static final int    YMN_GCloud_VOICE_LIMIT = 0x300b;

    /**
     * Result codes handed to sendResult run one apart from 0x9003 to 0x9037. For example,
     * JOINROOM_SUCC is 0x9003 and JOINROOM_FAIL takes the next value, 0x9004.
     */
    public static final int    YMN_GV_ON_JOINROOM_SUCC = 0x9003;
    public static final int    YMN_GV_ON_JOINROOM_FAIL = 0x9004;
    public static final int    YMN_GV_ON_JOINROOM_TIMEOUT = 0x9005;
    public static final int    YMN_GV_ON_JOINROOM_SVR_ERR = 0x9006;
    public static final int    YMN_GV_ON_JOINROOM_UNKNOWN = 0x9007;
    public static final int    YMN_GV_ON_NET_ERR = 0x9008;
    public static final int    YMN_GV_ON_QUITROOM_SUCC = 0x9009;
    public static final int    YMN_GV_ON_MESSAGE_KEY_APPLIED_SUCC = 0x900a;
    public static final int    YMN_GV_ON_MESSAGE_KEY_APPLIED_FAIL = 0x900b;
    public static final int    YMN_GV_ON_MESSAGE_KEY_APPLIED_TIMEOUT = 0x900c;
    public static final int    YMN_GV_ON_MESSAGE_KEY_APPLIED_SVR_ERR = 0x900d;
    public static final int    YMN_GV_ON_MESSAGE_KEY_APPLIED_UNKNOWN = 0x900e;
    public static final int    YMN_GV_ON_UPLOAD_RECORD_DONE = 0x900f;
    public static final int    YMN_GV_ON_UPLOAD_RECORD_ERROR = 0x9010;
    public static final int    YMN_GV_ON_DOWNLOAD_RECORD_DONE = 0x9011;
    public static final int    YMN_GV_ON_DOWNLOAD_RECORD_ERROR = 0x9012;
    public static final int    YMN_GV_ON_STT_SUCC = 0x9013;
    public static final int    YMN_GV_ON_STT_FAILE = 0x9014;
    public static final int    YMN_GV_ON_STT_APIERR = 0x9015;
    public static final int    YMN_GV_ON_RSTT_SUCC = 0x9016;
    public static final int    YMN_GV_ON_RSTT_TIMEOUT = 0x9017;
    public static final int    YMN_GV_ON_RSTT_APIERR = 0x9018;
    public static final int    YMN_GV_ON_PLAYFILE_DONE = 0x9019;
    public static final int    YMN_GV_ON_ROOM_OFFLINE = 0x901a;
    public static final int    YMN_GV_ON_UNKNOWN = 0x901b;
    public static final int    YMN_GV_ON_ROLE_SUCC = 0x901c;
    public static final int    YMN_GV_ON_ROLE_FAIL = 0x901d;
    public static final int    YMN_GV_ON_ROLE_TIMEOUT = 0x901e;
    public static final int    YMN_GV_ON_ROLE_MAX_AHCHOR = 0x901f;
    public static final int    YMN_GV_ON_ROLE_NO_CHANGE = 0x9020;
    public static final int    YMN_GV_ON_ROLE_SVR_ERROR = 0x9021;
    public static final int    YMN_GV_ON_RSTT_RETRY = 0x9022;
    public static final int    YMN_GV_ON_JOINROOM_RETRY_FAIL = 0x9023;
    /**
     * Device, microphone, speaker and audio-session codes continue the same sequence from 0x9024,
     * so they cannot be confused with join, upload or speech-to-text results.
     */
    public static final int    YMN_EVENT_NO_DEVICE_CONNECTED = 0x9024;
    public static final int    YMN_EVENT_HEADSET_DISCONNECTED = 0x9025;
    public static final int    YMN_EVENT_HEADSET_CONNECTED = 0x9026;
    public static final int    YMN_EVENT_BLUETOOTH_HEADSET_DISCONNECTED = 0x9027;
    public static final int    YMN_EVENT_BLUETOOTH_HEADSET_CONNECTED = 0x9028;
    public static final int    YMN_EVENT_MIC_STATE_OPEN_SUCC = 0x9029;
    public static final int    YMN_EVENT_MIC_STATE_OPEN_ERR = 0x902a;
    public static final int    YMN_EVENT_MIC_STATE_NO_OPEN = 0x902b;
    public static final int    YMN_EVENT_MIC_STATE_OCCUPANCY = 0x902c;
    public static final int    YMN_EVENT_SPEAKER_STATE_OPEN_SUCC = 0x902d;
    public static final int    YMN_EVENT_SPEAKER_STATE_OPEN_ERR = 0x902e;
    public static final int    YMN_EVENT_SPEAKER_STATE_NO_OPEN = 0x902f;
    public static final int    YMN_EVENT_AUDIO_INTERRUPT_BEGIN = 0x9030;
    public static final int    YMN_EVENT_AUDIO_INTERRUPT_END = 0x9031;
    public static final int    YMN_EVENT_AUDIO_RECORDER_EXCEPTION = 0x9032;
    public static final int    YMN_EVENT_AUDIO_RENDER_EXCEPTION = 0x9033;
    /**
     * Audio-device connection states take 0x9034 to 0x9036.
     */
    public static final int    YMN_AUDIO_DEVICE_UNCONNECTED = 0x9034;
    public static final int    YMN_AUDIO_DEVICE_WIREDHEADSET_CONNECTED = 0x9035;
    public static final int    YMN_AUDIO_DEVICE_BULETOOTH_CONNECTED = 0x9036;
    /**
     * Sent by YmnIGCloudVoiceNotify when a quit callback reports failure. It pairs with
     * QUITROOM_SUCC at 0x9009 but takes the next free value, 0x9037, at the end of the sequence.
     */
    public static final int    YMN_GV_ON_QUITROOM_FAIL = 0x9037;

}
