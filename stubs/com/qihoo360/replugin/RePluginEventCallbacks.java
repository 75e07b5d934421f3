// Stand-in for RePlugin's com.qihoo360.replugin.RePluginEventCallbacks (Qihoo 360 plug-in framework); not the real library.
// Receives the stand-in host's install events; the defaults do nothing.
package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

public class RePluginEventCallbacks {
    protected final Context context;

    public enum InstallResult {
        SUCCEED, READ_PKG_INFO_FAIL, VERIFY_CERT_FAIL, COPY_APK_FAIL
    }

    public RePluginEventCallbacks(Context context) {
        this.context = context;
    }

    public void onInstallPluginFailed(String path, InstallResult result) {
    }

    public void onInstallPluginSucceed(PluginInfo info) {
    }

    public void onStartActivityCompleted(String plugin, String version, boolean isAsync) {
    }
}
