/*
 * Shows and changes the Dalvik cache location, JIT mode and heap size. onCreate starts a
 * DalvikChecker, and only when that finishes does init look up the widgets, register this activity
 * as their click listener, create the first DalvikToggler and fill the widgets through refresh.
 * Radio clicks only change the checker's location flags. The apply, rebuild, reset, JIT and heap
 * buttons each pass one function name to the current toggler, which makes the change as root.
 */
package com.belranex.a2sdGUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class DalvikSettings extends Activity implements View.OnClickListener {
	AlertDialog alert;
	/**
	 * Every DalvikToggler reads this checker's flags and heap size, so it must hold the latest
	 * choices when a button is pressed.
	 */
	DalvikChecker checker;
	RadioGroup radiobuttons;
	RadioButton onSDselector;
	RadioButton onIntselector;
	RadioButton onCacheselector;
	Button resetDalvik;
	DalvikToggler toggler;
	Button apply;
	Button applyrebuild;
	ToggleButton jitToggle;
	EditText heapsize;
	Button heapButton;
	boolean log = false;

	/**
	 * Runs from DalvikChecker.onPostExecute, so the views exist and refresh reads finished flags.
	 */
	void init() {

		radiobuttons = (RadioGroup) findViewById(R.id.radioGroup1);

		onSDselector = (RadioButton) findViewById(R.id.dalvikSD);
		onIntselector = (RadioButton) findViewById(R.id.dalvikInt);
		onCacheselector = (RadioButton) findViewById(R.id.dalvikCache);
		apply = (Button) findViewById(R.id.setDalvik);
		resetDalvik = (Button) findViewById(R.id.dalvikReset);
		applyrebuild = (Button) findViewById(R.id.applyrebuild);
		jitToggle = (ToggleButton) findViewById(R.id.jitToggle);
		heapsize = (EditText) findViewById(R.id.heapSize);
		heapButton = (Button) findViewById(R.id.heapButton);

		onSDselector.setOnClickListener(this);
		onIntselector.setOnClickListener(this);
		onCacheselector.setOnClickListener(this);
		apply.setOnClickListener(this);
		resetDalvik.setOnClickListener(this);
		applyrebuild.setOnClickListener(this);
		jitToggle.setOnClickListener(this);
		heapButton.setOnClickListener(this);
		if (log) Log.d("A2SDGUI", "Start initializing Dalviksettings");

		// Each DalvikToggler is an AsyncTask and can be executed only once; a second execute
		// throws IllegalStateException. A new one is made here and after each run.
		toggler = new DalvikToggler(DalvikSettings.this, checker);

		MobclixMMABannerXLAdView adview = (MobclixMMABannerXLAdView) findViewById(R.id.banner_adview);
		adview.addMobclixAdViewListener(new MyAdlistener());
		refresh();

		if (log) Log.d("A2SDGUI", "finished initializing Dalviksettings");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// The three radio cases keep exactly one location flag true, which toggle's
			// dalvikCache branch needs. Nothing runs as root until apply or rebuild is confirmed.
			case R.id.dalvikSD: {
				checker.setDalviksd(true);
				checker.setDalvikcache(false);
				checker.setDalvikint(false);
				if (log) Log.d("A2SDGUI", "DalvikSettings setting booleans to SD!");
				break;
			}
			case R.id.dalvikCache: {
				checker.setDalviksd(false);
				checker.setDalvikcache(true);
				checker.setDalvikint(false);
				if (log) Log.d("A2SDGUI", "DalvikSettings setting booleans to Cache!");

				break;
			}
			case R.id.dalvikInt: {
				checker.setDalviksd(false);
				checker.setDalvikcache(false);
				checker.setDalvikint(true);
				if (log) Log.d("A2SDGUI", "DalvikSettings setting booleans to Internal!");

				break;
			}
			case R.id.setDalvik: {
				// Asks before moving, because the toggler ends with a reboot unless lowspace is
				// set.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.sure).setCancelable(false).setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								DalvikSettings.this.alert.dismiss();
								// A plain move, also after a rebuild from this screen.
								DalvikSettings.this.checker.setDalvikreset(false);
								DalvikSettings.this.toggler.execute("dalvikCache");
							}
						});
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DalvikSettings.this.alert.dismiss();
						// Calling onCreate again sets the layout anew and starts a fresh
						// DalvikChecker. The radio buttons then return to the state read from the
						// device.
						DalvikSettings.this.onCreate(null);


					}
				});
				alert = builder.create();
				alert.show();
				setResult(RESULT_OK);
				break;
			}
			case R.id.applyrebuild: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.sure).setCancelable(false).setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								DalvikSettings.this.alert.dismiss();
								// The rebuild runs the ...reset form of the move's a2sd command.
								DalvikSettings.this.checker.setDalvikreset(true);
								DalvikSettings.this.toggler.execute("dalvikCache");
							}
						});
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DalvikSettings.this.alert.dismiss();
						// This only refreshes from the checker, whose flags still hold the clicked
						// radio choice.
						DalvikSettings.this.refresh();

					}
				});
				alert = builder.create();
				alert.show();
				setResult(RESULT_OK);
				break;
			}
			case R.id.dalvikReset: {
				// Runs at once, without the confirmation that apply and rebuild ask for.
				toggler.execute("resetcache");
				setResult(RESULT_OK);
				break;

			}

			case R.id.jitToggle: {
				// The toggler flips the mode the checker last read from build.prop, not the
				// button's new checked state.
				toggler.execute("JIT");
				if (log) Log.d("A2SDGUI", "JITToggle is done!");
				break;

			}

			case R.id.heapButton: {
				// The toggler reads the heap field in its onPreExecute. A value outside 12 to 64
				// leaves the old size in the command.
				toggler.execute("heapsize");
				if (log) Log.d("A2SDGUI", "Heapsize is done!");
				break;

			}

		}
	}

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.dalvikset);

		checker = new DalvikChecker(DalvikSettings.this);
		checker.execute();

	}

	void refresh() {

		// Needs the widgets that init looked up. Calling it before init finishes throws a
		// NullPointerException.
		onSDselector.setChecked(checker.isDalviksd());
		onIntselector.setChecked(checker.isDalvikint());
		onCacheselector.setChecked(checker.isDalvikcache());
		jitToggle.setChecked(checker.isJit());
		if (log) Log.d("A2SDGUI", "Versuche text im Feld von DalvikSettings zu setzen auf " + checker.getHeapsizeString());
		heapsize.setText(checker.getHeapsizeString());

	}

	public void toastThat(String toast) {
		if (log) Log.d("A2SDGUI", "I AM TOASTING!");
		Toast thetoast = Toast.makeText(this, toast, 2000);
		thetoast.show();
	}

}
