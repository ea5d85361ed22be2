/*
 * Checks the permission gate that opens the app. When created, it asks for internet, both external
 * storage permissions and wake lock in one request. What follows a refusal depends on whether
 * Android would still show a rationale for it. Hosts.launched reports the activity the gate
 * starts, or null when it starts none.
 */
package com.eltelor.pulseENT;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.obsazo.Utils.Activities.PermissionCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest {

    @Test
    public void refusalAsksAgainAndGrantLaunchesUnity()
    {
        PermissionCheckActivity gate = Robolectric.setupActivity(PermissionCheckActivity.class);
        ShadowActivity.PermissionsRequest first = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK}, first.requestedPermissions);

        // A rationale for write storage marks the refusal as one that can be asked about again.
        // The gate therefore stays open, starts nothing, and repeats the same four permissions
        // under a new request code until they are granted.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Hosts.answer(gate, false);
        assertNull(Hosts.launched());
        assertFalse(gate.isFinishing());
        ShadowActivity.PermissionsRequest again = shadowOf(gate).getLastRequestedPermission();
        assertTrue(again.requestCode != first.requestCode);
        assertArrayEquals(first.requestedPermissions, again.requestedPermissions);

        Hosts.answer(gate, true);
        assertEquals(UnityPlayerActivity.class.getName(), Hosts.launched().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void refusalThatCannotBeAskedAgainStillLaunchesUnity()
    {
        PermissionCheckActivity gate = Robolectric.setupActivity(PermissionCheckActivity.class);
        // With no rationale set, the refusal is final. The gate still starts UnityPlayerActivity
        // and finishes itself rather than asking again.
        Hosts.answer(gate, false);
        assertEquals(UnityPlayerActivity.class.getName(), Hosts.launched().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}
