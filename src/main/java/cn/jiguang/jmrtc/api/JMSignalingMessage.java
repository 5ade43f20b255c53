/*
 * Represents one call signaling message: its type, sender uid, inviting and joined uid sets, media
 * type, channel key and channel id, plus an optional response callback. Builder copies every one
 * of its fields onto a new instance, and afterwards only the channel key and id have public
 * setters. The @Expose marks include the seven data fields when Gson is set to honor @Expose, and
 * the callback is left out. The nested enums convert to and from integer codes, and their int
 * lookups return null for unknown codes.
 */
package cn.jiguang.jmrtc.api;

import cn.jpush.im.android.api.callback.RequestCallback;

import com.google.gson.jpush.annotations.Expose;
import com.google.protobuf.jpush.ByteString;

import java.util.Set;

public final class JMSignalingMessage {
    @Expose
    private SignalingType signalingType;
    @Expose
    private long fromUid;
    @Expose
    private Set<Long> invitingUids;
    @Expose
    private Set<Long> joinedUids;
    @Expose
    private MediaType mediaType;
    @Expose
    private String channelKey;
    @Expose
    private long channelID;

    private RequestCallback<ByteString> callback;

    public SignalingType getSignalingType() {
        return signalingType;
    }

    public long getFromUid() {
        return fromUid;
    }

    /**
     * Returns the stored set itself, not a copy; messages built from incoming events hold fresh
     * HashSet copies.
     */
    public Set<Long> getInvitingUids() {
        return invitingUids;
    }

    public Set<Long> getJoinedUids() {
        return joinedUids;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public long getChannelID() {
        return channelID;
    }

    public RequestCallback<ByteString> getCallback() {
        return callback;
    }

    /**
     * Besides the package-private buildFrom, this and updateChannelID are the only ways to change
     * a message after it is built.
     */
    public void updateChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }


    public void updateChannelID(long channelID) {
        this.channelID = channelID;
    }

    @Override
    public String toString() {
        return "JMSignalingMessage{" +
                "signalingType=" + signalingType +
                ", fromUid=" + fromUid +
                ", invitingUids=" + invitingUids +
                ", joinedUids=" + joinedUids +
                ", mediaType=" + mediaType +
                ", channelKey='" + channelKey + '\'' +
                ", channelID=" + channelID +
                '}';
    }

    /**
     * AUDIO is 1 and VIDEO is 2. valueOf(int) returns null for any other code, such as 0, and
     * onSignalingMessageReceived passes that null straight into the builder.
     */
    public enum MediaType {
        AUDIO(1), VIDEO(2);
        private int code;

        MediaType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static MediaType valueOf(int code) {
            switch (code) {
                case 1:
                    return AUDIO;
                case 2:
                    return VIDEO;
                default:
                    return null;
            }
        }
    }

    /**
     * Codes 1 to 7 follow declaration order, and valueOf(int) reverses them, with null for unknown
     * codes. DisconnectReason.getReason compares these constants by identity.
     */
    public enum SignalingType {
        TYPE_INVITE(1), TYPE_RINGING(2), TYPE_ACCEPT(3), TYPE_BUSY(4), TYPE_CANCEL(5), TYPE_REFUSE(6), TYPE_HANGUP(7);
        private int code;

        SignalingType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static SignalingType valueOf(int code) {
            switch (code) {
                case 1:
                    return TYPE_INVITE;
                case 2:
                    return TYPE_RINGING;
                case 3:
                    return TYPE_ACCEPT;
                case 4:
                    return TYPE_BUSY;
                case 5:
                    return TYPE_CANCEL;
                case 6:
                    return TYPE_REFUSE;
                case 7:
                    return TYPE_HANGUP;
                default:
                    return null;
            }
        }
    }

    /**
     * Unset builder fields keep Java defaults, null references and 0 for the uid and channel id,
     * and carry over to the built message. The setters store the given sets and callback without
     * copying.
     */
    public static class Builder {
        private SignalingType signalingType;
        private long fromUid;
        private Set<Long> invitingUids;
        private Set<Long> joinedUids;
        private MediaType mediaType;
        private String channelKey;
        private long channelID;
        private RequestCallback<ByteString> callback;

        public Builder setSignalingType(SignalingType signalingType) {
            this.signalingType = signalingType;
            return this;
        }

        public Builder setFromUid(long fromUid) {
            this.fromUid = fromUid;
            return this;
        }

        public Builder setInvitingUids(Set<Long> invitingUids) {
            this.invitingUids = invitingUids;
            return this;
        }

        public Builder setJoinedUids(Set<Long> joinedUids) {
            this.joinedUids = joinedUids;
            return this;
        }

        public Builder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder setChannelKey(String channelKey) {
            this.channelKey = channelKey;
            return this;
        }

        public Builder setChannelID(long channelID) {
            this.channelID = channelID;
            return this;
        }

        public Builder setCallback(RequestCallback<ByteString> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Copies all eight fields and overwrites whatever the target held, including nulls for
         * unset builder fields. It is package-private, so only this package can reuse an existing
         * message.
         */
        JMSignalingMessage buildFrom(JMSignalingMessage message) {
            message.signalingType = this.signalingType;
            message.fromUid = this.fromUid;
            message.invitingUids = this.invitingUids;
            message.joinedUids = this.joinedUids;
            message.mediaType = this.mediaType;
            message.channelKey = this.channelKey;
            message.channelID = this.channelID;
            message.callback = this.callback;
            return message;
        }

        /**
         * Creates a new message on each call. Messages built from one builder share the same Set
         * and callback objects.
         */
        public JMSignalingMessage build() {
            return buildFrom(new JMSignalingMessage());
        }
    }
}
