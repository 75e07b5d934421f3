/*
 * A Robolectric shadow for every BroadcastReceiver that delivers an intent with an explicit
 * component only to the receiver of that class, and lets implicit intents through as usual.
 */
package cn.pelderix.meetoftuhao.host;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Host stand-in (Robolectric): Android hands a broadcast that names its receiver to that receiver alone, where
 * Robolectric hands it also to every receiver whose filter holds its action (every hidden action is "" here).
 * Other receivers pass such a broadcast over, as on Android.
 */
@Implements(BroadcastReceiver.class)
public class ShadowBroadcasts extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver real;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        ComponentName target = intent.getComponent();
        if (target == null || target.getClassName().equals(real.getClass().getName())) {
            super.onReceive(context, intent, abort);
        } else if (real.getPendingResult() != null) {
            real.getPendingResult().finish();
        }
    }
}
