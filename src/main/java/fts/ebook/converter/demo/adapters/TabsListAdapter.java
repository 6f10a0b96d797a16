/*
 * Binds tab rows from IconifiedText items, the name from getmText and the path from getmPath.
 * Deleting acts on the static TabsDialog.tabs map, not on this adapter's list, so the rows only
 * change when the listener has the dialog rebuild them.
 */
package fts.ebook.converter.demo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fts.ebook.converter.demo.R;
import fts.ebook.converter.demo.beans.IconifiedText;
import fts.ebook.converter.demo.dialogs.TabsDialog;
import fts.ebook.converter.demo.listeners.ShowDialogListener;

import java.util.List;

/**
 * Shows each tab's name and path; a row's delete button removes that tab and has the dialog
 * shown again.
 */
public class TabsListAdapter extends ArrayAdapter<IconifiedText> {

    /**
     * The dialog that owns the list; asked to show itself again after a delete.
     */
    private ShowDialogListener listener;

    public TabsListAdapter(Context context, List<IconifiedText> list, ShowDialogListener l) {
        super(context, R.layout.tab_row, list);
        listener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; otherwise inflates tab_row without attaching it,
        // since the list attaches the row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.tab_row, parent, false);
        final IconifiedText tab = getItem(position);
        ((TextView) row.findViewById(R.id.tab_row_name)).setText(tab.getmText());
        ((TextView) row.findViewById(R.id.tab_row_path)).setText(tab.getmPath());
        // The click listener is set on every bind, so a recycled row deletes the tab it now shows.
        // The tab is removed by its name, the key in TabsDialog.tabs.
        row.findViewById(R.id.tab_row_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabsDialog.tabs.remove(tab.getmText());
                listener.dismissShow();
            }
        });
        return row;
    }
}
