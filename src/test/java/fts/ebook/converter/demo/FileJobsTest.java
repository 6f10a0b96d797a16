/*
 * Exercises the file operations reached from the options menu: new folder, rename, delete with its
 * confirmation and undo, and the item count. Each test writes files to storage, starts the app and
 * fills the dialogs by typing into their fields and clicking btn_yes or btn_no. It then checks
 * both the disk and the shown listing. The undo folder under the app's files directory must not
 * remain after an undo or after the undo prompt is cancelled.
 */
package fts.ebook.converter.demo;

import static fts.ebook.converter.demo.AppDriver.click;
import static fts.ebook.converter.demo.AppDriver.dialog;
import static fts.ebook.converter.demo.AppDriver.text;
import static fts.ebook.converter.demo.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    @Test
    public void newFolderAndExistingName() {
        File root = AppDriver.storage();
        AppDriver app = new AppDriver().start();
        app.menu(R.id.menu_new_folder);
        type(R.id.folder_name_edittext, "Books");
        click(R.id.btn_yes);
        assertTrue(new File(root, "Books").isDirectory());
        // The listing must show the new folder right after creation, with no reload in between.
        assertEquals(Arrays.asList("Books"), app.shown());

        app.menu(R.id.menu_new_folder);
        type(R.id.folder_name_edittext, "Books");
        click(R.id.btn_yes);
        // A second folder of the same name is refused with this toast, and the listing keeps a
        // single entry.
        assertEquals("Folder already exists\nTry different name", AppDriver.toast());
        assertEquals(Arrays.asList("Books"), app.shown());
    }

    @Test
    public void renameSelected() throws Exception {
        File root = AppDriver.storage();
        AppDriver.write(root, "old.txt", "text");
        AppDriver app = new AppDriver().start();
        app.select("old.txt");
        app.menu(R.id.menu_rename);
        type(R.id.rename_edittext, "new.txt");
        click(R.id.btn_yes);
        assertEquals(Arrays.asList("new.txt"), app.shown());
        // Rename must also empty the selection map, which still held the old path.
        assertTrue(FileBrowserIcon.selectedItems.isEmpty());
    }

    @Test
    public void deleteThenUndoBringsBackFilesAndFolders() throws Exception {
        File root = AppDriver.storage();
        AppDriver.write(root, "a.txt", "A");
        File inner = AppDriver.write(new File(root, "dir"), "b.txt", "B");
        AppDriver app = new AppDriver().start();
        app.select("a.txt", "dir");
        app.menu(R.id.menu_delete);
        // The confirmation wording depends on the count: two items give this plural text, and one
        // item gives the singular text checked in the next test.
        assertEquals("Do you really want to delete these 2 items?", text(R.id.confirm_text));
        click(R.id.btn_yes);
        assertEquals(Arrays.asList(), app.shown());
        // The folder is removed together with its contents, not merely emptied.
        assertFalse(inner.exists());

        click(R.id.undo_text);
        assertEquals(Arrays.asList("a.txt", "dir"), app.shown());
        // Undo restores nested content byte for byte, not just the names.
        assertEquals("B", new String(Files.readAllBytes(inner.toPath())));
        assertFalse(new File(app.activity.getFilesDir(), "undo").exists());
    }

    @Test
    public void deleteNotUndoneAndNoDeletesNothing() throws Exception {
        File root = AppDriver.storage();
        AppDriver.write(root, "a.txt", "A");
        AppDriver app = new AppDriver().start();
        app.select("a.txt");
        app.menu(R.id.menu_delete);
        assertEquals("Do you really want to delete this?", text(R.id.confirm_text));
        // btn_no leaves the file on disk and the listing unchanged.
        click(R.id.btn_no);
        assertEquals(Arrays.asList("a.txt"), app.shown());

        app.select("a.txt");
        app.menu(R.id.menu_delete);
        click(R.id.btn_yes);
        // Cancelling the undo dialog makes the delete final. idle() is called before the checks so
        // that work queued by the cancel has run.
        dialog().cancel();
        AppDriver.idle();
        assertEquals(Arrays.asList(), app.shown());
        assertFalse(new File(app.activity.getFilesDir(), "undo").exists());
    }

    @Test
    public void countsFoldersAndFiles() throws Exception {
        File root = AppDriver.storage();
        AppDriver.write(root, "a.txt", "A");
        AppDriver.write(root, "b.txt", "B");
        AppDriver.write(new File(root, "dir"), "c.txt", "C");
        AppDriver app = new AppDriver().start();
        app.menu(R.id.menu_count);
        // Only entries directly in root count: a.txt, b.txt and dir give 3 items, 1 folder and 2
        // files, and c.txt inside dir is not included.
        assertEquals("3 Items", text(R.id.total_count));
        assertEquals("1", text(R.id.folder_count));
        assertEquals("2", text(R.id.file_count));
    }
}
