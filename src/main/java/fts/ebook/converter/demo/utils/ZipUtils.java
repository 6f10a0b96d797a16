/*
 * Zips files on its own thread. The caller first adds files with generateFileList, which walks
 * folders and names each entry by its path below a source folder, then starts the thread. run
 * streams every entry into zipPath, and any I/O error makes the whole job a failure. The result
 * goes back through runOnUiThread: a successful send opens a share chooser, and every other case
 * goes to completeListener with the path and the success flag.
 */
package fts.ebook.converter.demo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import fts.ebook.converter.demo.listeners.ConversionCompleteListeners;
import fts.ebook.converter.demo.listeners.MyListeners;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the files given to generateFileList into the zip at zipPath, off the main thread. Then,
 * on the main thread, a sent zip goes to a share chooser; otherwise completeListener is told.
 */
public class ZipUtils extends Thread {

    private String zipPath;
    private MyListeners listener;
    private Activity activity;
    private boolean sendFlag;
    private ConversionCompleteListeners completeListener;
    /** Each file to add, by its name in the zip. */
    private Map<String, File> fileList = new LinkedHashMap<String, File>();

    public ZipUtils(String zipPath, MyListeners listener, Activity activity, boolean sendFlag,
                    ConversionCompleteListeners completeListener) {
        this.zipPath = zipPath;
        this.listener = listener;
        this.activity = activity;
        this.sendFlag = sendFlag;
        this.completeListener = completeListener;
    }

    /** Adds node, or a folder with all it holds, named relative to sourceFolder. */
    public void generateFileList(File node, String sourceFolder) {
        if (node.isFile()) {
            // The entry name is the path after sourceFolder and its separator: with sourceFolder
            // '/sdcard/books' and node '/sdcard/books/a/b.txt', the name is 'a/b.txt', so node
            // must lie under sourceFolder. A file with a name already in the map replaces the
            // earlier one.
            fileList.put(node.getPath().substring(sourceFolder.length() + 1), node);
        } else if (node.isDirectory()) {
            for (File child : node.listFiles()) {
                generateFileList(child, sourceFolder);
            }
        }
    }

    @Override
    public void run() {
        boolean ok = true;
        // try-with-resources closes the zip, writing its central directory, even when a file
        // fails.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (Map.Entry<String, File> entry : fileList.entrySet()) {
                // Entries are written in the order generateFileList added them.
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                try (InputStream in = new FileInputStream(entry.getValue())) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, len);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            // One failed read or write ends the whole zip as a failure; the partial file at
            // zipPath is left.
            ok = false;
        }
        final boolean success = ok;
        // Listeners and startActivity must run on the main thread, so the result is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed send also goes to completeListener, so the caller still hears of the
                // failure.
                if (sendFlag && success) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("application/zip");
                    send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(zipPath)));
                    activity.startActivity(Intent.createChooser(send, "Send zip"));
                } else {
                    completeListener.complete(zipPath, success);
                }
            }
        });
    }
}
