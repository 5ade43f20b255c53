/*
 * Holds one channel id plus a map from each user uid to that user's uid inside the media channel.
 */
package cn.jiguang.jmrtc.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 频道成员通知：频道里每个用户 uid 对应它在媒体频道中的 uid。
 */
public final class ChannelUidNotification {
    private final long channelId;
    private final Map<Long, Integer> members = new HashMap<>();

    public ChannelUidNotification(long channelId) {
        this.channelId = channelId;
    }

    public void addMemberInfo(long uid, int channelUid) {
        // HashMap put: a repeated uid overwrites its earlier channel uid.
        members.put(uid, channelUid);
    }

    public long getChannelId() {
        return channelId;
    }

    public Map<Long, Integer> getMembers() {
        return members;
    }
}
