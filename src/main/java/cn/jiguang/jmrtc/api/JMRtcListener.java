package cn.jiguang.jmrtc.api;

/**
 * 通话事件的监听者，由 JMRtcClient.initEngine 传入，引擎调用它。按需覆写。
 */
public abstract class JMRtcListener {

    /**
     * 本端发起的通话已建立频道，正在邀请对方。
     */
    public void onCallOutgoing(JMRtcSession session) {
    }

    /**
     * 收到通话邀请。
     */
    public void onCallInviteReceived(JMRtcSession session) {
    }

    /**
     * 本端接听后已加入频道。
     */
    public void onCallConnected(JMRtcSession session) {
    }

    /**
     * 对方接听，加入了频道。
     */
    public void onCallMemberJoin(long uid) {
    }

    /**
     * 对方拒绝、忙、取消或挂断，离开了这次通话。
     */
    public void onCallMemberOffline(long uid, JMRtcClient.DisconnectReason reason) {
    }

    /**
     * 通话结束，会话已清除。
     */
    public void onCallDisconnected(JMRtcClient.DisconnectReason reason) {
    }
}
