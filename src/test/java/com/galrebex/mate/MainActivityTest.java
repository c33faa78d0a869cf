/*
 * Drives MainActivity through its whole lifecycle under Robolectric and checks the plugin
 * registration at both ends: after setup the channel's handler is a FlutterPluginReceive and the
 * launch theme, drawable and icon resolve, and after destroy the handler is gone.
 */
package com.galrebex.mate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;

import com.galrebex.mate.domain.FlutterPluginReceive;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersThePluginWithTheLaunchThemeAndDestroyRemovesIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        assertTrue(dart.getMessageHandler(FlutterPluginReceive.CHANNEL) instanceof FlutterPluginReceive);

        // Reads windowBackground from the activity's theme; getResourceId gives 0 when the
        // attribute is unset, which would fail the comparison.
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        assertEquals(R.drawable.launch_background, theme.getResourceId(0, 0));
        assertNotNull(activity.getDrawable(R.drawable.launch_background));
        // The application icon, read from ApplicationInfo.
        assertEquals(R.mipmap.ic_launcher, activity.getApplicationInfo().icon);

        controller.destroy();
        assertNull(dart.getMessageHandler(FlutterPluginReceive.CHANNEL));
    }
}
