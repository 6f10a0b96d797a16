/*
 * Shows a buy and a no button, and either click closes the dialog. The result is reset to 0 first,
 * so no, a failed purchase or any other click all leave customDialogResult at 0 for the caller's
 * dismiss listener. Only a true answer from AppStoreBilling.purchase adds a purchase row, which
 * DBHelper.isPurchased then reports for good.
 */
package fts.ebook.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import billing.AppStoreBilling;
import fts.ebook.converter.demo.FileBrowserIcon;
import fts.ebook.converter.demo.R;
import fts.ebook.converter.demo.helper.DBHelper;

/**
 * Offers the full version. Buy asks the app store's billing; only a paid answer is recorded in
 * DBHelper, and then customDialogResult is 1.
 */
public class PaymentDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * The product identifier passed to the billing call.
     */
    public static final String PRODUCT_ID = "full_version";
    public Activity c;
    private DBHelper db;

    public PaymentDialog(Activity a, DBHelper d) {
        super(a);
        c = a;
        db = d;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_dialog);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        FileBrowserIcon.customDialogResult = 0;
        if (v.getId() == R.id.btn_buy) {
            if (AppStoreBilling.purchase(PRODUCT_ID)) {
                db.addPurchase();
                FileBrowserIcon.customDialogResult = 1;
                Toast.makeText(c, R.string.purchase_done, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(c, R.string.purchase_not_done, Toast.LENGTH_LONG).show();
            }
        }
    }
}
