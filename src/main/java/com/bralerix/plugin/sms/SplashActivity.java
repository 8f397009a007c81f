/*
 * Runs a timed splash screen that ends by opening MainActivity. onCreate builds the views, starts
 * an endless spin on the loading image and registers a close receiver. onPostCreate sets the
 * timings and schedules three loops on one Handler. One loop cycles five loading frames every 600
 * ms, one counts progress from 0 to 100 every 30 ms and swaps the status text at two random
 * thresholds, and one opens MainActivity after 3000 ms. A close-system-dialogs broadcast sets
 * finishing and ends the splash so navigation is skipped. Both finish and onDestroy cancel the
 * callbacks and the animation.
 */
package com.bralerix.plugin.sms;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerix.plugin.sms.tracking.Tracker;

import java.util.Random;

import panda.mms.emoji.sms.emoji.coolemoji.R;

public class SplashActivity extends Activity {
    /**
     * Each threshold is drawn once, when the class loads. Stage 2 falls in 20..54 and stage 3 in
     * 55..79, so stage 2 always comes first and the two never coincide.
     */
    private static final int stage2Threshold = 20 + new Random().nextInt(35);
    private static final int stage3Threshold = 55 + new Random().nextInt(25);
    private ImageView logoView;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView loadingView;
    private TextView statusView;
    private ValueAnimator spinAnimator;
    private int progressIntervalMs;
    private int navigateDelayMs;
    /**
     * Set by the close receiver so a still-pending navigateRunnable does not start MainActivity
     * after the splash was dismissed.
     */
    private boolean finishing;
    /**
     * Nulled once unregistered, so later register or unregister calls become no-ops and
     * unregisterReceiver runs at most once.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    finishing = true;
                    SplashActivity.this.finish();
                }
            }
        }
    };
    /**
     * Starts at 0, so the first advance shows loading2; the index then wraps modulo 5 as 1, 2, 3,
     * 4, 0.
     */
    private int frameIndex = 0;
    private int[] frameResIds = {
            R.drawable.loading1, R.drawable.loading2, R.drawable.loading3, R.drawable.loading4, R.drawable.loading5
    };
    private int progressValue = 0;
    /**
     * Built on the thread that constructs the activity, the main thread, so all three runnables
     * run there and may touch views.
     */
    private Handler handler = new Handler();
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            advanceFrame();
        }
    };
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    protected Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            navigateToMain();
        }
    };

    private void findViews() {
        this.logoView = findViewById(R.id.iv_keyboard_logo);
        this.loadingView = findViewById(R.id.iv_loading);
        this.statusView = findViewById(R.id.tv_status);
        this.progressBar = findViewById(R.id.pb_loading);
        this.progressText = findViewById(R.id.tv_progress);
    }

    private void prepareLayout() {
    }

    private void startSpinner() {
        // Rotates the loading image around its vertical axis once every 1200 ms, repeating until
        // releaseResources cancels it.
        this.spinAnimator = ObjectAnimator.ofFloat(loadingView, "rotationY", 0.0F, 360.0F).setDuration(1200L);
        this.spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.spinAnimator.start();
    }

    /**
     * Each schedule method removes its pending runnable before posting, so calling it again never
     * leaves two copies queued.
     */
    private void scheduleFrame() {
        this.handler.removeCallbacks(frameRunnable);
        this.handler.postDelayed(frameRunnable, 600L);
    }

    private void scheduleProgress() {
        this.handler.removeCallbacks(progressRunnable);
        this.handler.postDelayed(progressRunnable, progressIntervalMs);
    }

    private void scheduleNavigation() {
        this.handler.removeCallbacks(navigateRunnable);
        this.handler.postDelayed(navigateRunnable, navigateDelayMs);
    }

    private void advanceFrame() {
        // From index 4, (4 + 1) % 5 gives 0, so the frames loop without going out of bounds.
        this.frameIndex = (this.frameIndex + 1) % this.frameResIds.length;
        this.loadingView.setImageResource(this.frameResIds[this.frameIndex]);
        scheduleFrame();
    }

    private void updateProgress() {
        // Stops rescheduling at 100, so the loop ends after 100 ticks, about 3000 ms at 30 ms
        // each, roughly when navigation fires.
        if (this.progressValue < 100) {
            this.progressValue++;
            this.progressBar.setProgress(this.progressValue);
            this.progressText.setText(this.progressValue + "%");
            // Equality is enough because the value rises by exactly one per tick and both
            // thresholds lie below 100, so each is hit exactly once.
            if (this.progressValue == stage2Threshold) {
                this.statusView.setText(R.string.check_progress_2);
            } else if (this.progressValue == stage3Threshold) {
                this.statusView.setText(R.string.check_progress_3);
            }
            scheduleProgress();
        }
    }

    private void navigateToMain() {
        // Skipped once the close receiver has fired, so a dismissed splash never opens
        // MainActivity.
        if (!this.finishing) {
            unregisterCloseReceiver();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void unregisterCloseReceiver() {
        if (this.closeReceiver != null) {
            unregisterReceiver(this.closeReceiver);
            this.closeReceiver = null;
        }
    }

    private void registerCloseReceiver() {
        if (this.closeReceiver != null) {
            registerReceiver(this.closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Reached from both finish and onDestroy, so it may run twice for one activity.
     */
    private void releaseResources() {
        this.handler.removeCallbacks(frameRunnable);
        this.handler.removeCallbacks(progressRunnable);
        this.handler.removeCallbacks(navigateRunnable);
        this.frameRunnable = null;
        this.progressRunnable = null;
        this.navigateRunnable = null;
        this.spinAnimator.cancel();
        this.loadingView.clearAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        releaseResources();
    }

    /**
     * Left empty so the back button does nothing while the splash shows.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViews();
        prepareLayout();
        startSpinner();
        Tracker.initTracker(this);
        // Registered last and unregistered either on navigation or in onDestroy, whichever comes
        // first.
        registerCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before releasing in case the splash is destroyed without navigateToMain
        // having run.
        unregisterCloseReceiver();
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back and home so they count as handled and default handling is skipped;
        // other keys go to the superclass.
        return (KeyEvent.KEYCODE_BACK == keyCode) || (KeyEvent.KEYCODE_HOME == keyCode) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Timings are set here, after onCreate, because the schedule calls below read them.
        this.progressIntervalMs = 30;
        this.navigateDelayMs = 3000;
        scheduleFrame();
        scheduleProgress();
        scheduleNavigation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.trackEventAction(this, "plugin_apk", "splash_open");
    }
}
