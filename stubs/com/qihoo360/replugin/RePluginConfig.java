// Stand-in for RePlugin's com.qihoo360.replugin.RePluginConfig (Qihoo 360 plug-in framework); not the real library.
// Keeps the host settings the app gives: whether plug-in signatures are checked, and the event callbacks.
package com.qihoo360.replugin;

public class RePluginConfig {
    boolean verifySign;
    RePluginEventCallbacks eventCallbacks;

    /** Turns the check of a plug-in's signing certificate against RePlugin.addCertSignature on or off. */
    public RePluginConfig a(boolean verifySign) {
        this.verifySign = verifySign;
        return this;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
        return this;
    }
}
