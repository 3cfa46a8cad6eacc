/*
 * Shows the block screen from R.layout.block_layout under an action bar coloured like the app's
 * other screens; it keeps no state and takes no input of its own.
 */
package com.bravivan.shine.timerinface;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Opened by the service and by AlarmBlockAppReceiver once today's limit is reached, and again
 * whenever a counted app comes back in front past it.
 */
public class BlockActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getActionBar();
		// This is the same colour string MainActivity sets, so the block screen looks like the
		// rest of the app.
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33B5E5")));

		setContentView(R.layout.block_layout);
	}
}
