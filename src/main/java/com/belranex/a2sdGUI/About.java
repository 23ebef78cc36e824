/*
 * Shows the app name with its installed version, plus four buttons. One button opens an update
 * thread in the browser, and the other three start HelpScreen with the raw help text resource
 * named in the "file" extra. The banner ad view gets a listener and is then hidden.
 */
package com.belranex.a2sdGUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class About extends Activity implements View.OnClickListener{
	
	TextView tv;
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// One Intent and Bundle serve all three help buttons, and each case puts in its own raw
		// resource id.
		Intent i = new Intent().setClass(getApplicationContext(), HelpScreen.class);
		switch (v.getId()) {
		case R.id.checkUpdates: {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse("http://forum.xda-developers.com/showthread.php?t=991684"));
	    	startActivity(browserIntent);
			break;
		}
		case R.id.a2sdhelp: {
			
			bundle.putInt("file", R.raw.a2sdhelp);
			i.putExtras(bundle);
			startActivity(i);
			break;
		}
		case R.id.dalvikhelp: {
			bundle.putInt("file", R.raw.dalvikhelp);
			i.putExtras(bundle);
			startActivity(i);
			break;
		}
		case R.id.lowmemhelp: {
			bundle.putInt("file", R.raw.lowmemhelp);
			i.putExtras(bundle);
			startActivity(i);
			break;
		}



		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		tv = (TextView) findViewById(R.id.nameandversion);
		String version = null;
		// If the package lookup fails, the text view keeps the text from the layout.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv.setText("A2SDGUI " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		Button checkUpdates = (Button) findViewById(R.id.checkUpdates);
		Button helpapps2sd = (Button) findViewById(R.id.a2sdhelp);
		Button helpdalvik = (Button) findViewById(R.id.dalvikhelp);
		Button helplowmem = (Button) findViewById(R.id.lowmemhelp);
		checkUpdates.setOnClickListener(this);
		helpapps2sd.setOnClickListener(this);
		helpdalvik.setOnClickListener(this);
		helplowmem.setOnClickListener(this);
		MobclixMMABannerXLAdView aboutAD = (MobclixMMABannerXLAdView)findViewById(R.id.banner_adview);
		aboutAD.addMobclixAdViewListener(new MyAdlistener());
		// The listener is attached, but the view is set to GONE, so it takes no space on screen.
		aboutAD.setVisibility(View.GONE);

		
	}

}
