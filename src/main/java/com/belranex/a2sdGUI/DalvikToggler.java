/*
 * Applies one Dalvik setting as root on a background task, then restarts the device. onPreExecute
 * makes build.prop writable and moves the heap field's value into the checker. doInBackground runs
 * toggle for the function name passed to execute and sets build.prop back to 644. onPostExecute
 * gives the screen a fresh toggler and either reloads the screen or reboots.
 */
package com.belranex.a2sdGUI;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

public class DalvikToggler extends AsyncTask<String, Void, Boolean> {

	String function;
	DalvikSettings parent;
	private DalvikChecker checker;
	ProgressDialog dialog;
	boolean lowspace;
	String message1;
	String message2;
	String message3;
	String message4;
	int heapsize;
	/**
	 * Holds the size after checker.setHeapsize, while heapsize keeps the value from before that
	 * call.
	 */
	int heapsizenew;
	Model model;

	boolean log = false;

	DalvikToggler(DalvikSettings parent, DalvikChecker checker) {

		this.parent = parent;
		this.checker = checker;

		if (log) Log.d("A2SDGUI", "toggler created!");

	}

	@Override
	protected Boolean doInBackground(String... params) {

		// Only the first argument is used, and DalvikSettings always passes exactly one function
		// name.
		toggle(params[0]);
		model.rootCommand("chmod 644 /system/build.prop");

		return null;

	}

	public String getFuncToggle() {
		return function;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (log) Log.d("A2SDGUI", "DalvikToggler on post execute");
		dialog.dismiss();
		// A task runs only once, so the screen gets a fresh toggler for its next action.
		parent.toggler = new DalvikToggler(parent, checker);
		// With lowspace set, the screen shows a toast and reloads instead of rebooting.
		if (lowspace) {
			parent.toastThat(parent.getResources().getString(R.string.noSpaceLeft));
			parent.onCreate(null);
		} else model.rootCommand("reboot");

	}

	@Override
	protected void onPreExecute() {
		model = new Model();
		// Runs for every function. build.prop is writable for replaceLine until doInBackground
		// sets it back to 644.
		model.rootCommand("chmod 777 /system/build.prop");
		heapsize = checker.heapsize;
		// If the field is out of range, empty or not a number, heapsizenew equals the old value.
		checker.setHeapsize();
		heapsizenew = checker.heapsize;
		dialog = ProgressDialog.show(parent, parent.getApplication().getText(R.string.working), parent.getApplication()
				.getText(R.string.rebooting), true, false);
	}

	public void setFuncToggle(final String whatToggle) {
		function = whatToggle;
	}

	public void toggle(String what) {
		function = what;
		String buildProp = "/system/build.prop";

		if (log) Log.d("A2SDGUI", "Toggle wird ausgeführt!");
		if (function.equals("resetcache")) {
			model.rootCommand("a2sd resetcache");

		}

		if (function.equals("dalvikCache")) {

			// Each branch requires exactly one location flag, so with none or several set no
			// command runs.
			if (checker.isDalvikint() && !checker.isDalviksd() && !checker.isDalvikcache()) {

				if (checker.isDalvikreset()) {

					model.rootCommand("a2sd nocachereset");

				} else
					model.rootCommand("a2sd nocache");

			}
			if (!checker.isDalvikint() && checker.isDalviksd() && !checker.isDalvikcache()) {

				if (checker.isDalvikreset()) {
					if (log) Log.d("A2SDGUI", "Toggler is trying to set Dalvik to SD");
					model.rootCommand("a2sd cachesdreset");

				} else
					model.rootCommand("a2sd cachesd");

			}
			if (!checker.isDalvikint() && !checker.isDalviksd() && checker.isDalvikcache()) {

				if (checker.isDalvikreset()) {

					model.rootCommand("a2sd cachepartreset");

				} else
					model.rootCommand("a2sd cachecachepart");

			}

		}
		if (function.equals("JIT")) {

			String jitOnString = "dalvik.vm.execution-mode=int:jit";
			String jitOffString = "dalvik.vm.execution-mode=int:fast";
			// isJit reflects build.prop as last read, so the current mode's line is passed first
			// and the other mode's line last.
			if (checker.isJit()) {
				model.replaceLine(jitOnString, buildProp, jitOffString);
			} else {

				model.replaceLine(jitOffString, buildProp, jitOnString);

			}
		}

		if (function.equals("heapsize")) {

			// No space is placed before the number, so 48 gives "a2sd heapsize48".
			model.rootCommand("a2sd heapsize" + heapsizenew);

		}

	}

}
