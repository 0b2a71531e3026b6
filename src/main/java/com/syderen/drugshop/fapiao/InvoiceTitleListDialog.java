/*
 * Shows the saved invoice headers as a single-choice list and reports the tapped one through the
 * listener. One shared instance keeps the last dialog it showed, so closeDialog can dismiss it
 * later.
 */
package com.syderen.drugshop.fapiao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syderen.drugshop.data.InvoiceHeader;

import java.util.List;

/**
 * 选择已保存的发票抬头
 */
public class InvoiceTitleListDialog {
    /**
     * getInstance creates this lazily without locking, so call it from the main thread only.
     */
    private static InvoiceTitleListDialog instance;
    private AlertDialog dialog;

    public interface onClickItemListener {
        void onSelectItem(InvoiceHeader data);
    }

    public static InvoiceTitleListDialog getInstance() {
        if (instance == null) {
            instance = new InvoiceTitleListDialog();
        }
        return instance;
    }

    /**
     * 列出抬头（名称和纳税识别号），点一项交给 listener
     */
    public void showDialog(Context context, final List<InvoiceHeader> headers, final onClickItemListener listener) {
        String[] titles = new String[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            InvoiceHeader header = headers.get(i);
            // Each row is the header name, followed by a space and the duty id when one exists:
            // "A" with "123" gives "A 123", and a null duty id gives just "A".
            titles[i] = header.getHeadername() + (header.getDutyid() == null ? "" : " " + header.getDutyid());
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择发票抬头")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the row index. It matches headers because titles was built in
                        // the same order. An AlertDialog list closes itself when an item is
                        // tapped.
                        listener.onSelectItem(headers.get(which));
                    }
                })
                .show();
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second call does nothing.
            dialog = null;
        }
    }
}
