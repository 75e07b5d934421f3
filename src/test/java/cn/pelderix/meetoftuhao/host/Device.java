package cn.pelderix.meetoftuhao.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import cn.pelderix.meetoftuhao.StringLookup;

import java.lang.reflect.Field;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/** Test host: what the device answers the app, the server's settings the app keeps, and a finger on the screen. */
public final class Device {

    private Device() {
    }

    /**
     * The device's task list shows the given screen on top. The app asks for the activity service by its own
     * (hidden) name for it, so the device answers that name with it too, as it answers the storage state in StartApp.
     */
    public static void showOnTop(String activityClassName) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), activityClassName);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(StringLookup.lookup(""), manager);
    }

    /** The device answers the app's own (hidden) name for a system service with that service, e.g. Context.CONNECTIVITY_SERVICE. */
    public static void serve(String serviceName) {
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(StringLookup.lookup(""), app.getSystemService(serviceName));
    }

    /** Sets a value the server's answer fills in (a bean field the parser sets), by its field name. */
    public static void set(Object bean, String field, Object value) {
        try {
            Field f = bean.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(bean, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger pulls a list down from its top, far past its refresh threshold, and lets go. */
    public static void pullDown(View list) {
        float[] ys = {10, 40, 1000, 1000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], 50, ys[i], 0);
            list.onTouchEvent(event);
            event.recycle();
        }
    }
}
