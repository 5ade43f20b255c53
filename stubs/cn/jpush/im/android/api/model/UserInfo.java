// Stand-in for the IM SDK (not served): a user of the in-process IM service.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    /** The profile field that JMessageClient.updateMyInfo stores. */
    public enum Field {nickname}

    private final long userID;
    private final String userName;
    private final String appKey;
    private String nickname;
    private File avatarFile;

    public UserInfo(long userID, String userName, String appKey) {
        this.userID = userID;
        this.userName = userName;
        this.appKey = appKey;
    }

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public File getAvatarFile() {
        return avatarFile;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }
}
