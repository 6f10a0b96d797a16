/*
 * Tells the user the demo has ended and offers close or purchase; purchase closes this dialog and
 * opens a PaymentDialog, handing it the DBHelper.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;
import fts.ebook.converter.demo.helper.DBHelper;

public class DemoExpiredDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    private DBHelper db;
    public Dialog d;
    public Button no, purchase;
    public int dialogNumber = -1;

    public DemoExpiredDialog(Activity a, int d) {
        super(a);
        c = a;
        dialogNumber = d;
    }

    public DemoExpiredDialog(Activity a, int d, String name) {
        super(a);
        c = a;
        dialogNumber = d;
    }

    /**
     * Only this constructor sets db; the other two leave it null, and PaymentDialog receives
     * whatever db holds.
     */
    public DemoExpiredDialog(Activity a, DBHelper d) {
        super(a);
        c = a;
        db = d;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.demo_expired_dialog);
        no = (Button) findViewById(R.id.btn_no);
        purchase = (Button) findViewById(R.id.btn_purchase);
        no.setOnClickListener(this);
        purchase.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
                FileBrowserIcon.customDialogResult = 0;
                break;
            case R.id.btn_purchase:
                dismiss();
                // Resetting the shared result to 0 before PaymentDialog opens means a value of 1
                // seen when it closes can only have been written after this point.
                FileBrowserIcon.customDialogResult = 0;
                PaymentDialog pd = new PaymentDialog(c, db);
                pd.show();
                pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (FileBrowserIcon.customDialogResult == 1) {

                        }
                    }
                });

                break;
            default:
                break;
        }
        dismiss();
    }
}
