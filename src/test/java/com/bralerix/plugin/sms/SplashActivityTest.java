/*
 * Robolectric tests of the splash screen's timed animation, its early exit on a
 * close-system-dialogs broadcast, and the logo's aspect-ratio measuring. The choreographer is
 * paused and the main looper is advanced by hand in 30 ms steps. That way frame changes, status
 * texts and progress are observed at exact times.
 */
package com.bralerix.plugin.sms;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import panda.mms.emoji.sms.emoji.coolemoji.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SplashActivity splash;

    @Before
    public void setUp() {
        // Paused so that frames run only when the looper is advanced.
        ShadowChoreographer.setPaused(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void framesChangeAndProgressCountsUpThenMainScreenOpens() {
        ImageView loading = splash.findViewById(R.id.iv_loading);
        TextView status = splash.findViewById(R.id.tv_status);
        List<String> statuses = new ArrayList<>();
        statuses.add(status.getText().toString());
        // Steps from 30 ms to 2970 ms; at 600 ms the second loading frame must be showing.
        for (int elapsed = 30; elapsed < 3000; elapsed += 30) {
            advance(30);
            if (elapsed == 600) assertEquals(R.drawable.loading2, shadowOf(loading.getDrawable()).getCreatedFromResId());
            // Collects each distinct status text in the order it first appears.
            if (!statuses.contains(status.getText().toString())) statuses.add(status.getText().toString());
        }
        assertEquals(List.of(splash.getString(R.string.check_progress_1), splash.getString(R.string.check_progress_2),
                splash.getString(R.string.check_progress_3)), statuses);
        // At 2970 ms progress stands at 99 and no screen has been started yet.
        assertEquals(99, ((ProgressBar) splash.findViewById(R.id.pb_loading)).getProgress());
        assertEquals("99%", ((TextView) splash.findViewById(R.id.tv_progress)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One more step reaches 3000 ms, which starts MainActivity and finishes the splash.
        advance(30);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closeSystemDialogsFinishesSplashWithoutMainScreen() {
        // Sent on the application context, where the splash must be listening for it.
        splash.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Advancing past 3000 ms shows that the timed start never happens afterwards.
        advance(3000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void logoTakesItsHeightFromTheRatioOutsideThePadding() {
        ImageView logo = splash.findViewById(R.id.iv_keyboard_logo);
        logo.setPadding(10, 5, 10, 5);
        // Width 320 minus 20 padding leaves 300 of content. Height 210 minus 10 leaves 200, a 3:2
        // content ratio; the second measure runs it back from height 210 to width 320.
        logo.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(210, logo.getMeasuredHeight());
        logo.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(210, View.MeasureSpec.EXACTLY));
        assertEquals(320, logo.getMeasuredWidth());
    }
}
