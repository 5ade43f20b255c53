/*
 * Drives at most one call at a time. The request methods check the current session and return a g
 * holding either an error code or a built request for the caller to send. a(request, data) applies
 * a server answer, a(message) handles incoming signaling, and e ends the call and notifies the
 * listener. session, myUid and inChannel are the shared state: session lives from an outgoing or
 * incoming invite until e clears it, and inChannel turns true only when an invite or accept answer
 * is applied.
 */
package cn.jiguang.jmrtc.g.a;

import android.content.Context;

import cn.jiguang.jmrtc.api.ChannelUidNotification;
import cn.jiguang.jmrtc.api.JMRtcClient.DisconnectReason;
import cn.jiguang.jmrtc.api.JMRtcListener;
import cn.jiguang.jmrtc.api.JMRtcSession;
import cn.jiguang.jmrtc.api.JMSignalingMessage;
import cn.jiguang.jmrtc.api.JMSignalingMessage.SignalingType;
import cn.jiguang.jmrtc.e.a;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;
import cn.jpush.im.android.api.model.UserInfo;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通话状态机：持有当前会话（同一时间最多一个），生成要发送的信令请求，处理应答和收到的信令。
 * 媒体引擎不在此重建：下面几个字段是它的替身，记住频道和各开关的状态。
 */
public final class b {
    private static final String TAG = "StateMachine";
    public static final int ERROR_NOT_LOGIN = 871300;
    public static final int ERROR_INVALID_PARAMETERS = 871301;
    public static final int ERROR_IN_CALL = 872102;
    public static final int ERROR_NOT_IN_CALL = 872103;

    private JMRtcListener listener;
    private JMRtcSession session;
    private long myUid;

    // 媒体引擎替身：本端是否在频道里，以及各开关
    private boolean inChannel;
    private boolean videoEnabled;
    private boolean audioEnabled;
    private boolean speakerphoneEnabled;
    private boolean frontCamera;

    /**
     * 状态机的结果：a 错误码，b 错误信息；c 不为空时是要发送的请求。
     */
    public static final class g {
        /**
         * a is 0 on success with c set; when a is nonzero, c is null and b explains the error.
         */
        public final int a;
        public final String b;
        public final JMSignalingMessage c;

        g(int code, String message, JMSignalingMessage request) {
            a = code;
            b = message;
            c = request;
        }
    }

    /**
     * context 是给真正的媒体引擎用的，替身用不到。
     */
    public b(Context context, JMRtcListener listener) {
        this.listener = listener;
        j();
    }

    public void a(JMRtcListener listener) {
        this.listener = listener;
    }

    /**
     * 重建媒体引擎：开关回到默认（音视频开、听筒、前置摄像头），频道状态不变。
     */
    public void j() {
        videoEnabled = true;
        audioEnabled = true;
        speakerphoneEnabled = false;
        frontCamera = true;
        cn.jiguang.jmrtc.c.b.d(TAG, "[reinit] media engine ready, in channel = " + inChannel);
    }

    /**
     * 释放引擎：正在进行的通话挂断。
     */
    public void l() {
        // Releasing with a live session hangs up with no user callback; the request is still sent.
        if (session != null) {
            a((RequestCallback<ByteString>) null);
        }
    }

    public boolean b(boolean enable) {
        // Video toggling needs both a joined channel and a video call; otherwise it returns false
        // and leaves videoEnabled unchanged.
        if (!inChannel || session.getMediaType() != JMSignalingMessage.MediaType.VIDEO) {
            return false;
        }
        videoEnabled = enable;
        return true;
    }

    public boolean c(boolean enable) {
        if (!inChannel) {
            return false;
        }
        audioEnabled = enable;
        return true;
    }

    public boolean d(boolean enable) {
        if (!inChannel) {
            return false;
        }
        speakerphoneEnabled = enable;
        return true;
    }

    public boolean k() {
        // Camera switching also needs video currently enabled; each successful call flips between
        // front and back.
        if (!inChannel || session.getMediaType() != JMSignalingMessage.MediaType.VIDEO || !videoEnabled) {
            return false;
        }
        frontCamera = !frontCamera;
        return true;
    }

    public JMRtcSession o() {
        return session;
    }

