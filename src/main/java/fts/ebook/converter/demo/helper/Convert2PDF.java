/*
 * Writes PDFs with the com.lowagie iText API. Image2PDF places the images named in a
 * semicolon-separated string one after another and lets any exception reach the caller. Text2PDF
 * copies a text file's lines into one paragraph on A4 pages. It catches any exception and returns
 * 1. Both return -2 when they finish normally.
 */
package fts.ebook.converter.demo.helper;

import android.os.Environment;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class Convert2PDF {

    public int Image2PDF(String src, String des) throws Exception {
        // The FileCM folder is created even though the output goes to des as given; mkdir creates
        // only the last folder level.
        File outputFolder =new File(Environment.getExternalStorageDirectory() + File.separator + "FileCM");
       if(!outputFolder.exists()) outputFolder.mkdir();
        Document document = new Document();
        try (FileOutputStream out = new FileOutputStream(des)) {
            PdfWriter.getInstance(document, out);
            document.open();
            // Example: "a.jpg;b.png" adds two images in that order; an empty src yields one empty
            // entry, which getInstance receives as is.
            String[] imagesArray = src.split(";");
            for (int i = 0; i < imagesArray.length; i++) {
                Image image = Image.getInstance(imagesArray[i]);
                // scaleToFit keeps the aspect ratio within a 530 by 530 box; images 530 wide or
                // narrower keep their size however tall they are.
                if (image.getScaledWidth() > 530) {
                    image.scaleToFit(530, 530);
                }
                document.add(image);
            }
            document.close();
        }
        // -2 signals success; failures leave as exceptions rather than a return code.
        return -2;
    }

    public int Text2PDF(String src, String des) {
        int result = -2;
        File src_file = new File(src);
        Rectangle pageSize = new Rectangle(PageSize.A4);
        Document document = new Document(pageSize);
        Paragraph p = new Paragraph();
        try (FileOutputStream out = new FileOutputStream(des)) {
            PdfWriter.getInstance(document, out);
            document.open();
            FileReader reader = new FileReader(src_file);
            // Closing the BufferedReader also closes the FileReader it wraps.
            try (BufferedReader br = new BufferedReader(reader)) {
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line endings, so each is added back to keep the source's
                    // line breaks in the single paragraph.
                    line += "\n";
                    p.add(line);
                }
            }
            document.add(p);
            document.close();
        } catch (Exception e) {
            // Any failure, such as a missing source or an unwritable des, is reported only as 1.
            result = 1;
        }
        return result;
    }
}
