/*
 * Lets the user pick the output format. The list first shows the options passed in, the search box
 * replaces them with entries from Constants.EBOOK_CONVERT_OPTIONS_LIST that contain the typed
 * text, and tapping one closes this dialog and opens a ConvertDialog for that format with the same
 * output folder and listener. onCreate must find the views before setListeners wires them.
 * FileBrowserIcon.customDialogResult becomes 1 on a pick and 0 on cancel.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;
import fts.ebook.converter.demo.adapters.ConvertOptionsListAdapter;
import fts.ebook.converter.demo.beans.IconifiedText;
import fts.ebook.converter.demo.constants.Constants;
import fts.ebook.converter.demo.listeners.MyListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConvertOptionsDialog extends Dialog implements
android.view.View.OnClickListener {

	public Activity parentActivity;
	public Button cancel;
	public List<IconifiedText> convertOptionsList;
	public MyListeners listener;
	public int dialogNumber = -1;
	public String curr_filter_str = "";
	public ListView convert_options;
	private String outputDir;
	private EditText searchTextBox;

	public ConvertOptionsDialog(Activity a, String opDir,
			List<IconifiedText> l) {
		super(a);
		outputDir = opDir;
		parentActivity = a;
		convertOptionsList = l;
		// The activity must implement MyListeners or this cast throws ClassCastException.
		listener = (MyListeners) a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.convert_options_dialog);
		// ConvertDialog's format constructor does not copy the selection, so it is snapshotted
		// here into the static field that its failure message reads.
		ConvertDialog.selectedItems = new HashMap<String, View>(FileBrowserIcon.selectedItems);
		convert_options = (ListView) findViewById(R.id.convert_list);
		cancel = (Button) findViewById(R.id.btn_no);
		searchTextBox = (EditText) findViewById(R.id.searchview_id);
		setListeners();
	}

	public void setListeners() {
		cancel.setOnClickListener(this);
		// Until the first keystroke the list shown is the one passed to the constructor, not one
		// built by getConvertOptions.
		ConvertOptionsListAdapter adapter = new ConvertOptionsListAdapter(parentActivity.getApplicationContext(), convertOptionsList);
		convert_options.setAdapter(adapter);

		convert_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FileBrowserIcon.customDialogResult = 1;
				dismiss();
				// position indexes the list currently shown, which afterTextChanged keeps in step with
				// the adapter. No DBHelper is passed.
				ConvertDialog cod = new ConvertDialog(parentActivity, outputDir,
						listener, null, convertOptionsList.get(position).getmText());
				cod.show();
			}
		});

		searchTextBox.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// keep the shown list so item clicks map to the filtered entries
				convertOptionsList = getConvertOptions(searchTextBox.getText().toString());
				ConvertOptionsListAdapter adapter = new ConvertOptionsListAdapter(parentActivity.getApplicationContext(), convertOptionsList);
				convert_options.setAdapter(adapter);
				convert_options.invalidate();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
			dismiss();
			FileBrowserIcon.customDialogResult = 0;
			break;
		default:
			break;
		}
	}

	public List<IconifiedText> getConvertOptions(String filter) {
		// Matching is a case-sensitive substring test in list order: "pd" gives pdb and pdf, "doc"
		// gives doc and docx, and "PDF" gives an empty list.
		List<IconifiedText> convertOptionsList = new ArrayList<IconifiedText>();
		for (String type : Constants.EBOOK_CONVERT_OPTIONS_LIST) {
			if (type.contains(filter))
				convertOptionsList.add(new IconifiedText(type, ""));
		}
		return convertOptionsList;
	}
}
