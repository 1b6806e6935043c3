/*
 * Notice dialog for the config answer: it shows the notice's title and content, and its close
 * button dismisses it and then calls ConfigManager.onConfigReady.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.net.response.ConfigResponse;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * The notice of the config answer, shown before init completes; closing it completes init.
 */
public class NoticeDialog extends BaseDialog {
    private final ConfigResponse.Notice notice;

    public NoticeDialog(Context context, ConfigResponse.Notice notice) {
        super(context);
        this.notice = notice;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(ResUtil.getLayoutId(context, "ml_dialog_notice"), null);
        ((TextView) view.findViewById(ResUtil.getId("tv_noticeDialogTitle"))).setText(notice.getTitle());
        ((TextView) view.findViewById(ResUtil.getId("tv_noticeDialogContent"))).setText(notice.getContent());
        view.findViewById(ResUtil.getId("btn_noticeDialogClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseDialog makes the dialog not cancelable, so this button is the only way past
                // it and the only place here that reaches onConfigReady.
                dismiss();
                ConfigManager.onConfigReady();
            }
        });
        return view;
    }
}
