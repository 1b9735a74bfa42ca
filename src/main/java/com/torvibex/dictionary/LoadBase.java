/*
 * Activity shown when dictionary or sound bases are missing. onCreate walks the download catalog,
 * collects entries that are not installed into an offline message and a not-found message, shows
 * the offline layout, and makes sure the bases directory exists on mounted storage. The int field
 * state records which screen is showing; onKeyDown reads it to decide what Back does, and
 * showOfflineInfo and the back and forward listeners change it. onCreateDialog builds error
 * dialogs 2 to 4, each with an OK listener that holds this activity.
 */
package com.torvibex.dictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivo.core.DictionaryLoader;
import com.evrivo.core.WordLookupController;
import com.evrivo.core.loadbase.CatalogEntry;
import com.evrivo.core.loadbase.ContentType;
import com.evrivo.core.loadbase.DownloadCatalog;
import com.evrivo.core.loadbase.DownloadUtils;

import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class LoadBase extends ThemeActivity {
	/**
	 * Back-key state: onCreate sets 2 once the offline message is shown, showOfflineInfo sets 3,
	 * and onKeyDown handles 1 to 6, falling back to 1 after most of them.
	 */
	int state = 1;
	private TextView dialogMessage;
	private AlertDialog alertDialog;
	private View dialogView;
	private LayoutInflater inflater;
	private String errorMessage;
	private String notFoundMessage;
	String offlineMessage;
	private Button backButton;
    private LinearLayout mainLayout;
    private LinearLayout onlineOtaLayout;
    TextView offlineText;
    LinearLayout offlineLayout;
    
    /**
     * Constructs missed packages list under the given capture.
     * 
     * @param caption The capture to add package list.
     * @param packages Packages to be checked.
     * @return Missed packages message.
     */
    private StringBuilder buildMissingList(StringBuilder caption, List packages) {
    	// Installed entries add nothing, so when every entry is installed the returned builder is
    	// empty, which onCreate tests. Each missing entry adds its download text here and its file
    	// name to the caption, so one caption can gather names across several calls.
    	StringBuilder missedPackages = new StringBuilder();
    	for (Iterator it = packages.iterator(); it.hasNext();) {
    		CatalogEntry pack = (CatalogEntry)it.next();
    		if (pack.isInstalled(this)) {
    			continue;
    		}
    		missedPackages.append(com.evrivo.dictionary.AppSettings.getInstance().getDownloadAudioText(this, pack.language, pack.size)).append("\n\n");
    		caption.append("\n").append(pack.getFileName(this, 1));
    	}
		return missedPackages;
	}    
    final void createBaseDirectory() {
		// The directory is only created while external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File bases = new File(DictionaryLoader.getBasesDir(getApplicationContext(), 1));
			if (!bases.exists())
				bases.mkdirs();
		}
    }
    final void showOfflineInfo() {
    	String extStorageState = Environment.getExternalStorageState();
        // Storage shared over USB gets its own message variant; both variants insert the bases
        // directory name.
        if (Environment.MEDIA_SHARED.equals(extStorageState)) {
            offlineText.setText(getString(R.string.shdd_not_base_offline_info2_1,
            		getString(R.string.sdcard_bases_dir)));
        } else {
            offlineText.setText(getString(R.string.shdd_not_base_offline_info2,
            		getString(R.string.sdcard_bases_dir)));
        }
		state = 3;
    }
    // Hides and shows the offline layout again.
    static void resetOfflineLayout(LoadBase base) {
    	base.offlineLayout.setVisibility(View.GONE);
    	base.offlineLayout.setVisibility(View.VISIBLE);
    }
    public final void navigateBack(){
    	LaunchApplication app = (LaunchApplication)getApplication();
    	// When the engine is ready, a main-looper handler runs WaitForEngineRunnable with a
    	// progress dialog and this activity stays open; otherwise the download start screen
    	// replaces this activity.
    	WordLookupController engine = app.getCurrentEngine();
		if (engine.isReady()) {
			ProgressDialog dlg = new ProgressDialog(this);
			
			dlg.setCancelable(true);
			dlg.setCanceledOnTouchOutside(true);
			dlg.setMessage(getString(R.string.shdd_direction_weit_title));
			
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new WaitForEngineRunnable(this, dlg, handler));
			
			return;
		}
		startActivity(DownloadUtils.buildStartIntent(this));
		finish();
    }
    @Override
	protected Dialog onCreateDialog(int id) {
        // Ids 2 to 4 each build a dialog around the shared load_base_dialog layout; any other id
        // returns null.
        inflater = LayoutInflater.from(this);
        switch (id) {
            case 2:
                dialogView = inflater.inflate(R.layout.load_base_dialog, null);
                dialogMessage = (TextView) dialogView.findViewById(R.id.LoadBase_Message);
                // Shows the error text held in errorMessage.
                dialogMessage.setText(errorMessage);
                alertDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.shdd_error).setView(
                                dialogView).setPositiveButton(R.string.ok, new ErrorDialogOkListener(this)).create();
                return alertDialog;
            case 3:
                dialogView = inflater.inflate(R.layout.load_base_dialog, null);
                dialogMessage = (TextView) dialogView.findViewById(R.id.LoadBase_Message);
                dialogMessage.setText(R.string.shdd_not_base_sdcard_not_found);
                alertDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.shdd_error).setView(
                                dialogView).setPositiveButton(R.string.ok, new SdCardDialogOkListener(this)).create();
                // Dialog 3 cannot be cancelled by touching outside or pressing Back, so only its
                // OK button closes it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                return alertDialog;
            case 4:
                dialogView = inflater.inflate(R.layout.load_base_dialog, null);
                dialogMessage = (TextView) dialogView.findViewById(R.id.LoadBase_Message);
                // notFoundMessage, built in onCreate, lists the file names of all missing entries.
                dialogMessage.setText(notFoundMessage);
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.shdd_error).setView(
                                dialogView).setPositiveButton(R.string.ok, new NotFoundDialogOkListener(this)).create();
                return alertDialog;
        }
        return null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Case 2 finishes the activity; case 3 restores the offline message and goes back to
			// state 2; case 4 shows the offline info, leaving state 3; cases 5 and 6 reset state
			// to 1 after 5 swaps the OTA layout for the main one. Any other state consumes the key
			// without change.
			switch (state) {
			case 1:
				navigateBack();
				return true;
			case 2:
				finish();
				break;
			case 3: // info about ways of loading (shown from "download" layout)
				offlineText.setText(offlineMessage);
				state = 2;
				return true;
			case 4:
				showOfflineInfo();
				return true;
			case 5:
				onlineOtaLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				break;
			case 6:
				break;
			default:
				return true;
			}
			state = 1;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_base_main);
		// Callers see a cancelled result unless something later sets another.
		setResult(RESULT_CANCELED);
		DownloadCatalog catalog = DownloadCatalog.getInstance(this);
		setTitle(Html.fromHtml(getString(R.string.app_name)));
        mainLayout = (LinearLayout)findViewById(R.id.load_base_main);
        onlineOtaLayout = (LinearLayout)findViewById(R.id.load_base_online_ota);
        // layout containing button - "download"
        LinearLayout downloadButtonLayout = (LinearLayout)findViewById(R.id.load_base_download);
        // layout displaying information about ways of loading
        offlineLayout = (LinearLayout)findViewById(R.id.load_base_offline);
        backButton = (Button) findViewById(R.id.load_base_offline_back);
        Button forwardButton = (Button) findViewById(R.id.load_base_offline_forward);
        // Text messages
        offlineText = (TextView) findViewById(R.id.load_base_text_offline);
        // Remove ways of loading 
        onlineOtaLayout.setVisibility(View.GONE);
        // Remove download button
        downloadButtonLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        
		// Collects file names of missing entries of both content types for the not-found message.
		StringBuilder baseToCheck = new StringBuilder();

		// Word bases are checked before sound bases, so their file names come first in the
		// caption.
		String notFoundDicts = buildMissingList(baseToCheck, catalog.filter(ContentType.WORDS)).toString();
		String notFoundSounds = buildMissingList(baseToCheck, catalog.filter(ContentType.SOUND)).toString();
        StringBuilder messagesWarnings = new StringBuilder();
        messagesWarnings.append(getString(R.string.shdd_not_base_offline_info1));
       
        // A section is added only when its list is non-empty.
        if (!TextUtils.isEmpty(notFoundDicts)) {
			messagesWarnings.append(getString(R.string.shdd_not_base_check_dict,
					"\n" + notFoundDicts));
		}

        if (!TextUtils.isEmpty(notFoundSounds)) {
			messagesWarnings.append(getString(R.string.shdd_not_base_check_sound,
					"\n" + notFoundSounds));
		}
        offlineMessage = messagesWarnings.toString();
		notFoundMessage = getString(R.string.shdd_not_base_file_on_sdcard_not_found, baseToCheck);
		backButton.setOnClickListener(new LoadBaseBackClickListener(this));
		forwardButton.setOnClickListener(new LoadBaseForwardClickListener(this));
		backButton.requestFocus();		
        // The offline layout is left showing the missing-bases message with state 2, so the first
        // Back press finishes the activity.
        mainLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.VISIBLE);
        offlineText.setText(offlineMessage);
        state = 2;
        // create the directory where the bases will be kept (if it does not already exist)
        createBaseDirectory();
    }
}
