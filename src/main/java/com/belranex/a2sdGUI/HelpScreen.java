/*
 * Shows a raw text resource in one TextView: onCreate takes the resource id from the intent's
 * "file" extra, and readRaw copies that resource into one string.
 */
package com.belranex.a2sdGUI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one help page: the raw resource that About hands over under the extra "file".
 */
public class HelpScreen extends Activity {

	TextView helptext;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.help);
		helptext = (TextView) findViewById(R.id.helptext);
		// The intent must carry extras, and a missing "file" key reads as 0, which names no
		// resource.
		int file = getIntent().getExtras().getInt("file");
		helptext.setText(readRaw(file));
	}

	private String readRaw(int file) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try {
			InputStream in = getResources().openRawResource(file);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				text.write(buffer, 0, read);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decoded with the platform's default charset; after an IOException it holds whatever was
		// read before the failure.
		return text.toString();
	}
}
