/*
 * Reads the current Dalvik cache location, JIT mode and VM heap size on a background thread and
 * keeps them as flags for DalvikSettings. onPreExecute creates the Model and shows a blocking
 * progress dialog. doInBackground runs readDalvikFlags through root shell calls. onPostExecute
 * calls the screen's init, which reads the flags into the widgets. After that, radio clicks
 * overwrite the location flags, and DalvikToggler reads them to pick its command.
 */
package com.belranex.a2sdGUI;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

class DalvikChecker extends AsyncTask<Void, Void, Boolean> {

	ProgressDialog dialog;
	private Model model;
	private DalvikSettings parent;
	private boolean installed = false;
	/**
	 * readDalvikFlags sets exactly one of dalvikint, dalviksd and dalvikcache whenever at most one
	 * marker file exists. The radio clicks in DalvikSettings keep the same one-of-three rule.
	 */
	private boolean dalvikint = false;
	private boolean dalviksd = false;
	private boolean dalvikcache = false;
	/**
	 * Makes DalvikToggler choose the ...reset form of each a2sd move command. It stays false until
	 * the screen sets it.
	 */
	private boolean dalvikreset = false;
	private boolean jit = false;
	private boolean jitUnknown = false;
	public LowmemSettings lowmemsettings;
	boolean log = false;
	/**
	 * Holds the number read before the m suffix of the heap size property. setHeapsize overwrites
	 * it only with values from 12 to 64.
	 */
	int heapsize;
	boolean isbeta;
	int justalinecounter;
	int swapspaceused;

	DalvikChecker(DalvikSettings parent) {
		this.parent = parent;

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		runDalvikCheck();
		return null;

	}



	public String getHeapsizeString() {
		return heapsize + "";
	}


