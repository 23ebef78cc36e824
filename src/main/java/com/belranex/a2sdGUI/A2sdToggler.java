/*
 * Runs one a2sd command in the background to flip a single feature, chosen by the string passed to
 * execute. It uses the flags an A2sdChecker read earlier to pick the direction of each change.
 * onPreExecute takes the swappiness from the checker and shows a progress dialog, and toggle
 * issues root commands through the Model. onPostExecute dismisses the dialog, toasts any warning
 * and calls the activity's onCreate, which starts a fresh check.
 */
package com.belranex.a2sdGUI;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

public class A2sdToggler extends AsyncTask<String, Void, Boolean> {
	boolean log = false;
	private A2sdChecker checker;
	private Model model;
	private SizeChecker sizecheck;
	A2sdgui parent;
	String function;
	int swappiness;
	ProgressDialog dialog;
	/**
	 * Set when the apps would not fit back into internal memory, in which case a2sd remove is
	 * skipped.
	 */
	private boolean lowspacewarning;
	private boolean convert;
	
	A2sdToggler(A2sdgui parent, A2sdChecker checker) {
		this.parent = parent;
		this.checker = checker;
		if (log)
		Log.d("A2SDGUI", "toggler created!");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		toggle(params[0]);
		
		return null;
	} 
	
	public String getFuncToggle() {
		return function;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		dialog.dismiss();
		if(convert) {
			parent.toastThat(parent.getResources().getString(R.string.kernelSupportFormatError));
		}
		if(lowspacewarning) {
			parent.toastThat(parent.getResources().getString(R.string.noSpaceLeft));
		}
		parent.onCreate(null);
	}
	
	@Override
	protected void onCancelled() {
		// A toggle cancelled for a swappiness outside 0 to 100 ends as a finished one does.
		onPostExecute(null);
	}

	@Override
	protected void onPreExecute() {
		// The return value is dropped here. For the swappiness case, toggle checks it again and
		// cancels on false.
		checker.setSwappyness();
		swappiness = checker.getSwappiness();
		
		model = new Model();
		if (log)
			Log.d("A2SDGUI", "onpreexecute wird ausgeführt");
		dialog = ProgressDialog.show(parent, parent.getApplication().getText(R.string.working),
		parent.getApplication().getText(R.string.changing), true, false);
		dialog.show();
		
	}

	public void setFuncToggle(String whatToggle) {
		this.function = whatToggle;
	}

	public void toggle(String what) {
		function = what;
		
		if (log)
		Log.d("A2SDGUI", "Toggle wird ausgeführt!");
		// Sizes are read fresh for every toggle, whatever the function, though only the apps2sd
		// branch uses them.
		sizecheck = new SizeChecker(null, checker);
		sizecheck.setSizes();
		
		if (function.equals("swap")) {
			if (log)
				Log.d("A2SDGUI", "Doing the reswap!");
			if (checker.isSwap()) {
				model.rootCommand("a2sd noswap");
			} else {
				model.rootCommand("a2sd reswap");
			}
		}
		if (function.equals("apps2sd")) {
			int extused = sizecheck.sdEXTused;
			int intfree = sizecheck.intMem - sizecheck.intMemused;
			if (checker.isApps2sd()) {
				// Moving apps back needs the used ext space to fit in free internal memory with 20
				// to spare. For example, 300 used, with internal 500 of which 250 is used, gives
				// 300 - 270 = 30 > 0, so a warning is raised instead.
				if ((extused - (intfree+20)) <= 0) {
					if (log)
						Log.d("A2SDGUI", "toggler hat größe festgestellt: "+(extused - (intfree+20))); 
					model.rootCommand("a2sd remove");
				} else {
					if (log)
						Log.d("A2SDGUI", "lowspacewarnung wird gemeldet");
					lowspacewarning = true;
				}

			} else {
					model.rootCommand("a2sd reinstall");
			}

		}
		if (function.equals("zipalign")) {

			if (checker.isZipalign()) {
				model.rootCommand("a2sd nozipalign");
			} else {
				model.rootCommand("a2sd zipalign");
			}

		}
		if (function.equals("swappiness")) {
			if (log) {
				Log.d("A2SDGUI", "Swappinnes Toggle is started");
			}
			// With swap off, a swappiness request runs no command and the task finishes normally.
			if(checker.isSwap()){
					if (!checker.setSwappyness()) {
						cancel(true);
						return;
					}
					
					model.rootCommand("chmod -R 755 /etc/init.d/");
					model.rootCommand("a2sd swappy" + swappiness);
					model.rootCommand("echo " + swappiness + " >>/proc/sys/vm/swappiness");

					if (log)
						Log.d("A2SDGUI", "Swappiness value read from Field is: " + swappiness);

					if (log)
						Log.d("A2SDGUI", "Swappiness was set!");
			}
		}
		if (function.equals("toExt3")) {
			convert = true;
			model.rootCommand("a2sd convert-ext3");
		}
		
		if (function.equals("toExt4")) {
			convert = true;
			model.rootCommand("a2sd convert-ext4");
		}
	}


}