    /**
     * mediaType 不为空：发起通话（新会话，INVITE）；为空：通话中再邀请。
     */
    public g a(List<UserInfo> userInfos, JMSignalingMessage.MediaType mediaType) {
        // A null or empty list is rejected before any state changes; duplicate users collapse in
        // the uid set.
        if (userInfos == null || userInfos.isEmpty()) {
            return new g(ERROR_INVALID_PARAMETERS, "Invalid parameters.", null);
        }
        Set<Long> uids = new HashSet<>();
        for (UserInfo userInfo : userInfos) {
            uids.add(userInfo.getUserID());
        }
        if (mediaType != null) {
            if (session != null) {
                return new g(ERROR_IN_CALL, "already in a call.", null);
            }
            UserInfo me = JMessageClient.getMyInfo();
            if (me == null) {
                return new g(ERROR_NOT_LOGIN, "user not login.", null);
            }
            myUid = me.getUserID();
            session = new JMRtcSession(uids, listener);
            session.setSessionRole(JMRtcSession.SessionRole.inviter);
            session.setInviterUid(myUid);
            session.setMediaType(mediaType);
            // 邀请失败：会话作废
            return new g(0, null, h(SignalingType.TYPE_INVITE, uids).setCallback(new RequestCallback<ByteString>() {
                @Override
                public void gotResult(int responseCode, String responseMessage, ByteString rtcData) {
                    if (responseCode != 0) {
                        session = null;
                    }
                }
            }).build());
        }
        // Adding invitees requires being in the channel, so a pending outgoing or incoming call
        // cannot be extended.
        if (!inChannel) {
            return new g(ERROR_NOT_IN_CALL, "not in a call.", null);
        }
        for (Long uid : uids) {
            session.addInvitingUid(uid);
        }
        return new g(0, null, h(SignalingType.TYPE_INVITE, uids).build());
    }

    public g m() {
        // Accept and refuse apply only to an invited session not yet joined; an inviter or a
        // joined callee gets ERROR_NOT_IN_CALL.
        if (session == null || session.getSessionRole() != JMRtcSession.SessionRole.invited || inChannel) {
            return new g(ERROR_NOT_IN_CALL, "no incoming call.", null);
        }
        return new g(0, null, h(SignalingType.TYPE_ACCEPT, null).build());
    }

    public g n() {
        if (session == null || session.getSessionRole() != JMRtcSession.SessionRole.invited || inChannel) {
            return new g(ERROR_NOT_IN_CALL, "no incoming call.", null);
        }
        return new g(0, null, h(SignalingType.TYPE_REFUSE, null).build());
    }

    /**
     * 挂断：本端立即结束会话，再发 HANGUP（主叫在无人加入时发 CANCEL），应答交给 callback。
     */
    public void a(RequestCallback<ByteString> callback) {
        if (session == null) {
            JMRTCInternalUse.doCompleteCallBackToUser(callback, ERROR_NOT_IN_CALL, "not in a call.", null);
            return;
        }
        // Copies the joined uids so that removing myUid does not alter the session's map.
        Set<Long> others = new HashSet<>(session.getJoinedMembers().keySet());
        others.remove(myUid);
        // Example: an inviter whose joined map holds only itself sends CANCEL; once a callee has
        // joined, or when the callee hangs up, HANGUP is sent.
        boolean cancel = session.getSessionRole() == JMRtcSession.SessionRole.inviter && others.isEmpty();
        // The request is built before e clears session, because h reads the media type, channel id
        // and key from it.
        JMSignalingMessage request = h(cancel ? SignalingType.TYPE_CANCEL : SignalingType.TYPE_HANGUP, null).build();
        e(DisconnectReason.hangup);
        cn.jiguang.jmrtc.b.b.a(request, callback);
    }

    /**
     * 应用服务端对请求的应答（只在成功时调用）。
     */
    public void a(JMSignalingMessage request, ByteString rtcData) {
        cn.jiguang.jmrtc.e.b.j answer;
        try {
            // Takes the signaling part of the answer; a parse failure is logged and the answer
            // ignored, leaving state unchanged.
            answer = a.c.a(rtcData).f().d();
        } catch (InvalidProtocolBufferException e) {
            cn.jiguang.jmrtc.c.b.g(TAG, "[response] bad data: " + e.getMessage());
            return;
        }
        switch (request.getSignalingType()) {
            case TYPE_INVITE:
                // The server assigns the channel; its id and key are copied into the request and
                // the session, so later requests built by h carry them.
                request.updateChannelID(answer.n());
                request.updateChannelKey(answer.l().toStringUtf8());
                session.setChannelId(request.getChannelID());
                session.setChannelKey(request.getChannelKey());
                session.addJoinedMembers(answer.f());
                // A re-invite answer also lands here; only the first one reports onCallOutgoing.
                if (!inChannel) {
                    inChannel = true;
                    listener.onCallOutgoing(session);
                }
                break;
            case TYPE_ACCEPT:
                // Our own uid leaves the invite set, and the answer's joined list is merged before
                // listeners see the connected session.
                session.removeInvitingUid(myUid);
                session.addJoinedMembers(answer.f());
                inChannel = true;
                listener.onCallConnected(session);
                break;
            case TYPE_REFUSE:
                e(DisconnectReason.refuse);
                break;
            default:
                break;
        }
    }

