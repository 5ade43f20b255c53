/*
 * Checks JMRtcClient's call handling against RtcServer, which acts as the remote side. Tests place
 * outgoing calls through the client, push the peers' ACCEPT, REFUSE, BUSY, HANGUP and CANCEL with
 * server.signal, and deliver incoming invites with server.invite. Every callback code goes into
 * results and every listener event into heard as a short string, so each test asserts on an exact
 * sequence. Before each test, user 1 is logged in and users 2 to 4 exist. After each test,
 * releaseEngine ends any call left on the singleton client.
 */
package cn.jiguang.jmrtc.api;

import static cn.jiguang.jmrtc.api.JMSignalingMessage.MediaType.AUDIO;
import static cn.jiguang.jmrtc.api.JMSignalingMessage.MediaType.VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.jmrtc.JMRtcNotificationEvent;
import cn.jpush.im.android.api.jmrtc.RtcServer;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.server.ImServer;
import cn.jpush.im.api.BasicCallback;

import com.google.protobuf.jpush.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JMRtcClientTest {
    /**
     * The client is a singleton, so a call left open in one test would reach the next one if
     * release() did not run releaseEngine.
     */
    private final JMRtcClient client = JMRtcClient.getInstance();
    private final RtcServer server = RtcServer.get();
    /**
     * Index 0 stays null and logIn fills indexes 1 to 4, so a user's index equals its uid and
     * users[uid] can be used directly.
     */
    private final UserInfo[] users = new UserInfo[5];
    /**
     * Member events are recorded as the reason's string followed by the uid, for example "refuse
     * 3". Whole-call ends are recorded as "end " plus the reason.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Holds the Integer codes from cb and, in the last test, the lookup results delivered through
     * collect(), which is why it is typed Object.
     */
    private final List<Object> results = new ArrayList<>();
    private final BasicCallback cb = new BasicCallback() {
        @Override
        public void gotResult(int code, String message) {
            results.add(code);
        }
    };
    private final JMRtcListener listener = new JMRtcListener() {
        public void onCallOutgoing(JMRtcSession s) { heard.add("outgoing"); }
        public void onCallInviteReceived(JMRtcSession s) { heard.add("invited"); }
        public void onCallConnected(JMRtcSession s) { heard.add("connected"); }
        public void onCallMemberJoin(long uid) { heard.add("join " + uid); }
        public void onCallMemberOffline(long uid, JMRtcClient.DisconnectReason r) { heard.add(r + " " + uid); }
        public void onCallDisconnected(JMRtcClient.DisconnectReason r) { heard.add("end " + r); }
    };

    /** User 1 logged in to the IM stand-in; users 2..4 are peers. */
    @Before
    public void logIn() {
        JMessageClient.init(RuntimeEnvironment.getApplication());
        for (int i = 1; i < users.length; i++) {
            users[i] = new UserInfo(i, "user" + i, "app");
            ImServer.get().addUser(users[i]);
        }
        ImServer.get().setMyInfo(users[1]);
    }

    @After
    public void release() {
        client.releaseEngine();
    }

    /**
     * Runs initEngine with the shared listener before each call, so it also works after
     * releaseEngine. The channel id is read from the session that this call just created.
     */
    private long callPeers(JMSignalingMessage.MediaType type, int... uids) {
        client.initEngine(listener);
        List<UserInfo> peers = new ArrayList<>();
        for (int uid : uids) {
            peers.add(users[uid]);
        }
        client.call(peers, type, cb);
        return client.getSession().getChannelId();
    }

    @Test
    public void engineReportsNotInitBeforeInitAndAfterReleaseAndReleaseEndsTheCall() {
        // Two rounds check that releasing the engine puts the client back into the same state it
        // had before the first init.
        for (int round = 0; round < 2; round++) {
            // reinitEngine before any initEngine does not start the engine: the five actions below
            // each report 872106, and all four switches return false.
            client.reinitEngine();
            client.call(Arrays.asList(users[2]), VIDEO, cb);
            client.invite(Arrays.asList(users[2]), cb);
            client.accept(cb);
            client.refuse(cb);
            client.hangup(cb);
            assertEquals(Collections.nCopies(5, 872106), results);
            assertFalse(client.enableVideo(true) || client.enableAudio(true) || client.enableSpeakerphone(true) || client.switchCamera());
            assertNull(client.getSession());
            assertNull(client.getVideoProfile());
            results.clear();
            long channel = callPeers(VIDEO, 2);
            // reinitEngine while a video call is live keeps the call: switchCamera still succeeds,
            // and only releaseEngine produces the "end hangup" event.
            client.reinitEngine();
            assertTrue(client.switchCamera());
            client.releaseEngine();
            assertEquals(Arrays.asList("outgoing", "end hangup"), heard);
            assertFalse(server.signal(1, channel, RtcServer.HANGUP)); // user 1 left the channel
            heard.clear();
            results.clear();
        }
    }

    @Test
    public void outgoingCallSendsInviteAndFillsTheChannel() {
        // Two peers are invited in one call. The session records user 1 as inviter and both peers
        // as still inviting until one of them answers.
        long channel = callPeers(VIDEO, 2, 3);
        JMRtcSession session = client.getSession();
        assertEquals(Collections.singletonList(0), results);
        assertEquals(Arrays.asList("outgoing"), heard);
        assertEquals(JMRtcSession.SessionRole.inviter, session.getSessionRole());
        assertEquals(1, session.getInviterUid());
        assertEquals(new HashSet<>(Arrays.asList(2L, 3L)), session.getInvitingUids());
        assertEquals(VIDEO, session.getMediaType());
        assertTrue(channel > 0 && session.getChannelKey() != null);
        assertTrue(server.signal(2, channel, RtcServer.ACCEPT)); // the server knows the invite

        results.clear();
        // From here each rejected call adds one code: 872102 for a call while one is open (the old
        // channel stays current), 871301 each for a null media type and for an empty peer list,
        // and 871300 when no user is logged in. None of them leaves a session.
        client.call(Arrays.asList(users[4]), VIDEO, cb);
        assertEquals(channel, client.getSession().getChannelId());
        client.releaseEngine();
        client.initEngine(listener);
        client.call(Arrays.asList(users[2]), null, cb);
        client.call(new ArrayList<UserInfo>(), AUDIO, cb);
        ImServer.get().setMyInfo(null);
        client.call(Arrays.asList(users[2]), AUDIO, cb);
        assertEquals(Arrays.asList(872102, 871301, 871301, 871300), results);
        assertNull(client.getSession());
    }

    @Test
    public void incomingCallIsAcceptedOrRefused() {
        client.initEngine(listener);
        // server.invite pushes an invitation from user 2 to user 1 and returns its channel. The
        // client takes the invited role on its own, before the test calls any client method.
        long channel = server.invite(2, Arrays.asList(1L), AUDIO.getCode());
        JMRtcSession session = client.getSession();
        assertEquals(JMRtcSession.SessionRole.invited, session.getSessionRole());
        assertEquals(2, session.getInviterUid());
        assertEquals(channel, session.getChannelId());
        client.accept(cb);
        // After accept, both the inviter and user 1 are in the joined map, keyed by uid.
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), session.getJoinedMembers().keySet());
        long busy = server.invite(3, Arrays.asList(1L), AUDIO.getCode()); // answered BUSY
        // The second invite does not replace the current session: the server rejects user 1's
        // ACCEPT on it, and the first channel stays current.
        assertFalse(server.signal(1, busy, RtcServer.ACCEPT));
        assertEquals(channel, client.getSession().getChannelId());
        // Peer 2's hangup leaves no other member, so the client ends the call, adding "hangup 2"
        // and then "end hangup".
        server.signal(2, channel, RtcServer.HANGUP);

        // A fresh invite is refused: refuse clears the session and the listener ends the call with
        // reason refuse. The two zeros in results come from accept and refuse.
        server.invite(2, Arrays.asList(1L), VIDEO.getCode());
        client.refuse(cb);
        assertNull(client.getSession());
        assertEquals(Arrays.asList(0, 0), results);
        assertEquals(Arrays.asList("invited", "connected", "hangup 2", "end hangup", "invited", "end refuse"), heard);
    }

    @Test
    public void peersJoinAndLeaveUntilNoneIsLeft() {
        // The call outlives REFUSE from user 3 and BUSY from user 4 because user 2 is still
        // joined. It ends only when user 2 hangs up and no peer is left inviting or joined.
        long channel = callPeers(VIDEO, 2, 3, 4);
        server.signal(2, channel, RtcServer.ACCEPT);
        assertEquals(new HashSet<>(Arrays.asList(3L, 4L)), client.getSession().getInvitingUids());
        assertTrue(client.getSession().getJoinedMembers().containsKey(2L));
        server.signal(3, channel, RtcServer.REFUSE);
        server.signal(4, channel, RtcServer.BUSY);
        server.signal(2, channel, RtcServer.HANGUP);
        assertNull(client.getSession());
        // An incoming invite to users 1 and 3 that the inviter cancels ends the session with
        // reason cancel, without any accept.
        channel = server.invite(2, Arrays.asList(1L, 3L), AUDIO.getCode());
        server.signal(2, channel, RtcServer.CANCEL);
        assertNull(client.getSession());
        assertEquals(Arrays.asList("outgoing", "join 2", "refuse 3", "busy 4", "hangup 2", "end hangup",
                "invited", "cancel 2", "end cancel"), heard);
    }

    /** A peer's device: the signalling types pushed to it while it is the user logged in here. */
    public static class PeerDevice {
        final List<Integer> types = new ArrayList<>();

        /**
         * Called while this object is registered with registerEventReceiver. The chained lookup on
         * the event's data yields a number that the tests compare with RtcServer's signal
         * constants.
         */
        public void onEvent(JMRtcNotificationEvent event) throws Exception {
            types.add(cn.jiguang.jmrtc.e.a.c.a(event.getRtcData()).f().d().j().getNumber());
        }
    }

    /** User 1 hangs up while the peer's device listens. */
    private void hangupHeardBy(PeerDevice peer, UserInfo user) {
        // Making the peer the logged-in user lets the pushes meant for that peer reach this
        // device. The last line restores user 1 as the caller for later steps.
        ImServer.get().setMyInfo(user);
        JMessageClient.registerEventReceiver(peer);
        client.hangup(cb);
        JMessageClient.unRegisterEventReceiver(peer);
        ImServer.get().setMyInfo(users[1]);
    }

    @Test
    public void hangupBeforeAnyoneJoinedCancelsAfterwardsHangsUp() {
        PeerDevice peer = new PeerDevice();
        // With nobody joined yet, user 1's hangup reaches peer 2 as CANCEL and closes the channel.
        long channel = callPeers(AUDIO, 2);
        hangupHeardBy(peer, users[2]);
        assertFalse(server.signal(2, channel, RtcServer.ACCEPT)); // the channel is closed
        // Once peer 2 has joined, the same hangup reaches peer 3, who is still being invited, as
        // HANGUP.
        channel = callPeers(AUDIO, 2, 3);
        server.signal(2, channel, RtcServer.ACCEPT);
        hangupHeardBy(peer, users[3]);
        assertEquals(Arrays.asList(RtcServer.CANCEL, RtcServer.HANGUP), peer.types);
        // Locally, both calls end with reason hangup, whichever signal the peer received.
        assertEquals(Arrays.asList("outgoing", "end hangup", "outgoing", "join 2", "end hangup"), heard);
    }

    @Test
    public void hangupEndsTheCallAndInviteAddsPeers() {
        long channel = callPeers(AUDIO, 2);
        server.signal(2, channel, RtcServer.ACCEPT);
        // invite adds user 3 to a running call, and the server then knows the invite, so user 3
        // can accept it and join.
        client.invite(Arrays.asList(users[3]), cb);
        assertTrue(client.getSession().getInvitingUids().contains(3L));
        assertTrue(server.signal(3, channel, RtcServer.ACCEPT));
        client.hangup(cb);
        assertNull(client.getSession());
        assertFalse(server.signal(1, channel, RtcServer.HANGUP));
        // With no session left, both hangup and invite report 872103. The three zeros before them
        // come from the call, the invite and the first hangup.
        client.hangup(cb);
        client.invite(Arrays.asList(users[3]), cb);
        assertEquals(Arrays.asList(0, 0, 0, 872103, 872103), results);
        assertEquals(Arrays.asList("outgoing", "join 2", "join 3", "end hangup"), heard);
    }

    @Test
    public void channelMembersFillTheJoinedAndLoginChangeEndsTheCall() {
        long channel = callPeers(VIDEO, 2);
        server.signal(2, channel, RtcServer.ACCEPT);
        // Posts an event whose data is a single byte. After it, user 1's joined value is not -1
        // and differs from user 2's.
        ImServer.get().postEvent(new JMRtcNotificationEvent(ByteString.copyFrom(new byte[]{(byte) 0x8a})));
        JMRtcSession session = client.getSession();
        assertNotEquals(Integer.valueOf(-1), session.getJoinedMembers().get(1L));
        assertNotEquals(session.getJoinedMembers().get(1L), session.getJoinedMembers().get(2L));
        // A logout of user 1 ends the call with reason offline.
        ImServer.get().postEvent(new LoginStateChangeEvent(users[1], LoginStateChangeEvent.Reason.user_logout));
        assertNull(client.getSession());
        assertEquals(Arrays.asList("outgoing", "join 2", "end offline"), heard);
    }

    @Test
    public void switchesFollowTheCallAndProfileAndLookUpsWork() {
        client.initEngine(listener);
        // The profile starts at 360P. Setting null is ignored, so the earlier 720P stays.
        assertEquals(JMRtcClient.VideoProfile.Profile_360P, client.getVideoProfile());
        client.setVideoProfile(JMRtcClient.VideoProfile.Profile_720P);
        client.setVideoProfile(null);
        assertEquals(JMRtcClient.VideoProfile.Profile_720P, client.getVideoProfile());
        // The media switches need a live call and all return false before one exists.
        assertFalse(client.enableAudio(true) || client.enableSpeakerphone(true) || client.enableVideo(true));
        long channel = callPeers(AUDIO, 2);
        // In an audio call the audio and speakerphone switches succeed, but the video and camera
        // switches return false.
        assertTrue(client.enableAudio(false) && client.enableSpeakerphone(true));
        assertFalse(client.enableVideo(true) || client.switchCamera());
        client.hangup(null);
        channel = callPeers(VIDEO, 2, 3);
        // In a video call switchCamera succeeds until video is disabled, and then it returns
        // false.
        assertTrue(client.switchCamera() && client.enableVideo(false));
        assertFalse(client.switchCamera());
        server.signal(2, channel, RtcServer.ACCEPT);
        results.clear();
        JMRtcSession session = client.getSession();
        // Each lookup reports through collect(): the inviter is user 1, only user 3 is still
        // inviting after user 2 accepted, and the joined list holds users 1 and 2.
        session.getInviterUserInfo(collect());
        session.getInvitingUserInfos(collect());
        session.getJoiendMembers(collect());
        assertEquals(Arrays.asList(users[1], Arrays.asList(users[3]), Arrays.asList(users[1], users[2])), results);
    }

    /**
     * Returns a callback that appends whatever result it receives, of any type T, to results. The
     * code and message are dropped.
     */
    private <T> RequestCallback<T> collect() {
        return new RequestCallback<T>() {
            @Override
            public void gotResult(int code, String message, T result) {
                results.add(result);
            }
        };
    }
}
