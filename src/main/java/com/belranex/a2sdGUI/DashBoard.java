/*
 * Builds the main tab screen and, unless turned off, shows a disclaimer first. onCreate reads the
 * showDisclaimar preference and shows a dialog whose buttons close it, hide it on later starts, or
 * finish the activity. It then adds five tabs that each host an activity through an Intent.
 * setupTab and createTabView give every tab an indicator inflated from tab_bg with its label and
 * icon.
 */
package com.belranex.a2sdGUI;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class DashBoard extends TabActivity {
	private TabHost tabHost;
	private TabHost.TabSpec spec;
	AlertDialog alert;
	private static final String PREFS = "a2sdguiprefs";

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		// The dialog's neutral button and the check below share this private preferences file.
		final SharedPreferences prefs = this.getSharedPreferences(PREFS, MODE_PRIVATE);
		tabHost = this.getTabHost();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.disclamair).setCancelable(false).setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					// This handler is empty because the dialog closes itself and the tabs stay.
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.setNeutralButton("Do not show again!", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				SharedPreferences.Editor editor = prefs.edit();
				// Once stored as false, the check below skips the dialog on later starts. The
				// default of true shows it until then.
				editor.putBoolean("showDisclaimar", false);

				editor.commit();
			}
		});

		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Declining the disclaimer closes the activity and its tabs.
				DashBoard.this.finish();
			}
		});

		boolean showdialogue = prefs.getBoolean("showDisclaimar", true);
		if (showdialogue) {

			alert = builder.create();
			// show does not block, so the tabs below are built whether or not the dialog is open.
			alert.show();
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		Intent intent;
		intent = new Intent().setClass(this, A2sdgui.class);
		setupTab(new TextView(this), getString(R.string.taba2sd), intent,
				getResources().getDrawable(R.drawable.a2sdtabdraw));

		intent = new Intent().setClass(this, DalvikSettings.class);
		setupTab(new TextView(this), getString(R.string.tabdalvik), intent,
				getResources().getDrawable(R.drawable.dalvikdraw));

		intent = new Intent().setClass(this, LowmemSettings.class);
		setupTab(new TextView(this), getString(R.string.tablowmem), intent,
				getResources().getDrawable(R.drawable.memdraw));

		intent = new Intent().setClass(this, SysInfo.class);
		setupTab(new TextView(this), getString(R.string.tabsysinfo), intent,
				getResources().getDrawable(R.drawable.sysinfodraw));

		intent = new Intent().setClass(this, About.class);
		setupTab(new TextView(this), getString(R.string.tabhelp), intent,
				getResources().getDrawable(R.drawable.helptabdraw));

		// Tab 0 is the A2sdgui tab, which is added first.
		tabHost.setCurrentTab(0);

	}

	private void setupTab(final View view, final String tag, final Intent intent, Drawable img) {
		View tabview = createTabView(tabHost.getContext(), tag, img);
		spec = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);

		tabHost.addTab(spec);
	}

	/**
	 * The view is inflated without a parent, and addTab attaches it as the tab's indicator.
	 */
	private static View createTabView(final Context context, final String text, Drawable img) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		ImageView iv = (ImageView) view.findViewById(R.id.tabImage);
		iv.setImageDrawable(img);
		tv.setText(text);
		return view;
	}

}
