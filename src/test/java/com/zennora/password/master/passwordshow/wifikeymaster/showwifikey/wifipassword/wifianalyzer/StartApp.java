/*
 * Walks the app forward from its launcher activity, one screen at a time, as a device would after
 * a cold start. Each pass builds and fully sets up the activity named by the current intent,
 * drains the main looper and prints every visible non-empty text in its window. It then follows
 * the next started intent that names a component; intents without one are printed and skipped. The
 * walk stops when no screen was started or after ten screens.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would, with Robolectric as the host: the README's start command.
 * Not part of the test run; it asserts nothing and prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates no manifest provider: set up the one that starts ProcessLifecycleOwner
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        // The cap of ten screens ends the walk if screens keep starting one another in a loop.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
            intent = shadowOf(app).getNextStartedActivity();
            // Intents with no component, meant for the system, are drained here so that only an
            // in-app screen is built next.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("  asks the system for: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /**
     * Depth-first over the view tree; a view that is not shown is skipped together with its whole
     * subtree, so hidden texts are never printed.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
