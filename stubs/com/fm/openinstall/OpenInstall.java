// Stand-in for the OpenInstall SDK (not served). Wake-up data is read from the launch intent's data
// Uri (query parameters channelCode and bindData); there is no attribution service, so install data
// is empty and reportRegister only logs.
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent.getData();
        if (uri != null) {
            adapter.onWakeUp(new AppData(uri.getQueryParameter("channelCode"), uri.getQueryParameter("bindData")));
        }
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData("", ""));
    }

    public static void reportRegister() {
        Log.d("OpenInstall", "reportRegister");
    }
}
