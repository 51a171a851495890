package com.welmebex.sdk.integrations.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.ui.other.IntegrationAlertInterface;

/**
 * The dialog is kept in a static field so the click listeners can dismiss it. Each show() replaces
 * the field, and only the latest dialog is referenced.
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

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss. If confirmAlert throws, the dialog stays open.
                listener.confirmAlert();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        builder.setView(view);

        dialog = builder.create();
        dialog.show();
    }
}
