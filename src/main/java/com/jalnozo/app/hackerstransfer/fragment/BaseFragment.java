/*
 * Gives subclasses one helper, custom_dialog, that pops a message dialog built from the
 * alert_dialog layout.
 */
package com.jalnozo.app.hackerstransfer.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalnozo.app.hackerstransfer.R;

/**
 * Base of the find-ID / find-password forms.
 */
public class BaseFragment extends Fragment {

    /**
     * One-button message dialog (alert_dialog: txt_msg, confirm) over the screen that holds view;
     * confirm only closes it.
     */
    public void custom_dialog(View view, String msg) {
        // Inflated with no parent because the dialog's window becomes its parent through setView.
        View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog, null);

        // The dialog takes its context, and so its theme, from the passed view.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // The window exists once create has run; a transparent background lets the layout's own
        // shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Text and the click handler are set after show on the same inflated views, so they still
        // take effect.
        alertDialog.show();

        ((TextView) dialogLayout.findViewById(R.id.txt_msg)).setText(msg);
        dialogLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
