package fts.ebook.converter.demo.async_tasks;

import android.net.Uri;
import android.os.AsyncTask;

import fts.ebook.converter.demo.constants.Constants;
import fts.ebook.converter.demo.dialogs.ConvertDialog;
import fts.ebook.converter.demo.helper.Convert2PDF;
import fts.ebook.converter.demo.listeners.ConversionCompleteListeners;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts each file of ConvertDialog.selectedItems to type into outputDir. To pdf, the images
 * become one PDF, in the order of their paths, and each .txt file a PDF here; every other file
 * goes to the conversion server. Progress goes to ConvertDialog's up_dl_* views;
 * ConvertDialog.isCancelled stops it.
 */
public class BackgroundAsyncTaskDialog extends AsyncTask<Void, String, String> {

    /**
     * Compared against the lower-cased name, so '.JPG' matches too.
     */
    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};
    private String outputDir;
    private String type;
    private ConversionCompleteListeners listener;

    public BackgroundAsyncTaskDialog(String outputDir, ConversionCompleteListeners listener,
                                     String type) {
        this.outputDir = outputDir;
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Creates the output folder with its parents; an existing folder is left as it is.
        new File(outputDir).mkdirs();
        String last = null;
        List<String> images = new ArrayList<String>();
        for (String path : ConvertDialog.selectedItems.keySet()) {
            File file = new File(path);
            // Checked before each file; a cancelled run returns null and onPostExecute then
            // reports nothing.
            if (ConvertDialog.isCancelled) {
                return null;
            }
            String lower = file.getName().toLowerCase();
            // Output is the base name plus the target type, e.g. 'notes.txt' to pdf gives
            // 'notes.pdf' in outputDir.
            File out = new File(outputDir, baseName(file) + "." + type);
            try {
                if (type.equals("pdf") && isImage(lower)) {
                    images.add(path);
                } else if (type.equals("pdf") && lower.endsWith(".txt")) {
                    publishProgress("Converting " + file.getName(), file.length() + " bytes", "0%");
                    // last is set only when Text2PDF returns -2.
                    if (new Convert2PDF().Text2PDF(path, out.getPath()) == -2) {
                        last = out.getPath();
                    }
                } else if (file.isFile() && convertOnServer(file, out)) {
                    last = out.getPath();
                }
            } catch (IOException e) {
                // A failed or cancelled transfer deletes the partial output and the loop moves on;
                // after a cancel, the check at the top of the next pass returns.
                out.delete();
            }
        }
        if (!images.isEmpty() && !ConvertDialog.isCancelled) {
            // Sorted by full path, so 'a/2.png' comes before 'b/1.png'; the PDF takes the first
            // image's base name, e.g. '1.jpg' and '2.jpg' give '1.pdf'.
            Collections.sort(images);
            File out = new File(outputDir, baseName(new File(images.get(0))) + ".pdf");
            publishProgress("Converting " + images.size() + " images", "", "0%");
            try {
                // All image paths go to Image2PDF as one ';'-joined string.
                new Convert2PDF().Image2PDF(String.join(";", images), out.getPath());
                last = out.getPath();
            } catch (Exception e) {
                // A failure removes the partial PDF, and last keeps any output from the loop.
                out.delete();
            }
        }
        return last;
    }

    private static boolean isImage(String name) {
        for (String ext : IMAGE_TYPES) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static String baseName(File file) {
        String name = file.getName();
        // Strips the last extension only: 'a.b.txt' gives 'a.b', and a name with no dot is kept
        // whole.
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /** Uploads file with its name and the format; saves what comes back as out. */
    private boolean convertOnServer(File file, File out) throws IOException {
        // The name is URL-encoded as UTF-8 so spaces or '&' can't break the query.
        URL url = new URL(Constants.CONVERSION_SERVER_URL + "?name="
                + URLEncoder.encode(file.getName(), "UTF-8") + "&format=" + type);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The known size is sent up front, so the body is streamed rather than buffered in
            // memory.
            connection.setFixedLengthStreamingMode(file.length());
            // Closing both streams ends the upload before the response code is read.
            try (InputStream in = new FileInputStream(file);
                 OutputStream upload = connection.getOutputStream()) {
                copy(in, upload, file.length(), "Uploading " + file.getName());
            }
            // Any status but 200 counts as failure, and nothing is written to out.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (OutputStream fileOut = new FileOutputStream(out)) {
                // getContentLength is -1 when the server sends no length; copy then shows 0%.
                copy(connection.getInputStream(), fileOut, connection.getContentLength(),
                        "Downloading " + out.getName());
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }

    private void copy(InputStream in, OutputStream out, long size, String desc) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int len;
        while ((len = in.read(buffer)) > 0) {
            // A cancel mid-transfer becomes an IOException, which doInBackground catches to delete
            // the partial output.
            if (ConvertDialog.isCancelled) {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, len);
            done += len;
            // The counts are longs, so done * 100 can't overflow an int; e.g. 4096 of 16384 bytes
            // gives 25%. A size of 0 or less always shows 0%.
            publishProgress(desc, size + " bytes", (size > 0 ? done * 100 / size : 0) + "%");
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Runs on the main thread, so ConvertDialog's static views can be set; the values come in
        // publishProgress order: description, size, percent.
        ConvertDialog.up_dl_desc.setText(values[0]);
        ConvertDialog.up_dl_size.setText(values[1]);
        ConvertDialog.up_dl_percentage.setText(values[2]);
    }

    @Override
    protected void onPostExecute(String last) {
        if (!ConvertDialog.isCancelled) {
            // success is true exactly when some file produced output.
            listener.complete(last == null ? null : Uri.fromFile(new File(last)).toString(),
                    last != null);
        }
    }
}
