// Stand-in for the IM SDK (not served): the optional profile given at registration.
package cn.jpush.im.android.api.options;

public class RegisterOptionalUserInfo {
    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The avatar's local file path. */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
