/*
 * Shows the output path of a finished conversion with three buttons: open file passes path and
 * open folder passes opdir to the MyListeners callback goToPath, and cancel just closes. Each
 * button also writes FileBrowserIcon.customDialogResult, 1 for either open action and 0 for
 * cancel.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;
import fts.ebook.converter.demo.listeners.MyListeners;

public class ConversionCompleteDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    private TextView filepath, title;
    public Dialog d;
    public Button open_folder, open_file, cancel;
    public int dialogNumber = -1;
    /**
     * strTitle stays null unless the five-argument constructor is used, and null keeps the
     * layout's default heading.
     */
    private String path, opdir, strTitle = null;
    private MyListeners listener;

    /**
     * The open buttons use path, opdir and listener, which only the two String-taking constructors
     * set.
     */
    public ConversionCompleteDialog(Activity a, int d) {
        super(a);
        c = a;
        dialogNumber = d;
    }

    public ConversionCompleteDialog(Activity a, int d, String name) {
        super(a);
        c = a;
        dialogNumber = d;
    }

    public ConversionCompleteDialog(Activity a, String p, MyListeners l,
                                    String op) {
        super(a);
        c = a;
        path = p;
        opdir = op;
        listener = l;
    }

    public ConversionCompleteDialog(Activity a, String p, MyListeners l,
                                    String op, String t) {
        super(a);
        c = a;
        path = p;
        opdir = op;
        listener = l;
        strTitle = t;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conversion_complete_dialog);

        title = (TextView) findViewById(R.id.txt_dia);

        if (strTitle != null)
            title.setText(strTitle);

        open_folder = (Button) findViewById(R.id.btn_open_folder);
        open_file = (Button) findViewById(R.id.btn_open_file);
        cancel = (Button) findViewById(R.id.btn_no);
        filepath = (TextView) findViewById(R.id.file_path);

        open_folder.setOnClickListener(this);
        open_file.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The text shows path, the converted file, not the output folder.
        filepath.setText(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
                FileBrowserIcon.customDialogResult = 0;
                break;
            case R.id.btn_open_file:
                dismiss();
                FileBrowserIcon.customDialogResult = 1;

                listener.goToPath(path);
                break;
            case R.id.btn_open_folder:
                dismiss();
                FileBrowserIcon.customDialogResult = 1;

                listener.goToPath(opdir);
                break;
            default:
                break;
        }
        dismiss();
    }

}
