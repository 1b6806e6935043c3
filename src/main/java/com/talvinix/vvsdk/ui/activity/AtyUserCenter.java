/*
 * Shows the user center with three panels (gifts, the current account and a news page), one
 * visible at a time. onCreate binds the views, fills the account panel, starts a gift load that
 * fills the list when it returns, and opens the tab from the launch extras, 0 by default. showTab
 * selects and shows by number, and the news page loads on first use.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.GameConfig;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.session.GiftManager;
import com.talvinix.vvsdk.util.ActivityLauncher;
import com.talvinix.vvsdk.util.MoneyFormatter;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心: tab 0 gifts, 2 the current account, 3 news.
 */
public class AtyUserCenter extends AtyBaseWithNoFlow implements View.OnClickListener {
    /**
     * Extras key for the number of the tab to open.
     */
    private static final String KEY_TAB = "KEY_TAB";

    private View tabGift;
    private View tabMe;
    private View tabNews;
    private View closeButton;
    private ListView giftList;
    private View meView;
    private WebView newsView;

    public static void start(Activity activity) {
        start(activity, 0);
    }

    public static void start(Activity activity, int tab) {
        Bundle extras = new Bundle();
        extras.putInt(KEY_TAB, tab);
        ActivityLauncher.startWithExtras(activity, AtyUserCenter.class, extras);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "ml_activity_user_center"));
        ImageView logo = findViewById(ResUtil.getId("iv_userCenterLogo"));
        // Needs the platform provider in ConfigManager to be set; the logo is looked up by the
        // drawable name the provider gives.
        logo.setImageResource(ResUtil.getDrawable(ConfigManager.getPlatform().getResources().getUserCenterTabLogo()));
        tabGift = findViewById(ResUtil.getId("tv_tabGift"));
        tabMe = findViewById(ResUtil.getId("tv_tabMe"));
        tabNews = findViewById(ResUtil.getId("tv_tabNews"));
        closeButton = findViewById(ResUtil.getId("iv_userCenterClose"));
        giftList = findViewById(ResUtil.getId("lv_gifts"));
        meView = findViewById(ResUtil.getId("lyt_me"));
        newsView = findViewById(ResUtil.getId("wv_news"));
        tabGift.setOnClickListener(this);
        tabMe.setOnClickListener(this);
        tabNews.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Without a news URL there is no news tab, as in the floating menu.
        if (TextUtils.isEmpty(ConfigManager.getNewsUrl())) {
            tabNews.setVisibility(View.GONE);
        }
        // A plain WebViewClient keeps link navigation inside the view instead of handing it to a
        // browser.
        newsView.getSettings().setJavaScriptEnabled(true);
        newsView.setWebViewClient(new WebViewClient());

        // The account panel is filled only here. The gift list appears only when the reply
        // arrives, which may be after the tab is shown.
        showMe();
        loadGifts();
        showTab(getIntent().getIntExtra(KEY_TAB, 0));
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == tabGift) {
            showTab(0);
        } else if (v == tabMe) {
            showTab(2);
        } else if (v == tabNews) {
            showTab(3);
        }
    }

    private void showTab(int tab) {
        // Every state comes from the number alone, so a value other than 0, 2 or 3 leaves all tabs
        // unselected and all panels hidden.
        tabGift.setSelected(tab == 0);
        tabMe.setSelected(tab == 2);
        tabNews.setSelected(tab == 3);
        giftList.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        meView.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        newsView.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
        // The news page is loaded the first time its tab is shown.
        if (tab == 3 && newsView.getUrl() == null) {
            newsView.loadUrl(ConfigManager.getNewsUrl() + "?gameId=" + GameConfig.getGameId());
        }
    }

    private void showMe() {
        // Needs a logged-in account; each line is a formatted resource string holding one value
        // from it.
        Account account = AccountManager.getCurrentAccount();
        ((TextView) findViewById(ResUtil.getId("tv_meAccount")))
                .setText(ResUtil.getFormattedString("ml_format_uc_account", account.getAccountName()));
        ((TextView) findViewById(ResUtil.getId("tv_meUserId")))
                .setText(ResUtil.getFormattedString("ml_format_uc_user_id", account.getUserId()));
        ((TextView) findViewById(ResUtil.getId("tv_meBalance")))
                .setText(ResUtil.getFormattedString("ml_format_uc_balance", MoneyFormatter.format(account.getBlackBeanBalance())));
    }

    private void loadGifts() {
        GiftManager.loadGifts(new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String data) {
                // Rows come from GiftManager's stored list, not from this reply, so a reply that
                // failed to parse shows the previous list.
                List<Map<String, String>> rows = new ArrayList<>();
                for (GiftManager.Gift gift : GiftManager.getGifts()) {
                    Map<String, String> row = new HashMap<>();
                    row.put("name", gift.getName());
                    row.put("detail", ResUtil.getFormattedString("ml_format_uc_gift_detail", gift.getDesc(), gift.getCode()));
                    rows.add(row);
                }
                // After the toast an empty adapter is still set, which replaces any earlier rows.
                if (rows.isEmpty()) {
                    ToastUtil.show(ResUtil.getString("ml_uc_no_gifts"));
                }
                giftList.setAdapter(new SimpleAdapter(AtyUserCenter.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"name", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onError(ApiError error) {
                // On error the list keeps whatever adapter it already had.
                ToastUtil.show(error.getMessage());
            }
        });
    }
}
