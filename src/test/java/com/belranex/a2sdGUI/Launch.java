/*
 * Walks every DashBoard tab and dumps it. It registers each partition's real host figures with
 * StatFs and accepts the disclaimer. Then, for each tab, it waits for the checker, prints the
 * visible view tree through print and renders the decor view into a PNG. It runs as a JUnit test,
 * so it gets Host's runner and a freshly laid phone.
 */
package com.belranex.a2sdGUI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import com.mobclix.android.sdk.MobclixAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start, not a test: launches DashBoard on the phone's stand-in, agrees to the disclaimer and
 * for each tab prints what its screen shows and writes a PNG of the window to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends Host {

	@Test
	public void start() throws Exception {
		// StatFs here answers only registered figures: those of the stand-in phone's partitions.
		for (String partition : new String[] { "/system", "/data", "/cache", "/sd-ext" }) {
			File file = new File(partition);
			// Byte sizes become counts of 4096-byte blocks, the block size the other tests
			// register too.
			ShadowStatFs.registerStats(partition, (int) (file.getTotalSpace() / 4096),
					(int) (file.getFreeSpace() / 4096), (int) (file.getUsableSpace() / 4096));
		}
		DashBoard board = Robolectric.buildActivity(DashBoard.class).setup().get();
		System.out.println("Disclaimer: " + shadowOf(board.alert).getMessage() + " [Yes]");
		answer(board.alert, AlertDialog.BUTTON_POSITIVE);
		TabHost tabs = board.getTabHost();
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			tabs.setCurrentTab(i);
			Activity screen = board.getCurrentActivity();
			awaitChecker(screen);
			// Extra looper time after the reading lets work posted afterwards, such as view
			// updates, run before the window is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View window = board.getWindow().getDecorView();
			System.out.println("\n== Tab " + (i + 1) + ": " + screen.getClass().getSimpleName());
			print(window);
			File png = new File("target/tab" + (i + 1) + "-" + screen.getClass().getSimpleName() + ".png");
			// NATIVE graphics mode makes this drawing produce real pixels in the bitmap.
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			OutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("   (window written to " + png + ")");
		}
	}

	private static void print(View view) {
		// Banners are reported before the visibility check, so a hidden one is still listed.
		if (view instanceof MobclixAdView) {
			System.out.println("   ad banner: " + (view.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		}
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String state = (view.isEnabled() ? "" : " [disabled]")
				+ (view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " [checked]" : "");
		// Buttons, check boxes and radio buttons are TextViews, so they print their label with the
		// state suffix; only other ViewGroups are descended into.
		if (view instanceof TextView) {
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + state);
		} else if (view instanceof ProgressBar) {
			System.out.println("   bar: " + ((ProgressBar) view).getProgress() + "%" + state);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
