/*
 * Loading dialog whose Dialog is built lazily on the main thread and shared by show, dismiss and
 * recycle, each of which posts its work to a main-looper Handler. Posts from one thread run in
 * call order, so a show followed by a dismiss ends hidden; recycle drops the Dialog so the next
 * show builds a new one.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.talvinix.vvsdk.util.ResUtil;

/**
 * 加载框
 * show/dismiss/recycle may be called from any thread; the dialog itself is only touched on the
 * main thread.
 */
public class LoadingDialog {

    private final Context context;
    /**
     * Bound to the main looper so dialog is only read and written inside runnables run on that one
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(ResUtil.getLayoutId(context, "ml_dialog_loading"));
                    dialog.setCanceledOnTouchOutside(false);
                }
                // Checked so repeated show calls leave an already visible dialog as it is.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Dismisses the dialog and drops it; a later show() builds a new one.
     */
    public void recycle() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
    }
}
