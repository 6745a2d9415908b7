/*
 * Checks the bells menu: the first button asks for storage write permission and, once the result
 * reports it granted, starts BellsMainActivity; with the permission already granted, the other
 * three buttons each start their own screen.
 */
package com.zaltavia.module_bells;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BellsMainAllActivityTest {
    @Test
    public void asksForStorageThenOpensEachBellsScreen() {
        BellsMainAllActivity menu = Bells.open(BellsMainAllActivity.class, null);
        ShadowActivity shadow = shadowOf(menu);
        menu.findViewById(R.id.btn1).performClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, which has to be taken off the queue before the next started
        // screen can be read.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // the system's answer
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling runs any work posted from the permission result before the started screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BellsMainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // With the permission granted up front, each button starts its screen directly, and each
        // started intent is consumed in button order.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] buttons = {R.id.btn2, R.id.btn3, R.id.btn4};
        Class<?>[] screens = {BellsHomeMain1Activity.class, BellsClassfyActivity.class, BellsHomeFMMainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // No @After runs in this class, so the test closes the screens it opened itself.
        Bells.closeAll();
    }
}
