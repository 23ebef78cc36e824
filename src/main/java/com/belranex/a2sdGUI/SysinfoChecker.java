/*
 * Gathers everything SysInfo shows in a background task. onPreExecute creates the Model and shows
 * a modal progress dialog on the UI thread. doInBackground builds a SizeChecker and reads
 * /proc/meminfo through a root shell into a temporary file. onPostExecute dismisses the dialog and
 * hands control to parent.init, which reads the results straight from these fields.
 */
package com.belranex.a2sdGUI;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class SysinfoChecker extends AsyncTask<Void, Void, Boolean> {
	
	boolean log;
	int mem;
	float sdEXTused;
	int memused;
	float intMemused;
	float intMem;
	float cache;
	float cacheused;
	float swapspace;
	float swapspaceused;
	Model model;
	String sysmount;
	String filesystem;
	SizeChecker sizecheck;
	float sdEXT=0;
	int justalinecounter;
	private SysInfo parent;
	ProgressDialog dialog;
	
	
	SysinfoChecker(SysInfo parent){
		super();
		this.parent=parent;
	}
	
	@Override
	protected Boolean doInBackground(Void... v) {
		// Passing this and null selects SizeChecker's full branch, which also reads the cache
		// totals that SysInfo shows.
		sizecheck=new SizeChecker(this, null);
		readFree();      
		return null;
	}
	
	void readFree() {
		model.rootCommand("cat proc/meminfo | grep -E \"MemTotal|MemFree|^\\Cached|SwapTotal|SwapFree\" >> /data/free.txt");
		try {
			FileReader fr=new FileReader("/data/free.txt");
			BufferedReader br=new BufferedReader(fr);
			String line;
			int memtotal=0;
			int memfree=0;
			int cached=0;
			int swaptotal=0;
			int swapfree=0;
			while((line=br.readLine())!=null) {
				if(log) Log.d("A2SDGUI", "readFree() reads line "+line);
				String digits;
				int value;
				if(line.indexOf("MemFree:")!=-1) {
					// Stripping every non-digit turns "MemFree:   51200 kB" into "51200".
					digits=line.replaceAll("\\D","");
					value=Integer.parseInt(digits);
					memfree=value;
				}
				if(line.indexOf("MemTotal:")!=-1) {
					digits=line.replaceAll("\\D","");
					value=Integer.parseInt(digits);
					memtotal=value;
				}
				if(line.indexOf("SwapTotal:")!=-1) {
					digits=line.replaceAll("\\D","");
					value=Integer.parseInt(digits);
					swaptotal=value;
				}
				if(line.indexOf("SwapFree:")!=-1) {
					digits=line.replaceAll("\\D","");
					value=Integer.parseInt(digits);
					swapfree=value;
				}
				if(line.indexOf("Cached:")!=-1) {	
					digits=line.replaceAll("\\D","");
					// only the first "Cached:" line is used
					if (cached==0) {
					cached=Integer.parseInt(digits);
					}
					if(log) Log.d("A2SDGUI", "Cached in SysInfoChecker is: "+cached);
				}
			}
			br.close();
			// Values are kB divided by 1000 with integer division: memtotal 409600, memfree 51200
			// and cached 102400 give mem 409 and memused 256, so page cache counts as free. Swap
			// is divided as an int before it is stored as a float, so 131072 becomes 131.0.
			mem=memtotal/1000;
			memused=(memtotal-(memfree+cached))/1000;
			swapspace=swaptotal/1000;
			swapspaceused=(swaptotal-swapfree)/1000;
		}
		catch(FileNotFoundException e) {
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		model.rootCommand("rm /data/free.txt");
	}
	@Override
	protected void onPostExecute(Boolean result) {
		if(log) Log.d("A2SDGUI", "Swapspace: "+swapspace);
		if(log) Log.d("A2SDGUI", "Swapspaceused: "+swapspaceused);
		if(log) Log.d("A2SDGUI", "Mem: "+mem);
		if(log) Log.d("A2SDGUI", "Memused: "+memused);
		try {
			// Any exception from dismiss is ignored, so init still runs.
			dialog.dismiss();
		}
		catch(Exception e) {};
		parent.init();
	}
	
	@Override
    protected void onPreExecute() {
		// Created here because onPreExecute runs before doInBackground, where readFree needs it.
		model=new Model();
		dialog=ProgressDialog.show(parent,parent.getApplication().getText(R.string.working),parent.getApplication().getText(R.string.reading),true,false);
	}

}
