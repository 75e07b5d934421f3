// Stand-in for RePlugin's com.qihoo360.replugin.RePluginApplication (Qihoo 360 plug-in framework); not the real library.
// An android.app.Application that, once its base context is attached, asks the app's overrides for the host
// config and callbacks and hands them to the stand-in RePlugin host. No plug-in code is ever loaded.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RePluginConfig config = createConfig();
        RePlugin.attach(this, config != null ? config : new RePluginConfig(), createCallbacks());
    }

    protected RePluginConfig createConfig() {
        return new RePluginConfig();
    }

    protected RePluginCallbacks createCallbacks() {
        return new RePluginCallbacks(this);
    }
}
