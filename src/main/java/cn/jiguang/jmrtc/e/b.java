/*
 * Hand-written protobuf codecs for the parts of the rtc message body. a(JMSignalingMessage)
 * encodes an outgoing request by nesting the signaling inside a body inside an rtc message, while
 * j, f and b_2 decode incoming signaling, channel-member notices and single members. k wraps enum
 * numbers without mapping them. The decoders start from default field values, so missing fields
 * read as 0, empty lists or an empty key.
 */
package cn.jiguang.jmrtc.e;

import cn.jiguang.jmrtc.api.JMSignalingMessage;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * rtc 消息体的各部分，以及把请求（信令）写成 rtc 消息。
 */
public final class b {

    /**
     * 请求：rtc 消息{1: 1, 2: 消息体{1: 信令}}。
     */
    public static ByteString a(JMSignalingMessage message) {
        try {
            ByteArrayOutputStream signaling = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(signaling);
            // Writes fields 1 to 7 in order. Null uid lists, a null media type or a null channel
            // key are omitted, while type, fromUid and channel id are always written.
            out.writeInt32(1, message.getSignalingType().getCode());
            out.writeInt64(2, message.getFromUid());
            if (message.getInvitingUids() != null) {
                // Each uid becomes its own field 3 entry (repeated, not packed), matching the
                // decoder's tag 24 case.
                for (long uid : message.getInvitingUids()) {
                    out.writeInt64(3, uid);
                }
            }
            if (message.getJoinedUids() != null) {
                for (long uid : message.getJoinedUids()) {
                    out.writeInt64(4, uid);
                }
            }
            if (message.getMediaType() != null) {
                out.writeInt32(5, message.getMediaType().getCode());
            }
            if (message.getChannelKey() != null) {
                out.writeString(6, message.getChannelKey());
            }
            out.writeInt64(7, message.getChannelID());
            // Flush pushes buffered bytes into the ByteArrayOutputStream; without it, toByteArray
            // below could miss data.
            out.flush();

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            out = CodedOutputStream.newInstance(body);
            // The signaling bytes become field 1 of the body, and the body becomes field 2 of the
            // rtc message, whose field 1 is type 1 (signaling).
            out.writeByteArray(1, signaling.toByteArray());
            out.flush();

            ByteArrayOutputStream rtcMessage = new ByteArrayOutputStream();
            out = CodedOutputStream.newInstance(rtcMessage);
            out.writeInt32(1, 1);
            out.writeByteArray(2, body.toByteArray());
            out.flush();
            return ByteString.copyFrom(rtcMessage.toByteArray());
        } catch (IOException e) {
            // Writing to an in-memory stream does not raise IOException in practice; any that
            // appears is wrapped unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 枚举值原样保留，未知的编号交给调用方处理。
     */
    public static final class k {
        private final int number;

        k(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * 信令：1 类型，2 发送者，3 被邀请者（可重复），4 已加入者（可重复），5 媒体类型，6 频道 key，7 频道号。
     */
    public static final class j {
        /**
         * Defaults follow protobuf: type and mediaType number 0, empty lists and key, zero ids.
         */
        private k type = new k(0);
        private long fromUid;
        private final List<Long> invitingUids = new ArrayList<>();
        private final List<Long> joinedUids = new ArrayList<>();
        private k mediaType = new k(0);
        private ByteString channelKey = ByteString.EMPTY;
        private long channelId;

        static j a(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            j m = new j();
            for (int tag; (tag = in.readTag()) != 0; ) {
                // Tags 8, 16, 24, 32, 40 and 56 are varint fields 1, 2, 3, 4, 5 and 7; tag 50 is
                // field 6, length-delimited. Each repeated uid tag appends, so duplicates are kept
                // in arrival order.
                switch (tag) {
                    case 8: m.type = new k(in.readInt32()); break;
                    case 16: m.fromUid = in.readInt64(); break;
                    case 24: m.invitingUids.add(in.readInt64()); break;
                    case 32: m.joinedUids.add(in.readInt64()); break;
                    case 40: m.mediaType = new k(in.readInt32()); break;
                    // The key is kept as raw bytes; the state machine reads it as UTF-8 when
                    // applying an answer.
                    case 50: m.channelKey = ByteString.copyFrom(in.readByteArray()); break;
                    case 56: m.channelId = in.readInt64(); break;
                    // Any other tag is skipped, leaving that field at its default.
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        public long d() {
            return fromUid;
        }

        public List<Long> e() {
            return invitingUids;
        }

        public List<Long> f() {
            return joinedUids;
        }

        public k h() {
            return mediaType;
        }

        public k j() {
            return type;
        }

        public ByteString l() {
            return channelKey;
        }

        public long n() {
            return channelId;
        }
    }

    /**
     * 频道成员通知：1 频道号，2 成员（可重复）。
     */
    public static final class f {
        private long channelId;
        /**
         * Members are kept in arrival order; a uid repeated in the data appears twice here.
         */
        private final List<b_2> members = new ArrayList<>();

        static f a(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            f m = new f();
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag == 8) {
                    m.channelId = in.readInt64();
                } else if (tag == 18) {
                    // Each field 2 entry is a nested member message decoded by b_2.
                    m.members.add(b_2.a(in.readByteArray()));
                } else {
                    in.skipField(tag);
                }
            }
            return m;
        }

        public long d() {
            return channelId;
        }

        public List<b_2> e() {
            return members;
        }

        @Override
        public String toString() {
            // Example: channel 7 with members 1→100 and 2→200 prints {channelId=7, 1=100, 2=200}.
            StringBuilder s = new StringBuilder("{channelId=" + channelId);
            for (b_2 member : members) {
                s.append(", ").append(member.uid).append('=').append(member.channelUid);
            }
            return s.append('}').toString();
        }
    }

    /**
     * 频道成员：1 用户 uid，2 该用户在媒体频道里的 uid。
     */
    public static final class b_2 {
        private long uid;
        private int channelUid;

        static b_2 a(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            b_2 m = new b_2();
            for (int tag; (tag = in.readTag()) != 0; ) {
                // Tag 8 is field 1 (uid, int64); tag 16 is field 2 (channel uid, int32).
                if (tag == 8) {
                    m.uid = in.readInt64();
                } else if (tag == 16) {
                    m.channelUid = in.readInt32();
                } else {
                    in.skipField(tag);
                }
            }
            return m;
        }

        public long d() {
            return uid;
        }

        public int f() {
            return channelUid;
        }
    }
}
