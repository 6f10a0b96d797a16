/*
 * Watches one directory through Android's FileObserver. When it has a DBHelper, it records the
 * file behind each event in the database by name and parent folder, unless a matching row already
 * exists. The constructor that takes a mask leaves db null, so events are then only logged.
 */
package fts.ebook.converter.demo.helper;

import android.os.FileObserver;
import android.util.Log;

import java.io.File;

public class CustomFileObserver extends FileObserver {
    String mPath;
    int mMask;
    /**
     * Combines close-after-write and move events; the DBHelper constructor watches ALL_EVENTS
     * instead.
     */
    public static int CHANGES_ONLY = FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM
            | FileObserver.MOVE_SELF;
    private DBHelper db;

    public CustomFileObserver(String path, DBHelper db) {
        // Delegates with ALL_EVENTS, so every kind of event reaches onEvent.
        this(path, FileObserver.ALL_EVENTS);
        this.db = db;
        this.mPath = path;
    }

    public CustomFileObserver(String path, int mask) {
        super(path, mask);
        // mPath is kept to build the full path of the file that caused an event
        mPath = path;
        mMask = mask;
    }

    @Override
    public void startWatching() {
        super.startWatching();
    }

    @Override
    public void stopWatching() {
        super.stopWatching();
    }

    @Override
    public void onEvent(int event, String file) {
        // file can be null for events on the watched directory itself; this path is built before
        // the null check, so it then ends in "null".
        File changed = new File(mPath + File.separator + file);
        Log.e("FileObserver", "File created [" + file + "] " + event + " \nFile:" + changed.getPath());
        // Null names and names starting with a dot are skipped.
        if (file != null && !file.startsWith(".")) {
            // addIndex runs only when getRowCount returns 0 for this name and parent folder.
            if (db != null && db.getRowCount(changed.getName(), changed.getParent()) == 0) {
                db.addIndex(changed.getName(), changed.getParent());
            }
        }
    }
}
