/*
 * Shows a dialog that cannot be cancelled, with one checkbox whose state is kept under
 * KEY_NEWS_DEVEL in the TEST_MODE_PREFS preferences. The static helpers take the dialog so they
 * can read its context and checkbox.
 */
package com.torvibex.dictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.torvibex.component.news.AdsManager;

import de.welbevex.woerterbuecher.R;

public final class TestModeDialog
{
	
	Context context;
	
	private View dialogView;
	
	CheckBox newsDevelCheckBox;
	
	public TestModeDialog( Context context )
	{
		this.context = context;
	}
	
	/**
	 * Needs show to have run, because the checkbox field is set only there. commit finishes the
	 * write before returning, and turning the option on also wipes the stored push register id.
	 */
	static void saveSettings( TestModeDialog dialog )
	{
		dialog.context.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE).edit()
				.putBoolean("KEY_NEWS_DEVEL", dialog.newsDevelCheckBox.isChecked()).commit();
		if ( dialog.newsDevelCheckBox.isChecked() )
		{
			AdsManager.getInstance( dialog.context ).wipePushRegisterId();
		}
	}
	
	static void resetSettings( TestModeDialog dialog )
	{
		// Clears every key in TEST_MODE_PREFS, not only the checkbox value.
		dialog.context.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
	}
	
	public final void show()
	{
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( context )
				.setCancelable(false)
				.setTitle("Test mode parameters")
				.setNeutralButton("Reset", new TestModeResetListener(this))
				.setPositiveButton("Save", new TestModeSaveListener(this))
				.setNegativeButton("Cancel", new TestModeCancelListener(this));
		
		dialogView = LayoutInflater.from( context ).inflate(R.layout.testmode_dialog, null);
		
		newsDevelCheckBox = (CheckBox)dialogView.findViewById( R.id.news_devel );
		SharedPreferences prefs = context.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE);
		newsDevelCheckBox.setChecked( prefs.getBoolean("KEY_NEWS_DEVEL", false) );
		
		dialogBuilder.setView(dialogView);
		AlertDialog alert = dialogBuilder.create();
		alert.setCanceledOnTouchOutside( false );
		alert.show();
	}

}
