/*
 * Asks for a folder name, prefilled with "New folder" and with the keyboard forced open, and on
 * yes creates that folder directly inside currDir. The result goes back through
 * FileBrowserIcon.customDialogResult: 1 after yes, whether or not the folder was made, and 0 after
 * no.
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
import android.widget.Toast;

import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;

import java.io.File;

public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button yes, no;
    public EditText folderName;
    public String currDir;

    public CustomDialogClass(Activity a, String curr_dir) {
        super(a);
        c = a;
        currDir = curr_dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        folderName = (EditText) findViewById(R.id.folder_name_edittext);
        yes = (Button) findViewById(R.id.btn_yes);
        no = (Button) findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        folderName.setText("New folder");
        InputMethodManager imm = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                try {
                    // The path is joined with a literal "/". mkdir makes a single level and
                    // reports failure, including an existing folder, by returning false rather
                    // than throwing; exceptions such as a SecurityException land in the catch and
                    // get the generic error toast.
                    if (!new File(currDir + "/" + folderName.getText()).mkdir()) {
                        Toast.makeText(c, "Folder already exists\nTry different name",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The keyboard is hidden here only after a successful create.
                        InputMethodManager imm = (InputMethodManager) c
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(folderName.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    Toast.makeText(c, "Error while creating folder\nPlease try again",
                            Toast.LENGTH_LONG).show();
                }
                dismiss();
                FileBrowserIcon.customDialogResult = 1;
                break;
            case R.id.btn_no:
                // Cancel hides the keyboard that onCreate forced open.
                InputMethodManager imm = (InputMethodManager) c
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(folderName.getWindowToken(), 0);
                dismiss();
                FileBrowserIcon.customDialogResult = 0;
                break;
            default:
                break;
        }

        dismiss();
    }
}
