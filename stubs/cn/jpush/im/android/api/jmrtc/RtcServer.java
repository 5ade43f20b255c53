// Stand-in for the IM service's rtc side (not served, no server here): it keeps the call channels,
// gives an INVITE its channel id and key, answers each request with the channel's state, and pushes
// the signalling to the channel's other members as a JMRtcNotificationEvent (only the user logged
// in on this device has a client to receive it), then the members' media uids (type 4) to the
// joined. Peers without a client here act through invite(..) and signal(..).
// Wire format (protobuf encoding): rtc message {1 type, 2 body {1 signalling, 2 channel members}};
// signalling {1 type, 2 from, 3 inviting*, 4 joined*, 5 media, 6 key, 7 channel id};
// channel members {1 channel id, 2 member {1 uid, 2 media uid}*}.
package cn.jpush.im.android.api.jmrtc;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.server.ImServer;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtcServer {
    public static final int INVITE = 1, ACCEPT = 3, BUSY = 4, CANCEL = 5, REFUSE = 6, HANGUP = 7;
    public static final int ERROR_NO_CALL = 872104, ERROR_BAD_REQUEST = 872105;
    private static final RtcServer INSTANCE = new RtcServer();

    private final Map<Long, Channel> channels = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextChannelId = 1;
    private int nextMediaUid = 1;

    private static class Channel {
        long id;
        String key;
        int mediaType;
        final Set<Long> inviting = new LinkedHashSet<>();
        final Map<Long, Integer> joined = new LinkedHashMap<>();
    }

    private interface Writer {
        void write(CodedOutputStream out) throws IOException;
    }

    public static RtcServer get() {
        return INSTANCE;
    }

    /** A request from this device's client. */
    void request(ByteString data, RequestCallback<ByteString> callback) {
        long from = 0, channelId = 0;
        int type = 0, mediaType = 0;
        List<Long> invitees = new ArrayList<>();
        try {
            CodedInputStream in = CodedInputStream.newInstance(field(field(data.toByteArray(), 18), 10));
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag) {
                    case 8: type = in.readInt32(); break;
                    case 16: from = in.readInt64(); break;
                    case 24: invitees.add(in.readInt64()); break;
                    case 40: mediaType = in.readInt32(); break;
                    case 56: channelId = in.readInt64(); break;
                    default: in.skipField(tag);
                }
            }
        } catch (IOException e) {
            callback.gotResult(ERROR_BAD_REQUEST, "bad request.", null);
            return;
        }
        Channel channel = apply(from, type, channelId, invitees, mediaType);
        if (channel == null) {
            callback.gotResult(ERROR_NO_CALL, "no such call, or not one of its members.", null);
            return;
        }
        callback.gotResult(0, "Success", ByteString.copyFrom(signalling(type, from, channel)));
        push(from, type, channel, invitees);
    }

    /** Peer from invites users to a new call; returns the channel id. */
    public long invite(long from, Collection<Long> invitees, int mediaType) {
        Channel channel = apply(from, INVITE, 0, invitees, mediaType);
        push(from, INVITE, channel, invitees);
        return channel.id;
    }

    /** Peer from sends signalling type (ACCEPT .. HANGUP) in a call; false if it isn't a member. */
    public boolean signal(long from, long channelId, int type) {
        Channel channel = apply(from, type, channelId, Collections.<Long>emptyList(), 0);
        if (channel != null) {
            push(from, type, channel, Collections.<Long>emptyList());
        }
        return channel != null;
    }

    private Channel apply(long from, int type, long channelId, Collection<Long> invitees, int mediaType) {
        Channel channel = channels.get(channelId);
        if (type == INVITE && channelId == 0) {
            channel = new Channel();
            channel.id = nextChannelId++;
            channel.key = Long.toHexString(random.nextLong());
            channel.mediaType = mediaType;
            channel.joined.put(from, nextMediaUid++);
            channels.put(channel.id, channel);
        }
        if (channel == null || !channel.joined.containsKey(from) && (type == INVITE || !channel.inviting.contains(from))) {
            return null;
        }
        if (type == INVITE) {
            for (Long uid : invitees) {
                if (!channel.joined.containsKey(uid)) {
                    channel.inviting.add(uid);
                }
            }
        } else if (type == ACCEPT) {
            channel.inviting.remove(from);
            channel.joined.putIfAbsent(from, nextMediaUid++);
        } else if (type >= BUSY && type <= HANGUP) {
            channel.inviting.remove(from);
            channel.joined.remove(from);
            if (channel.joined.isEmpty()) {
                channels.remove(channel.id);
            }
        } else if (type != 2) { // 2: ringing, only passed on
            return null;
        }
        return channel;
    }

    private void push(long from, int type, Channel channel, Collection<Long> invitees) {
        Set<Long> to = new LinkedHashSet<>(type == INVITE ? invitees : channel.inviting);
        if (type != INVITE) {
            to.addAll(channel.joined.keySet());
        }
        to.remove(from);
        byte[] message = signalling(type, from, channel);
        for (Long uid : to) {
            deliver(uid, message);
        }
        if (type == INVITE || type == ACCEPT) {
            message = channelMembers(channel);
            for (Long uid : new ArrayList<>(channel.joined.keySet())) {
                deliver(uid, message);
            }
        }
    }

    private static void deliver(long uid, byte[] message) {
        UserInfo me = ImServer.get().getMyInfo();
        if (me != null && me.getUserID() == uid) {
            ImServer.get().postEvent(new JMRtcNotificationEvent(ByteString.copyFrom(message)));
        }
    }

    private static byte[] signalling(int type, long from, Channel channel) {
        return rtcMessage(1, 1, bytes(out -> {
            out.writeInt32(1, type);
            out.writeInt64(2, from);
            for (Long uid : channel.inviting) {
                out.writeInt64(3, uid);
            }
            for (Long uid : channel.joined.keySet()) {
                out.writeInt64(4, uid);
            }
            out.writeInt32(5, channel.mediaType);
            out.writeString(6, channel.key);
            out.writeInt64(7, channel.id);
        }));
    }

    private static byte[] channelMembers(Channel channel) {
        return rtcMessage(4, 2, bytes(out -> {
            out.writeInt64(1, channel.id);
            for (Map.Entry<Long, Integer> member : channel.joined.entrySet()) {
                out.writeByteArray(2, bytes(m -> {
                    m.writeInt64(1, member.getKey());
                    m.writeInt32(2, member.getValue());
                }));
            }
        }));
    }

    private static byte[] rtcMessage(int type, int part, byte[] content) {
        byte[] body = bytes(out -> out.writeByteArray(part, content));
        return bytes(out -> {
            out.writeInt32(1, type);
            out.writeByteArray(2, body);
        });
    }

    private static byte[] bytes(Writer writer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            writer.write(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The length-delimited field with this tag (empty if absent). */
    private static byte[] field(byte[] data, int tag) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        byte[] value = new byte[0];
        for (int t; (t = in.readTag()) != 0; ) {
            if (t == tag) {
                value = in.readByteArray();
            } else {
                in.skipField(t);
            }
        }
        return value;
    }
}
