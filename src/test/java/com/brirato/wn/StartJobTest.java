/*
 * Drives the app's start flow under Robolectric: the start screen's consent dialog, the welcome
 * countdown and the tab screen it leads to. Each started intent is followed by building that
 * activity from it. Delayed work runs only when the main looper is idled, so every countdown is
 * advanced by idling ten seconds of virtual time.
 */
package com.brirato.wn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirato.wn.activity.StartActivity;
import com.brirato.wn.activity.TabActivity;
import com.brirato.wn.advertise.SpHelper;
import com.brirato.wn.advertise.WelcomeActivity;
import com.brirato.wn.deviceinfomation.DeviceInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * Reads the most recent dialog Robolectric recorded, so it must be called right after the
     * start screen is set up.
     */
    private static Dialog consent(StartActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void refuseClosesAndStoresNothingAgreeReachesTheFourTabs() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        consent(start).findViewById(R.id.negtive).performClick();
        // Refusing must finish without starting anything and leave both the agreement flag and the
        // separate preference file empty.
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(SpHelper.getBoolean("privacy_policy_agree", false));
        assertTrue(App.getContext().getSharedPreferences("LuckyPrivacy", 0).getAll().isEmpty());

        // A fresh start screen is needed because the first one finished; since nothing was stored,
        // the dialog shows again.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        consent(start).findViewById(R.id.positive).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent tabs = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), tabs.getComponent().getClassName());

        TabActivity tab = Robolectric.buildActivity(TabActivity.class, tabs).setup().get();
        ViewGroup tabView = tab.findViewById(R.id.tabView);
        // Child 1 of the tab view is taken as the bottom bar; clicking its entry at index 2 of 4
        // must leave DeviceInfoFragment as the last fragment that is not hidden.
        ViewGroup bar = (ViewGroup) tabView.getChildAt(1);
        assertEquals(4, bar.getChildCount());
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown = f;
        assertTrue(shown instanceof DeviceInfoFragment);

        // With recorded dialogs cleared, a null latest dialog proves the stored agreement skips
        // consent and goes straight to the welcome screen.
        ShadowDialog.reset();
        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeLeftDuringTheCountdownOpensNothing() {
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The screen is destroyed before its countdown elapses, so after ten idle seconds no next
        // activity may have been started.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void aSecondWelcomeMovesOnAndFinishesItself() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(first.isFinishing() && second.isFinishing());
    }
}
