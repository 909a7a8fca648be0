/*
 * Shows notice dialogs whose message combines fixed text with a date taken from an order, and
 * offers to dial a contact number when one is given. showBookingDialog and showRefundDialog differ
 * only in the fixed text after the date, and both hand the message to showContactDialog. With a
 * number present, the confirm button leads to showPhoneChooser, which splits the string into one
 * or more numbers and passes the chosen one to dialNumber.
 */
package com.drabera.unicare.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Call dialog utility.
 */

public class CallDialogUtil {

    public void showBookingDialog(Context context, String hospitalPhone, String orderEffect) {
        // The date shown is whatever DateUtil.getDatePart extracts from orderEffect, and both
        // public methods build their message this way.
        String bookingDate = DateUtil.getDatePart(orderEffect);
        String message = "\u60a8\u5df2\u7ecf\u5728".concat(bookingDate)
                .concat("\u9884\u7ea6\u8fc7\u4f53\u68c0\uff0c\u5982\u9700\u66f4\u6539\u6216\u53d6\u6d88\u9884\u7ea6");
        showContactDialog(context, hospitalPhone, message);
    }

    public void showRefundDialog(Context context, String hospitalPhone, String orderEffect) {
        String bookingDate = DateUtil.getDatePart(orderEffect);
        String message = "\u60a8\u5df2\u7ecf\u5728".concat(bookingDate)
                .concat("\u9884\u7ea6\u8fc7\u4f53\u68c0\uff0c\u5982\u9700\u9000\u6b3e");
        showContactDialog(context, hospitalPhone, message);
    }

    private void showContactDialog(final Context context, final String hospitalPhone, String message) {
        // TextUtils.isEmpty treats null and the empty string alike. Without a number, the dialog
        // gets a single button with a null listener, which only closes it, and no dialing is
        // offered.
        if (TextUtils.isEmpty(hospitalPhone)) {
            new AlertDialog.Builder(context)
                    .setTitle("\u6ce8\u610f")
                    .setMessage(message.concat("\uff0c\u8bf7\u7535\u8bdd\u8054\u7cfb\u5e97\u94fa\u3002"))
                    .setPositiveButton("\u786e\u5b9a", null)
                    .create().show();
        } else {
            // The full number string, including every separated number, appears in the message
            // before the user picks one to dial.
            message = message.concat("\uff0c\u8bf7\u7535\u8bdd\u8054\u7cfb\u5e97\u94fa\u5ba2\u670d\uff1a").concat(hospitalPhone);
            new AlertDialog.Builder(context)
                    .setTitle("\u6ce8\u610f")
                    .setMessage(message)
                    .setPositiveButton("\u7acb\u5373\u8054\u7cfb", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissing first closes this dialog before the chooser or the dialer
                            // opens.
                            dialog.dismiss();
                            showPhoneChooser(context, hospitalPhone);
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    private void showPhoneChooser(final Context context, final String hospitalPhone) {
        // Several numbers can sit in one string, joined by the separator used here, and each part
        // becomes one item in the chooser. A string made only of separators splits to an empty
        // array, because String.split drops trailing empty strings, and then nothing happens.
        final String[] phones = hospitalPhone.split("\u3001");
        if (phones.length > 1) {
            new AlertDialog.Builder(context)
                    .setTitle("\u8bf7\u9009\u62e9\u7535\u8bdd")
                    .setItems(phones, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialNumber(context, phones[which]);
                        }
                    })
                    .create().show();
        } else if (phones.length == 1) {
            dialNumber(context, hospitalPhone);
        }
    }

    private void dialNumber(Context mContext, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:".concat(phoneNumber)));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given Context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
