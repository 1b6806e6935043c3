package com.talvinix.vvsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog built and shown on the main thread; show() and dismiss() may be called from any thread
 * and post their work there. It closes only through its own buttons.
 */
public abstract class BaseDialog {
    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    protected BaseDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the content view; called on the main thread the first time the dialog is shown.
     */
    protected abstract View onCreateView(LayoutInflater inflater);

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(onCreateView(LayoutInflater.from(context)));
                }
                dialog.show();
            }
        });
    }

    public void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dialog.dismiss does nothing when the dialog is not showing.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
