// Stand-in for the IM SDK (not served): callback with a result code, message and the new group's id.
package cn.jpush.im.android.api.callback;

public abstract class CreateGroupCallback {
    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
