// Stand-in for RePlugin's com.qihoo360.replugin.RePlugin (Qihoo 360 plug-in framework); not the real library.
// A plain plug-in host: install(path) reads the APK's package info, checks its signing certificate (MD5, as
// given to addCertSignature) when the config asks for it, copies the APK to the app's "plugins" folder and tells
// the config's event callbacks how it went. A plug-in counts as installed while its copy is there. Plug-in code
// is never loaded or run.
package com.qihoo360.replugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class RePlugin {
    private static final String NAME_META_DATA = "com.qihoo360.plugin.name";
    private static final Set<String> certSignatures = new HashSet<>();
    private static Context appContext;
    private static RePluginConfig config = new RePluginConfig();
    private static RePluginCallbacks callbacks;

    static void attach(Context context, RePluginConfig hostConfig, RePluginCallbacks hostCallbacks) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = hostConfig;
        callbacks = hostCallbacks;
    }

    public static void addCertSignature(String md5) {
        if (md5 != null) {
            certSignatures.add(md5.toUpperCase(Locale.US));
        }
    }

    public static boolean isPluginInstalled(String pluginName) {
        return appContext != null && pluginFile(pluginName).isFile();
    }

    public static PluginInfo install(String path) {
        if (appContext == null || path == null) {
            return null;
        }
        PackageInfo pkg = appContext.getPackageManager().getPackageArchiveInfo(path,
                PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
        if (pkg == null) {
            return failed(path, RePluginEventCallbacks.InstallResult.READ_PKG_INFO_FAIL);
        }
        if (config.verifySign && !signedByKnownCert(pkg.signatures)) {
            return failed(path, RePluginEventCallbacks.InstallResult.VERIFY_CERT_FAIL);
        }
        Bundle meta = pkg.applicationInfo != null ? pkg.applicationInfo.metaData : null;
        String name = meta != null && meta.getString(NAME_META_DATA) != null ? meta.getString(NAME_META_DATA) : pkg.packageName;
        File target = pluginFile(name);
        try {
            copy(new File(path), target);
        } catch (IOException e) {
            return failed(path, RePluginEventCallbacks.InstallResult.COPY_APK_FAIL);
        }
        PluginInfo info = new PluginInfo(name, pkg.versionCode, target.getAbsolutePath());
        if (config.eventCallbacks != null) {
            config.eventCallbacks.onInstallPluginSucceed(info);
        }
        return info;
    }

    private static PluginInfo failed(String path, RePluginEventCallbacks.InstallResult result) {
        if (config.eventCallbacks != null) {
            config.eventCallbacks.onInstallPluginFailed(path, result);
        }
        return null;
    }

    private static boolean signedByKnownCert(Signature[] signatures) {
        if (signatures == null) {
            return false;
        }
        for (Signature signature : signatures) {
            if (certSignatures.contains(md5(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static File pluginFile(String pluginName) {
        return new File(appContext.getDir("plugins", Context.MODE_PRIVATE), pluginName + ".apk");
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
