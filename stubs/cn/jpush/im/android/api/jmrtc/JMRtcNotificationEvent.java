// Stand-in for the IM SDK (not served): rtc data that the IM service pushed to this client.
package cn.jpush.im.android.api.jmrtc;

import com.google.protobuf.jpush.ByteString;

public class JMRtcNotificationEvent {
    private final ByteString rtcData;

    public JMRtcNotificationEvent(ByteString rtcData) {
        this.rtcData = rtcData;
    }

    public ByteString getRtcData() {
        return rtcData;
    }
}
