/*
 * Shows the main screen with a single activate button and reports each screen show and tap to
 * Tracker. A tap asks LauncherFactory's singleton for a Launcher and launches it. When the
 * launcher returned is a NoOpLauncher, a dialog offers to open the market page for that launcher's
 * package. Tracker receives plain events for clicks and category/action pairs for screen shows.
 */
package com.bralerix.plugin.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bralerix.plugin.sms.launcher.LauncherFactory;
import com.bralerix.plugin.sms.launcher.NoOpLauncher;
import com.bralerix.plugin.sms.launcher.Launcher;
import com.bralerix.plugin.sms.tracking.Tracker;
import com.bralerix.plugin.sms.util.MarketUtils;

import panda.mms.emoji.sms.emoji.coolemoji.R;

public class MainActivity extends Activity implements View.OnClickListener {
	public View rootView;

	private boolean guideShown = false;

	private void showInstallGuide(final Launcher launcher) {
		// Only the NoOpLauncher case gets the guide, because its package name is what the market
		// page is opened for; other launchers return here without a dialog.
		if (launcher instanceof NoOpLauncher) {
			View view = View.inflate(this, R.layout.dialog_guide_install_ime,
					null);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MainActivity.this, R.style.MyDialog);
			builder.setView(view);
			final Dialog dialog = builder.create();
			// Any click that reaches this listener dismisses the dialog, but only btn_get opens
			// the market and records yes_click; btn_get is the only view wired to it.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.btn_get) {
						MarketUtils.openMarket(
								getBaseContext(),
								((NoOpLauncher) launcher).getPackageName());
						Tracker.trackEvent(getBaseContext(), "yes_click");
					}
					dialog.dismiss();
				}
			};

			view.findViewById(R.id.btn_get).setOnClickListener(listener);
			dialog.show();
			Tracker.trackEventAction(getBaseContext(), "plugin_apk",
					"keyboardpage_show");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_active:
			Launcher launcher = LauncherFactory.getInstance().createLauncher(
					getBaseContext());
			// A null launcher skips the launch, the install guide and the active_click event
			// alike.
			if (launcher != null) {
				launcher.launch(getBaseContext());
				// Runs after launch, so the guide dialog appears on top of whatever the launch
				// did.
				showInstallGuide(launcher);
				Tracker.trackEvent(getBaseContext(), "active_click");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this precedes
		// setContentView and the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_main,
				null);
		setContentView(rootView);
		Button btnActive = findViewById(R.id.btn_active);
		btnActive.setText(R.string.activate);
		btnActive.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fires on every resume, so coming back from the market or any other activity reports
		// homepage_show again.
		Tracker.trackEventAction(this, "plugin_apk",
				"homepage_show");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!guideShown) {
			guideShown = false;
		}
	}
}
