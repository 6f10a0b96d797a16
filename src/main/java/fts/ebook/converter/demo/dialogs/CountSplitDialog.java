/*
 * Counts the direct entries of currDir and shows the total, folders and files, with a single close
 * button.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fts.ebook.converter.demo.R;

import java.io.File;

public class CountSplitDialog extends Dialog implements android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	public Button yes, no;
	private TextView total_count, folder_count, file_count;
	private File currDir;
	
	public CountSplitDialog(Activity a, File c) {
		super(a);
		this.c= a;
		currDir = c;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.count_split_dialog);
		no = (Button) findViewById(R.id.btn_no);
		total_count = (TextView) findViewById(R.id.total_count);
		folder_count = (TextView) findViewById(R.id.folder_count);
		file_count = (TextView) findViewById(R.id.file_count);
		int count;
		int folderCount = 0;
		int fileCount = 0;
		// Only immediate children are counted: a folder holding 2 subfolders and 3 files shows "5
		// Items", 2 and 3. When currDir is not a directory nothing is filled in, and when
		// listFiles returns null, as it does if the folder cannot be read, the total keeps its
		// layout text while both counts show 0.
		if(currDir.isDirectory()){
			File file_list[] = currDir.listFiles();
			if(file_list != null){
			count = file_list.length;
				total_count.setText(count + " Items");
			for (File f : file_list) {
					if(f.isDirectory())
					folderCount++;
					else
					fileCount++;
			}
			}
			file_count.setText(fileCount + "");
			folder_count.setText(folderCount + "");
		}
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
			dismiss();
			break;
		default:
			break;
		}
		dismiss();
	}
}
