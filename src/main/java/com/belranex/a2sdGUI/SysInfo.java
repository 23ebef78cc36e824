/*
 * Shows free and total space for internal memory, the ext partition, RAM, swap, RAM plus swap, and
 * cache, each as a text line and a progress bar of percent used. onCreate sets the layout and
 * starts a SysinfoChecker. That task reads everything in the background, and its onPostExecute
 * calls init, which looks up the views, wires the refresh button and the ad banner listener, and
 * fills the views from the checker's fields. Refresh calls onCreate(null) again, which resets the
 * layout and starts a new task.
 */
package com.belranex.a2sdGUI;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class SysInfo extends Activity implements View.OnClickListener {

	/**
	 * Defaults to false, which turns off every Log.d call in this class.
	 */
	boolean log;
	SysinfoChecker checker;
	Button refreshButton;
	TextView spaceOnInt;
	ProgressBar progressOnInt;
	TextView spaceOnExt;
	ProgressBar progressOnExt;
	TextView spaceOnMem;
	ProgressBar progressOnMem;
	TextView spaceOnSwap;
	ProgressBar progressOnSwap;
	TextView spaceOnTotal;
	ProgressBar progressOnTotal;
	TextView spaceOnCache;
	ProgressBar progressOnCache;
	
	/**
	 * Runs from onPostExecute after the background read. The sizecheck values are in MB because
	 * SysinfoChecker builds its SizeChecker with a2sd null.
	 */
	void init() {
		if(log) Log.d("A2SDGUI", "Start initializing SysInfo");
		spaceOnInt = (TextView)findViewById(R.id.spaceOnInt);
		progressOnInt = (ProgressBar)findViewById(R.id.progressOnInt);
		spaceOnExt = (TextView)findViewById(R.id.spaceOnExt);
		progressOnExt = (ProgressBar)findViewById(R.id.progressOnExt);
		spaceOnMem = (TextView)findViewById(R.id.spaceOnMem);
		progressOnMem = (ProgressBar)findViewById(R.id.progressOnMem);
		spaceOnSwap = (TextView)findViewById(R.id.spaceOnSwap);
		progressOnSwap = (ProgressBar)findViewById(R.id.progressOnSwap);
        spaceOnTotal = (TextView)findViewById(R.id.spaceOnTotal);
        progressOnTotal = (ProgressBar)findViewById(R.id.progressOnTotal);
        spaceOnCache = (TextView) findViewById(R.id.spaceOnCache);
        progressOnCache = (ProgressBar) findViewById(R.id.progressOnCache);
        refreshButton = (Button)findViewById(R.id.refreshButton);
       	refreshButton.setOnClickListener(this);
       	MobclixMMABannerXLAdView banner = (MobclixMMABannerXLAdView) findViewById(R.id.banner_adview);
		banner.addMobclixAdViewListener(new MyAdlistener());
       	
       	int sdfree=checker.sizecheck.sdEXT-checker.sizecheck.sdEXTused;
       	int intmemfree=checker.sizecheck.intMem-checker.sizecheck.intMemused;
       	int swapfree=(int)(checker.swapspace-checker.swapspaceused);
       	float memfree=checker.mem-checker.memused;
       	int total=(int)(checker.swapspace+checker.mem);
       	int totalfree=(int)(total-(checker.memused+checker.swapspaceused));
       	// Percent used comes from float math: mem 400 with memused 300 gives memfree 100, and 100
       	// - 25 = 75. If mem is 0 the division yields NaN, which the int cast turns into 0.
       	int memprogress=(int)(100f-memfree/checker.mem*100f);
       	int cachefree=checker.sizecheck.cachetotal-checker.sizecheck.cacheused;
       	// Dividing by cachetotal/100f gives free space as a percent: a total of 200 with 50 used
       	// gives free 150 and 150/2 = 75, so the bar shows 25.
       	int cacheprogress=(int)(100-cachefree/(checker.sizecheck.cachetotal/100f));
       	if(log) Log.d("A2SDGUI", "Cacheprogress: "+cacheprogress);
       if(log) Log.d("A2SDGUI", "Memprogress: "+memprogress);
       if(log) Log.d("A2SDGUI", "SysInfo: sdfree is: "+sdfree);
       if(log) Log.d("A2SDGUI", "SysInfo: swapfree is: "+swapfree);
       if(log) Log.d("A2SDGUI", "SysInfo: memfree is: "+memfree);
       // When either free value is 0 nothing is filled in, and all views keep what the layout
       // gives them.
       if(sdfree!=0&&intmemfree!=0) { // TODO needs better solution i guess...
        	spaceOnInt.setText(getString(R.string.SysInfoIntmem)+intmemfree+"MB("+checker.sizecheck.intMem+"MB)");
        	progressOnInt.setProgress((int)(checker.sizecheck.intMemused/(checker.sizecheck.intMem/100f)));
        	spaceOnExt.setText(getString(R.string.SysInfoExt)+sdfree+"MB("+checker.sizecheck.sdEXT+"MB)");
        	progressOnExt.setProgress((int)(checker.sizecheck.sdEXTused/(checker.sizecheck.sdEXT/100f)));
        	spaceOnMem.setText(getString(R.string.sysInfoRam)+(int)memfree+"MB("+checker.mem+"MB)");
        	progressOnMem.setProgress(memprogress);
        	spaceOnCache.setText(getString(R.string.cacheFreeTotal)+cachefree+"MB("+checker.sizecheck.cachetotal+"MB)");
        	progressOnCache.setProgress(cacheprogress);
	       	// No swap hides both the swap row and the combined row, since the combined total would
	       	// only repeat RAM.
	       	if(checker.swapspace!=0) {
	        	spaceOnSwap.setText(getString(R.string.sysInfoSwap)+swapfree+"MB("+(int)checker.swapspace+"MB)");
	        	progressOnSwap.setProgress((int)(checker.swapspaceused/(checker.swapspace/100f)));
	        	spaceOnTotal.setText(getString(R.string.sysInfoTotal)+totalfree+"MB("+total+"MB)");
	        	// total/100 is integer division: a total of 550 gives 5, so 275 MB used shows 55.
	        	progressOnTotal.setProgress((int)((checker.memused+checker.swapspaceused)/(total/100)));
	       	}
	       	else {
	       		spaceOnSwap.setVisibility(View.GONE);
	       		progressOnSwap.setVisibility(View.GONE);
	       		spaceOnTotal.setVisibility(View.GONE);
	       		progressOnTotal.setVisibility(View.GONE);
	       	}
       }
    if(log) Log.d("A2SDGUI", "finished initializing SysInfo");
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.sysinfo);
		checker=new SysinfoChecker(this);
		checker.execute();
	}
	
	public void toastThat(String toast) {
		if(log) Log.d("A2SDGUI","I AM TOASTING!");
		Toast thetoast=Toast.makeText(SysInfo.this, toast, 2000);
    	thetoast.show();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.refreshButton:
				// Calling onCreate again sets a fresh content view and starts a new task; init
				// finds the new views once that task finishes.
				onCreate(null);
			break;
		}
	}

	
}
