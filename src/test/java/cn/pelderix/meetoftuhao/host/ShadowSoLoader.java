/*
 * Makes SoLoader.init do nothing under Robolectric, so code that calls it at start-up runs on the
 * JVM without indexing native libraries.
 */
package cn.pelderix.meetoftuhao.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric): the JVM host has no app native-library folder for SoLoader to index,
 * so its start-up indexing is skipped. Fresco then decodes with the platform's own decoders.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
