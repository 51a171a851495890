package com.welmebex.sdk.integrations.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.ui.other.IntegrationAlertInterface;

/**
 * The latest dialog shown is kept in a static field until it is dismissed. The click listeners
 * dismiss their own dialog, not the latest one.
 */
public class IntegrationDeleteAlert {

    public static AlertDialog dialog;

    public static void show(Context context, String title, final IntegrationAlertInterface listener){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through the delete or cancel button.
        builder.setCancelable(false);

        View view = View.inflate(context, R.layout.alert_integration_layout,null);

        TextView textView = view.findViewById(R.id.integration_alert_title);
        Button delete = view.findViewById(R.id.integration_alert_delete);
        Button cancel = view.findViewById(R.id.integration_alert_cancel);

        textView.setText(title);
        final AlertDialog[] shown = new AlertDialog[1];

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss. If confirmAlert throws, the dialog stays open.
                listener.confirmAlert();
                shown[0].dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown[0].dismiss();
            }
        });

        builder.setView(view);

        dialog = shown[0] = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Releases the dialog and its context once closed, unless a newer one is shown.
                if (dialog == d) dialog = null;
            }
        });
        dialog.show();
    }
}