	/**
	 * Sends commando and then exit to a root shell, so reading stdout ends when the shell quits,
	 * then parses one integer from the output as chosen by was. Any exception returns 0. That
	 * includes a non-numeric field, too few lines or more than 25 lines.
	 */
	int getTheSizeOf(String commando, String was) {
		int sizeOfPartition = 0;
		Process p = null;
		DataOutputStream os = null;
		try {
			p = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(p.getOutputStream());
			os.writeBytes(commando + "\n");
			os.writeBytes("exit\n");
			os.flush();

			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			int i = 0;
			String[] zeile = new String[25];

			while ((line = br.readLine()) != null) {
				zeile[i] = line;
				if (log) Log.d("A2SDGUI", "zeile nummer " + i + " ist " + line);
				i++;
			}
			// pick the value out of the command output depending on which command was run
			if (was.equals("du") || was.equals("getprop")) {
				if (log) Log.d("A2SDGUI", "getprop: " + zeile[0]);
				sizeOfPartition = Integer.parseInt(zeile[0]);
			} else if (was.equals("df")) {
				// Splitting on single spaces keeps empty fields between repeated spaces, so
				// split[1] is only the second column when columns are separated by one space.
				String[] split = zeile[1].split(" ");
				sizeOfPartition = Integer.parseInt(split[1]);
			} else if (was.equals("swapspace")) {
				String[] split = zeile[13].split(" ");
				String[] split2 = zeile[14].split(" ");
				for (int e = 0; e < split2.length; e++) {
					if (log) Log.d("A2SDGUI", "split 2 number " + e + " is " + split2[e]);
				}

				// This is integer division, so a field of 123456 gives 123.
				sizeOfPartition = Integer.parseInt(split[10]) / 1000;
			} else if (was.equals("swapspaceused")) {

				String[] split2 = zeile[14].split(" ");
				sizeOfPartition = Integer.parseInt(split2[11]) / 1000;
			}
			if (log) Log.d("A2SDGUI", "Size found = " + sizeOfPartition);

			br.close();
			p.waitFor();
		} catch (Exception e) {
			if (log) Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				p.destroy();
			} catch (Exception e) {
			}
		}
		return sizeOfPartition;

	}

	public boolean isDalvikcache() {
		return dalvikcache;
	}

	public boolean isDalvikint() {
		return dalvikint;
	}

	public boolean isDalvikreset() {
		return dalvikreset;
	}

	public boolean isDalviksd() {
		return dalviksd;
	}

	public boolean isInstalled() {
		return installed;
	}

	public boolean isJit() {
		return jit;
	}

	public boolean isJitUnknown() {
		return jitUnknown;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}

		// init must run only after the check has finished, because its refresh copies these flags
		// into the widgets.
		parent.init();

	}

	@Override
	protected void onPreExecute() {

		model = new Model();

		dialog = ProgressDialog.show(parent, parent.getApplication().getString(R.string.working), parent
				.getApplication().getString(R.string.reading), true, false);

	}

	private void readDalvikFlags() {
		String dcpartition = "/data/.dcpartition";
		String dalvikcache = "/data/.dalvikcache";
		// cut keeps what stands before the m, so "32m" becomes 32 and "128m" becomes 128.
		String commando = "getprop dalvik.vm.heapsize |cut -d m -f 1";
		heapsize = getTheSizeOf(commando, "getprop");

		// Neither marker file means internal storage, only .dalvikcache means SD, and only
		// .dcpartition means the cache partition. With both files present no branch runs, and the
		// flags keep their earlier values.
		if (!model.fileExists(dcpartition) && !model.fileExists(dalvikcache)) {

			dalvikint = true;
			dalviksd = false;
			this.dalvikcache = false;
		}
		if (!model.fileExists(dcpartition) && model.fileExists(dalvikcache)) {

			dalvikint = false;
			dalviksd = true;
			this.dalvikcache = false;
		}
		if (model.fileExists(dcpartition) && !model.fileExists(dalvikcache)) {

			dalvikint = false;
			dalviksd = false;
			this.dalvikcache = true;
		}

		String buildProp = "/system/build.prop";
		// build.prop is opened for writing so a missing execution-mode line can be appended. The
		// chmod 644 at the end of this method sets the mode back.
		model.rootCommand("chmod 777 " + buildProp);

		String searchString = "dalvik.vm.execution-mode";
		String jitOnString = "dalvik.vm.execution-mode=int:jit";
		String jitOffString = "dalvik.vm.execution-mode=int:fast";

		if (model.fileExists(buildProp)) {
			// A file without any execution-mode entry gets the int:jit line, so it reads as JIT
			// on.
			if (!model.fileContainsString(buildProp, searchString)) {
				model.writeEndOfFile(buildProp, jitOnString);
			}

			if (model.fileContainsString(buildProp, jitOnString)) {

				jit = true;
			}

			// This check runs last, so a file holding both lines reads as JIT off. Any other mode
			// leaves jit at its previous value.
			if (model.fileContainsString(buildProp, jitOffString)) {

				jit = false;
			}

		}

			model.rootCommand("chmod 644 " + buildProp);


	}

	void runDalvikCheck() {


		readDalvikFlags();

	}

	public void setDalvikcache(boolean dalvikcache) {
		this.dalvikcache = dalvikcache;
	}

	public void setDalvikint(boolean dalvikint) {
		this.dalvikint = dalvikint;
	}

	public void setDalvikreset(boolean dalvikreset) {
		this.dalvikreset = dalvikreset;
	}

	public void setDalviksd(boolean dalviksd) {
		this.dalviksd = dalviksd;
	}

	/**
	 * Accepts 12 to 64 inclusive from the heap size field. Outside that range, and for empty or
	 * non-numeric text, it returns false and leaves heapsize unchanged.
	 */
	public boolean setHeapsize() {
		boolean correct = true;

		String text = parent.heapsize.getText().toString();

		int desiredSize;
		try {
			desiredSize = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return false;
		}
		if (desiredSize >= 12 && desiredSize <= 64) {
			heapsize = desiredSize;
		} else
			correct = false;

		return correct;
	}



	public void setJit(boolean jit) {
		this.jit = jit;
	}

	public void setJitUnknown(boolean jitUnknown) {
		this.jitUnknown = jitUnknown;
	}





}
