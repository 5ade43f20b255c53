/*
 * Keeps the set of uids still being invited in one session. The constructor fills it through
 * a(Set), and the other methods add, remove, read or clear single entries.
 */
package cn.jiguang.jmrtc.b;

import cn.jiguang.jmrtc.api.JMRtcListener;

import java.util.HashSet;
import java.util.Set;

/**
 * 一次会话中正在被邀请（尚未接听、拒绝）的用户。
 * 监听者随会话传入；本版本没有邀请超时，不会由这里回调。
 */
public final class a {
    private final Set<Long> invitingUids = new HashSet<>();

    public a(Set<Long> invitingUids, JMRtcListener listener) {
        a(invitingUids);
    }

    public Set<Long> b() {
        return invitingUids;
    }

    public void a(Set<Long> uids) {
        // Clearing first makes this a full replace; a null set leaves it empty.
        invitingUids.clear();
        if (uids != null) {
            invitingUids.addAll(uids);
        }
    }

    public boolean a(Long uid) {
        return invitingUids.add(uid);
    }

    public boolean b(Long uid) {
        return invitingUids.remove(uid);
    }

    /**
     * 会话结束：不再有人被邀请。
     */
    public void a() {
        invitingUids.clear();
    }
}
