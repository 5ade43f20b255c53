/*
 * Provides a process-wide singleton front end for the call engine: initEngine builds stateMachine
 * and registers this object for message events, and releaseEngine unregisters it and drops
 * stateMachine. The call, invite, accept and refuse methods ask stateMachine for a result and send
 * its request payload through cn.jiguang.jmrtc.b.b.a when there is one. On a successful response
 * they feed the returned data back to stateMachine, then report the code and message to the user's
 * callback. Incoming notification events are parsed from protobuf bytes and, by message type,
 * turned into JMSignalingMessage or ChannelUidNotification objects that are handed to
 * stateMachine.
 */
package cn.jiguang.jmrtc.api;

import cn.jiguang.jmrtc.e.a;
import cn.jiguang.jmrtc.g.a.b;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;
import cn.jpush.im.android.api.jmrtc.JMRtcNotificationEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.util.HashSet;
import java.util.List;

public class JMRtcClient {
    /**
     * Created lazily by getInstance and never cleared, so releaseEngine leaves the singleton alive
     * and initEngine can be called on it again later.
     */
    private static JMRtcClient instance;
    private static final String TAG = JMRtcClient.class.getSimpleName();
    /**
     * Null before initEngine and after releaseEngine. Each engine method checks it and fails with
     * a log line, a false or null return, or an error callback rather than throwing.
     */
    private b stateMachine;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized JMRtcClient getInstance() {
        if (instance == null) {
            instance = new JMRtcClient();
        }
        return instance;
    }

    private JMRtcClient() {
    }


    /**
     * Only a call made while stateMachine is null and an application context is available builds
     * the engine, initializes cn.jiguang.jmrtc.h.b with that context and registers for events.
     * Later calls only pass the new listener to the existing stateMachine. If the context is still
     * null and nothing has been built, the call does nothing and the engine stays uninitialized.
     */
    public synchronized void initEngine(JMRtcListener jmRtcListener) {
        if (stateMachine == null && JMRTCInternalUse.getApplicationContext() != null) {
            cn.jiguang.jmrtc.h.b.a(JMRTCInternalUse.getApplicationContext());
            stateMachine = new b(JMRTCInternalUse.getApplicationContext(),jmRtcListener);
            // Registration happens once, together with building stateMachine, and releaseEngine
            // undoes it; this is what lets the two onEvent overloads receive events.
            JMessageClient.registerEventReceiver(this);
        } else if (stateMachine != null) {
            stateMachine.a(jmRtcListener);
        }
    }

    /**
     * Unlike initEngine, this requires an existing stateMachine; without one it only logs.
     */
    public void reinitEngine() {
        if (stateMachine != null) {
            stateMachine.j();
        } else {
            cn.jiguang.jmrtc.c.b.f(TAG, "reinit engine failed . should init engine first.");
        }
    }

    /**
     * A second call does nothing because stateMachine is already null. Response callbacks still in
     * flight then see the null field, skip applying their data, and still report to the user.
     */
    public void releaseEngine() {
        if (stateMachine != null) {
            JMessageClient.unRegisterEventReceiver(this);
            stateMachine.l();
            stateMachine = null;
        }
    }

    /**
     * Returns false without touching the engine when it is not initialized; otherwise it returns
     * whatever stateMachine reports. The same pattern holds for enableAudio, enableSpeakerphone
     * and switchCamera.
     */
    public boolean enableVideo(boolean enable) {
        if (stateMachine == null) {
            cn.jiguang.jmrtc.c.b.g(TAG, "[enableVideo] failed. should init engine first.");
            return false;
        }
        return stateMachine.b(enable);
    }

    public boolean enableAudio(boolean enable) {
        if (stateMachine == null) {
            cn.jiguang.jmrtc.c.b.g(TAG, "[enableAudio] failed. should init engine first.");
            return false;
        }
        return stateMachine.c(enable);
    }

