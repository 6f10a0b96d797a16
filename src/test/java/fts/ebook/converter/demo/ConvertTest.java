/*
 * Runs whole conversions against a local ConversionServer that is started once for the class, so
 * the app's upload, download and result handling run end to end. convert() selects files, opens
 * the Convert menu, clicks the format's row and blocks until the dialog closes. Tests then inspect
 * the FileCM output folder under storage, ConvertDialog's static progress views, the toast and the
 * started intent. The last test covers the format filter and the cancel button without reaching
 * the server.
 */
package fts.ebook.converter.demo;

import static fts.ebook.converter.demo.AppDriver.clickRow;
import static fts.ebook.converter.demo.AppDriver.list;
import static fts.ebook.converter.demo.AppDriver.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.Adapter;

import com.lowagie.text.pdf.PdfReader;
import com.sun.net.httpserver.HttpServer;

import fts.ebook.converter.demo.constants.Constants;
import fts.ebook.converter.demo.dialogs.ConvertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import server.ConversionServer;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // getPort() gives -1 when the URL names no explicit port, and InetSocketAddress rejects
        // that, so the constant must carry a port. This is also the port the app sends to.
        server = ConversionServer.start(URI.create(Constants.CONVERSION_SERVER_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        // stop(0) closes at once, without waiting for exchanges still open.
        server.stop(0);
    }

    /** Selects names, picks format in ConvertOptionsDialog, and waits for the task's end. */
    private static AppDriver convert(String format, String... names) throws Exception {
        AppDriver app = new AppDriver().start();
        app.select(names);
        app.menu(R.id.menu_convert);
        // The row index is the format's position in EBOOK_CONVERT_OPTIONS_LIST, which holds only
        // while the list view shows the unfiltered list in that order.
        clickRow(R.id.convert_list, Constants.EBOOK_CONVERT_OPTIONS_LIST.indexOf(format));
        // waitFor polls until the dialog is no longer showing, and that is taken as the end of the
        // task, successful or not. All outcome checks come after this returns.
        AppDriver.waitFor(() -> !AppDriver.dialog().isShowing());
        return app;
    }

    @Test
    public void textToEpubThroughTheServer() throws Exception {
        AppDriver.write(AppDriver.storage(), "book.txt", "A short book.");
        AppDriver app = convert("epub", "book.txt");
        // Output is written to FileCM under storage, named by the input's base name plus the new
        // extension, so book.txt gives book.epub. The read at offset 30 skips the zip local
        // header's fixed 30 bytes, and 28 covers the 8-byte name mimetype plus the 20-byte
        // application/epub+zip.
        File epub = new File(AppDriver.storage(), "FileCM/book.epub");
        // An EPUB is a zip whose first entry, stored, is its mime type.
        assertEquals("mimetypeapplication/epub+zip",
                new String(Files.readAllBytes(epub.toPath()), 30, 28, "US-ASCII"));
        // The progress views keep their last text after the dialog closes, so the final state must
        // be the result's download at 100%.
        assertEquals("Downloading book.epub", ConvertDialog.up_dl_desc.getText().toString());
        assertEquals("100%", ConvertDialog.up_dl_percentage.getText().toString());
        Intent intent = app.startedIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(epub), intent.getData());
    }

    @Test
    public void imagesBecomeOnePdfAndTextItsOwn() throws Exception {
        File root = AppDriver.storage();
        AppDriver.write(root, "notes.txt", "Line one\nLine two");
        for (String name : new String[]{"a.png", "b.jpg"}) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB),
                    name.substring(2), new File(root, name));
        }
        convert("pdf", "notes.txt", "a.png", "b.jpg");
        File out = new File(root, "FileCM");
        String[] made = out.list();
        Arrays.sort(made);
        // The two images are merged into one PDF named after the first image, a.pdf, while the
        // text file gets its own notes.pdf; no b.pdf may exist.
        assertArrayEquals(new String[]{"a.pdf", "notes.pdf"}, made);
        String images = new String(Files.readAllBytes(new File(out, "a.pdf").toPath()), "ISO-8859-1");
        // Two occurrences of the marker split the text into three pieces, so 3 means both pictures
        // went into a.pdf.
        assertEquals(3, images.split("/Subtype/Image").length);
        PdfReader text = new PdfReader(new File(out, "notes.pdf").getPath());
        // PdfReader pages are 1-based, and page 1's raw content must hold the second line as
        // literal text, which shows the newline-separated input reached the PDF.
        assertTrue(new String(text.getPageContent(1), "ISO-8859-1").contains("Line two"));
    }

    @Test
    public void aFormatCalibreCannotMakeGivesTheToast() throws Exception {
        AppDriver.write(AppDriver.storage(), "book.txt", "A short book.");
        AppDriver app = convert("doc", "book.txt");
        // The test expects calibre to refuse doc, so the server answers 500. The toast is compared
        // word for word, even though the format asked for was doc.
        assertEquals("None of the selected file could be converted to PDF 1", AppDriver.toast());
        // FileCM must exist but be empty, because list() on a missing folder returns null, which
        // would not equal an empty array.
        assertArrayEquals(new String[0], new File(AppDriver.storage(), "FileCM").list());
        assertEquals(null, app.startedIntent());
    }

    @Test
    public void filterShowsMatchingFormatsAndOpensThePickedOne() throws Exception {
        AppDriver app = new AppDriver().start();
        app.menu(R.id.menu_convert);
        type(R.id.searchview_id, "pd");
        Adapter shown = list(R.id.convert_list).getAdapter();
        // Filtering on pd leaves exactly pdb and pdf, in that order. The click then uses the
        // filtered position 1, not pdf's index in the full list.
        assertEquals(2, shown.getCount());
        assertEquals("pdb", shown.getItem(0).toString());
        assertEquals("pdf", shown.getItem(1).toString());
        clickRow(R.id.convert_list, 1);
        assertEquals("Converting to pdf...", AppDriver.text(R.id.txt_dia));
        AppDriver.click(R.id.btn_no);
        // btn_no sets the static isCancelled flag and also dismisses the dialog.
        assertTrue(ConvertDialog.isCancelled);
        assertFalse(AppDriver.dialog().isShowing());
    }
}
