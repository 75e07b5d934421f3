// Stand-in for RePlugin's com.qihoo360.replugin.RePluginCallbacks (Qihoo 360 plug-in framework); not the real library.
// The host's hooks; the default answers that nothing was done for a plug-in that is not installed.
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

public class RePluginCallbacks {
    protected final Context context;

    public RePluginCallbacks(Context context) {
        this.context = context;
    }

    /** Called when an activity of a plug-in that is not installed is asked for; true when the host dealt with it. */
    public boolean a(Context local, String plugin, Intent intent, int process) {
        return false;
    }
}