    public boolean enableSpeakerphone(boolean enable) {
        if (stateMachine == null) {
            cn.jiguang.jmrtc.c.b.g(TAG, "[enableSpeakerphone] failed. should init engine first.");
            return false;
        }
        return stateMachine.d(enable);
    }

    public boolean switchCamera() {
        if (stateMachine == null) {
            cn.jiguang.jmrtc.c.b.g(TAG, "[switchCamera] failed. should init engine first.");
            return false;
        }
        return stateMachine.k();
    }

    /**
     * The profile is stored through cn.jiguang.jmrtc.h.b rather than stateMachine, but
     * initialization is still required. A null profile is logged and ignored.
     */
    public void setVideoProfile(VideoProfile videoProfile) {
        if (stateMachine == null) {
            cn.jiguang.jmrtc.c.b.g(TAG, "[setVideoProfile] failed. should init engine first.");
        } else {
            cn.jiguang.jmrtc.c.b.d(TAG, "[setVideoProfile] videoProfile = " + videoProfile);
            if (videoProfile != null) {
                cn.jiguang.jmrtc.h.b.a(videoProfile.getRealProfile());
            }
        }
    }

    /**
     * Reads the stored code back and maps it with VideoProfile.valueOf(int), so an unrecognized
     * stored code gives null, the same result as an uninitialized engine.
     */
    public VideoProfile getVideoProfile() {
        if (stateMachine == null) {
            cn.jiguang.jmrtc.c.b.g(TAG, "[getVideoProfile] failed. should init engine first.");
            return null;
        }
        return VideoProfile.valueOf(cn.jiguang.jmrtc.h.b.a());
    }

    public JMRtcSession getSession() {
        if (stateMachine == null) {
            cn.jiguang.jmrtc.c.b.g(TAG, "[getSession] failed. should init engine first.");
            return null;
        }
        return stateMachine.o();
    }

