/*
 * Checks the view helpers against a launched UnityPlayerActivity. It covers overlay views shown
 * above the Unity player, hiding and showing the player's surface, resource lookup by name,
 * mapping the current display to a screen orientation, and running work on the UI thread from
 * another thread.
 */
package com.eltelor.pulseENT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obsazo.Utils.ViewUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    private UnityPlayerActivity activity;

    @Before
    public void launch()
    {
        activity = Hosts.launch();
    }

    @Test
    public void viewsShowOverUnityOnceAndHide()
    {
        // The content frame's first child is the UnityPlayer that onCreate set as the content
        // view.
        FrameLayout content = ViewUtils.GetCurrentMainLayout(activity);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        View view = new View(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
        ViewUtils.ShowView(activity, view, params);
        // Showing the same view twice must leave it in one overlay group only once. That group
        // sits in the content frame after the player, so it is drawn above it.
        ViewUtils.ShowView(activity, view, params);
        ViewGroup overlay = (ViewGroup) view.getParent();
        assertSame(content, overlay.getParent());
        assertTrue(content.indexOfChild(overlay) > content.indexOfChild(player));
        assertEquals(1, overlay.getChildCount());
        // Hiding detaches the view from the overlay, leaving it with no parent.
        ViewUtils.HideView(activity, view);
        assertNull(view.getParent());

        // Toggles the player's first child, its surface view, between INVISIBLE and VISIBLE rather
        // than removing it.
        ViewUtils.ShowUnity(false);
        assertEquals(View.INVISIBLE, player.getChildAt(0).getVisibility());
        ViewUtils.ShowUnity(true);
        assertEquals(View.VISIBLE, player.getChildAt(0).getVisibility());
    }

    @Test
    public void resourcesAreFoundByName()
    {
        assertTrue(ViewUtils.GetResourceId(activity, "app_name", ViewUtils.ResourceType.string) != 0);
        assertEquals("PulseENT", ViewUtils.GetString(activity, "app_name"));
        // An unknown name gives 0 rather than throwing, so callers must check for 0.
        assertEquals(0, ViewUtils.GetResourceId(activity, "no_such_name", ViewUtils.ResourceType.string));
    }

    @Test
    public void orientationFollowsTheNaturalOrientationOfTheDisplay()
    {
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // Portrait sizes at rotation 0 give portrait. Landscape sizes at rotation 90 give
        // landscape.
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ViewUtils.GetScreenOrientation(activity));
        display.setRotation(Surface.ROTATION_90);
        RuntimeEnvironment.setQualifiers("w470dp-h320dp");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ViewUtils.GetScreenOrientation(activity));
        display.setRotation(Surface.ROTATION_0);
        // Landscape sizes at rotation 0 still give landscape, and portrait sizes at rotation 90
        // give portrait. In all four cases the result matches the current width and height.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ViewUtils.GetScreenOrientation(activity));
        display.setRotation(Surface.ROTATION_90);
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ViewUtils.GetScreenOrientation(activity));
    }

    @Test
    public void runOnUiThreadAndJoinReturnsOnceTheWorkHasRun() throws Exception
    {
        final boolean[] ran = new boolean[2];
        Hosts.onUnityThread(() -> {
            // Called from the Unity thread. ran[1] copies ran[0] right after the call returns, so
            // it is true only if the work had finished by then. onUnityThread keeps idling the
            // main looper so the posted work can run.
            ViewUtils.RunOnUIThreadAndJoin(activity, new Thread(() -> ran[0] = true));
            ran[1] = ran[0];
        });
        assertTrue(ran[1]);
    }
}
