/*
 * Shows each IconifiedText in the platform's one-line row, which displays toString, so only the
 * format's text appears.
 */
package fts.ebook.converter.demo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import fts.ebook.converter.demo.beans.IconifiedText;

import java.util.List;

/**
 * Lists the output formats by name, one plain row each.
 */
public class ConvertOptionsListAdapter extends ArrayAdapter<IconifiedText> {

    public ConvertOptionsListAdapter(Context context, List<IconifiedText> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
