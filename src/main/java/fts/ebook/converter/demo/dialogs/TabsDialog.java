/*
 * Lists the saved tabs, opens the one the user taps, and starts naming a new one. Rows are built
 * from the static tabs map, which TabNameDialog fills. A tapped row's name goes into
 * FileBrowserIcon.tab_name and its path to listener.goToPath. The new-tab button closes this
 * dialog and opens TabNameDialog, which in turn opens a fresh TabsDialog, so the two dialogs
 * replace each other instead of stacking. dismissShow swaps this dialog for a new one built from
 * the current map, and the adapter is given this dialog so it can call it.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;
import fts.ebook.converter.demo.adapters.TabsListAdapter;
import fts.ebook.converter.demo.beans.IconifiedText;
import fts.ebook.converter.demo.listeners.MyListeners;
import fts.ebook.converter.demo.listeners.ShowDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TabsDialog extends Dialog implements android.view.View.OnClickListener,
        ShowDialogListener {

    public Activity c;
    public Dialog d;
    public Button newTab, cancel, delete;
    public int dialogNumber = -1;
    private MyListeners listener;

    /**
     * Maps tab name to path, in the order the tabs were made, and is shared with TabNameDialog.
     * Being static, it lasts only as long as the process.
     */
    public static HashMap<String, String> tabs = new LinkedHashMap<String, String>();
    /**
     * Static, so it always points at the list of the most recently created TabsDialog; each
     * onCreate reassigns it.
     */
    public static ListView tabList;

    public TabsDialog(Activity a) {
        super(a);
        this.c = a;
    }

    public TabsDialog(Activity a, int dialogId) {
        super(a);
        this.c = a;
        this.dialogNumber = dialogId;
    }

    public TabsDialog(Activity a, int dialogId, String text) {
        super(a);
        this.c = a;
        this.dialogNumber = dialogId;
    }

    public TabsDialog(Activity activity, MyListeners listeners) {
        super(activity);
        this.c = activity;
        this.listener = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tabs_dialog);
        newTab = (Button) findViewById(R.id.btn_new_tab);
        cancel = (Button) findViewById(R.id.btn_cancel_tab);
        tabList = (ListView) findViewById(R.id.tabs_list);
        newTab.setOnClickListener(this);
        cancel.setOnClickListener(this);

        /** Create on item click listener for the list items */
        tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TabsDialog.this.dismiss();
                // Name and path are read from the tapped row's own TextViews, not looked up in the
                // map by position.
                TextView name = (TextView) v.findViewById(R.id.tab_row_name);
                TextView path = (TextView) v.findViewById(R.id.tab_row_path);
                // The tab name is recorded even when there is no listener to navigate with.
                FileBrowserIcon.tab_name = "" + name.getText();
                // Dialogs built with the constructors that take no MyListeners have a null
                // listener, so a tap then only closes the dialog and records the name.
                if (path != null && listener != null) {
                    listener.goToPath("" + path.getText());
                }
            }
        });
        // Rows are rebuilt from the map on every creation, in the order the tabs were created in.
        List<IconifiedText> list = new ArrayList<IconifiedText>();
        for (String key : tabs.keySet()) {
            // Each row takes the tab name as first argument and its path as last; the two middle
            // arguments are null.
            IconifiedText it = new IconifiedText(key, null, null, tabs.get(key));
            list.add(it);
        }
        TabsListAdapter adapter = new TabsListAdapter(c, list, this);
        tabList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_tab:
                // Checks the count before naming: with four tabs a fifth may be added; with five
                // the dialog stays open and shows a toast.
                if (TabsDialog.tabs.size() < 5) {
                    this.dismiss();
                    // Marks that the naming dialog was opened; cancelling there resets this to 0.
                    FileBrowserIcon.customDialogResult = 1;
                    TabNameDialog tnd = new TabNameDialog(c, listener);
                    tnd.show();
                } else {
                    Toast.makeText(c, "Max 5 tabs are allowed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_cancel_tab:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismissShow() {
        this.dismiss();
        // A new dialog is created rather than refreshing the adapter, so onCreate rebuilds the
        // rows from the current map.
        TabsDialog td = new TabsDialog(this.c, this.listener);
        td.show();
    }
}
