/*
 * Shows one folder of external storage as a grid and routes every menu action to a dialog.
 * goToPath is the only way to move: it swaps the file observer, records the path in the current
 * tab and calls refresh, which rebuilds the adapter and empties the static selectedItems map. Long
 * taps fill that map; the adapter reads it to colour rows, and rename, delete, zip and send read
 * it for their targets. Dialogs answer through the static customDialogResult, which is reset
 * before a dialog shows and read in its dismiss listener, so dialogs open at once would share one
 * answer.
 */
package fts.ebook.converter.demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import fts.ebook.converter.demo.constants.Constants;
import fts.ebook.converter.demo.dialogs.ConfirmDialog;
import fts.ebook.converter.demo.dialogs.ConversionCompleteDialog;
import fts.ebook.converter.demo.dialogs.ConvertOptionsDialog;
import fts.ebook.converter.demo.dialogs.CountSplitDialog;
import fts.ebook.converter.demo.dialogs.CustomDialogClass;
import fts.ebook.converter.demo.dialogs.DemoExpiredDialog;
import fts.ebook.converter.demo.dialogs.TabsDialog;
import fts.ebook.converter.demo.dialogs.UndoDialog;
import fts.ebook.converter.demo.dialogs.ZipNameDialog;
import fts.ebook.converter.demo.helper.AppStartInstance;
import fts.ebook.converter.demo.helper.CustomFileObserver;
import fts.ebook.converter.demo.helper.DBHelper;
import fts.ebook.converter.demo.listeners.MyListeners;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start: the current folder's entries as icons with names. A tap opens an entry, a long tap
 * selects or unselects it, and the options menu reaches every dialog.
 */
