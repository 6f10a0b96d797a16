/*
 * Covers the demo's purchase gate, the start-type check and the folder indexing. Convert opens
 * ConvertOptionsDialog during the trial. Once the stored TRIAL_START is older than TRIAL_MILLIS,
 * Convert opens DemoExpiredDialog instead, whose purchase path runs through PaymentDialog to
 * AppStoreBilling and lifts the gate only on a paid answer. The last test writes files into the
 * shown folder and polls DBHelper until the app has recorded them.
 */
package fts.ebook.converter.demo;

import static fts.ebook.converter.demo.AppDriver.click;
import static fts.ebook.converter.demo.AppDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import billing.AppStoreBilling;
import fts.ebook.converter.demo.constants.Constants;
import fts.ebook.converter.demo.dialogs.ConvertOptionsDialog;
import fts.ebook.converter.demo.dialogs.DemoExpiredDialog;
import fts.ebook.converter.demo.dialogs.PaymentDialog;
import fts.ebook.converter.demo.helper.AppStartInstance;
import fts.ebook.converter.demo.helper.AppStartInstance.AppStart;
import fts.ebook.converter.demo.helper.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrialIndexTest {

    @After
    public void unpaid() {
        // paid is a static field, so without this reset a test that set it true would leave later
        // purchases paid.
        AppStoreBilling.setPaidForTest(false);
    }

    @Test
    public void aFreshStartConverts() {
        AppDriver app = new AppDriver().start();
        app.menu(R.id.menu_convert);
        assertTrue(dialog() instanceof ConvertOptionsDialog);
    }

    /** Buys from the expiry dialog that Convert shows; tells whether Convert then works. */
    private static boolean buyAndConvert(AppDriver app) {
        app.menu(R.id.menu_convert);
        assertTrue(dialog() instanceof DemoExpiredDialog);
        click(R.id.btn_purchase);
        assertTrue(dialog() instanceof PaymentDialog);
        click(R.id.btn_buy);
        app.menu(R.id.menu_convert);
        return dialog() instanceof ConvertOptionsDialog;
    }

    @Test
    public void anExpiredTrialAsksForAPurchaseThatOnlyAPaidAnswerLifts() {
        AppDriver app = new AppDriver().start();
        // Moving TRIAL_START back by TRIAL_MILLIS plus 60000 ms puts the trial one minute past its
        // end. commit() writes synchronously, so the next Convert call sees the new value.
        PreferenceManager.getDefaultSharedPreferences(app.activity).edit()
                .putLong(FileBrowserIcon.TRIAL_START,
                        System.currentTimeMillis() - Constants.TRIAL_MILLIS - 60000).commit();
        // With billing unpaid the purchase fails, Convert shows the expiry dialog again and
        // customDialogResult stays 0.
        assertEquals(false, buyAndConvert(app));
        assertEquals("The purchase was not completed", AppDriver.toast());
        assertEquals(0, FileBrowserIcon.customDialogResult);

        AppStoreBilling.setPaidForTest(true);
        // Only after billing answers paid does the same path open ConvertOptionsDialog, and the
        // result becomes 1.
        assertEquals(true, buyAndConvert(app));
        assertEquals(1, FileBrowserIcon.customDialogResult);
    }

    @Test
    public void tellsFirstUpdatedAndNormalStarts() {
        // Both constructor arguments are null here, so these calls show checkAppStart runs on its
        // two version numbers alone. -1 as the stored version gives FIRST_TIME, a lower one gives
        // FIRST_TIME_VERSION, and an equal one gives NORMAL.
        AppStartInstance starts = new AppStartInstance(null, null);
        assertEquals(AppStart.FIRST_TIME, starts.checkAppStart(4, -1));
        assertEquals(AppStart.FIRST_TIME_VERSION, starts.checkAppStart(4, 3));
        assertEquals(AppStart.NORMAL, starts.checkAppStart(4, 4));
    }

    @Test
    public void aNewFileInTheShownFolderIsIndexedOnceAndADotFileNot() throws Exception {
        File root = new File(AppDriver.storage(), "d");
        root.mkdir();
        AppDriver app = new AppDriver().start();
        app.tap("d");
        DBHelper db = new DBHelper(app.activity);
        // Made here before any event, so the app's helper does not make it at the same time.
        assertEquals(0, db.getRowCount("new.txt", root.getPath()));
        AppDriver.write(root, ".hidden", "h");
        AppDriver.write(root, "new.txt", "1");
        // waitFor polls because the row is added some time after the write, not during it.
        AppDriver.waitFor(() -> db.getRowCount("new.txt", root.getPath()) == 1);
        // Rewriting new.txt must not add a second row. last.txt, written after it, acts as a
        // marker: once last.txt is indexed, the rewrite has been handled, so the count of 1 for
        // new.txt and 0 for .hidden are final.
        AppDriver.write(root, "new.txt", "2");
        AppDriver.write(root, "last.txt", "3");
        AppDriver.waitFor(() -> db.getRowCount("last.txt", root.getPath()) == 1);
        assertEquals(1, db.getRowCount("new.txt", root.getPath()));
        assertEquals(0, db.getRowCount(".hidden", root.getPath()));
    }
}
