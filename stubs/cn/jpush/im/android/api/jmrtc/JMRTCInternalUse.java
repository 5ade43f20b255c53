// Stand-in for the IM SDK's entry for the call library (not served): the application context,
// callbacks to the user, user look-up, and the rtc request transport to the IM service (RtcServer).
package cn.jpush.im.android.api.jmrtc;

import android.content.Context;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.server.ImServer;
import cn.jpush.im.api.BasicCallback;

import com.google.protobuf.jpush.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JMRTCInternalUse {

    public static Context getApplicationContext() {
        return ImServer.get().getContext();
    }

    public static void doCompleteCallBackToUser(BasicCallback callback, int responseCode, String responseMessage) {
        if (callback != null) {
            callback.gotResult(responseCode, responseMessage);
        }
    }

    public static <T> void doCompleteCallBackToUser(RequestCallback<T> callback, int responseCode, String responseMessage, T result) {
        if (callback != null) {
            callback.gotResult(responseCode, responseMessage, result);
        }
    }

    /** The users the IM service knows among uids; unknown ones are left out. */
    public static void getUserInfos(Collection<Long> uids, GetUserInfoListCallback callback) {
        List<UserInfo> users = new ArrayList<>();
        for (Long uid : uids) {
            UserInfo user = ImServer.get().findUser(uid);
            if (user != null) {
                users.add(user);
            }
        }
        callback.gotResult(0, "Success", users);
    }

    /** Sends an rtc request; the IM service answers with a code and the rtc data. */
    public static void sendRtcRequest(ByteString request, RequestCallback<ByteString> callback) {
        RtcServer.get().request(request, callback);
    }
}
