/*
 * Shows the text of deleted items with an undo link; tapping undo leaves 1 in
 * FileBrowserIcon.customDialogResult and closes the dialog. The dialog restores nothing itself; it
 * only reports the choice through that shared field. The text is set only by the items
 * constructor; the other constructors leave it empty.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;

public class UndoDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    private TextView deletedText, undo;
    public int dialogNumber = -1;
    /**
     * Shown as is in deleted_item_text; it stays empty unless the String constructor is used.
     */
    public String deletedItems = "";

    public UndoDialog(Activity a) {
        super(a);
        this.c = a;
    }

    public UndoDialog(Activity a, int dialogId) {
        super(a);
        this.c = a;
        this.dialogNumber = dialogId;
    }

    public UndoDialog(Activity a, String items) {
        super(a);
        this.c = a;
        this.deletedItems = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.undo_dialog);
        deletedText = (TextView) findViewById(R.id.deleted_item_text);
        undo = (TextView) findViewById(R.id.undo_text);
        deletedText.setText(deletedItems);
        undo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo_text:
                this.dismiss();
                // This is the only value the dialog writes; closing without undo leaves the field
                // unchanged.
                FileBrowserIcon.customDialogResult = 1;
                break;
            default:
                break;
        }
        // Dismissing after the switch means a click on any view wired to this listener closes the
        // dialog.
        this.dismiss();
    }
}
