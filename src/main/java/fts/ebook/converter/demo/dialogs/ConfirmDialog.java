/*
 * A yes/no dialog whose layout and yes-action depend on dialogNumber: 1 renames the file at
 * currName to the typed name, 2 shows the plain confirm layout, and any other value asks to delete
 * the items in FileBrowserIcon.selectedItems, showing their count. The outcome goes back through
 * the shared static FileBrowserIcon.customDialogResult, 1 for yes and 0 for no, set as the dialog
 * closes. copyFolder is a separate recursive copy helper that reads none of the dialog's state.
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
import android.widget.Toast;

import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConfirmDialog extends Dialog implements
android.view.View.OnClickListener {

	public Activity c;
	private TextView confirm_text;
	public Dialog d;
	public Button yes, no;
	public EditText renameTo;
	public int dialogNumber = -1;
	public String currName = "";
	private File file;
	public String fileName = "";

	public ConfirmDialog(Activity a) {
		super(a);
		c = a;
	}

	public ConfirmDialog(Activity a, int d) {
		super(a);
		c = a;
		dialogNumber = d;
	}

	/**
	 * Only this constructor sets file and fileName, so rename mode 1 needs it. fileName is the
	 * text after the last separator: "/sdcard/books/a.epub" gives "a.epub", and a path with no
	 * separator gives index -1 + 1 = 0, the whole string.
	 */
	public ConfirmDialog(Activity a, int d, String name) {
		super(a);
		c = a;
		dialogNumber = d;
		currName = name;
		file = new File(currName);
		fileName = currName.substring(currName
				.lastIndexOf(File.separator) + 1);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		switch (dialogNumber) {
		case 1:
			setContentView(R.layout.rename_dialog);
			renameTo = (EditText) findViewById(R.id.rename_edittext);
			renameTo.setText(fileName);
			// Preselecting lets typing replace the name at once; for "a.epub" the dot is at 1, so
			// only "a" is selected and the extension is kept.
			if(file.isFile()) {
				// select the name without its extension, or the whole name if it has none
				int dot = fileName.lastIndexOf(".");
				renameTo.setSelection(0, dot >= 0 ? dot : fileName.length());
			}
			else
				renameTo.setSelection(0, fileName.length());
			InputMethodManager imm = (InputMethodManager) c
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard forced open here is hidden again by both buttons in rename mode.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			break;

		case 2:
			setContentView(R.layout.confirm_dialog);
			break;

		default:
			setContentView(R.layout.confirm_dialog);
			confirm_text = (TextView) findViewById(R.id.confirm_text);
			// With no selected items neither branch runs and the layout's own text stays.
			if (FileBrowserIcon.selectedItems.size() == 1) {
				confirm_text.setText("Do you really want to delete this?");
			} else if (FileBrowserIcon.selectedItems.size() > 1) {
				confirm_text.setText("Do you really want to delete these "
						+ FileBrowserIcon.selectedItems.size() + " items?");
			}
		}

		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			switch (dialogNumber) {
			case 1:
				// The parent path is everything before the last separator, so
				// "/sdcard/books/a.epub" is renamed within "/sdcard/books"; renameTo signals
				// failure by returning false, which only triggers a toast.
				String curr_dir = currName.substring(0,currName.lastIndexOf(File.separator));
				if (!file.renameTo(new File(
						curr_dir + File.separator + renameTo.getText()))) {
					Toast.makeText(c,
							"Error while renaming\nPlease try again\n",
							Toast.LENGTH_LONG).show();
				}
				InputMethodManager imm = (InputMethodManager) c
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(renameTo.getWindowToken(), 0);
				break;
			default:
				break;
			}
			dismiss();
			// Yes reports 1 even when the rename failed.
			FileBrowserIcon.customDialogResult = 1;
			break;
		case R.id.btn_no:
			switch (dialogNumber) {
			case 1:
				InputMethodManager imm = (InputMethodManager) c
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(renameTo.getWindowToken(), 0);
				break;
			default:
				break;
			}
			dismiss();
			FileBrowserIcon.customDialogResult = 0;
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Copies a file or a whole tree: a missing directory is created and each child is copied
	 * recursively, so a parent folder exists before its children are written. Files are streamed
	 * in 1024-byte chunks until read returns -1, and both streams are closed even when an
	 * IOException propagates to the caller.
	 */
	public void copyFolder(File sourceLocation, File targetLocation)
			throws IOException {
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}
			for (String child : sourceLocation.list()) {
				copyFolder(new File(sourceLocation, child), new File(
						targetLocation, child));
			}
		} else {
			try (InputStream in = new FileInputStream(sourceLocation);
					OutputStream out = new FileOutputStream(targetLocation)) {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		}
	}
}
