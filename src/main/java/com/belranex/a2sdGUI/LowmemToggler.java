/*
 * Applies the chosen low-memory preset by running the matching a2sd command as root on a
 * background task. The settings screen sets one flag through setAllFalse and a setter, then calls
 * execute with "memory". onPreExecute shows a progress dialog, doInBackground passes the first
 * argument to toggle, and onPostExecute re-runs the screen's onCreate to re-read the values before
 * closing the dialog. Each instance can be executed once.
 */
package com.belranex.a2sdGUI;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

public class LowmemToggler extends AsyncTask<String, Void, Boolean>{
	
	
	/**
	 * @return the ultimate
	 */
	public boolean isUltimate() {
		return ultimate;
	}

	/**
	 * @param ultimate the ultimate to set
	 */
	public void setUltimate(boolean ultimate) {
		this.ultimate = ultimate;
	}
	
	/**
	 * Always returns true. It also resets standard, so if no setter follows, toggle runs no
	 * command.
	 */
	public boolean setAllFalse(){
		ultimate = false;
		moderate = false;
		optimum = false;
		strict = false;
		aggressive = false;
		extreme = false;
		standard = false;
		return true;
	}

	/**
	 * @return the moderate
	 */
	public boolean isModerate() {
		return moderate;
	}

	/**
	 * @param moderate the moderate to set
	 */
	public void setModerate(boolean moderate) {
		this.moderate = moderate;
	}

	/**
	 * @return the optimum
	 */
	public boolean isOptimum() {
		return optimum;
	}

	/**
	 * @param optimum the optimum to set
	 */
	public void setOptimum(boolean optimum) {
		this.optimum = optimum;
	}

	/**
	 * @return the strict
	 */
	public boolean isStrict() {
		return strict;
	}

	/**
	 * @param strict the strict to set
	 */
	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	/**
	 * @return the aggressive
	 */
	public boolean isAggressive() {
		return aggressive;
	}

	/**
	 * @param aggressive the aggressive to set
	 */
	public void setAggressive(boolean aggressive) {
		this.aggressive = aggressive;
	}

	/**
	 * @return the extreme
	 */
	public boolean isExtreme() {
		return extreme;
	}

	/**
	 * @param extreme the extreme to set
	 */
	public void setExtreme(boolean extreme) {
		this.extreme = extreme;
	}

	/**
	 * @return the standard
	 */
	public boolean isStandard() {
		return standard;
	}

	/**
	 * @param standard the standard to set
	 */
	public void setStandard(boolean standard) {
		this.standard = standard;
	}

	/**
	 * standard starts true, so a toggler executed before any choice applies the default preset.
	 */
	private boolean ultimate=false;
	private boolean moderate=false;
	private boolean optimum=false;
	private boolean strict=false;
	private boolean aggressive=false;
	private boolean extreme=false;
	private boolean standard=true;
	
	LowmemSettings parent;
	Model model;
	String function;
	ProgressDialog dialog;
	String message1;
	String message2;
	String message3;
	String message4;
	boolean log;

	
	/**
	 * The checker argument is not kept.
	 */
	LowmemToggler(LowmemSettings parent, LowmemChecker checker){
		this.parent = parent;
		Log.d("A2SDGUI", "toggler created!");
	}

	

	@Override
	protected Boolean doInBackground(String... params) {
		// Only the first argument is used; the null result is not read by onPostExecute.
		toggle(params[0]);
		return null;
	}

	public String getFuncToggle() {
		return function;
	}
	
	
    
    @Override
    protected void onPostExecute(Boolean result) {
    	
		// Re-running onCreate reloads the layout and starts a new check with a fresh toggler, so
		// the screen shows the value the kernel now holds.
		parent.onCreate(null);
    	this.dialog.dismiss();
	
    }
	
    @Override
    protected void onPreExecute() {
    	model = new Model();
		dialog = ProgressDialog.show(parent, parent.getApplication().getText(R.string.working), 
    			parent.getApplication().getText(R.string.changing), true, false);
		dialog.show();
		if(this.log)Log.d("A2SDGUI", "Toggler onpreexecute: I AM called from lowmem!");
    }

	public void setFuncToggle(String whatToggle) {
		this.function = whatToggle;
	}

    
	/**
	 * Any function other than "memory" does nothing. The else-if chain runs the first true flag in
	 * the order moderate, aggressive, optimum, extreme, strict, ultimate, standard: with moderate
	 * and strict both true only lowmem-moderate runs, and with every flag false no command runs.
	 * rootCommand's result is ignored.
	 */
	public void toggle(String what) {
		this.function = what;
		if(this.log) Log.d("A2SDGUI", "Toggle wird ausgeführt!");
		if (function.equals("memory")) {
			if(this.log) Log.d("A2SDGUI", "found that toggle was called with: memory");
			if (this.moderate) {
				model.rootCommand("a2sd lowmem-moderate");
				if(this.log)Log.d("A2SDGUI", "Changed to Lowmem-moderate");
			}else if (this.aggressive) {
				model.rootCommand("a2sd lowmem-aggressive");
				if(this.log)Log.d("A2SDGUI", "Changed to Lowmem-agressive");
			} else if (this.optimum) {
				model.rootCommand("a2sd lowmem-optimum");
				if(this.log)Log.d("A2SDGUI", "Changed to Lowmem-optimum");
			} else if (this.extreme) {
				model.rootCommand("a2sd lowmem-extreme");
				if(this.log)Log.d("A2SDGUI", "Changed to Lowmem-extreme");
			}  else if (this.strict) {
				model.rootCommand("a2sd lowmem-strict");
				if(this.log)Log.d("A2SDGUI", "Changed to Lowmem-strict");
			} else if (this.ultimate) {
				model.rootCommand("a2sd lowmem-ultimate");
				if(this.log)Log.d("A2SDGUI", "Changed to Lowmem-ultimate");
			} else if (this.standard) {
				model.rootCommand("a2sd lowmem-default");
				if(this.log)Log.d("A2SDGUI", "Changed to Lowmem-default");
			}
		}
	}
}
