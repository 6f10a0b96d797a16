/*
 * Tests the zip and send actions and the tabs dialog. zip() writes a.txt and d/b.txt, selects the
 * given entries, opens the menu item, types the archive name and confirms. The work finishes only
 * later, so callers wait for ConversionCompleteDialog or for a started activity. Tabs map names to
 * folder paths in the static TabsDialog.tabs. The tabs test creates a default tab, has a duplicate
 * name refused, adds Work, opens it, follows navigation inside it and deletes a tab through its
 * row button.
 */
package fts.ebook.converter.demo;

import static fts.ebook.converter.demo.AppDriver.click;
import static fts.ebook.converter.demo.AppDriver.clickRow;
import static fts.ebook.converter.demo.AppDriver.dialog;
import static fts.ebook.converter.demo.AppDriver.list;
import static fts.ebook.converter.demo.AppDriver.text;
import static fts.ebook.converter.demo.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import fts.ebook.converter.demo.dialogs.ConversionCompleteDialog;
import fts.ebook.converter.demo.dialogs.TabsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ZipTabsTest {

    private static AppDriver zip(int menu, String name, String... entries) throws Exception {
        File root = AppDriver.storage();
        AppDriver.write(root, "a.txt", "A");
        AppDriver.write(new File(root, "d"), "b.txt", "B");
        AppDriver app = new AppDriver().start();
        app.select(entries);
        app.menu(menu);
        type(R.id.zip_name_input, name);
        // Zip and send share this name dialog; only the menu id passed in differs.
        click(R.id.btn_yes);
        return app;
    }

    @Test
    public void zipsAFileAndAFolderThenOpensItsFolder() throws Exception {
        // The name is given without .zip and the file still appears as archive.zip. In the send
        // test, a name that already ends in .zip is kept as it is.
        AppDriver app = zip(R.id.menu_zip, "archive", "a.txt", "d");
        AppDriver.waitFor(() -> dialog() instanceof ConversionCompleteDialog);
        File zip = new File(AppDriver.storage(), "archive.zip");
        try (ZipFile file = new ZipFile(zip)) {
            // Folder contents are stored under their relative path, so d's file is d/b.txt, and no
            // entry for the folder itself is expected. Sorting makes the check independent of
            // entry order.
            assertEquals(Arrays.asList("a.txt", "d/b.txt"),
                    file.stream().map(ZipEntry::getName).sorted().collect(Collectors.toList()));
            // read() returns the first byte, which must be B, the content written into d/b.txt.
            assertEquals('B', file.getInputStream(file.getEntry("d/b.txt")).read());
        }
        assertEquals("Zip created", text(R.id.txt_dia));
        app.tap("d");
        // Tapping d first moves the listing away from root. btn_open_folder must bring back the
        // zip's folder, which now also holds archive.zip.
        click(R.id.btn_open_folder);
        assertEquals(Arrays.asList("a.txt", "archive.zip", "d"), app.shown());
    }

    @Test
    public void sendHandsTheZipToAChooser() throws Exception {
        AppDriver app = zip(R.id.menu_send, "send.zip", "a.txt");
        // Peeking does not consume the intent, so startedIntent can still read the same one next.
        AppDriver.waitFor(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        Intent chooser = app.startedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent is wrapped in the chooser's EXTRA_INTENT and carries the zip as a file
        // URI in EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        assertEquals(Uri.fromFile(new File(AppDriver.storage(), "send.zip")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tabsAreMadeOpenedFollowedAndDeleted() throws Exception {
        File root = AppDriver.storage();
        new File(root, "d").mkdir();
        AppDriver app = new AppDriver().start();
        app.tap("d");
        app.menu(R.id.menu_tabs);
        click(R.id.btn_new_tab);
        // Confirming without typing creates the default Tab1, which is why typing Tab1 next is
        // refused.
        click(R.id.btn_yes);
        click(R.id.btn_new_tab);
        type(R.id.tab_name_input, "Tab1");
        click(R.id.btn_yes);
        assertEquals("Tab name already used\nTry some other name", AppDriver.toast());
        type(R.id.tab_name_input, "Work");
        click(R.id.btn_yes);
        click(R.id.btn_new_tab);
        // btn_no closes the third new-tab dialog without adding a tab.
        click(R.id.btn_no);
        // Row 1 is Work because Tab1 was added first.
        assertEquals("Work", ((TextView) AppDriver.row(R.id.tabs_list, 1)
                .findViewById(R.id.tab_row_name)).getText().toString());

        clickRow(R.id.tabs_list, 1);
        assertEquals("Work", FileBrowserIcon.tab_name);
        // New tabs start at the storage root even though d was open when they were made, so Work
        // lists d as its only entry.
        assertEquals(Arrays.asList("d"), app.shown());
        app.tap("d");
        // Navigating inside the open tab updates only that tab's saved path, and Tab1 keeps the
        // root.
        assertEquals(new File(root, "d").getPath(), TabsDialog.tabs.get("Work"));
        assertEquals(root.getPath(), TabsDialog.tabs.get("Tab1"));

        app.menu(R.id.menu_tabs);
        // Row 0's delete button removes Tab1. idle() runs pending main-thread work before both the
        // map and the adapter are checked.
        AppDriver.row(R.id.tabs_list, 0).findViewById(R.id.tab_row_delete).performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList("Work"), new ArrayList<String>(TabsDialog.tabs.keySet()));
        assertEquals(1, list(R.id.tabs_list).getAdapter().getCount());
    }
}
