/*
 * Asks for a zip file name, then starts a ZipUtils job that packs the selected files into that
 * file inside the given folder. The selected paths are copied from the caller's map when the
 * dialog is built. The name field defaults to "myZip.zip", and ".zip" is appended when missing. On
 * OK each selected path is registered with generateFileList before start is called, and the dialog
 * closes. ZipUtils receives this dialog as its ConversionCompleteListeners, and complete forwards
 * the result path and flag to listener.showZipCompletionDialog.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fts.ebook.converter.demo.R;
import fts.ebook.converter.demo.beans.IconifiedText;
import fts.ebook.converter.demo.listeners.ConversionCompleteListeners;
import fts.ebook.converter.demo.listeners.MyListeners;
import fts.ebook.converter.demo.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZipNameDialog extends Dialog implements android.view.View.OnClickListener,
        ConversionCompleteListeners {

    public Activity c;
    public Dialog d;
    private EditText zipName;
    private TextView zipPath;
    public Button ok, cancel;
    private MyListeners listener;
    private String path;
    private Map<String, View> selectedItems;
    /**
     * Passed unchanged to ZipUtils; only the five-argument constructor sets it true.
     */
    private boolean sendFlag = false;

    public static List<IconifiedText> list = new ArrayList<IconifiedText>();

    public ZipNameDialog(Activity a) {
        super(a);
        this.c = a;
    }

    public ZipNameDialog(Activity a, int dialogId) {
        super(a);
        this.c = a;
    }

    public ZipNameDialog(Activity activity, MyListeners listeners) {
        super(activity);
        this.c = activity;
        this.listener = listeners;
    }

    public ZipNameDialog(Activity activity, String path, MyListeners listeners,
            Map<String, View> selectedItems) {
        super(activity);
        this.c = activity;
        this.listener = listeners;
        this.path = path;
        // The map is copied, so later changes to the caller's selection do not change what gets
        // zipped.
        this.selectedItems = new HashMap<String, View>(selectedItems);
    }

    public ZipNameDialog(Activity activity, String path, MyListeners listeners,
            Map<String, View> selectedItems, boolean sendflag) {
        super(activity);
        this.c = activity;
        this.listener = listeners;
        this.path = path;
        this.selectedItems = new HashMap<String, View>(selectedItems);
        this.sendFlag = sendflag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zip_name_dialog);
        zipName = (EditText) findViewById(R.id.zip_name_input);
        zipPath = (TextView) findViewById(R.id.zip_path);
        ok = (Button) findViewById(R.id.btn_yes);
        cancel = (Button) findViewById(R.id.btn_no);

        zipName.setText("myZip.zip");

        // With the constructors that take no path, this shows empty and the output path begins
        // with "null".
        zipPath.setText(path);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        InputMethodManager imm = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                String zipFileName = "" + zipName.getText();
                // endsWith is case-sensitive: "backup" becomes "backup.zip", and "a.ZIP" becomes
                // "a.ZIP.zip".
                if (!zipFileName.endsWith(".zip"))
                    zipFileName += ".zip";
                // Example: path "Docs" with the default name gives "Docs/myZip.zip" on a system
                // whose separator is "/".
                ZipUtils appZip = new ZipUtils(path + File.separator + zipFileName, listener, c,
                        sendFlag, this);
                // Requires one of the constructors that take selectedItems, because the others
                // leave it null.
                for (String fpath : selectedItems.keySet()) {
                    File f = new File(fpath);
                    // Each file is paired with its parent directory, and every path is registered
                    // before start is called.
                    appZip.generateFileList(f, f.getParent());
                }
                appZip.start();
                this.dismiss();
                break;
            case R.id.btn_no:
                this.dismiss();
                break;
            default:
                break;
        }
        // Runs after every click, closing the keyboard that onCreate forced open.
        InputMethodManager imm = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(zipName.getWindowToken(), 0);
    }

    @Override
    public void complete(String path, boolean flag) {
        // Needs a listener, which only the constructors taking MyListeners provide.
        listener.showZipCompletionDialog(path, flag);
    }
}
