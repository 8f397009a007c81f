/*
 * Robolectric tests of the main screen's activate button and the store-opening helpers. Without
 * the SMS app named by R.string.smspackagename, activating shows a guide dialog whose button opens
 * the Play Store page. With the app installed through installSmsApp, activating starts that app's
 * theme chooser directly. MarketUtils is also checked for its fallbacks and its package-name
 * parsing.
 */
package com.bralerix.plugin.sms;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.Button;

import com.bralerix.plugin.sms.launcher.EmojiLauncher;
import com.bralerix.plugin.sms.util.MarketUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import panda.mms.emoji.sms.emoji.coolemoji.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private String smsPackage;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        smsPackage = app.getString(R.string.smspackagename);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void installSmsApp() {
        // Registers the package together with a MAIN/LAUNCHER activity, so the package manager
        // reports the SMS app as installed and launchable.
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = smsPackage;
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(smsPackage, smsPackage + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    private Button activate() {
        Button button = main.findViewById(R.id.btn_active);
        // performClick runs the click listener at once on the test thread.
        button.performClick();
        return button;
    }

    @Test
    public void showsActivateButton() {
        assertEquals(app.getString(R.string.activate), ((Button) main.findViewById(R.id.btn_active)).getText().toString());
    }

    @Test
    public void activateWithoutSmsAppShowsGuideWhoseButtonOpensStore() {
        activate();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();
        // The guide's button closes the dialog as well as starting the store.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        // The intent targets the Play Store app's package.
        assertEquals("com.android.vending", store.getPackage());
        // The referrer is URL-encoded, so utm_source=theme_coolemoji& appears as
        // utm_source%3Dtheme_coolemoji%26.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + smsPackage + "&"));
        assertTrue(store.getDataString().contains("utm_source%3Dtheme_coolemoji%26"));
    }

    @Test
    public void openMarketFallsBackToAnyViewerThenToAToast() {
        // checkActivities makes starting an unresolvable intent throw, so with no market or viewer
        // installed openMarket falls back to its toast.
        shadowOf(app).checkActivities(true);
        MarketUtils.openMarket(app, smsPackage);
        assertEquals("No market on the phone", ShadowToast.getTextOfLatestToast());

        // A generic https viewer is registered so the second attempt can resolve.
        ComponentName viewer = new ComponentName("com.bralerix.browser", "com.bralerix.browser.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        MarketUtils.openMarket(app, smsPackage);
        // The fallback intent has no package, so any viewer can handle it; the count shows only
        // the first call's toast.
        assertNull(shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void activateWithSmsAppOpensItsChooser() {
        installSmsApp();
        activate();
        // No guide dialog appears when the SMS app is present.
        assertNull(ShadowDialog.getLatestDialog());
        Intent theme = shadowOf(app).getNextStartedActivity();
        // The chooser class comes from R.string.chooseclass, with category 0 and title Theme.
        assertEquals(new ComponentName(smsPackage, app.getString(R.string.chooseclass)), theme.getComponent());
        assertEquals(0, theme.getIntExtra("extra_category", -1));
        assertEquals("Theme", theme.getStringExtra("extra_title"));

        // EmojiLauncher starts the same chooser with category 1 and title Emoji.
        new EmojiLauncher(smsPackage).launch(app);
        Intent emoji = shadowOf(app).getNextStartedActivity();
        assertEquals(1, emoji.getIntExtra("extra_category", -1));
        assertEquals("Emoji", emoji.getStringExtra("extra_title"));
    }

    @Test
    public void lastSegmentOfPackageName() {
        // Returns the text after the last dot, the whole string when there is no dot, and theme
        // for null.
        assertEquals("coolemoji", MarketUtils.lastSegment("a.b.coolemoji"));
        assertEquals("nodot", MarketUtils.lastSegment("nodot"));
        assertEquals("theme", MarketUtils.lastSegment(null));
    }
}
