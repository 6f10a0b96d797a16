/*
 * Asks for a new tab name and adds it to the shared TabsDialog.tabs map, with the external storage
 * root as its path. The name field starts as "Tab" plus one more than the current tab count. On OK
 * with an unused name, the dialog stores the tab and reopens a TabsDialog with the same listener.
 * A name already in the map shows a toast and keeps this dialog open. Cancel also reopens
 * TabsDialog and sets FileBrowserIcon.customDialogResult to 0, so the user always returns to the
 * tab list.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;
import fts.ebook.converter.demo.beans.IconifiedText;
import fts.ebook.converter.demo.listeners.MyListeners;

import java.util.ArrayList;
import java.util.List;

public class TabNameDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    private EditText tabName;
    public Button ok, cancel;
    public int dialogNumber = -1;
    /**
     * Only the MyListeners constructor sets this; it is handed on to every TabsDialog opened from
     * here and stays null with the other constructors.
     */
    private MyListeners listener;

    public static List<IconifiedText> list = new ArrayList<IconifiedText>();

    public TabNameDialog(Activity a) {
        super(a);
        this.c = a;
    }

    public TabNameDialog(Activity a, int dialogId) {
        super(a);
        this.c = a;
        this.dialogNumber = dialogId;
    }

    public TabNameDialog(Activity a, int dialogId, String text) {
        super(a);
        this.c = a;
        this.dialogNumber = dialogId;
    }

    public TabNameDialog(Activity activity, MyListeners listeners) {
        super(activity);
        this.c = activity;
        this.listener = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tab_name_dialog);
        tabName = (EditText) findViewById(R.id.tab_name_input);
        ok = (Button) findViewById(R.id.btn_yes);
        cancel = (Button) findViewById(R.id.btn_no);
        // Example: with two tabs stored the field starts as "Tab3"; the suggestion is not checked
        // against existing names here, only on OK.
        tabName.setText("Tab" + (TabsDialog.tabs.size() + 1));
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        InputMethodManager imm = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why both
        // buttons call hideSoftInputFromWindow.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                // Prefixing an empty string turns the Editable into a String usable as a map key;
                // an empty name is accepted if no tab uses it yet.
                String name = "" + tabName.getText();
                // Keys are compared exactly, so "tab1" and "Tab1" count as different tabs.
                if (TabsDialog.tabs.containsKey(name)) {
                    Toast.makeText(c,
                            "Tab name already used\nTry some other name", Toast.LENGTH_LONG)
                            .show();
                } else {
                    InputMethodManager imm = (InputMethodManager) c
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through tabName's window token before dismiss tears
                    // that window down.
                    imm.hideSoftInputFromWindow(tabName.getWindowToken(), 0);
                    this.dismiss();
                    // The tab is stored before the new TabsDialog is built, because its onCreate
                    // builds the rows from the map and so lists the new tab.
                    TabsDialog.tabs.put(name, Environment.getExternalStorageDirectory() + "");
                    TabsDialog td = new TabsDialog(c, listener);
                    td.show();
                }
                break;
            case R.id.btn_no:
                InputMethodManager imm = (InputMethodManager) c
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tabName.getWindowToken(), 0);
                this.dismiss();
                // Records that no tab was made, undoing the 1 that TabsDialog set when it opened
                // this dialog.
                FileBrowserIcon.customDialogResult = 0;
                // The listener is passed on, so choosing a row there opens that tab.
                TabsDialog td = new TabsDialog(c, listener);
                td.show();
                break;
            default:
                break;
        }
    }
}
