/*
 * Reads the kernel low-memory-killer minfree values on a background task and turns them into one
 * flag per known preset. onPreExecute shows a blocking progress dialog and copies the minfree
 * parameter into a temporary file through a root shell. doInBackground compares that file against
 * six fixed value lists and deletes it. onPostExecute closes the dialog and calls the owning
 * screen's init, which reads the flags to check its radio buttons; standard starts true and
 * becomes false once any preset matches.
 */
package com.belranex.a2sdGUI;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

class LowmemChecker extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Preset flags read by LowmemSettings.refresh once the check is done; readLowmemFlags only
	 * ever sets them, never clears them.
	 */
	boolean ultimate=false;
	boolean moderate=false;
	boolean optimum=false;
	boolean strict=false;
	boolean aggressive=false;
	boolean extreme=false;
	boolean standard=true;
	Model model;
	ProgressDialog dialog;
	boolean log=false;
	private LowmemSettings parent;
	
	LowmemChecker(LowmemSettings parent){
		this.parent = parent; 
	}
	

	@Override
	protected Boolean doInBackground(Void... params) {
	    runLowmemCheck();
		// The result is null; the flags carry the outcome.
		return null;
	}
	
    @Override
    protected void onPostExecute(Boolean result) {
    	
    	// Dismiss failures are swallowed so that parent.init still runs.
    	try{
	    	this.dialog.dismiss();
	    }catch (Exception e) {
		}
		this.parent.init();
    }
	
    @Override
    protected void onPreExecute() {
    	model = new Model();
		dialog = ProgressDialog.show(parent, parent.getApplication().getText(R.string.working), 
    			parent.getApplication().getText(R.string.reading), true, false);
    	// copy the current minfree values into a temporary file
		
		model.rootCommand("cat /sys/module/lowmemorykiller/parameters/minfree >> /data/tempa2sd.txt");
    }

    
	/**
	 * Each check is independent, so if the file holds several of these strings more than one flag
	 * ends up true; a missing file simply leaves every preset false.
	 */
	private void readLowmemFlags() {
		String lowmemfile = "/data/tempa2sd.txt";
			
		// optimum Lowmem
		if(model.fileContainsString(lowmemfile, "1536,2048,4096,10240,12800")){
			this.optimum = true;
			if(this.log) Log.d("A2SDGUI", "Lowmem is found as optimum");
			this.standard= false;
		}
			
		//strict Lowmem
		if(model.fileContainsString(lowmemfile, "1536,2048,4096,15360,17920")){
			this.strict = true;
			if(this.log) Log.d("A2SDGUI", "Lowmem is found as strict");
			this.standard= false;
		}
			
		// agressive Lowmem
		if(model.fileContainsString(lowmemfile, "1536,3072,4096,21000,23000")){
			this.aggressive = true;
			if(this.log) Log.d("A2SDGUI", "Lowmem is found as aggressive");
			this.standard= false;
		}
			
		//extreme Lowmem
		if(model.fileContainsString(lowmemfile, "1536,3072,4096,38400,40960")){
			this.extreme = true;
			if(this.log) Log.d("A2SDGUI", "Lowmem is found as extreme");
			this.standard= false;
		}
			
		//ultimate Lowmem
		if(model.fileContainsString(lowmemfile, "1536,3072,4096,51200,57600")){
			this.ultimate = true;
			if(this.log) Log.d("A2SDGUI", "Lowmem is found as ultiimate");
			this.standard= false;
		}
			
		//moderate Lowmem
		if(model.fileContainsString(lowmemfile, "1536,3072,4096,7680,8960")){
			this.moderate = true;
			if(this.log) Log.d("A2SDGUI", "Lowmem is found as moderate");
			this.standard= false;
		}
		// Removing the file here lets the next check's append start from an empty file, so older
		// values cannot match.
		model.rootCommand("rm /data/tempa2sd.txt");		
	}
	
	void runLowmemCheck(){
		readLowmemFlags();
	}


	public void setStandard(boolean standard) {
		this.standard = standard;
	}


	public boolean isStandard() {
		return standard;
	}
}
