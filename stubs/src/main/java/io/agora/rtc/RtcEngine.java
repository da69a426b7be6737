// Stand-in for the Agora RTC SDK's RtcEngine (the served AAR ships only native code, no classes).
// No media is captured, sent or rendered: it keeps the engine's state (role, channel, mutes,
// preview) and answers joins and leaves through the event handler, so the project's code runs.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static RtcEngine instance;
    private static int nextUid = 1000;

    private final IRtcEngineEventHandler handler;
    public int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    public String channel;
    public int uid;
    public boolean preview, localVideoMuted, remoteVideoMuted, beautyOn;
    public VideoEncoderConfiguration encoderConfiguration;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyOn = enabled;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    /**
     * The real SDK reports onJoinChannelSuccess later, on its own callback thread. Here it is
     * called at once on the caller's thread, before joinChannel returns, and a uid of 0 gets a
     * number counted up from 1000.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : nextUid++;
        if (handler != null) {
            handler.onJoinChannelSuccess(channelName, uid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        if (handler != null) {
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        remoteVideoMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int startPreview() {
        preview = true;
        return 0;
    }

    public int stopPreview() {
        preview = false;
        return 0;
    }

    public int switchCamera() {
        return 0;
    }
}