public class FileBrowserIcon extends Activity implements MyListeners,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /** Selected entries: path to its view. */
    public static Map<String, View> selectedItems = new HashMap<String, View>();
    /** What the last dialog answered: 1 for yes, 0 for no. */
    public static int customDialogResult = 0;
    public static boolean conversion_status = false;
    /** The current tab, whose path follows the browsing. */
    public static String tab_name = null;
    /**
     * Preference key for the millisecond time the trial began; the convert menu measures
     * Constants.TRIAL_MILLIS from it.
     */
    public static final String TRIAL_START = "trial_start";
    /**
     * ARGB colour behind selected entries; its 0xFF alpha byte makes it opaque, while unselected
     * rows get 0, which is fully transparent.
     */
    private static final int SELECTED_COLOR = 0xFF90CAF9;

    /**
     * The folder on screen; set only by goToPath, and read by refresh and the menu actions.
     */
    private File currentDir;
    private ArrayAdapter<File> adapter;
    private DBHelper db;
    /**
     * Watches currentDir with db; goToPath replaces it on every folder change.
     */
    private CustomFileObserver observer;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialogs hand files to other apps by their file:// URIs.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.file_browser);
        db = new DBHelper(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A first install starts the trial.
        if (new AppStartInstance(prefs, this).checkAppStart() == AppStartInstance.AppStart.FIRST_TIME
                && !prefs.contains(TRIAL_START)) {
            // commit writes synchronously, so the start time is stored before the menu can read
            // it; the contains check means an existing start time is never overwritten.
            prefs.edit().putLong(TRIAL_START, System.currentTimeMillis()).commit();
        }
        // selectedItems is static and outlives any one activity, so entries from an earlier
        // instance are dropped before a row is drawn.
        selectedItems.clear();
        // The background is set on every bind, in both cases, because a recycled view would
        // otherwise keep the colour of the entry it showed before.
        adapter = new ArrayAdapter<File>(this, R.layout.file_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                view.setText(file.getName());
                view.setCompoundDrawablesWithIntrinsicBounds(0,
                        file.isDirectory() ? R.drawable.folder : R.drawable.file, 0, 0);
                view.setBackgroundColor(selectedItems.containsKey(file.getPath())
                        ? SELECTED_COLOR : 0);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.file_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
        // Opening the storage root here sets currentDir and the observer, which the menu actions
        // and onDestroy rely on.
        goToPath(Environment.getExternalStorageDirectory().getPath());
    }

    @Override
    protected void onDestroy() {
        observer.stopWatching();
        super.onDestroy();
    }

    /** Opens a folder here, or a file in the app that views its type. */
    @Override
    public void goToPath(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            currentDir = file;
            // Only an existing tab is updated; with tab_name null or removed, containsKey is false
            // and no tab is added.
            if (TabsDialog.tabs.containsKey(tab_name)) {
                TabsDialog.tabs.put(tab_name, path);
            }
            // The old observer is stopped before it is replaced, so a folder change never leaves
            // two watchers running.
            if (observer != null) {
                observer.stopWatching();
            }
            observer = new CustomFileObserver(path, db);
            observer.startWatching();
            setTitle(path);
            refresh();
        } else {
            // The extension is the text after the last dot of the lower-cased name, e.g.
            // 'Book.EPUB' gives 'epub'; with no dot lastIndexOf is -1, so 'README' looks up
            // 'readme'.
            String name = file.getName().toLowerCase();
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.no_app, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Lists the current folder again and clears the selection. */
    private void refresh() {
        // The selection names entries of the old listing, so it is dropped every time.
        selectedItems.clear();
        adapter.clear();
        File[] files = currentDir.listFiles();
        // listFiles returns null for an unreadable folder or on an I/O error; the grid then stays
        // empty.
        if (files != null) {
            // Files compare by their path strings, so entries of one folder sort by name.
            Arrays.sort(files);
            adapter.addAll(files);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        goToPath(adapter.getItem(position).getPath());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String path = adapter.getItem(position).getPath();
        // remove returns the stored view when the path was selected, so one call both unselects
        // and tells which case applies; only an unselected path is added.
        if (selectedItems.remove(path) == null) {
            selectedItems.put(path, view);
        }
        // Rebinds every row so the background colours follow the map.
        adapter.notifyDataSetChanged();
        // Returning true consumes the long tap, so no ordinary click follows it.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_up) {
            // At the file system root getParent is null and Up does nothing.
            if (currentDir.getParent() != null) {
                goToPath(currentDir.getParent());
            }
        } else if (id == R.id.menu_new_folder) {
            showForResult(new CustomDialogClass(this, currentDir.getPath()), null);
        } else if (id == R.id.menu_count) {
            new CountSplitDialog(this, currentDir).show();
        } else if (id == R.id.menu_tabs) {
            new TabsDialog(this, this).show();
        } else if (id == R.id.menu_convert) {
            // A recorded purchase skips the trial check. Otherwise the trial is over once more
            // than Constants.TRIAL_MILLIS have passed since TRIAL_START; a missing start defaults
            // to 0, so the elapsed time is the whole epoch and the demo counts as expired.
            if (!db.isPurchased() && System.currentTimeMillis() - prefs.getLong(TRIAL_START, 0)
                    > Constants.TRIAL_MILLIS) {
                new DemoExpiredDialog(this, db).show();
            } else {
                // Output goes to the FileCM folder on external storage; the option list is filled
                // from Constants.CURR_FILTER before the dialog shows.
                ConvertOptionsDialog options = new ConvertOptionsDialog(this, new File(
                        Environment.getExternalStorageDirectory(), "FileCM").getPath(), null);
                options.convertOptionsList = options.getConvertOptions(Constants.CURR_FILTER);
                options.show();
            }
        } else if (selectedItems.isEmpty()) {
            Toast.makeText(this, R.string.select_first, Toast.LENGTH_LONG).show();
        } else if (id == R.id.menu_rename) {
            // Rename acts on one path only: the first key of the HashMap, whose order is not the
            // tap order.
            showForResult(new ConfirmDialog(this, 1, selectedItems.keySet().iterator().next()), null);
        } else if (id == R.id.menu_delete) {
            // final so the Runnable can reach it; deleteSelected uses its copyFolder for the
            // backups.
            final ConfirmDialog confirm = new ConfirmDialog(this);
            showForResult(confirm, new Runnable() {
                @Override
                public void run() {
                    deleteSelected(confirm);
                }
            });
        } else if (id == R.id.menu_zip || id == R.id.menu_send) {
            // The last argument tells ZipNameDialog whether the zip is sent after it is written.
            new ZipNameDialog(this, currentDir.getPath(), this, selectedItems,
                    id == R.id.menu_send).show();
        }
        return true;
    }

    /** Shows dialog; when it closes, runs onYes after a yes, then lists the folder again. */
    private void showForResult(Dialog dialog, final Runnable onYes) {
        // Reset first so a dialog closed without an answer counts as no, and not as the previous
        // dialog's answer.
        customDialogResult = 0;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // onYes runs before refresh because refresh empties selectedItems, which
                // deleteSelected reads.
                if (customDialogResult == 1 && onYes != null) {
                    onYes.run();
                }
                refresh();
            }
        });
        dialog.show();
    }

    /** Deletes the selected entries after keeping a copy of each, then offers to undo. */
    private void deleteSelected(final ConfirmDialog confirm) {
        // One shared undo folder, emptied first, so only the latest delete can be undone.
        final File undoDir = new File(getFilesDir(), "undo");
        deleteAll(undoDir);
        undoDir.mkdirs();
        final Map<File, File> copies = new LinkedHashMap<File, File>();
        StringBuilder names = new StringBuilder();
        for (String path : selectedItems.keySet()) {
            File file = new File(path);
            // Copies are named by their order, 0, 1, 2 and so on, so selected entries with the
            // same name never collide.
            File copy = new File(undoDir, "" + copies.size());
            try {
                // The copy is made before the original is deleted; if copying fails the entry
                // stays in place and is skipped.
                confirm.copyFolder(file, copy);
            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.not_deleted, file.getName()),
                        Toast.LENGTH_LONG).show();
                continue;
            }
            deleteAll(file);
            // LinkedHashMap keeps the deletion order for the restore loop; a skipped entry has no
            // copy and is not listed.
            copies.put(file, copy);
            names.append(file.getName()).append('\n');
        }
        // Names are joined one per line; trim drops the trailing newline.
        UndoDialog undo = new UndoDialog(this, names.toString().trim());
        // Reset so the undo dialog's answer is not taken from the confirm dialog, which set 1 to
        // get here.
        customDialogResult = 0;
        undo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (customDialogResult == 1) {
                    // Each copy goes back to its original path; a failed restore shows a toast and
                    // the loop goes on with the rest.
                    for (Map.Entry<File, File> entry : copies.entrySet()) {
                        try {
                            confirm.copyFolder(entry.getValue(), entry.getKey());
                        } catch (IOException e) {
                            Toast.makeText(FileBrowserIcon.this, getString(R.string.not_restored,
                                    entry.getKey().getName()), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // The backups are removed whether or not the delete was undone, so they never
                // outlive the dialog.
                deleteAll(undoDir);
                refresh();
            }
        });
        undo.show();
    }

    /**
     * Depth first: children go before their folder, since File.delete fails on a folder that isn't
     * empty. A plain file has null children and is deleted alone; failed deletes are ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Lists the folder again, then offers to open the zip or its folder. */
    @Override
    public void showZipCompletionDialog(String path, boolean flag) {
        // Refreshes first so a new zip in the current folder shows in the grid.
        refresh();
        if (flag) {
            // flag is the zip's success; the dialog gets the zip path, its parent folder and the
            // done message.
            new ConversionCompleteDialog(this, path, this, new File(path).getParent(),
                    getString(R.string.zip_done)).show();
        } else {
            Toast.makeText(this, R.string.zip_failed, Toast.LENGTH_LONG).show();
        }
    }
}