    /**
     * 收到的信令。通话中再收到邀请时回 BUSY。
     */
    public void a(JMSignalingMessage message) {
        if (message.getSignalingType() == SignalingType.TYPE_INVITE) {
            if (session != null) {
                // A second invite while busy is answered with BUSY for that channel and otherwise
                // not processed; the BUSY response is ignored.
                cn.jiguang.jmrtc.b.b.a(new JMSignalingMessage.Builder().setSignalingType(SignalingType.TYPE_BUSY)
                        .setFromUid(myUid).setChannelID(message.getChannelID()).build(), null);
                return;
            }
            myUid = JMessageClient.getMyInfo().getUserID();
            session = new JMRtcSession(message.getInvitingUids(), listener);
            session.setSessionRole(JMRtcSession.SessionRole.invited);
            session.setInviterUid(message.getFromUid());
            session.setChannelId(message.getChannelID());
            session.setChannelKey(message.getChannelKey());
            session.setMediaType(message.getMediaType());
            session.setJoinedMembers(message.getJoinedUids());
            listener.onCallInviteReceived(session);
            return;
        }
        // Any other signaling must match the current channel id; messages for an ended or
        // different call are dropped.
        if (session == null || message.getChannelID() != session.getChannelId()) {
            cn.jiguang.jmrtc.c.b.f(TAG, "[signaling] not for the current call, dropped.");
            return;
        }
        long from = message.getFromUid();
        if (message.getSignalingType() == SignalingType.TYPE_ACCEPT) {
            session.removeInvitingUid(from);
            session.addJoinedMembers(Collections.singleton(from));
            listener.onCallMemberJoin(from);
            return;
        }
        DisconnectReason reason = DisconnectReason.getReason(message.getSignalingType());
        // Signaling types with no disconnect reason, and the offline reason, leave the session
        // untouched.
        if (reason == null || reason == DisconnectReason.offline) {
            return; // RINGING 或未知类型
        }
        session.removeInvitingUid(from);
        session.getJoinedMembers().remove(from);
        listener.onCallMemberOffline(from, reason);
        // 还在的对方：已加入者；本端在频道里时还有仍在邀请中的用户
        Set<Long> peers = new HashSet<>(session.getJoinedMembers().keySet());
        if (inChannel) {
            peers.addAll(session.getInvitingUids());
        }
        peers.remove(myUid);
        if (peers.isEmpty()) {
            e(reason);
        }
    }

    /**
     * 频道成员通知：填入已加入成员在媒体频道中的 uid。
     */
    public void a(ChannelUidNotification notification) {
        if (session != null && notification.getChannelId() == session.getChannelId()) {
            // Merges media-channel uids into the joined map, overwriting entries for the same uid;
            // notices for another channel are ignored.
            session.getJoinedMembers().putAll(notification.getMembers());
        }
    }

    /**
     * 本端登录状态变化（uid 为 0 表示本端）：通话按离线结束。
     */
    public void a(long uid) {
        // Any call in progress ends with reason offline; without a session nothing happens.
        if (session != null) {
            e(DisconnectReason.offline);
        }
    }

    /**
     * Needs a current session; fills type, sender and invitees plus the session's media type,
     * channel id and key.
     */
    private JMSignalingMessage.Builder h(SignalingType type, Set<Long> invitingUids) {
        return new JMSignalingMessage.Builder()
                .setSignalingType(type)
                .setFromUid(myUid)
                .setInvitingUids(invitingUids)
                .setMediaType(session.getMediaType())
                .setChannelID(session.getChannelId())
                .setChannelKey(session.getChannelKey());
    }

    private void e(DisconnectReason reason) {
        cn.jiguang.jmrtc.c.b.b(TAG, "[disconnect] reason = " + reason + " session = " + session);
        // The order is quit the session, clear shared state, then notify, so the listener sees no
        // session and may start a new call from onCallDisconnected.
        session.quit();
        session = null;
        inChannel = false;
        listener.onCallDisconnected(reason);
    }
}
