/*
 * Runs one video call end to end through JMRtcClient under Robolectric. Alice and bob are added to
 * the in-process IM service, and alice becomes the logged-in user. The engine is started with a
 * listener that prints the outgoing, join and disconnect events, and a call to bob is placed.
 * Bob's accept is then pushed from the server side with RtcServer.signal on the session's channel.
 * After that the call is hung up and the engine released.
 */
package cn.jiguang.jmrtc;

import cn.jiguang.jmrtc.api.JMRtcClient;
import cn.jiguang.jmrtc.api.JMRtcListener;
import cn.jiguang.jmrtc.api.JMRtcSession;
import cn.jiguang.jmrtc.api.JMSignalingMessage;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.jmrtc.RtcServer;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.server.ImServer;
import cn.jpush.im.api.BasicCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** README example: a call through JMRtcClient. Run: mvn -B test -Dtest=CallExample */
@RunWith(RobolectricTestRunner.class)
public class CallExample {
    @Test
    public void call() {
        // alice is logged in to the IM stand-in; bob is another user
        JMessageClient.init(RuntimeEnvironment.getApplication());
        UserInfo alice = new UserInfo(1, "alice", "app"), bob = new UserInfo(2, "bob", "app");
        ImServer.get().addUser(alice);
        ImServer.get().addUser(bob);
        ImServer.get().setMyInfo(alice);

        JMRtcClient client = JMRtcClient.getInstance();
        client.initEngine(new JMRtcListener() {
            public void onCallOutgoing(JMRtcSession session) { System.out.println("calling, channel " + session.getChannelId()); }
            public void onCallMemberJoin(long uid) { System.out.println("user " + uid + " joined"); }
            public void onCallDisconnected(JMRtcClient.DisconnectReason reason) { System.out.println("call ended: " + reason); }
        });
        client.call(Collections.singletonList(bob), JMSignalingMessage.MediaType.VIDEO, new BasicCallback() {
            public void gotResult(int code, String message) { System.out.println("call sent: " + code); }
        });
        // bob accepts: the IM service pushes his ACCEPT
        RtcServer.get().signal(bob.getUserID(), client.getSession().getChannelId(), RtcServer.ACCEPT);
        // hangup runs while the engine is still initialised, before releaseEngine. With a null
        // callback, no result of the hangup is printed.
        client.hangup(null);
        client.releaseEngine();
    }
}
