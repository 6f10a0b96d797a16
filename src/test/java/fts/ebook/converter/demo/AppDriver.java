/*
 * Drives FileBrowserIcon under Robolectric the way a user would. start resets the static tab state
 * and brings the activity up on mounted emulated storage. Taps and long taps go through the grid
 * adapter's positions, found by entry name, and dialog helpers act on the most recently shown
 * dialog. Most actions idle the main looper after themselves so dismiss listeners and posted
 * results have run before a test checks the state; waitFor covers work on background threads.
 */
package fts.ebook.converter.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import fts.ebook.converter.demo.dialogs.TabsDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts FileBrowserIcon and clicks through its menu and dialogs as a user does. */
public class AppDriver {
    public FileBrowserIcon activity;
    public GridView grid;

    /** The emulated external storage, mounted, where the app opens. */
    public static File storage() {
        // Marks storage mounted so the app treats the emulated directory as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Environment.getExternalStorageDirectory();
    }

    public static File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    public AppDriver start() {
        storage();
        // Tabs are static and outlive a test, so they are cleared; with tab_name null, browsing
        // updates no tab.
        TabsDialog.tabs.clear();
        FileBrowserIcon.tab_name = null;
        // setupActivity runs create through resume, so onCreate has already listed the storage
        // root.
        activity = Robolectric.setupActivity(FileBrowserIcon.class);
        grid = (GridView) activity.findViewById(R.id.file_grid);
        idle();
        return this;
    }

    public static void idle() {
        // Runs every task queued on the main looper, such as dismiss listeners and posted results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for a minute at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        // Idles before each check so main-thread results such as onPostExecute or runOnUiThread
        // can land; the 50 ms sleeps give background threads time to finish.
        for (idle(); !done.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    public List<String> shown() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Names come in adapter order, which is the sorted listing.
            names.add(((File) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private int position(String name) {
        int position = shown().indexOf(name);
        // Fails the test at once when the entry is not in the grid.
        assertTrue(name + " is not shown", position >= 0);
        return position;
    }

    public View entryView(String name) {
        // Builds a fresh view for the row rather than fetching the one on screen; getView sets its
        // colour from selectedItems.
        return grid.getAdapter().getView(position(name), null, grid);
    }

    public void tap(String name) {
        // Goes through onItemClick, so a folder opens in place and a file starts a view intent.
        grid.performItemClick(entryView(name), position(name), 0);
        idle();
    }

    public void longTap(String name) {
        // Calls the grid's long-click listener directly, as a long press would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, entryView(name), position(name), 0);
    }

    /**
     * Each longTap toggles, so naming an entry twice leaves it unselected.
     */
    public void select(String... names) {
        for (String name : names) {
            longTap(name);
        }
    }

    public void menu(int id) {
        // The click reaches onOptionsItemSelected; idling lets any dialog it opens run its setup.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(int id) {
        // Clicks a view of the latest dialog, then idles so its listeners and dismiss handlers
        // run.
        dialog().findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the text without idling; a following click reads it.
     */
    public static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    public static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    public static ListView list(int id) {
        return (ListView) dialog().findViewById(id);
    }

    public static View row(int listId, int position) {
        ListView list = list(listId);
        // Builds a fresh row from the list's adapter, not the view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    public static void clickRow(int listId, int position) {
        list(listId).performItemClick(row(listId, position), position, 0);
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public Intent startedIntent() {
        // Removes and returns the next intent the activity started, so each call yields a
        // different one.
        return shadowOf(activity).getNextStartedActivity();
    }
}
