/*
 * Two-button alert whose view is built from the ml_dialog_alert layout the first time BaseDialog
 * shows it. Either button calls the matching ButtonListener method with this dialog and then
 * dismisses it.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvinix.vvsdk.util.ResUtil;

/**
 * A message with a positive and a negative button; built by {@link AlertDialogs.AlertBuilder}.
 */
public class AlertDialog extends BaseDialog implements View.OnClickListener {
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private final AlertDialogs.ButtonListener listener;
    /**
     * Kept as a field so onClick can tell the positive button apart from the other clicked view.
     */
    private Button positiveButton;

    /**
     * Package-private: made only through AlertDialogs.AlertBuilder.build(), which passes its
     * fields as set, so either text may be null.
     */
    AlertDialog(Context context, String message, String positiveText, String negativeText,
                AlertDialogs.ButtonListener listener) {
        super(context);
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(ResUtil.getLayoutId(context, "ml_dialog_alert"), null);
        ((TextView) view.findViewById(ResUtil.getId("tv_alertMessage"))).setText(message);
        positiveButton = view.findViewById(ResUtil.getId("btn_alertPositive"));
        Button negativeButton = view.findViewById(ResUtil.getId("btn_alertNegative"));
        // Without a text of its own a button keeps the layout's 确定/取消.
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }
        if (negativeText != null) {
            negativeButton.setText(negativeText);
        }
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        return view;
    }

    /**
     * Any view other than the positive button counts as negative; only the two buttons have this
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            listener.onPositive(this);
        } else {
            listener.onNegative(this);
        }
        // The alert closes after either button, whatever the listener did.
        dismiss();
    }
}