    /**
     * Errors go through the callback, not exceptions: an uninitialized engine reports 872106 and a
     * null mediaType reports 871301. Otherwise stateMachine decides from the users and the media
     * type. When result.c is null, no request is sent and result.a and result.b become the
     * callback's code and message.
     */
    public void call(List<UserInfo> userInfos, final JMSignalingMessage.MediaType mediaType, final BasicCallback basicCallback) {
        if (stateMachine == null) {
            JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, 872106, "jmrtc engine have not init yet.");
        } else {
            if (mediaType == null) {
                JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, 871301, "Invalid parameters.");
                return;
            }
            final b.g result = stateMachine.a(userInfos, mediaType);
            if (result.c != null) {
                // The callback is completed only after the response arrives, so the user always
                // hears the server's code, even when stateMachine has been released in the
                // meantime.
                cn.jiguang.jmrtc.b.b.a(result.c, new RequestCallback<ByteString>() {
                    @Override
                    public void gotResult(final int responseCode, final String responseMessage, ByteString rtcData) {
                        if (responseCode == 0 && stateMachine != null) {
                            // Response data is applied only on code 0, and only while the engine
                            // is up. Failures still reach the user with the received code and message.
                            stateMachine.a(result.c, rtcData);
                        }
                        JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, responseCode, responseMessage);
                    }
                });
            } else {
                JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, result.a, result.b);
            }
        }
    }


    /**
     * Same send-and-apply flow as call, but it passes a null media type, so no media type check
     * happens here and the userInfos list goes to stateMachine unchecked.
     */
    public void invite(List<UserInfo> userInfos, final BasicCallback basicCallback) {
        if (stateMachine == null) {
            JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, 872106, "jmrtc engine have not init yet.");
        } else {
            final b.g result = stateMachine.a(userInfos, null);
            if (result.c != null) {
                cn.jiguang.jmrtc.b.b.a(result.c, new RequestCallback<ByteString>() {
                    @Override
                    public void gotResult(final int responseCode, final String responseMessage, ByteString rtcData) {
                        if (responseCode == 0 && stateMachine != null) {
                            stateMachine.a(result.c, rtcData);
                        }

                        JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, responseCode, responseMessage);
                    }
                });
            } else {
                JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, result.a, result.b);
            }
        }
    }


    /**
     * Same send-and-apply flow as call, except that the result comes from stateMachine.m() with no
     * arguments.
     */
    public void accept(final BasicCallback basicCallback) {
        if (stateMachine == null) {
            JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, 872106, "jmrtc engine have not init yet.");
        } else {
            final b.g result = stateMachine.m();
            if (result.c != null) {
                cn.jiguang.jmrtc.b.b.a(result.c, new RequestCallback<ByteString>() {
                    @Override
                    public void gotResult(final int responseCode, final String responseMessage, ByteString rtcData) {
                        if (responseCode == 0 && stateMachine != null) {
                            stateMachine.a(result.c, rtcData);
                        }

                        JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, responseCode, responseMessage);
                    }
                });
            } else {
                JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, result.a, result.b);
            }
        }
    }

    /**
     * Same send-and-apply flow as accept, with the result taken from stateMachine.n().
     */
    public void refuse(final BasicCallback basicCallback) {
        if (stateMachine == null) {
            JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, 872106, "jmrtc engine have not init yet.");
        } else {
            final b.g result = stateMachine.n();
            if (result.c != null) {
                cn.jiguang.jmrtc.b.b.a(result.c, new RequestCallback<ByteString>() {
                    @Override
                    public void gotResult(final int responseCode, final String responseMessage, ByteString rtcData) {
                        if (responseCode == 0 && stateMachine != null) {
                            stateMachine.a(result.c, rtcData);
                        }

                        JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, responseCode, responseMessage);
                    }
                });
            } else {
                JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, result.a, result.b);
            }
        }
    }

    /**
     * Unlike the other call-control methods, the request is sent by stateMachine itself. This
     * callback only relays the code and message and ignores the returned data.
     */
    public void hangup(final BasicCallback basicCallback) {
        if (stateMachine == null) {
            JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, 872106, "jmrtc engine have not init yet.");
        } else {
            stateMachine.a(new RequestCallback<ByteString>() {
                @Override
                public void gotResult(final int responseCode, final String responseMessage, ByteString rtcData) {
                    JMRTCInternalUse.doCompleteCallBackToUser(basicCallback, responseCode, responseMessage);
                }
            });
        }
    }

    /**
     * The uid lists are copied into new HashSets and the channel key bytes are decoded as UTF-8.
     * The enum numbers map through SignalingType.valueOf(int) and MediaType.valueOf(int), which
     * give null for unknown codes. The message is built even when stateMachine is null and is then
     * dropped.
     */
    private void onSignalingMessageReceived(final a.c rtcMessage) {
        cn.jiguang.jmrtc.e.b.j signalingMessage = rtcMessage.f().d();
        JMSignalingMessage message = new JMSignalingMessage.Builder()
                .setInvitingUids(new HashSet<>(signalingMessage.e()))
                .setJoinedUids(new HashSet<>(signalingMessage.f()))
                .setChannelKey(signalingMessage.l().toStringUtf8())
                .setChannelID(signalingMessage.n())
                .setSignalingType(JMSignalingMessage.SignalingType.valueOf(signalingMessage.j().getNumber()))
                .setFromUid(signalingMessage.d())
                .setMediaType(JMSignalingMessage.MediaType.valueOf(signalingMessage.h().getNumber()))
                .build();
        cn.jiguang.jmrtc.c.b.b(TAG, "[onSignalingMessageReceived] signaling message event received. event= " + message);
        if (stateMachine != null) {
            stateMachine.a(message);
        }
    }

    /**
     * Builds a ChannelUidNotification from channelUidNotificationMessage.d() and adds one member
     * info per entry of e(), in list order. It is passed on only if the engine is still up.
     */
    private void onChannelUidNotificationMessageReceived(a.c rtcMessage) {
        cn.jiguang.jmrtc.e.b.f channelUidNotificationMessage = rtcMessage.f().j();
        ChannelUidNotification notification = new ChannelUidNotification(channelUidNotificationMessage.d());
        for (cn.jiguang.jmrtc.e.b.b_2 channelUid : channelUidNotificationMessage.e()) {
            notification.addMemberInfo(channelUid.d(), channelUid.f());
        }
        cn.jiguang.jmrtc.c.b.b(TAG, "[onChannelUidNotificationMessageReceived] channelUidNotification event received. notification = " + channelUidNotificationMessage);
        if (stateMachine != null) {
            stateMachine.a(notification);
        }
    }

    /**
     * Type 1 goes to the signaling handler and type 4 to the channel uid handler; any other type
     * is ignored. Malformed bytes only print a stack trace, so the event is dropped without
     * reaching stateMachine.
     */
    public void onEvent(JMRtcNotificationEvent event) {
        ByteString rtcData = event.getRtcData();
        try {
            a.c rtcMessage = a.c.a(rtcData);
            int messageType = rtcMessage.d();

            switch (messageType) {
                case 1:
                    onSignalingMessageReceived(rtcMessage);
                    break;
                case 4:
                    onChannelUidNotificationMessageReceived(rtcMessage);
                    break;

            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any login state change, whatever its reason, results in stateMachine.a(0L) while the engine
     * exists.
     */
    public void onEvent(LoginStateChangeEvent event) {
        cn.jiguang.jmrtc.c.b.b(TAG, "[onEvent] login status change event received . username = " + event.getMyInfo().getUserName() + " reason = " + event.getReason());
        if (stateMachine != null) {
            stateMachine.a(0L);
        }
    }

    /**
     * Ties each reason to a SignalingType; offline has none.
     */
    public enum DisconnectReason {
        offline(null),
        hangup(JMSignalingMessage.SignalingType.TYPE_HANGUP),
        refuse(JMSignalingMessage.SignalingType.TYPE_REFUSE),
        cancel(JMSignalingMessage.SignalingType.TYPE_CANCEL),
        busy(JMSignalingMessage.SignalingType.TYPE_BUSY);
        private JMSignalingMessage.SignalingType signalingType;

        DisconnectReason(JMSignalingMessage.SignalingType signalingType) {
            this.signalingType = signalingType;
        }

        /**
         * Linear search by identity. A null type returns offline, because offline is declared
         * first and its stored type is null. TYPE_INVITE, TYPE_RINGING and TYPE_ACCEPT match no
         * reason and return null.
         */
        public static DisconnectReason getReason(JMSignalingMessage.SignalingType type) {
            for (DisconnectReason reason : DisconnectReason.values()) {
                if (reason.signalingType == type) {
                    return reason;
                }
            }
            return null;
        }
    }

    /**
     * Each profile carries the integer that setVideoProfile stores through cn.jiguang.jmrtc.h.b;
     * valueOf(int) is the reverse map.
     */
    public enum VideoProfile {
        Profile_240P(20), Profile_360P(30), Profile_480P(40), Profile_720P(50);
        private int realProfile;

        VideoProfile(int realProfile) {
            this.realProfile = realProfile;
        }

        public int getRealProfile() {
            return realProfile;
        }

        /**
         * Maps a stored code back to a profile; for example, 40 gives Profile_480P. Any other code
         * is logged and returns null. This int overload sits beside the enum's built-in
         * valueOf(String).
         */
        public static VideoProfile valueOf(int realProfile) {
            switch (realProfile) {
                case 20:
                    return Profile_240P;
                case 30:
                    return Profile_360P;
                case 40:
                    return Profile_480P;
                case 50:
                    return Profile_720P;
                default:
                    cn.jiguang.jmrtc.c.b.f(TAG, "unknown profile info. ");
                    return null;
            }
        }
    }

}
