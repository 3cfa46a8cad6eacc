/*
 * Edits the settings screen: a checkbox for "contain_messager_check" and two numbers stored under
 * "key_waring_time" and "key_limit_time". Each number has a button that switches between edit and
 * save. The first click enables its field. The second click disables the field, then parses the
 * text and stores the value, or rejects it. Every stored value goes through Prefs, and each change
 * is written as soon as it is made.
 */
package com.bravivan.shine.timerinface;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bravivan.shine.timerinface.utils.MainUtils;
import com.bravivan.shine.timerinface.utils.Prefs;

public class GuideSettingActivity extends Activity {

	private Button waringButton;
	private Button limitButton;

	/**
	 * True means the field is read-only and the next click starts editing; false means the next
	 * click saves.
	 */
	private boolean is_edit_waring;
	private boolean is_edit_limit;

	private EditText waringEditText;
	private EditText limitEditText;
	
	/**
	 * Kept so the anonymous listeners can reach resources and Prefs without qualifying the outer
	 * class.
	 */
	private Context mContext;
	
	private CheckBox messagerCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// add background actionbar
		
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33B5E5")));
		bar.setTitle(getResources().getString(R.string.action_settings));
		
		setContentView(R.layout.guide_settings_activity);
		
		mContext = this;

		// load ads
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		initUIs();
	}

	/**
	 * Starts both pairs in read mode and fills the fields from preferences, falling back to the
	 * MainUtils defaults when nothing is stored.
	 */
	private void initUIs() {
		is_edit_waring = true;
		is_edit_limit = true;

		waringEditText = (EditText) findViewById(R.id.edt_waringTime);
		waringButton = (Button) findViewById(R.id.btn_waring);

		limitEditText = (EditText) findViewById(R.id.edt_limitTime);
		limitButton = (Button) findViewById(R.id.btn_limit);
		
		messagerCheckBox = (CheckBox) findViewById(R.id.checkbox_contain_messager);
		
		// get data messager pref
		boolean valueCheck = (Boolean) Prefs.getValue("contain_messager_check", true, this);
		
		// set checkbox status
		messagerCheckBox.setChecked(valueCheck);

		// Every toggle is written straight to preferences; there is no separate save step for the
		// checkbox.
		messagerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
				// put data to prefers
				Prefs.putValue("contain_messager_check", check, mContext);
			}
		});

		// get time form Prefers

		int warringTimeSetup = (Integer) Prefs.getValue("key_waring_time", MainUtils.WARING_TIME_DEFAULT, this);
		int limitTimeSetup = (Integer) Prefs.getValue("key_limit_time", MainUtils.LIMIT_TIME_DEFAULT, this);

		// put text time to edit text
		waringEditText.setText(""+warringTimeSetup);
		limitEditText.setText(""+limitTimeSetup);

		// create on click for Buttons
		waringButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The same button does both jobs, so its label is switched to save or edit in step
				// with the flag.
				if(is_edit_waring){
					waringButton.setText(mContext.getResources().getString(R.string.save_text));
					waringEditText.setEnabled(true);
					waringEditText.requestFocus();
					is_edit_waring = false;
				}
				else{
					waringButton.setText(mContext.getResources().getString(R.string.edit_text));
					waringEditText.setEnabled(false);
					is_edit_waring = true;
					try {
						// Empty or non-numeric text makes valueOf throw, and the catch shows an
						// error toast, leaving the text in the field and the stored value
						// unchanged.
						int waringTime = Integer.valueOf(waringEditText.getText().toString());
						
						// Values of 1440 or more are refused and the field is reset to the last
						// stored value; anything smaller is saved as typed.
						if(waringTime >= 1440){
							Toast.makeText(mContext, 
									mContext.getResources().getString(R.string.error_time_set_too_big), 
									Toast.LENGTH_SHORT).show();
							
							// get time form Prefers

							int warringTimeSetup = (Integer) Prefs.getValue("key_waring_time", MainUtils.WARING_TIME_DEFAULT, mContext);
							
							waringEditText.setText(""+warringTimeSetup);
						}
						else{
							Prefs.putValue("key_waring_time", waringTime, mContext);
						}
					} catch (Exception e) {
						Toast.makeText(mContext, 
								mContext.getResources().getString(R.string.error_time_set), 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Mirrors the warning button exactly, using is_edit_limit, limitEditText and
		// "key_limit_time".
		limitButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(is_edit_limit){
					limitButton.setText(mContext.getResources().getString(R.string.save_text));
					limitEditText.setEnabled(true);
					limitEditText.requestFocus();
					is_edit_limit = false;
				}
				else{
					limitButton.setText(mContext.getResources().getString(R.string.edit_text));
					limitEditText.setEnabled(false);
					is_edit_limit = true;
					try {
						int limitTime = Integer.valueOf(limitEditText.getText().toString());
						
						// Same bound as the warning time: 1440 or more restores the stored value
						// instead of saving.
						if(limitTime >= 1440){
							Toast.makeText(mContext, 
									mContext.getResources().getString(R.string.error_time_set_too_big), 
									Toast.LENGTH_SHORT).show();
							
							// get time form Prefers

							int limitTimeSetup = (Integer) Prefs.getValue("key_limit_time", MainUtils.LIMIT_TIME_DEFAULT, mContext);
							
							limitEditText.setText(""+limitTimeSetup);
						}
						else{
							Prefs.putValue("key_limit_time", limitTime, mContext);
						}
					} catch (Exception e) {
						Toast.makeText(mContext, 
								mContext.getResources().getString(R.string.error_time_set), 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		
	}
}
