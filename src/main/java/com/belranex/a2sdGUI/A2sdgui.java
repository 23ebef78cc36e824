/*
 * Main activity that shows toggles for apps on SD, zipalign and swap, plus a swappiness field.
 * onCreate inflates the layout and starts an A2sdChecker. Once the checker finishes, it calls
 * init(), which binds the views, creates one A2sdToggler and copies the checker's flags into the
 * controls. Clicks hand a function name to that toggler, and its completion calls onCreate again
 * so the layout and flags are read anew.
 */
package com.belranex.a2sdGUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class A2sdgui extends Activity implements View.OnClickListener {
	
	boolean log = false;
	A2sdChecker checker;
	A2sdToggler toggler;
	DalvikSettings dalvik;
	AlertDialog alert;
	ToggleButton zipalign, apps2sd, swap;
	Button lowmemset, setSwappy, dalvikButton, infoButton;
	EditText swappyNN;
	ProgressDialog pd;
	TextView currentExt;
	LinearLayout extSettings;

	/**
	 * Called from the checker's onPostExecute, so the views, listeners and toggler exist only
	 * after a successful check.
	 */
	public void init() {
		if (log)
			Log.d("A2SDGUI", "Start initializing A2sdgui");
		zipalign = (ToggleButton) findViewById(R.id.zipalign);
		apps2sd = (ToggleButton) findViewById(R.id.apps2sd);
		swap = (ToggleButton) findViewById(R.id.swapButton);
		setSwappy = (Button) findViewById(R.id.swappyButton);
		swappyNN = (EditText) findViewById(R.id.swappyNN);
		
		zipalign.setOnClickListener(this);
		apps2sd.setOnClickListener(this);
		swap.setOnClickListener(this);
		setSwappy.setOnClickListener(this);
		
		
		
		// The toggler shares this checker, so the direction it takes for each feature comes from
		// the last check.
		toggler = new A2sdToggler(this, checker);
		MobclixMMABannerXLAdView ad = (MobclixMMABannerXLAdView)findViewById(R.id.banner_adview);
		ad.addMobclixAdViewListener(new MyAdlistener());
		refresh();
		if (log)
			Log.d("A2SDGUI", "finish initializing A2sdgui");
	}

	public void showExitingDialog(String reason) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(reason)
				.setCancelable(false)
				.setPositiveButton("Okay",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								A2sdgui.this.finish();
							}
						});
		builder.setTitle("Exiting A2SDGUI");
		alert = builder.create();
		alert.show();
	}

	void dismissAlert() {
		alert.dismiss();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {

		// Apps to SD asks for confirmation first, while the other toggles run at once.
		case R.id.apps2sd: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.sure)
					.setCancelable(false)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									alert.dismiss();
									toggler.execute("apps2sd");
								}
							});
			builder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							alert.dismiss();
							// The click has already flipped the toggle button, so refresh sets it
							// back to the checker's state.
							refresh();
						}
					});
			alert = builder.create();
			alert.show();
			break;
		}

		case R.id.zipalign: {

			toggler.execute("zipalign");
			break;
		}
		case R.id.swapButton: {
			toggler.execute("swap");
			if (log)
				Log.d("A2SDGUI", "Swap is toggled!");
			break;
		}
		case R.id.swappyButton: {
			toggler.execute("swappiness");
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a2sd);
		
		checker = new A2sdChecker(this);
		checker.execute();
	}
	
	public void refresh() {
		if (log)
			Log.d("A2SDGUI", "Refreshing a2sdgui");
		swap.setChecked(this.checker.isSwap());
		apps2sd.setChecked(this.checker.isApps2sd());
		zipalign.setChecked(this.checker.isZipalign());
		swappyNN.setText(this.checker.getSwappinessString());
		// Swappiness controls are only disabled here, and the layout inflated by the next onCreate
		// replaces them.
		if (!checker.isSwap()) {
			setSwappy.setEnabled(false);
			swappyNN.setEnabled(false);
		}
		
		Log.d("A2SDGUI", "A2sdgui Refreshed!");
	}
	
	public void toastThat(String toast) {
		Log.d("A2SDGUI", "I AM TOASTING!");
		Toast thetoast = Toast.makeText(this, toast, Toast.LENGTH_LONG);
		thetoast.show();
		
	}
	@Override
	protected void onDestroy() {
		checker.unmount();
		super.onDestroy();
	}
	
	
}
