/*
 * Shows announcements in a WebView and hides the floating entry while open. Notices are read once
 * in onCreate. With two or more, a title list lets the user switch between them. Each notice shown
 * is recorded as already popped up, by its id. The first notice is shown shortly after each
 * resume.
 */
package com.talvinix.vvsdk.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.talvinix.vvsdk.antiaddiction.LoginAccountStore;
import com.talvinix.vvsdk.net.response.Notice;
import com.talvinix.vvsdk.session.NoticeManager;
import com.talvinix.vvsdk.ui.adapter.NoticeAdapter;
import com.talvinix.vvsdk.util.ActivityLauncher;
import com.talvinix.vvsdk.util.ResUtil;

import java.util.List;

/**
 * 公告页面
 */

public class AtyNotice extends AtyBaseWithNoFlow implements View.OnClickListener {

    private List<Notice.NoticeItem> notices;
    private ImageView exitButton;
    private WebView contentView;
    private AdapterView<ListAdapter> noticeList;
    private NoticeAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once. Later changes in NoticeManager are not seen until the activity is recreated.
        notices = NoticeManager.getNotices();

        setContentView(ResUtil.getLayoutId(this, "ml_activity_notice"));
        initViews();
    }

    public static void start(Context context) {
        ActivityLauncher.startWithExtras(context, AtyNotice.class, new Bundle());
    }

    private void showNotice(Notice.NoticeItem item) {
        // Renders the notice body as HTML with no base URL.
        contentView.loadDataWithBaseURL(null, item.getInfo(), "text/html", "UTF-8", null);
        // Recording happens on every display, so both automatic and tapped notices count as popped
        // up.
        LoginAccountStore.getInstance().setNoticeAlreadyPopup(item.getNoticeId());
    }

    private void initViews() {
        exitButton = findViewById(ResUtil.getId("iv_exit"));
        contentView = findViewById(ResUtil.getId("wv_noticeContent"));
        noticeList = findViewById(ResUtil.getId("lv_noticeTitle"));
        exitButton.setOnClickListener(this);

        contentView.getSettings().setSupportZoom(true); // 设置出现缩放工具
        contentView.getSettings().setSaveFormData(false);
        // The call is wrapped so that an exception from the password setting does not stop the
        // rest of the setup.
        try {
            contentView.getSettings().setSavePassword(false);
        } catch (Exception e) {
        }
        contentView.getSettings().setUseWideViewPort(false);
        // This comes after the earlier setSupportZoom(true), so zoom ends up disabled.
        contentView.getSettings().setSupportZoom(false);
        contentView.clearCache(true);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.getSettings().setBlockNetworkLoads(false);
        contentView.getSettings().setLoadWithOverviewMode(true);
        contentView.getSettings().setDatabaseEnabled(true);
        contentView.getSettings().setDomStorageEnabled(true);
        // Transparent, so the layout's own background shows behind the page.
        contentView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

        // With one notice or fewer, the title list is hidden and no adapter is created. The resume
        // code checks the same size before touching the adapter.
        if (notices.size() <= 1) {
            noticeList.setVisibility(View.GONE);
        } else {
            noticeList.setVisibility(View.VISIBLE);
            adapter = new NoticeAdapter(this, notices);
            noticeList.setAdapter(adapter);
            noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Moves the highlight to the tapped title before showing the matching notice.
                    adapter.setSelectedPosition(position);
                    showNotice(notices.get(position));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == exitButton) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentView.onResume();

        // The first notice is shown 300 ms after resume rather than at once. It runs on every
        // resume, so returning to the screen goes back to notice 0.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (notices.size() <= 1) {
                    showNotice(notices.get(0));
                } else {
                    adapter.setSelectedPosition(0);
                    showNotice(notices.get(0));
                }
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        contentView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
