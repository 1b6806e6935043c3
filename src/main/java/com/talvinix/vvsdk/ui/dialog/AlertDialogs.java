package com.talvinix.vvsdk.ui.dialog;

import android.content.Context;

/**
 * Builder and button callbacks of {@link AlertDialog}.
 */
public final class AlertDialogs {

    private AlertDialogs() {
    }

    public static class AlertBuilder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private ButtonListener listener;

        public AlertBuilder(Context context) {
            this.context = context;
        }

        public AlertBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public AlertBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public AlertBuilder setListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only keeps the settings; the views are made on the main thread when the dialog is shown.
         */
        public AlertDialog build() {
            return new AlertDialog(context, message, positiveText, negativeText, listener);
        }
    }

    /**
     * Override onConfirm/onCancel or onPositive/onNegative: the positive button calls onPositive,
     * which calls onConfirm unless overridden; the negative one likewise reaches onCancel.
     * The alert closes after either button (AlertDialog.onClick).
     */
    public abstract static class ButtonListener {
        public void onPositive(BaseDialog dialog) {
            onConfirm((AlertDialog) dialog);
        }

        public void onNegative(BaseDialog dialog) {
            onCancel((AlertDialog) dialog);
        }

        public void onConfirm(AlertDialog dialog) {
        }

        public void onCancel(AlertDialog dialog) {
        }
    }
}
