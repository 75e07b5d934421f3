/*
 * Runs the app in Robolectric, starting from a chosen screen and following it for at most two
 * screens. Each screen is built from the Intent the previous one started. The main looper is idled
 * so posted and delayed work can run, a pending permission request is answered as granted, and the
 * screen is drawn to a PNG and its texts and buttons are printed. If a screen starts nothing by
 * itself, its first visible button is clicked once to find the next one.
 */
package cn.pelderix.meetoftuhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import cn.pelderix.meetoftuhao.host.Device;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, as Android does. The Application is created, then the
 * launcher (or the Activity named by -Dactivity=...), then the screen it opens by itself, or else the one its
 * first button opens, as a user's tap. Each screen is written to
 * target/screen-N.png and its visible texts and buttons are printed.
 *   mvn -B -q test -Dtest=StartApp [-Dactivity=cn.pelderix.meetoftuhao.module.user.activity.LoginActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The device reports its storage as mounted in the app's own (hidden) word for it.
        ShadowEnvironment.setExternalStorageState(StringLookup.lookup(""));
        // It answers the app's own (hidden) name for the network service with that service.
        Device.serve(Context.CONNECTIVITY_SERVICE);
        // The system property "activity" picks the first screen, and LoadingActivity is used when
        // it is not set.
        String name = System.getProperty("activity", "cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity");
        // setClassName gives the Intent a component, which the loop reads to load the class.
        Intent next = new Intent().setClassName("cn.pelderix.meetoftuhao", name);
        // Stops after screen 2 or as soon as no next screen was started.
        for (int screen = 1; next != null && screen <= 2; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // One second lets work posted during setup run, including any permission request,
            // before it is answered.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            allowRequestedPermissions(activity);
            // Five more seconds of looper time let delayed work, such as a timed move to another
            // screen, run before the screen is captured.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            show(screen, activity);
            next = nextScreen(activity);
            // Taken before the check below so a click is tried only on a screen that started
            // nothing of the app's own.
            Button button = firstButton(activity.getWindow().getDecorView());
            // screen < 2 keeps the last allowed screen from clicking, because its result would
            // never be opened.
            if (next == null && button != null && screen < 2) {
                System.out.println("  [clicked] " + button.getText());
                button.performClick();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // The click's result is read after a second of idling, since its handler may post
                // work before starting anything.
                next = nextScreen(activity);
            }
        }
    }

    /** The next screen of the app's own that the activity started, passing over requests to the system. */
    private static Intent nextScreen(Activity activity) {
        // getNextStartedActivity takes Intents from Robolectric's queue one by one. Implicit
        // Intents with no component, which ask the system for something, are printed and skipped.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            System.out.println("  (asked the system for " + next.getAction() + ")");
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The user allows what the screen asks for, as in the system's permission dialog. */
    private static void allowRequestedPermissions(Activity activity) {
        // Only the last request is answered. Earlier ones in the same screen are left unanswered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // requested permission is reported as granted.
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at an exact 480 x 800 px gives every view a size before
        // drawing. The bitmap has the same size, so the whole screen fits.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE on the class makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for FileOutputStream to open the file.
        File png = new File("target/screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // " (finished)" marks a screen that called finish(), which is typical of a screen that
        // only passes on to another.
        System.out.println("== screen " + screen + ": " + activity.getClass().getName() + " -> " + png + (activity.isFinishing() ? " (finished)" : ""));
        print(root);
    }

    /** The button a user would tap first: the first one shown on the screen. */
    private static Button firstButton(View view) {
        // An invisible or gone view hides its whole subtree, so none of its buttons count.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof Button) {
            return (Button) view;
        }
        // Searches children in order, depth first, and returns the first visible Button found. It
        // does not check whether the button lies within the screen.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button button = firstButton(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /**
     * Prints depth first, skipping invisible or gone subtrees and empty texts. A Button is a
     * TextView, so it prints here as [button].
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "  [button] " : "  [text]   ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
