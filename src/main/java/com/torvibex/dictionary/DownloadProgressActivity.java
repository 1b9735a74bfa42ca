/*
 * Shows and controls the progress of a base download carried out by BaseLoaderService. Every
 * incoming intent goes through handleIntent, first from onCreate and later from onNewIntent.
 * handleIntent either starts the service for the selected ids and seeds the byte totals from the
 * items, or merges an "update" intent's numbers into stats. A receiver registered in onResume
 * listens for the update, complete, error and paused actions. handleDownloadEvent turns the last
 * three into navigation, an error dialog or the paused state. The active flag, set in onResume and
 * cleared in onPause, decides whether completion is acted on at once or deferred to the next
 * resume.
 */
package com.torvibex.dictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.DownloadItem;
import com.evrivo.core.loadbase.DownloadInfoLoader;
import com.evrivo.core.loadbase.DownloadUtils;

import de.welbevex.woerterbuecher.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadProgressActivity extends ThemeActivity {

    /**
     * Raw list of DownloadItem objects from the last started task; the service receives a copy of
     * it.
     */
    List downloadItems;
    /**
     * Holds total and loaded bytes plus the latest speed and time left; updateProgress renders
     * these values.
     */
    DownloadStats stats = new DownloadStats(this);
    /**
     * True while the button offers to proceed; it is assigned only in setActionText and onCreate.
     */
    boolean paused;

    private ProgressBar progressBar;
    private TextView topText;
    private TextView statusText;
    private Button cancelButton;

    Dialog exitDialog;
    Dialog errorDialog;

    // IDs of the previously selected items
    private static ArrayList selectedIds;

    /**
     * Stop the downloading service
     */
    final void cancelDownload() {
        Intent cancelIntent = new Intent(this, BaseLoaderService.class);
        // The service is sent the "cancel" extra through startService rather than being stopped
        // directly.
        cancelIntent.putExtra("cancel", true);
        startService(cancelIntent);
    }

    private void setActionText(int text) {
        // Paused state is derived from the label. Only the proceed label counts as paused; any
        // other label means running and restores the running status text.
        paused = (text == R.string.download_base_proceed);
        cancelButton.setText(text);
        if (paused) {
            statusText.setText(R.string.download_base_stopped);
        } else {
            statusText.setText(R.string.download_base_run);
        }
    }

    /**
     * Dismisses the given dialog if it is currently shown
     * @param dialog dialog to dismiss
     */
    private static void dismissDialog(Dialog dialog) {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void handleIntent(Intent intent) {
        boolean startNewTask = false;

        // check if intent requests to resume download
        if (intent.hasExtra("proceed")) {
            // A resume request reuses the ids kept in the static selectedIds from an earlier
            // intent. It ignores both the paused flag and whether a download is already running.
            startNewTask = true;
        } else {
            // or download has been requested
            if (intent.hasExtra("ids")) {
                // Kept in a static field, so the ids outlive this instance and are still there for
                // a later "proceed" intent.
                selectedIds = intent.getStringArrayListExtra("ids");
            }
            // A fresh download starts only when requested, not paused, no download is already
            // running and ids are known. Otherwise the intent may still be a progress update.
            if (intent.getBooleanExtra("download", false) && !paused
                    && !DownloadUtils.isDownloadRunning() && (selectedIds != null)) {
                startNewTask = true;
            }
        }

        // check if a new task should be started
        if (startNewTask) {
            // load items that should be downloaded
            downloadItems = new DownloadInfoLoader(this).load(selectedIds);
            // start a loading service
            startLoaderService(downloadItems);
            // get total and downloaded size
            long total = 0;
            long current = 0;
            // Totals start from what each item reports as already loaded. For items of 100 and 50
            // bytes with 40 and 50 loaded, total is 150 and loaded 90, so the bar shows 60.
            for (DownloadItem item : (List<DownloadItem>) downloadItems) {
            	total += item.totalSize;
            	current += item.loadedSize;
            }
            stats.total = total;
            stats.loaded = current;
            updateProgress();
        } else if (intent.getBooleanExtra("update", false)) {
            // update downloading stats
            readProgress(intent);
            updateProgress();
        }

    }

    /**
     * Handles the completion, error and pause broadcasts of the download.
     */
    final void handleDownloadEvent(Intent intent, String action) {
        // -1 is used when the broadcast carries no id.
        long id = intent.getLongExtra("id", -1L);
        // Notifications are removed only while the screen is in front. A completion that arrives
        // in the background is stored as flags in the activity's own intent, because onResume
        // reads getIntent() to finish the job.
        if (active) {
            DownloadUtils.removeNotification(this, id);
        }
        if (action.equals("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_COMPLETE")) {
            if (active) {
                openMainScreen();
            } else {
                // finish on the next resume
                getIntent().putExtra("run_home_page_on_resume", true)
                        .putExtra("remove_notification_on_resume", id);
            }
        } else if (action.equals("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_ERROR")) {
            // Both dialogs are closed first so the new error dialog is the only one shown.
            dismissDialog(exitDialog);
            dismissDialog(errorDialog);
            errorDialog = DownloadUtils.showErrorDialog(this, intent.getStringExtra("errorMessage"));
            ((TextView) findViewById(R.id.load_base_progress_text_bottom))
                    .setText(R.string.shdd_not_base_text_progress_bottom_resume);
            // Switching to the proceed label also sets paused and the stopped status text.
            setActionText(R.string.download_base_proceed);
            updateProgress();
        } else if (action.equals("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_PAUSED")) {
            setActionText(R.string.download_base_proceed);
            updateProgress();
        }
    }

    final void startLoaderService(List items) {
        Intent startIntent = new Intent(this, BaseLoaderService.class);
        // The extras API takes an ArrayList, so the items are copied into one; the capacity of 3
        // is only the initial size.
        ArrayList list = new ArrayList(3);
        list.addAll(items);
        startIntent.putParcelableArrayListExtra("data", list);
        startService(startIntent);
    }

    /**
     * Checks if all files of the given bases have been downloaded.
     * @param ids string array of base ids
     * @return true if downloading process is complete for all given bases
     * false otherwise
     */
    private boolean isComplete(ArrayList ids) {
        boolean complete = false;
        // While a download runs, the result is false without reading any item sizes.
        if (!DownloadUtils.isDownloadRunning()) {
            DownloadInfoLoader loader = new DownloadInfoLoader(this);
            List items = loader.load(ids);
            long total = 0;
            long progress = 0;
            for (DownloadItem item : (List<DownloadItem>) items) {
                total += item.totalSize;
                progress += item.loadedSize;
            }
            // Complete means the loaded bytes equal the total bytes summed over all items. With no
            // items both sums are 0, which also counts as complete.
            complete = (total == progress);
        }
        return complete;
    }

    final void updateProgress() {

        StringBuilder topTextBuilder =
                new StringBuilder(getString(R.string.shdd_not_base_text_progress_top1));
        topTextBuilder.append(" ").append(DownloadUtils.formatSize(stats.total)).append(" ");
        topTextBuilder.append(getString(R.string.shdd_not_base_text_progress_top2))
                .append(" ").append(DownloadUtils.formatSize(stats.loaded));

        // While paused, the status text is left as setActionText wrote it.
        if (!paused) {
            StringBuilder statusTextBuilder = new StringBuilder(getString(R.string.download_base_run));
            // Speed is shown only when positive. Time left defaults to -1 in readProgress, so a
            // missing value hides that line.
            if (stats.speed > 0) {
                statusTextBuilder.append(" (").append(DownloadUtils.formatSize(stats.speed)).append("/s)");
            }
            if (stats.timeLeft > 0) {
                statusTextBuilder.append("\n");
                statusTextBuilder.append(getString(R.string.download_base_time_left,
                        DownloadUtils.formatDuration(stats.timeLeft)));
            }
            statusText.setText(statusTextBuilder.toString());
        }
        topText.setText(topTextBuilder.toString());
        // The bar's secondary progress is a percentage: 90 of 150 loaded bytes gives 0.6 and so
        // 60.
        float progress = (float) stats.loaded / (float) stats.total;
        progressBar.setSecondaryProgress((int) (progress * 100));
    }

    final void readProgress(Intent intent) {
        long total = intent.getLongExtra("total", 0);
        long progress = intent.getLongExtra("current", 0);
        stats.speed = intent.getDoubleExtra("speed",0);
        stats.timeLeft = intent.getLongExtra("timeLeft",-1);
        // The total is taken from a broadcast only while none is known yet.
        if (stats.total == 0) {
            stats.total = total;
        }
        // Loaded bytes only grow, so an older or smaller report never moves the bar back.
        if (stats.loaded < progress)
        {
            stats.loaded = progress;
        }
    }

    final void refreshProgress() {
        // Skips redraws once the activity is finishing.
        if (!isFinishing()) {
            updateProgress();
        }
    }

    final void openMainScreen() {
        startActivity(DownloadUtils.buildStartIntent(this));
        finish();
    }

    final void onCancelButtonClick() {
        // While paused, the button asks for confirmation through the download dialog and passes it
        // the current totals. While running, it shows the resume hint and sends the cancel
        // request.
        if (paused) {
            DownloadUtils.showOtaDialog(this, new DownloadConfirmListener(this), stats.total, stats.loaded);
        } else {
            ((TextView) findViewById(R.id.load_base_progress_text_bottom))
                    .setText(R.string.shdd_not_base_text_progress_bottom_resume);
            cancelDownload();
        }
    }

    final void showStopAction() {
        setActionText(R.string.shdd_not_base_stop);
    }

    final void restartActivity(Intent intent) {
        finish();
        startActivity(intent);
    }

    private BroadcastReceiver downloadReceiver;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_progress_activity);
        setTitle(Html.fromHtml(getString(R.string.app_name)));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        topText = (TextView) findViewById(R.id.load_base_progress_text_top);
        statusText = (TextView) findViewById(R.id.status);
        cancelButton = (Button) findViewById(R.id.btn_cancel_downloading);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        paused = false;
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog(exitDialog);
        dismissDialog(errorDialog);
        // The receiver is created only in onResume, so it can still be null here.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Called by the system when one of the hardware keys is pressed
     * @param keyCode code of the hardware key (e.g. KeyEvent.KEYCODE_HOME)
     * @param event KeyEvent object that describes the key press event occurred
     * @return true if the event has been handled, false otherwise 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while running and when no exit dialog is already showing; a
        // paused screen closes normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!paused)
            && ((exitDialog == null) || !exitDialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.shdd_not_base_dialog_title)
                   .setMessage(R.string.download_base_interrupt_text)
                   .setPositiveButton(R.string.ok, new ConfirmExitListener(this))
                   .setNegativeButton(R.string.cancel, new CancelExitListener(this));
            exitDialog = builder.create();
            exitDialog.show();
            return true;
        }  else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // Registered once per instance and kept across pauses until onDestroy. Broadcasts
        // therefore still arrive in the background, where active is false.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadUpdateReceiver(this);
            IntentFilter filter = new IntentFilter("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_UPDATE");
            filter.addAction("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_COMPLETE");
            filter.addAction("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_ERROR");
            filter.addAction("de.welbevex.woerterbuecher.ACTION_DOWNLOAD_PAUSED");
            registerReceiver(downloadReceiver, filter);
        }

        // Goes to the main screen when handleDownloadEvent deferred a completion, or when the ids
        // of the launch intent are already fully downloaded.
        if ((getIntent().hasExtra("run_home_page_on_resume")) 
        	|| ((getIntent().hasExtra("ids"))
        		&& isComplete(getIntent().getStringArrayListExtra("ids")) 
        	    )) {
            openMainScreen();
        }
        // Clears the notification whose id was stored while the screen was in the background.
        if (getIntent().hasExtra("remove_notification_on_resume")) {
            DownloadUtils.removeNotification(this, getIntent().getLongExtra(
                    "remove_notification_on_resume", -1));
        }
    }

    /**
     * Starts true, so events that arrive before the first onPause are treated as in the
     * foreground.
     */
    boolean active = true;

}
