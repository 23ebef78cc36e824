/*
 * Screen for choosing a low-memory-killer preset. onCreate sets the layout, creates one checker
 * and one toggler, and starts the checker. The checker calls init when it finishes, and init binds
 * the views, registers this screen as click listener, attaches the ad listener and checks the
 * radio buttons from the checker's flags. Radio taps only record the choice in the toggler; the
 * changeMemSet button applies it, and the standard button selects the default and applies it at
 * once.
 */
package com.belranex.a2sdGUI;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class LowmemSettings extends Activity implements View.OnClickListener {
	
	RadioGroup group;	
	RadioButton aggressive;
	RadioButton extreme;
	RadioButton moderate;
	RadioButton optimum;
	RadioButton strict;
	RadioButton ultimate;
	Button standard;
	Button changeMemSet;
	public boolean beta = false;
	boolean log = false;
	TextView nosupport;
	ScrollView rest;
		
	
	/**
	 * The toggler is handed this screen; after applying a preset its onPostExecute calls onCreate
	 * again, which builds a new checker and toggler and re-reads the values.
	 */
	LowmemChecker checker;
	LowmemToggler toggler;
	A2sdgui gui1;


	/**
	 * Must run after the checker has finished, because refresh reads its flags;
	 * LowmemChecker.onPostExecute calls it.
	 */
	void init(){
		
		Log.d("A2SDGUI", "Start initializing LowmemSettings");
			
		this.group = (RadioGroup)findViewById(R.id.radioGroup1);
		this.moderate = (RadioButton)findViewById(R.id.moderate);
		this.optimum = (RadioButton)findViewById(R.id.optimum);
		this.strict = (RadioButton)findViewById(R.id.strict);
		this.aggressive = (RadioButton)findViewById(R.id.aggressive);
		this.ultimate = (RadioButton)findViewById(R.id.ultimate);
		this.extreme = (RadioButton)findViewById(R.id.extreme);
		standard = (Button)findViewById(R.id.standard);
	    changeMemSet = (Button)findViewById(R.id.changeMemSet);
	    
	    
	    
		moderate.setOnClickListener(this);
		optimum.setOnClickListener(this);
		strict.setOnClickListener(this);
		aggressive.setOnClickListener(this);
		ultimate.setOnClickListener(this);
		extreme.setOnClickListener(this);
		standard.setOnClickListener(this);
	    changeMemSet.setOnClickListener(this);
	    
	    MobclixMMABannerXLAdView ad = (MobclixMMABannerXLAdView)findViewById(R.id.banner_adview);
        ad.addMobclixAdViewListener(new MyAdlistener());
		
		refresh();

		
		if(this.log)Log.d("A2SDGUI", "finished initializing LowmemSettings");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.moderate:
			// Clearing every flag first leaves the toggler with a single choice, since toggle
			// applies the first true flag in a fixed order.
			toggler.setAllFalse();
			toggler.setModerate(true);
			break;
		case R.id.optimum:
			toggler.setAllFalse();
			toggler.setOptimum(true);
			break;
		case R.id.strict:
			toggler.setAllFalse();
			toggler.setStrict(true);
			break;
		case R.id.aggressive:
			toggler.setAllFalse();
			toggler.setAggressive(true);
			break;
		case R.id.ultimate:
			toggler.setAllFalse();
			toggler.setUltimate(true);
			break;
		case R.id.extreme:
			toggler.setAllFalse();
			toggler.setExtreme(true);
			break;
		case R.id.standard:
			toggler.setAllFalse();
			toggler.setStandard(true);
			// An AsyncTask can be executed only once; the fresh toggler that onCreate creates
			// after each run is what allows the next apply.
			toggler.execute("memory");
			break;
		case R.id.changeMemSet:
			toggler.execute("memory");
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.lowmemset);
		
		checker = new LowmemChecker(this);
		toggler = new LowmemToggler(this, checker);
		
		checker.execute();

	}
	
	void refresh(){
		
		// standard is a plain Button, so only the six preset radio buttons reflect the checker's
		// flags.
		moderate.setChecked(checker.moderate);
		optimum.setChecked(checker.optimum);
		strict.setChecked(checker.strict);
		aggressive.setChecked(checker.aggressive);
		ultimate.setChecked(checker.ultimate);
		extreme.setChecked(checker.extreme);
	}
	

}
