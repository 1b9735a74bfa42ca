/*
 * Builds the four-field serial number dialog, choosing a landscape or portrait layout, and manages
 * entry and submission. The first field takes upper-case text and may be preset; the other three
 * are numeric. Watchers move focus forward once a field is full, and this class watches all four
 * fields so that OK is enabled only when their lengths are 6, 5, 5 and 5. registerSerial joins the
 * fields with hyphens and checks the prefix, the product lookup and the network before handing the
 * serial to SerialActivator. The dialog field stays null until show() creates it.
 */
package de.welbevex.woerterbuecher;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import java.util.LinkedList;
import java.util.Locale;

final class SerialRegisterDialog implements TextWatcher
{
    private View contentView;
    AlertDialog dialog; //dialog
    EditText part1; //text field for the part 1 of serial number
    EditText part2; //text field for the part 2 of serial number
    EditText part3; //text field for the part 3 of serial number
    EditText part4; //text field for the part 4 of serial number
    /**
     * Not set by the constructor or show(); updateOkButton does nothing while it is null.
     */
    Button okButton; //OK button
    Activity activity;

    SerialRegisterDialog(Activity activity, String partialSerial)
    {
        this.activity = activity;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int resId;
        // A screen wider than tall selects the landscape layout; a square screen gets the portrait
        // one.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels)
            resId = R.layout.register_dialog_land;
        else
            resId = R.layout.register_dialog_port;
        contentView = LayoutInflater.from(activity).inflate(resId, null);

        part1 = (EditText) contentView.findViewById(R.id.part1);
        part1.setNextFocusDownId(R.id.part2);
        part1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        part1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // The preset happens before any watcher is attached, so it neither advances focus nor
        // touches the OK button.
        part1.setText(partialSerial); // preset with part1
        part1.addTextChangedListener(new Part1TextWatcher(this));
        // Each field gets this class as a second watcher, so any edit recomputes the OK button
        // state.
        part1.addTextChangedListener(this);

        part2 = (EditText) contentView.findViewById(R.id.part2);
        part2.setNextFocusDownId(R.id.part3);
        part2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        part2.setInputType(InputType.TYPE_CLASS_NUMBER);
        part2.addTextChangedListener(new Part2TextWatcher(this));
        part2.addTextChangedListener(this);

        part3 = (EditText) contentView.findViewById(R.id.part3);
        part3.setNextFocusDownId(R.id.part4);
        part3.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        part3.setInputType(InputType.TYPE_CLASS_NUMBER);
        part3.addTextChangedListener(new FocusAdvanceWatcher(this));
        part3.addTextChangedListener(this);

        part4 = (EditText) contentView.findViewById(R.id.part4);
        part4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        part4.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The last field has no focus-advance watcher; its IME done action is handled by
        // DoneActionListener instead.
        part4.setOnEditorActionListener(new DoneActionListener(this));
        part4.addTextChangedListener(this);
    }

    final void updateOkButton()
    {
        if (okButton != null)
            okButton.setEnabled(isSerialComplete()); //button state depends whether serial number is complete
    }

    final boolean isSerialComplete()
    {
        // Checks exact lengths only, not content; the joined serial is then 6+5+5+5 characters
        // plus three hyphens, 24 in all.
        return part1.length() == 6 && part2.length() == 5 &&
               part3.length() == 5 && part4.length() == 5;
    }

    // validates the entered serial number and passes it on for registration
    static void registerSerial(SerialRegisterDialog registerDialog)
    {
        // Upper-casing with Locale.ENGLISH keeps the result independent of the device language.
        String serial = (registerDialog.part1.getText() + "-" + registerDialog.part2.getText() + "-" +
                         registerDialog.part3.getText() + "-" + registerDialog.part4.getText())
                .toUpperCase(Locale.ENGLISH);
        // The first two characters must be A1 or DP; otherwise an invalid-serial error is shown
        // and nothing else happens.
        String prefix = serial.substring(0, 2);
        if (!"A1".equals(prefix) && !"DP".equals(prefix))
        {
            DialogUtils.showErrorMessage(registerDialog.activity,
                                         registerDialog.activity.getString(R.string.enter_serial_invalid));
        } else
        {
            // Characters 2 to 5 of part1 form the lookup key; for example, A1WXYZ-... looks up
            // WXYZ.
            LinkedList products = CatalogManager.getInstance().findProductsByPrcId(serial.substring(2, 6));
            if (products.isEmpty())
            {
                DialogUtils.showErrorMessage(registerDialog.activity,
                                             registerDialog.activity.getString(R.string.enter_serial_invalid));
            } else if (!BillingProducts.isNetworkConnected(registerDialog.activity))
            {
                DialogUtils.showErrorMessage(registerDialog.activity,
                                             registerDialog.activity.getString(R.string.enter_serial_no_network_connection));
            } else
            {
                // Only reached with matching products and a connection; the dialog is passed along
                // with the products and the full serial.
                SerialActivator.getInstance().activate(registerDialog.activity, registerDialog.dialog,
                                                       products, serial);
            }
        }
    }

    public void show()
    {
        //initialize and show dialog
        dialog = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.shdd_register)
                .setView(contentView)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel,
                                    new RegisterCancelClickListener(this))
                .create();
        dialog.setCanceledOnTouchOutside(false); //disable dialog cancel on touch outside
        dialog.setOnShowListener(new DialogShowListener(this));
        //associate on show listener that will be called when the dialog is opened
        dialog.show(); //show the dialog
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // Runs after every edit in any of the four fields.
        updateOkButton();
    }

}
