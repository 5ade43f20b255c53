/*
 * Sends a signaling request over the IM channel: the request is encoded as an rtc message, and the
 * response goes first to the request's own callback, then to the caller's callback.
 */
package cn.jiguang.jmrtc.b;

import cn.jiguang.jmrtc.api.JMSignalingMessage;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;

import com.google.protobuf.jpush.ByteString;

/**
 * 请求通道：信令写成 rtc 消息，经 IM 发给服务端。应答先交给请求自带的回调（引擎用），再交给调用方。
 */
public final class b {
    private static final String TAG = "RequestSender";

    public static void a(final JMSignalingMessage request, final RequestCallback<ByteString> callback) {
        cn.jiguang.jmrtc.c.b.d(TAG, "[send] request = " + request);
        JMRTCInternalUse.sendRtcRequest(cn.jiguang.jmrtc.e.b.a(request), new RequestCallback<ByteString>() {
            @Override
            public void gotResult(int responseCode, String responseMessage, ByteString rtcData) {
                cn.jiguang.jmrtc.c.b.d(TAG, "[send] response code = " + responseCode + " message = " + responseMessage);
                // The request's own callback is optional. When set, it runs before the caller's,
                // so engine-side handling, such as dropping a failed invite's session, happens
                // before the caller hears the result.
                if (request.getCallback() != null) {
                    request.getCallback().gotResult(responseCode, responseMessage, rtcData);
                }
                JMRTCInternalUse.doCompleteCallBackToUser(callback, responseCode, responseMessage, rtcData);
            }
        });
    }
}
