/*
 * Gates calling on the API level and on the call-enabled flag in the shared user configuration,
 * checks that the call plugin is installed and starts its download when it is not, and drives
 * SignalingService through intents. The connection tests read the status of the static client held
 * by SignalingService. Because those tests call isPluginReady first, calling them can also start a
 * plugin download. stopSignaling acts on that client directly instead of going through the
 * service.
 */
package cn.pelderix.meetoftuhao.module.agoracall.control;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.agoracall.download.DownloadManager;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.qihoo360.replugin.RePlugin;

import frame.util.Logger;

public class CallHelper {
    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    //系统版本及配置是否允许通话
    public static boolean isEngineReady(){
        // getCallEnabled is checked for null before it is unboxed, so a missing flag reads as
        // disabled instead of throwing.
        if(!isSdkSupported() || MyApplication.userConfig == null || MyApplication.userConfig.getCallEnabled() == null || !MyApplication.userConfig.getCallEnabled()) return false;
        return true;
    }

    //插件是否可用，未安装时触发下载
    public static boolean isPluginReady(){
        if (!isSdkSupported() || MyApplication.userConfig == null || MyApplication.userConfig.getCallEnabled() == null || !MyApplication.userConfig.getCallEnabled()) return false;
        boolean installed = RePlugin.isPluginInstalled(StringLookup.get(""));
        if (installed) {
            return true;
        } else {
            // A download starts only while the manager's state is 0; either way false is returned
            // until the plugin is installed.
            if (DownloadManager.getInstance().state == 0) {
                DownloadManager.getInstance().download(StringLookup.get(""), DownloadManager.listener);
            }
        }
        return false;
    }

    //agora信令是否已连接
    public static boolean isSignalingConnected() {
        return isPluginReady() && SignalingService.signalingClient != null && SignalingService.signalingClient.getStatus() == 2;
    }

    //agora信令是否正在连接
    public static boolean isSignalingConnecting() {
        return isPluginReady() && SignalingService.signalingClient != null && SignalingService.signalingClient.getStatus() == 0;
    }

    /**
     * Nothing is sent once a client exists; otherwise the intent carries command 1000 and the user
     * id, and the client field is not set here.
     */
    public static void startSignaling(Context context, String userId) {
        if (SignalingService.signalingClient == null) {
            Logger.log(StringLookup.get(""), StringLookup.get(""));
            Intent intent = new Intent(context, SignalingService.class);
            intent.putExtra(StringLookup.get(""), 1000);
            intent.putExtra(StringLookup.get(""), userId);
            context.startService(intent);
        }
    }

    public static void stopSignaling() {
        if (isSignalingConnected()) {
            Logger.log(StringLookup.get(""), StringLookup.get(""));
            SignalingService.signalingClient.logout();
            // Clearing the field lets a later startSignaling send its intent again; while the
            // status is still connecting, stop does nothing.
            SignalingService.signalingClient = null;
        }
    }

    // 信令正在连接时，以1001指令再次启动信令服务
    public static void resumeSignaling(Context context, String userId) {
        if (CallHelper.isSignalingConnecting()) {
            Intent intent = new Intent(context, SignalingService.class);
            intent.putExtra(StringLookup.get(""), 1001);
            intent.putExtra(StringLookup.get(""), userId);
            context.startService(intent);
        }
    }
}
