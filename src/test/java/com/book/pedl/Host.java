package com.book.pedl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.book.http.CheckMD5;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The host's part in tests: starts the app as a user would and waits for its screens. */
final class Host {

	/** Starts MainActivity, taps Allow on the phone-state request and follows the splash to MainBook. */
	static MainBook startApp() {
		Values.isLogined = false;
		Values.memebr = null;
		Values.brought = null;
		CheckMD5.storePurchases.clear();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		splash.onRequestPermissionsResult(101, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		Intent next = waitForStart(splash);
		return Robolectric.buildActivity(MainBook.class, next).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper (and lets background threads work) until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		throw new AssertionError("condition not reached");
	}

	static Intent waitForStart(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
		return next[0];
	}

	/** The newest alert on screen that is not a progress dialog. */
	static AlertDialog alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static String alertText() {
		AlertDialog d = alert();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	static ListView chapterList() {
		return MainBook.content_list.getListView();
	}

	/** The row the chapter list shows for position. */
	static View row(int position) {
		ListView list = chapterList();
		return list.getAdapter().getView(position, null, list);
	}

	private Host() {
	}
}
