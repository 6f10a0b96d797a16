/*
 * Drives the file browser through AppDriver and checks what its listing shows and what a tap does.
 * Tapping a folder lists its contents, and the Up menu item returns to the parent listing. Tapping
 * a file starts a VIEW intent with the file's URI and MIME type. A long tap toggles the selection,
 * both in FileBrowserIcon.selectedItems and in the row's background color.
 */
package fts.ebook.converter.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void opensFoldersGoesUpAndOpensFiles() throws Exception {
        File root = AppDriver.storage();
        File book = AppDriver.write(root, "book.txt", "text");
        AppDriver.write(new File(root, "docs"), "inner.epub", "epub");
        AppDriver app = new AppDriver().start();
        // The listing holds only names directly in root; inner.epub, one level down, must not
        // appear until docs is opened.
        assertEquals(Arrays.asList("book.txt", "docs"), app.shown());

        app.tap("docs");
        assertEquals(Arrays.asList("inner.epub"), app.shown());
        app.menu(R.id.menu_up);
        assertEquals(Arrays.asList("book.txt", "docs"), app.shown());

        app.tap("book.txt");
        Intent intent = app.startedIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(book), intent.getData());
        // For a .txt file the intent must carry the explicit type text/plain as well as the file
        // URI.
        assertEquals("text/plain", intent.getType());
    }

    @Test
    public void longTapSelectsAndUnselects() throws Exception {
        File root = AppDriver.storage();
        File book = AppDriver.write(root, "book.txt", "text");
        AppDriver app = new AppDriver().start();

        app.longTap("book.txt");
        assertTrue(FileBrowserIcon.selectedItems.containsKey(book.getPath()));
        // The mark is read from the row's ColorDrawable background, so the cast fails if the
        // background is anything else. A nonzero color means selected, and the second long tap
        // must reset it to 0 as well as drop the map entry.
        assertTrue(((ColorDrawable) app.entryView("book.txt").getBackground()).getColor() != 0);
        app.longTap("book.txt");
        assertFalse(FileBrowserIcon.selectedItems.containsKey(book.getPath()));
        assertEquals(0, ((ColorDrawable) app.entryView("book.txt").getBackground()).getColor());
    }
}
