// Stand-in for the IM SDK (not served): callback with a result code and message.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
