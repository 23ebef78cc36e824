/*
 * Gives every test class and Launch one base: a fresh phone laid by layDevice before each case,
 * helpers that open screens and wait on the main looper for their AsyncTasks, dialog answering,
 * and plain file access to the phone's absolute paths. await is the core wait, and open and
 * awaitChecker build on it. The tests' own press helpers combine these.
 */
package com.belranex.a2sdGUI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Robolectric as the app's Android host, for the tests and the start, each case on a fresh phone.
 * Robolectric's own shadows of TabHost, TabSpec, ActivityGroup and TabActivity fake the tabs; these
 * let the framework's code run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	/**
	 * An empty shadow: every method it does not implement falls through to the real framework
	 * code.
	 */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	/**
	 * isInAndroidSdk = false because this class is not part of the public SDK.
	 */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is reported as not being an SDK-sandbox activity intent.
			return false;
		}
	}

	/** Runs the main looper until the task has finished, its onPostExecute or onCancelled too. */
	static void await(AsyncTask<?, ?, ?> task) {
		// The limit is 30 seconds of wall time. Each round advances the looper's clock by 20 ms
		// and sleeps 10 ms of real time so that background threads can progress.
		long deadline = System.currentTimeMillis() + 30000;
		while (task.getStatus() != AsyncTask.Status.FINISHED) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the task did not finish: " + task);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle after FINISHED runs anything the task's last callback posted to the main
		// looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Opens a screen the way its tab does and lets its reading finish. */
	static <T extends Activity> T open(Class<T> screen) throws Exception {
		T activity = Robolectric.buildActivity(screen).setup().get();
		awaitChecker(activity);
		return activity;
	}

	/** Lets the reading of the screen's current checker, if it has one, finish. */
	static void awaitChecker(Activity screen) throws Exception {
		// Only fields declared by the screen's own class are searched, by the name "checker". A
		// screen without one is not waited for, and a found field must hold a task, since await
		// reads its status.
		for (java.lang.reflect.Field field : screen.getClass().getDeclaredFields()) {
			if (field.getName().equals("checker")) {
				await((AsyncTask<?, ?, ?>) field.get(screen));
			}
		}
	}

	/** Presses one of the dialog's buttons (AlertDialog.BUTTON_...). */
	static void answer(AlertDialog dialog, int button) {
		// idle runs the work the click posted to the main looper before the caller asserts.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays a fresh phone from stubs/device (stubs/device-jvm/bin/lay-device). */
	@Before
	public void layDevice() throws Exception {
		// The command comes from the LAY_DEVICE environment variable. Stderr is merged and all
		// output is read before waitFor, so the process cannot stall on a full pipe.
		Process lay = new ProcessBuilder(System.getenv("LAY_DEVICE")).redirectErrorStream(true).start();
		String output = new String(lay.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (lay.waitFor() != 0) {
			throw new AssertionError("lay-device failed: " + output);
		}
	}

	static boolean exists(String path) {
		return new File(path).exists();
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/** Rewrites a phone file in place: the files behind /proc and /sys are bind mounts. */
	static void write(String path, String text) throws IOException {
		// Files.write truncates the existing file rather than replacing it, so a bind mount on
		// that path keeps pointing at the same file.
		Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
	}
}
