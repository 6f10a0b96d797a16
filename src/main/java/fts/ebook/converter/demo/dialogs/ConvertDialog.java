/*
 * Progress dialog for converting the selected files to one output format. onCreate sets the title
 * from convertToType, publishes the progress text views through static fields, and starts
 * ConvertThread. That thread hands opdir, the target type and this dialog as
 * ConversionCompleteListeners to BackgroundAsyncTaskDialog. When the task calls complete, the
 * dialog closes and either opens the returned url with an ACTION_VIEW intent or shows a failure
 * toast; cancel only sets the static isCancelled flag and closes.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;
import fts.ebook.converter.demo.async_tasks.BackgroundAsyncTaskDialog;
import fts.ebook.converter.demo.beans.IconifiedText;
import fts.ebook.converter.demo.helper.DBHelper;
import fts.ebook.converter.demo.listeners.ConversionCompleteListeners;
import fts.ebook.converter.demo.listeners.MyListeners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertDialog extends Dialog implements
        android.view.View.OnClickListener, ConversionCompleteListeners {

    public Activity c;
    public Button cancel;
    public MyListeners listen;
    public Dialog d;
    private String opdir = "";
    /**
     * Static so code outside this instance can reach the views; they point at the most recently
     * created dialog.
     */
    public static TextView dialogTitle, up_dl_size, up_dl_percentage, up_dl_desc;
    /**
     * Snapshot of the selection, read by the failure message in complete; the type-taking
     * constructor leaves it alone, so ConvertOptionsDialog fills it in its onCreate before
     * creating this dialog.
     */
    public static Map<String, View> selectedItems;
    public static boolean isCancelled = false;
    public int dialogNumber = -1;
    ConversionCompleteListeners conversionListener;
    public String curr_filter_str = "";
    public ListView convert_options;
    public List<IconifiedText> list;
    private String convertToType;

    public ConvertDialog(Activity a, String op, MyListeners l, DBHelper d) {
        super(a);
        conversionListener = this;
        listen = l;
        // Copying into a new HashMap keeps later changes to FileBrowserIcon.selectedItems out of
        // this snapshot.
        selectedItems = new HashMap<String, View>(FileBrowserIcon.selectedItems);
        // Reset here so a cancel from an earlier conversion does not carry over into this one.
        isCancelled = false;
        c = a;
        opdir = op;
    }

    public ConvertDialog(Activity a, String op, MyListeners l, DBHelper d, String type) {
        super(a);
        convertToType = type;
        conversionListener = this;
        listen = l;
        isCancelled = false;
        c = a;
        opdir = op;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conversion_dialog);

        up_dl_desc = (TextView) findViewById(R.id.up_dl_desc);
        up_dl_percentage = (TextView) findViewById(R.id.up_dl_percentage);
        up_dl_size = (TextView) findViewById(R.id.up_dl_size);
        dialogTitle = (TextView) findViewById(R.id.txt_dia);

        dialogTitle.setText("Converting to " + convertToType + "...");

        cancel = (Button) findViewById(R.id.btn_no);

        cancel.setOnClickListener(this);
        new ConvertThread().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                isCancelled = true;
                dismiss();
                FileBrowserIcon.customDialogResult = 0;
                break;
            default:
                break;
        }
        dismiss();
    }

    // Starts the background conversion task for the selected output type
    class ConvertThread extends Thread {
        public void run() {
            BackgroundAsyncTaskDialog task = new BackgroundAsyncTaskDialog(opdir, conversionListener, convertToType);
            task.execute();

            // conversion_status becomes true right after execute returns, not when the task
            // reports completion; complete sets it back to false only on failure.
            FileBrowserIcon.conversion_status = true;
        }
    }

    @Override
    public void complete(String url, boolean success) {
        dismiss();
        if (success) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            c.startActivity(browserIntent);
        } else {
            Toast.makeText(c, "None of the selected file could be converted to PDF "
                    + selectedItems.size(), Toast.LENGTH_LONG).show();
            FileBrowserIcon.conversion_status = false;
        }
    }

    public Activity getC() {
        return c;
    }

    public void setC(Activity c) {
        this.c = c;
    }
}
