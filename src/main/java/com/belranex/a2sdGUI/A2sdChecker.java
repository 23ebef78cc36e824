/*
 * Runs on a background thread to work out the current state of the a2sd script on a rooted device,
 * and holds the result for the activity. onPreExecute creates the Model, checks for root and the
 * script file, and shows a progress dialog if remount succeeds. doInBackground then reads marker
 * files, the script's log and swap data into fields. onPostExecute either calls the parent's
 * init() or shows an exiting dialog. The parent reads these flags through the getters, and
 * A2sdToggler reads them again to pick which a2sd command flips each feature.
 */
package com.belranex.a2sdGUI;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class A2sdChecker extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Debug switch: when false, the guarded Log.d calls here are skipped.
	 */
	boolean log = false;
	// Model reference
	private Model model;	
	SizeChecker sizecheck;
	private A2sdgui parent;
	private int swappiness;
	
	// runA2sdCheck Variables
	private boolean installed = false;
	private boolean swap = false;
	private boolean apps2sd = false;
	private boolean zipalign = false;
	boolean beta = false;
	
	ProgressDialog dialog;
	
	String extFS;
	
	A2sdChecker(A2sdgui parent) {
		this.parent = parent;
	}
	
	public A2sdgui getParent() {
		return parent;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// All results land in fields during runA2sdCheck. The null return is not used, because
		// onPostExecute decides from installed instead.
		runA2sdCheck();
		
		return null;
	}
	
	public int getSwappiness() {
		return swappiness;
	}
	
	public String getSwappinessString() {
		return "" + swappiness;
	}
	public boolean isApps2sd() {
		return apps2sd;
	}
	public boolean isInstalled() {
		return installed;
	}
	public boolean isSwap() {
		return swap;
	}
	public boolean isZipalign() {
		return zipalign;
	}
	@Override
	public void onCancelled() {
		if (dialog != null)
			dialog.dismiss();
		
		parent.showExitingDialog("Could not start for one of these reasons: \n 1. Your device is not rooted \n 2. A2SD Scripts could not be found \n 3. No EXT partition found");
    }
	protected void onPostExecute(Boolean result) {
		// dialog stays null when remount() returned false in onPreExecute. The empty catch lets
		// this method go on to the installed check either way.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		
		if (!installed) {
			parent.showExitingDialog("A2SD script does not run properly, better do \"a2sd check\" in terminal emulator! Maybe your Version is below 2.7.5.2");
		} else {
			parent.init();
		}
	}
	
	protected void onPreExecute() {
		model = new Model();
		
		String a2sdScript = "/system/bin/a2sd";
		
		// Let's look for preconditions
		if (model.isRoot() && model.fileExists(a2sdScript)) {
			
			model.getTheSizeOf("mount", "df");
			
			if (model.remount()) {
				dialog = ProgressDialog.show(parent, parent.getApplication().getText(R.string.working),
						parent.getApplication().getText(R.string.reading), true, false);	
			}
		} else {
			// Cancelling here makes onCancelled show the exit dialog instead of onPostExecute
			// running.
			cancel(true);
		}
		
	}
    private void readA2sdFlags() {
	Log.d("A2SDGUI", "Hey! readA2sdFlags is started!");
	
    String a2sdLog = "/data/dta2sd.log";
    String noapps2sd = "/data/.noa2sd";
    String noswap = "/data/.noswap";
    String zipalign = "/data/.zipalign";
    
    
		
		// First let's check if a2sd is in place
		
		if (!model.fileExists(a2sdLog)) {
			// The existence test is repeated right below, so a log still missing after a2sd check
			// cancels the task.
			model.rootCommand("a2sd check");
		}

		if (model.fileExists(a2sdLog)) {

			if (log)
				Log.d("A2SDGUI", "a2sd is installed!");
			this.installed = true;
			
			if (model.fileContainsString(a2sdLog, "2.7.5.3")) {
				//Check for ext4
				beta = true;		
				sizecheck = new SizeChecker(null, null);
				extFS = sizecheck.extFilesystem;

			}else if (!model.fileContainsString(a2sdLog, "2.7.5.2")) {
				this.installed = false;
			}
			
			// Check for apps on sd
			if (!model.fileExists(noapps2sd)) {
				if (log)
					Log.d("A2SDGUI", "Hey! readA2sdFlags found Apps are on SD");
				// Apps-to-SD counts as on when the .noa2sd marker is absent, while zipalign below
				// uses the opposite polarity and is on only when its marker exists.
				apps2sd = true;
			}
			
			// Check for zipalign
			
			if (model.fileExists(zipalign)) {
				
				if (log)
					Log.d("A2SDGUI", "Hey! readA2sdFlags found that Zipalign on boot is on");
				
				this.zipalign = true;
				
			}
			
			// Swap needs the .noswap marker to be absent, the fdisk listing of mmcblk0 to mention
			// swap, and /proc/swaps to mention a partition. Swappiness is read whenever the marker
			// is absent, even if the last two checks fail.
			if (!model.fileExists(noswap)) {
				if (log)
					Log.d("A2SDGUI", "Hey! readA2sdFlags found that Swap is on, now reads the swappiness");
				// Output is appended with >>, so both temp files are removed right after the
				// checks to keep text from one run out of the next.
				model.rootCommand("fdisk -l /dev/block/mmcblk0 >> /data/tempa2sdgui.txt");
				model.rootCommand("cat /proc/swaps >> /data/tempa2sdswaps.txt");
								
				if(model.fileContainsString("/data/tempa2sdgui.txt", "swap") && model.fileContainsString("/data/tempa2sdswaps.txt", "partition")) {
					swap = true;
				}
				model.rootCommand("rm /data/tempa2sdgui.txt");
				model.rootCommand("rm /data/tempa2sdswaps.txt");
				try {

					FileReader fr = new FileReader("/proc/sys/vm/swappiness");
					if (log)
						Log.d("A2SDGUI", "Ich versuche swappiness zu lesen");
					BufferedReader br = new BufferedReader(fr);
					String line;
					line = br.readLine();

					// Only the first line of the proc file is parsed. On an I/O failure swappiness
					// keeps its earlier value, which is 0 on a fresh checker.
					swappiness = Integer.parseInt(line);
					if (log)
						Log.d("A2SDGUI", "Ich habe den wert für Swappiness gelesen: " + swappiness);

					br.close();
					fr.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (log)
				Log.d("A2SDGUI", "Hey! readA2sdFlags was cancelled");
			// Log still missing after a2sd check: cancelling routes to onCancelled and its exit
			// dialog.
			cancel(true);
		}

	}
    
	void runA2sdCheck() {
		// Lets make sure a2sd is installed:
		if (log)
			Log.d("A2SDGUI", "Hey! runA2sdCheck is started!");
		
		readA2sdFlags();
		
		if (log)
			Log.d("A2SDGUI", "Hey! runA2sdCheck ist done");
	}
	public void setApps2sd(boolean apps2sd) {
		this.apps2sd = apps2sd;
	}
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
	public void setSwap(boolean swap) {
		this.swap = swap;
	}
	
	public void setSwappiness(int swappiness) {
		this.swappiness = swappiness;
	}
	
	/**
	 * Reads the parent activity's swappiness field and stores it only if it parses to 0 through
	 * 100 inclusive. For example, "60" sets 60 and returns true, while "101" or "" returns false
	 * and leaves the old value.
	 */
	public boolean setSwappyness() {
		String text = parent.swappyNN.getText().toString();
		int wantedsize;
		try {
			wantedsize = Integer.parseInt(text);
			if (wantedsize < 0 || wantedsize > 100)
				return false;
		} catch (NumberFormatException e) {
			
			return false;
		}
		this.swappiness = wantedsize;
		return true;
	}

	public void setZipalign(boolean zipalign) {
		this.zipalign = zipalign;
	}
	
	/**
	 * Undoes the remount of onPreExecute: /system goes back to read-only the same way.
	 */
	public void unmount() {
		model.rootCommand("busybox mount -o ro,remount -t " + model.sysFilesystem + " " + model.sysmount + " /system");
	}
}
