/*
 * Boots the app from its launcher entry under Robolectric and prints the activity that shows. It
 * asserts nothing, so it fails only if launching throws.
 */
package com.ixlador.dittoeachmirroreffect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's home screen does: asks the package manager for the app's launch
 * intent, starts that activity under Robolectric and prints which activity is showing.
 * Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared. The next
        // line then throws, and the test fails.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and making it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Showing: " + activity.getClass().getSimpleName());
    }
}
