/*
 * Logs in with the typed user name and password. On success it caches the password and avatar
 * path, stores a local user record if none exists for this name and app key, and returns RESULT_OK
 * to the caller.
 */
package com.quavora.chat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.quavora.chat.R;
import com.quavora.chat.database.UserEntry;
import com.quavora.chat.utils.HandleResponseCode;
import com.quavora.chat.utils.SharePreferenceManager;

import java.io.File;

/**
 * IM 登录：成功后记下用户并返回 RESULT_OK
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mUserName;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUserName = (EditText) findViewById(R.id.login_user_name);
        mPassword = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final String password = mPassword.getText().toString();
        // Only the user name is trimmed; the password is sent exactly as typed.
        JMessageClient.login(mUserName.getText().toString().trim(), password, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // On failure the screen stays open and HandleResponseCode reports the code.
                if (responseCode != 0) {
                    HandleResponseCode.onHandle(LoginActivity.this, responseCode, false);
                    return;
                }
                SharePreferenceManager.setCachedPsw(password);
                UserInfo myInfo = JMessageClient.getMyInfo();
                File avatarFile = myInfo.getAvatarFile();
                // A user without an avatar file caches a null path.
                SharePreferenceManager.setCachedAvatarPath(avatarFile != null ? avatarFile.getAbsolutePath() : null);
                // Checking first keeps one record per name and app key across repeated logins.
                if (UserEntry.getUser(myInfo.getUserName(), myInfo.getAppKey()) == null) {
                    new UserEntry(myInfo.getUserName(), myInfo.getAppKey()).save();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
