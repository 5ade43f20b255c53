/*
 * Parses the outer rtc message from protobuf wire bytes by hand. c reads the message type and the
 * body bytes, then e splits the body into a signaling part and a channel-members part, which go to
 * the parsers in the sibling b class.
 */
package cn.jiguang.jmrtc.e;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * rtc 消息（应答和通知都是它）：1 消息类型（1 信令，4 频道成员），2 消息体。
 */
public final class a {

    public static final class c {
        private int type;
        private e body = new e();

        public static c a(ByteString data) throws InvalidProtocolBufferException {
            try {
                CodedInputStream in = CodedInputStream.newInstance(data.toByteArray());
                c message = new c();
                // readTag returns 0 at end of input, which ends the loop; each tag is the field
                // number shifted left by 3 plus the wire type.
                for (int tag; (tag = in.readTag()) != 0; ) {
                    // Tag 8 is field 1 with wire type 0 (varint); tag 18 is field 2 with wire type
                    // 2 (length-delimited bytes).
                    if (tag == 8) {
                        message.type = in.readInt32();
                    } else if (tag == 18) {
                        message.body = e.a(in.readByteArray());
                    } else {
                        // Extra fields in the data are skipped rather than failing the parse.
                        in.skipField(tag);
                    }
                }
                return message;
            } catch (IOException ex) {
                throw new InvalidProtocolBufferException(ex.getMessage());
            }
        }

        public int d() {
            return type;
        }

        public e f() {
            return body;
        }
    }

    /**
     * 消息体：1 信令，2 频道成员通知。
     */
    public static final class e {
        private b.j signaling = new b.j();
        private b.f channelUids = new b.f();

        static e a(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            e body = new e();
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag == 10) {
                    body.signaling = b.j.a(in.readByteArray());
                } else if (tag == 18) {
                    body.channelUids = b.f.a(in.readByteArray());
                } else {
                    in.skipField(tag);
                }
            }
            return body;
        }

        public b.j d() {
            return signaling;
        }

        public b.f j() {
            return channelUids;
        }
    }
}
