/*
 * Holds the state of one call session: channel key and id, local role, inviter uid, inviting uids,
 * joined members, media type and a free extra string. The inviting uids are handed to an a
 * instance built with the listener, and every read, set, add, remove and quit on them goes through
 * it. Joined members are kept in a local map instead. The methods that fetch user info resolve
 * stored uids into UserInfo objects asynchronously through JMRTCInternalUse and relay the response
 * code and message to the caller's callback.
 */
package cn.jiguang.jmrtc.api;

import android.text.TextUtils;

import cn.jiguang.jmrtc.b.a;
import cn.jiguang.jmrtc.c.b;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 声网频道，一次会话
 * 包括：
 * 引擎类型，频道，频道号，会话角色，邀请者，被邀请者，已加入的用户列表，媒体类型，扩展字段
 */
public final class JMRtcSession {
    private  static final String TAG = JMRtcSession.class.getSimpleName();
    interface EngineType {
        int AGORA = 1;//default 1
    }

    public enum SessionRole {
        inviter,
        invited
    }

    /**
     * No method changes it, so it stays AGORA and appears only in toString.
     */
    private int engineType = EngineType.AGORA;
    private String channelKey;
    private long channelId;
    private SessionRole sessionRole;
    private long inviterUid;
    private a invitingUidsManager;
    /**
     * Keyed by uid; setJoinedMembers and addJoinedMembers give each new uid the value -1.
     * getJoinedMembers returns this map itself, so changes made by callers alter the session.
     */
    private Map<Long, Integer> joinedMembers;
    private JMSignalingMessage.MediaType mediaType;
    private String extra;


    /**
     * Starts with an empty joined map. Channel, role, inviter and media type stay null or 0 until
     * their setters run.
     */
    public JMRtcSession(Set<Long> invitingUids, JMRtcListener jmRtcListener) {
        joinedMembers = new HashMap<>();
        invitingUidsManager = new a(invitingUids, jmRtcListener);
    }

    public String getChannelKey() {
        // Blank keys read as null: a key of only spaces, such as "  ", returns null, while null
        // and non-blank keys are returned untrimmed, as stored.
        return channelKey != null && TextUtils.isEmpty(channelKey.trim())? null : channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public SessionRole getSessionRole() {
        return sessionRole;
    }

    public void setSessionRole(SessionRole sessionRole) {
        this.sessionRole = sessionRole;
    }

    /**
     * Looks up only the inviter uid and passes on the first returned UserInfo. It passes null when
     * the list is null or empty, together with the response code and message.
     */
    public void getInviterUserInfo(final RequestCallback<UserInfo> callback) {
        JMRTCInternalUse.getUserInfos(Collections.singleton(inviterUid), new GetUserInfoListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfos) {
                JMRTCInternalUse.doCompleteCallBackToUser(callback, responseCode, responseMessage, userInfos != null && userInfos.size() > 0 ? userInfos.get(0) : null);
            }
        });
    }

    public long getInviterUid() {
        return inviterUid;
    }

    public void setInviterUid(long inviterUid) {
        this.inviterUid = inviterUid;
    }

    public void getInvitingUserInfos(final RequestCallback<List<UserInfo>> callback) {
        // The uid set is read from invitingUidsManager when the call is made, and the returned
        // list is relayed unchanged.
        JMRTCInternalUse.getUserInfos(invitingUidsManager.b(), new GetUserInfoListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfos) {
                JMRTCInternalUse.doCompleteCallBackToUser(callback, responseCode, responseMessage, userInfos);
            }
        });
    }


    public Set<Long> getInvitingUids() {
        return invitingUidsManager.b();
    }

    public void setInvitingUids(Set<Long> invitingUids) {
        invitingUidsManager.a(invitingUids);
    }

    /**
     * Both methods return whatever invitingUidsManager reports for the change.
     */
    public boolean addInvitingUid(Long invitingUid) {
        return invitingUidsManager.a(invitingUid);
    }

    public boolean removeInvitingUid(Long invitingUid) {
        return invitingUidsManager.b(invitingUid);
    }

    public void getJoiendMembers(final RequestCallback<List<UserInfo>> callback) {
        // Resolves only the uids currently keyed in joinedMembers; their -1 or other values play
        // no part.
        JMRTCInternalUse.getUserInfos(joinedMembers.keySet(), new GetUserInfoListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfos) {
                JMRTCInternalUse.doCompleteCallBackToUser(callback, responseCode, responseMessage, userInfos);
            }
        });
    }


    public Map<Long, Integer> getJoinedMembers() {
        return joinedMembers;
    }

    /**
     * Replaces rather than merges: the map is cleared and each uid is re-added with -1. A previous
     * member's stored value is therefore lost even if that member appears again.
     */
    public void setJoinedMembers(Collection<Long> joinedMembers) {
        b.d(TAG, "[setJoinedMembers] users = " + joinedMembers+" joined members = " +this.joinedMembers);
        this.joinedMembers.clear();
        addJoinedMembers(joinedMembers);
        b.d(TAG, "[setJoinedMembers] joined members  after= " + this.joinedMembers);
    }

    /**
     * Adds only uids not already present, so existing values are kept, and a null collection adds
     * nothing. For example, {5=-1, 7=3} plus [7, 9] gives {5=-1, 7=3, 9=-1}.
     */
    public void addJoinedMembers(Collection<Long> joinedMembers) {
        b.d("", "[addJoinedMembers] users = " + joinedMembers+" joined members = " +this.joinedMembers);
        if (joinedMembers != null) {
            for (Long uid : joinedMembers) {
                if (!this.joinedMembers.containsKey(uid)) {
                    this.joinedMembers.put(uid, -1);
                }
            }
        }
        b.d(TAG, "[addJoinedMembers] after joined members = " + this.joinedMembers);
    }

    public JMSignalingMessage.MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(JMSignalingMessage.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Only invitingUidsManager is told to quit; channel, members and the other fields keep their
     * values.
     */
    public void quit() {
        invitingUidsManager.a();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Inviting uids are read through invitingUidsManager, so the output shows its current set.
        return "JMRtcSession{" +
                "engineType=" + engineType +
                ", channelKey='" + channelKey + '\'' +
                ", channelId=" + channelId +
                ", sessionRole=" + sessionRole +
                ", inviterUid=" + inviterUid +
                ", invitingUids=" + invitingUidsManager.b() +
                ", joinedMembers=" + joinedMembers +
                ", mediaType=" + mediaType +
                ", extra='" + extra + '\'' +
                '}';
    }
}
