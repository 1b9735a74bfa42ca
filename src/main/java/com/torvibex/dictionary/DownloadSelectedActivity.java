/*
 * Lets the user choose which not-yet-installed catalog items to download and where to store them,
 * then hands the selection to DownloadProgressActivity. The items list is built once from
 * DownloadCatalog and re-measured on each resume. For each item it holds the full size and the
 * bytes already present on each storage. Selection flags live on the items and the chosen storage
 * in the storage field. recalcSelected and updateStorageButtons turn these into the footer totals
 * and the enabled state of the storage radio buttons and the forward button. updatePcButton then
 * mirrors the forward button. Destination code 1 is external, 2 internal and 3 internal SD
 * storage, both for measuring and for the download target.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrivo.core.AppHelper;
import com.evrivo.core.DictionaryLoader;
import com.evrivo.core.MediaScanner;
import com.evrivo.core.loadbase.CatalogEntry;
import com.evrivo.core.loadbase.ContentType;
import com.evrivo.core.loadbase.DownloadCatalog;
import com.evrivo.core.loadbase.DownloadItem;
import com.evrivo.core.loadbase.DownloadUtils;
import com.evrivo.dictionary.AppSettings;

import de.welbevex.woerterbuecher.DialogUtils;
import de.welbevex.woerterbuecher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadSelectedActivity  extends ThemeActivity implements View.OnClickListener {
    /**
     * check box for word base
     */
    private CheckBox wordBaseCheck;

    /**
     * check boxes for sound base
     */
    private CheckBox soundFirstCheck, soundSecondCheck, soundChecks[];

    /**
     * Shows the size of the selected items
     */
    private TextView selectedSizeText;
    private RadioButton externalRadio, internalSdRadio, internalRadio;
    private Button backButton;
    private Button forwardButton;

    /**
     * Byte sizes of the selected items
     */
    SizeTotals totals;

    private DownloadCatalog catalog;

    /**
     * Raw list of DownloadItem objects for catalog entries that were not installed when the list
     * was first built.
     */
    List items;

    /**
     * Storage whose per-item size feeds storageSize in accumulateTotals; starts as external.
     */
    StorageLocation storage = StorageLocation.EXTERNAL;

    private static String storagePrefix(StorageLocation storage)
    {
        // The path is shown only when more than one volume exists, to tell the storage labels
        // apart; with one volume the prefix is empty.
        return (MediaScanner.volumeCount > 1)
                ? "(" + storage.getPath() + ") "
                : "";
    }

    private List itemsByType(ContentType type) {
        // Keeps list order, so the first sound item is bound to the first sound checkbox in
        // onCreate.
        List result = new ArrayList();
        for (DownloadItem item : (List<DownloadItem>) items) {
            if (item.type == type) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Loads the base items or refreshes their sizes.
     */
    private void loadItems() {
        List loadItems = catalog.getItems();
        // After the first load only sizes are refreshed. Entries installed or added to the catalog
        // since then do not change the list.
        if (items != null && !items.isEmpty()) {
            // Get base size data
            for (DownloadItem item : (List<DownloadItem>) items) {
                measureItem(item);
            }
        } else {
            items = new ArrayList(loadItems.size());
            for (CatalogEntry item : (List<CatalogEntry>) loadItems) {
                // Installed entries are left out, so they never reach the checkboxes or the
                // totals.
                if (!item.isInstalled(this)) {
                    DownloadItem downloadItem = new DownloadItem(this, item);
                    measureItem(downloadItem);
                    items.add(downloadItem);
                }
            }
        }
    }

    /**
     * Reads the size the item needs on the internal storage
     * and on each available additional storage.
     */
    private void measureItem(DownloadItem item) {
        // A partial download at the download target is measured first. Only when that is 0 is the
        // installed file measured, and 0 remains when neither exists.
        item.internalSize = DownloadUtils.getFileSize(item.getDownloadTarget(this, 2));
        if (item.internalSize == 0) {
            item.internalSize = DownloadUtils.getFileSize(item.getInstallTarget(this, 2));
        }
        // Sizes for external and internal SD storage are read only when that storage is available.
        if (StorageLocation.EXTERNAL.isAvailable()) {
            item.externalSize = DownloadUtils.getFileSize(item.getDownloadTarget(this, 1));
            if (item.externalSize == 0) {
                item.externalSize = DownloadUtils.getFileSize(item.getInstallTarget(this, 1));
            }
        }
        if (StorageLocation.INTERNAL_SD.isAvailable()) {
            item.internalSdSize = DownloadUtils.getFileSize(item.getDownloadTarget(this, 3));
            if (item.internalSdSize == 0) {
                item.internalSdSize = DownloadUtils.getFileSize(item.getInstallTarget(this, 3));
            }
        }
    }

    /**
     * Shows size info in size selection footer.
     * @param selSizes sizes of the selected items
     */
    private void showTotals(SizeTotals selSizes) {
        selectedSizeText.setText(getString(R.string.shdd_not_base_text_ota_bottom,
                DownloadUtils.formatSize(selSizes.totalSize),
                DownloadUtils.formatSize(selSizes.storageSize)));
    }

    private void accumulateTotals(List items, SizeTotals sizeTotals) {
        for (DownloadItem item : (List<DownloadItem>) items) {
                // totalSize is the full size of every selected item. storageSize is the bytes of
                // them already present on the chosen storage. The footer and the confirmation
                // dialog show both.
                sizeTotals.totalSize += item.size;
            switch (storage) {
                case INTERNAL:
                    sizeTotals.storageSize += item.internalSize;
                    break;
                case INTERNAL_SD:
                    sizeTotals.storageSize += item.internalSdSize;
                    break;
                case EXTERNAL:
                    sizeTotals.storageSize += item.externalSize;
                    break;
            }
        }
    }

    final void recalcSelected() {
        List selectedItems = new ArrayList(5);
        for (DownloadItem item : (List<DownloadItem>) items) {
            if (item.selected) {
                selectedItems.add(item);
            }
        }
        // Totals are reset before summing because accumulateTotals only adds.
        totals.totalSize = 0;
        totals.storageSize = 0;
        accumulateTotals(selectedItems, totals);
        // Forward is enabled exactly when the selection has a positive size; an empty selection or
        // only zero-size items disables it.
        if (totals.totalSize > 0) {
            forwardButton.setEnabled(true);
        } else {
            forwardButton.setEnabled(false);
        }
    }

    final void onSelectionChanged() {
        recalcSelected();
        showTotals(totals);
        updatePcButton();
    }

    final void refreshState() {
        // Storage states are updated before the totals are shown, because updateStorageButtons
        // recalculates them.
        updateStorageButtons();
        showTotals(totals);
    }

    final void startDownload() {
        int destination;
        // Same codes as in measureItem: external 1, internal 2, internal SD 3. Anything else falls
        // back to external.
        switch (storage) {
            case INTERNAL:
                destination = 2;
                break;
            case INTERNAL_SD:
                destination = 3;
                break;
            case EXTERNAL:
                destination = 1;
                break;
            default:
                destination = 1;
                break;
        }
        ArrayList<String> ids = new ArrayList<String>(6);
        for (DownloadItem item : (List<DownloadItem>) items) {
            if (item.selected) {
                ids.add(item.id);
                // Only selected items get the destination and go into the ids passed on.
                item.setDestination(this, destination);
            }
        }
        // Folders are created before DownloadProgressActivity starts. That activity needs both the
        // "download" flag and the ids to begin a new task.
        createDownloadFolders();
        Intent intent = new Intent(this, DownloadProgressActivity.class);
        intent.putStringArrayListExtra("ids", ids);
        intent.putExtra("download", true);
        startActivity(intent);
    }

    private void updateStorageButtons() {
        boolean enabled = true;
        // Forward is enabled first so that recalcSelected below can disable it for an empty
        // selection, and the free-space check can then disable it further.
        forwardButton.setEnabled(true);

        /**
         * Show special radio buttons only if the appropriate storage exists.
         */
        for (StorageLocation storage : StorageLocation.values()) {
            // Radio buttons for unavailable storages are hidden, but they still go through the
            // free-space check below.
            storage.findRadioButton(DownloadSelectedActivity.this)
                   .setVisibility(storage.isAvailable() ? View.VISIBLE : View.GONE);
        }

        /**
         * Recalculate the totals
         */
        recalcSelected();

        // Look for available memory for each particular option and update radio buttons
        for (StorageLocation storage : StorageLocation.values()) {
            long freeSize = storage.getAvailableBytes();
            // A storage is enabled only when its free space is greater than what is still missing
            // on it. For example, 300 MB selected with 100 MB already present there needs more
            // than 200 MB free.
            long present = 0;
            for (DownloadItem item : (List<DownloadItem>) items) {
                if (item.selected) {
                    present += (storage == StorageLocation.INTERNAL) ? item.internalSize
                            : (storage == StorageLocation.INTERNAL_SD) ? item.internalSdSize : item.externalSize;
                }
            }
            // present is summed over selected items only. With nothing selected both numbers are
            // 0, and any storage with free bytes stays enabled.
            enabled = (freeSize > totals.totalSize - present);
            RadioButton radioButton = storage.findRadioButton(DownloadSelectedActivity.this);
            radioButton.setEnabled(enabled);
            if (!enabled) {
                // The low-memory toast appears only when the button losing its enablement was the
                // checked one.
                if (radioButton.isChecked()) {
                    String message = getString(R.string.shdd_not_base_toast_memmory_low);
                    AppHelper.showToast(this, message);
                }
                radioButton.setChecked(false);
            }
        }

        // Update buttons states for ota section
        boolean checked = (externalRadio.isChecked()
                || internalRadio.isChecked() || internalSdRadio.isChecked());
        // Disabled buttons were just unchecked, so checked is true only when an enabled storage is
        // still selected. A forward button already disabled by an empty selection stays disabled;
        // otherwise it needs at least one storage with enough room.
        if (forwardButton.isEnabled()) {
            enabled = (externalRadio.isEnabled()
                    || internalRadio.isEnabled() || internalSdRadio.isEnabled());
            forwardButton.setEnabled(enabled);
        }

        // If still nothing or not appropriate base is selected, check the appropriate one
        if (StorageLocation.EXTERNAL.isAvailable() && externalRadio.isEnabled() && !checked) {
            // With nothing checked, the first enabled storage in the order external, internal SD,
            // internal is chosen. When none is enabled, nothing gets checked.
            externalRadio.setChecked(true);
        } else if (StorageLocation.INTERNAL_SD.isAvailable() && internalSdRadio.isEnabled() && !checked) {
            internalSdRadio.setChecked(true);
        } else if (internalRadio.isEnabled() && !checked) {
            internalRadio.setChecked(true);
        }

        updatePcButton();
    }

    final void openLoadBase() {
        // Request code 0 is the one onActivityResult checks before closing this screen on
        // RESULT_OK.
        startActivityForResult(new Intent(this, LoadBase.class), 0);
    }

    /**
     * Creates the folders where downloaded files should be saved.
     */
    final void createDownloadFolders() {
        // Folders are made only for external destinations 1 and 3, and only when external storage
        // is mounted; folders that already exist are left as they are.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            int destinations[] = { 1, 3 };
            for (int dest : destinations) {
                File dir = new File(DictionaryLoader.getBasesDir(this, dest));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
    }

    /**
     * Shows the PC download link for the full version, enabled according to the "btn_forward" button
     */
    final void updatePcButton() {
        TextView pcDownloadButton = (TextView) findViewById(R.id.btn_pc_download);
        // Without the full version the PC link is hidden and gets no listener.
        if (LaunchApplication.isFullVersion()) {
            pcDownloadButton.setOnClickListener(new PcDownloadClickListener(this));
            // The whole text is one link span. When forward is disabled, the text is also greyed
            // and the view disabled.
            ManualLinkSpan manualSpan = new ManualLinkSpan(this,"");
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(getString(R.string.download_base_pc_manual));
            sb.setSpan(manualSpan, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            boolean manualAvailable = forwardButton.isEnabled();
            if (!manualAvailable) {
                sb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            pcDownloadButton.setEnabled(manualAvailable);
            pcDownloadButton.setText(sb);
        }  else {
            pcDownloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Closes this activity when the activity started with request code 0 returns RESULT_OK.
     * @param requestCode request code with which the activity was called.
     * @param resultCode result code with which it returned
     * @param data returned intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_forward:
                // Without the full version, a selected sound item opens the purchase dialog
                // instead of the download dialog, and the break leaves the switch.
                if (!LaunchApplication.isFullVersion()) {
                    // Check if sound was checked
                    boolean promptPremium = false;
                    List sounds = itemsByType(ContentType.SOUND);
                    for (DownloadItem item : (List<DownloadItem>) sounds) {
                        if (item.selected) {
                            promptPremium = true;
                            break;
                        }
                    }
                    if (promptPremium) {
                        DialogUtils.showPurchaseDialog(this,
                                getString(R.string.promo_buy_to_get_sound_message),
                                getString(R.string.in_app_buy),
                                LaunchApplication.getProduct());
                        break;
                    }
                }
                // The confirmation dialog gets the full size and the bytes already present on the
                // chosen storage, with DownloadStartCallback as its listener.
                DownloadUtils.showOtaDialog(this, new DownloadStartCallback(this), totals.totalSize, totals.storageSize);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_selected_activity);
        setTitle(Html.fromHtml(getString(R.string.app_name)));
        // Result 2 is returned unless it is changed before this screen closes.
        setResult(2);
        catalog = DownloadCatalog.getInstance(this);


        // totals must exist before recalcSelected and updateStorageButtons run further down.
        this.totals = new SizeTotals();


        // Load data
        loadItems();

        wordBaseCheck = (CheckBox) findViewById(R.id.checkbox_word_base);
        soundFirstCheck = (CheckBox) findViewById(R.id.checkbox_sound_base_first);
        soundSecondCheck = (CheckBox) findViewById(R.id.checkbox_sound_base_second);
        selectedSizeText = (TextView) findViewById(R.id.text_selected_size);
        externalRadio = (RadioButton) findViewById(R.id.radio_btn_external);
        internalSdRadio = (RadioButton) findViewById(R.id.radio_btn_internal_sd);
        internalRadio = (RadioButton) findViewById(R.id.radio_btn_internal);
        backButton = (Button) findViewById(R.id.btn_back);
        forwardButton = (Button) findViewById(R.id.btn_forward);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        // Only two sound checkboxes exist; the i-th sound item is bound to the i-th box.
        soundChecks = new CheckBox[] { soundFirstCheck, soundSecondCheck };

        // Adjust layout according to the base items
        {
            for (CheckBox check : soundChecks) {
                check.setOnCheckedChangeListener(new SoundCheckListener(this));
            }

            RadioButton radios[] = { externalRadio, internalRadio, internalSdRadio};
            for (RadioButton radio : radios) {
                radio.setOnCheckedChangeListener(new StorageRadioListener(this));
            }



            // The word base checkbox stays hidden. All sound boxes are hidden first, and only
            // those bound to an item are shown again.
            wordBaseCheck.setVisibility(View.GONE);

            List sounds = itemsByType(ContentType.SOUND);
            for (CheckBox visible : soundChecks) {
                visible.setVisibility(View.GONE);
            }
            for (int i = 0; i < sounds.size(); i++) {
                DownloadItem item = (DownloadItem) sounds.get(i);
                if (!item.isInstalled(this)) {
                    CheckBox check = soundChecks[i];
                    // The tag links the checkbox to its item.
                    check.setTag(item);
                    check.setVisibility(View.VISIBLE);
                    // Preselect the item for the full version or when forced by the intent
                    item.selected = LaunchApplication.isFullVersion() || getIntent().getBooleanExtra("force_check", false);
                    check.setChecked(item.selected);
                    check.setText(AppSettings.getInstance().getDownloadAudioText(this, item.name, item.size));
                }
            }

            // Runs after preselection, so the first totals and storage states already include
            // those items.
            updateStorageButtons();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload base items for actual information
        loadItems();
        // Sizes were just re-measured by loadItems, since files may have changed while the screen
        // was hidden. Each label shows the optional path prefix and the storage's free and total
        // bytes.
        externalRadio.setText(
                getString(R.string.shdd_not_base_online_external,
                        storagePrefix(StorageLocation.EXTERNAL),
                        DownloadUtils.formatSize(StorageLocation.EXTERNAL.getAvailableBytes()),
                        DownloadUtils.formatSize(StorageLocation.EXTERNAL.getTotalBytes())));
        internalSdRadio.setText(
                getString(R.string.shdd_not_base_online_external,
                        storagePrefix(StorageLocation.INTERNAL_SD),
                        DownloadUtils.formatSize(StorageLocation.INTERNAL_SD.getAvailableBytes()),
                        DownloadUtils.formatSize(StorageLocation.INTERNAL_SD.getTotalBytes())));
        internalRadio.setText(
                getString(R.string.shdd_not_base_online_internal,
                        DownloadUtils.formatSize(StorageLocation.INTERNAL.getAvailableBytes()),
                        DownloadUtils.formatSize(StorageLocation.INTERNAL.getTotalBytes())));
        // Recomputes storage states and totals from the new sizes and free space.
        refreshState();
    }

}
