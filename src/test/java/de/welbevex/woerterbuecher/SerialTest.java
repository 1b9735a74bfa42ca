/*
 * Robolectric tests of the serial code dialog. Opened from a row, part1 is prefilled and focus
 * sits on part2. Filling each part with setText moves focus to the next one, and OK is enabled
 * only once part4 is filled. Submitting then waits for the licence server's refusal. Opened from
 * the drawer's last group, part1 is empty, and submit drives the prefix, product and network
 * checks through the keyboard's done key.
 */
package de.welbevex.woerterbuecher;

import static de.welbevex.woerterbuecher.BillingTestHelper.*;
import static de.welbevex.woerterbuecher.CatalogTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C7: the serial code dialog from the catalog, its checks and the licence server's answer. */
@RunWith(RobolectricTestRunner.class)
public class SerialTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts whatever view has this id in the dialog to EditText.
     */
    private static EditText part(Dialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    /**
     * The dialog must be an AlertDialog. Its positive button is the OK that enables and submits.
     */
    private static View ok(Dialog dialog) {
        return ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void enteredCodeMovesThroughThePartsAndIsRefusedByTheLicenceServer() {
        CatalogActivity catalog = startCatalog().get();
        row(catalog, "de_fr").findViewById(R.id.enter_code).performClick();
        idle();
        final Dialog register = shownDialog();
        assertEquals("A11301", part(register, R.id.part1).getText().toString());
        // The row's enter_code click fills part1 and moves focus to part2. OK stays disabled while
        // the later parts are empty.
        assertTrue(part(register, R.id.part2).isFocused());
        assertFalse(ok(register).isEnabled());

        part(register, R.id.part2).setText("12345");
        assertTrue(part(register, R.id.part3).isFocused());
        part(register, R.id.part3).setText("67890");
        assertTrue(part(register, R.id.part4).isFocused());
        // With part2 and part3 filled but part4 empty, OK is still disabled.
        assertFalse(ok(register).isEnabled());
        part(register, R.id.part4).setText("11111");
        assertTrue(ok(register).isEnabled());

        ok(register).performClick();
        // The wait ends once the showing dialog is neither the register dialog nor a
        // ProgressDialog, meaning the server's answer is up. The register dialog stays open under
        // it, so the code can be corrected.
        waitFor("the licence server's answer", () -> shownDialog() != register && !(shownDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.enter_serial_invalid), shownMessage());
        assertTrue(register.isShowing());
        assertFalse(PurchaseStatus.checkPurchase(app, CatalogManager.getInstance().findProduct("de_fr")));
    }

    private Dialog fromDrawer(CatalogActivity catalog) {
        // The last group index is the group count minus one. Opened this way, the register dialog
        // has no product, so part1 starts empty.
        clickDrawerGroup(catalog, catalog.drawerList.getExpandableListAdapter().getGroupCount() - 1);
        return shownDialog();
    }

    /** Fills the four parts and submits with the keyboard's done key on the last one. */
    private String submit(Dialog register, String part1) {
        part(register, R.id.part1).setText(part1);
        part(register, R.id.part2).setText("12345");
        part(register, R.id.part3).setText("67890");
        part(register, R.id.part4).setText("11111");
        // The done key on part4 submits without the OK button. The message read next is then
        // dismissed, leaving the register dialog open for the next submit.
        part(register, R.id.part4).onEditorAction(EditorInfo.IME_ACTION_DONE);
        String message = shownMessage();
        shownDialog().dismiss();
        return message;
    }

    @Test
    public void codeChecksRefuseAWrongPrefixAnUnknownProductAndNoNetwork() {
        CatalogActivity catalog = startCatalog().get();
        Dialog register = fromDrawer(catalog);
        assertEquals("", part(register, R.id.part1).getText().toString());
        // The prefix check refuses the "B11301" code with enter_serial_invalid, and the register
        // dialog stays showing.
        assertEquals(app.getString(R.string.enter_serial_invalid), submit(register, "B11301"));
        assertTrue(register.isShowing());
        // The "A19999" code stands for an unknown product, which is refused with the same invalid
        // message.
        assertEquals(app.getString(R.string.enter_serial_invalid), submit(register, "A19999"));

        // Clearing the active network makes this submit end in the no-network message instead of a
        // server answer.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.enter_serial_no_network_connection), submit(register, "dp1301"));
    }
}
