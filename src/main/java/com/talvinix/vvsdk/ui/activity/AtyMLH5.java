/*
 * In-app browser whose layout, orientation and content depend on the page type passed in the
 * intent. onCreate reads the type and URL and sets the window up before the content view exists.
 * It then wires the WebView to the page and progress clients and loads content for that type. Back
 * handling also depends on the type: payment pages ask the user for the outcome and return it as
 * the activity result.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvinix.vvsdk.net.GameConfig;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.session.ServiceRedDot;
import com.talvinix.vvsdk.ui.dialog.AlertDialogs;
import com.talvinix.vvsdk.ui.dialog.BaseDialog;
import com.talvinix.vvsdk.ui.dialog.LoadingDialog;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.LogUtil;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ServiceHelper;
import com.talvinix.vvsdk.util.web.PageWebViewClient;
import com.talvinix.vvsdk.util.web.ProgressChromeClient;

/**
 * 内置浏览器
 * 传入KEY_TYPE 设置页面类型: 0 协议, 1 普通页面, 2 支付页面, 3 资讯, 4 客服
 * 传入KEY_URL 设置页面路径
 */

public class AtyMLH5 extends FragmentActivity {


    private LoadingDialog loadingDialog = null;
    private WebView webView;
    private TextView titleView;
    private ImageView backButton;
    private ProgressBar progressBar;
    private String url;
    private int type;
    /**
     * Created with this activity, then given the title view and progress bar once the views exist.
     * Activity results are forwarded to it.
     */
    private ProgressChromeClient chromeClient = new ProgressChromeClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing type falls back to 1, a plain page that loads KEY_URL directly.
        type = getIntent().getIntExtra("KEY_TYPE", 1);
        url = getIntent().getStringExtra("KEY_URL");

        // Window features have to be requested before setContentView, so this runs ahead of layout
        // inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        // Customer service (4) is portrait and full screen, and news (3) is portrait. Every other
        // type follows the configured landscape or portrait setting.
        if (type == 4) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        } else if (type == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ConfigManager.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


        setContentView(ResUtil.getLayoutId(this, "ml_activity_h5"));
        initViews();
        if (type == 4) {
            // Customer service stops the periodic red-dot query while the page is open. It is
            // restarted when the user leaves through back.
            ServiceHelper.attach(this);
            ServiceRedDot.stopTimerQuery();
        } else if (type == 3) {
            // News pages append a platform marker to the default user agent string. The page can
            // use it to recognise this client.
            String ua = webView.getSettings().getUserAgentString();
            LogUtil.info("UA:" + ua);
            webView.getSettings().setUserAgentString(ua + ";platformType/vvsdk");
            LogUtil.info("UA修改后:" + webView.getSettings().getUserAgentString());

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        loadContent();
    }

    /**
     * Chooses the source by type. Types 1, 2 and unknown values load KEY_URL. Type 0 loads the
     * configured protocol. Type 4 builds the service URL with query parameters, and type 3 builds
     * the news URL.
     */
    private void loadContent() {
        if (type == 1) {
            webView.loadUrl(url);
        } else if (type == 0) {
            String protocol = ConfigManager.getInstance().getConfig().getProtocol();
            LogUtil.info("protocol: " + protocol);
            if (protocol.startsWith("http") || protocol.startsWith("file://")) {
                webView.loadUrl(protocol);
            } else {
                webView.loadDataWithBaseURL(null, protocol, "text/html", "utf-8", null);
            }
        } else if (type == 2) {
            webView.loadUrl(url);
        } else if (type == 4) {
            // Service parameters come from the platform, the game and the current account. This
            // type needs a logged-in account.
            String param = "platformId=" + ConfigManager.getInstance().getConfig().getPlatformId()
                    + "&gameId=" + GameConfig.getGameId()
                    + "&userId=" + AccountManager.getCurrentAccount().getUserId();
            DebugLog.log("service h5 param:" + param);
            webView.loadUrl(ConfigManager.getServiceUrl() + "?" + param);
        } else if (type == 3) {
            String param = "gameId=" + GameConfig.getGameId()
                    + "&pageFlag=tab";
            DebugLog.log("news url:" + ConfigManager.getNewsUrl() + "?" + param);
            // Keeps the built news URL in the url field. Its pageFlag=tab marker is what back
            // handling checks to spot the tab page.
            url = ConfigManager.getNewsUrl() + "?" + param;
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url);
        }
    }

    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        webView = findViewById(ResUtil.getId("wv_content"));
        titleView = findViewById(ResUtil.getId("tv_title"));
        backButton = findViewById(ResUtil.getId("iv_back"));
        progressBar = findViewById(ResUtil.getId("pgb_process"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        configureWebSettings(webView);
        webView.setWebViewClient(new PageWebViewClient(this));
        chromeClient.setTitleView(titleView);
        chromeClient.setProgressBar(progressBar);

        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Type 2 uses startActivityForResult with request code 2, so the caller gets the paid or
     * unpaid result that back handling sets.
     */
    public static void launch(Activity ctx, int type, String url) {
        Intent intent = new Intent();
        intent.setClass(ctx, AtyMLH5.class);
        intent.putExtra("KEY_TYPE", type);
        intent.putExtra("KEY_URL", url);
        if (type == 2) {// 支付页面需要返回支付结果
            ctx.startActivityForResult(intent, type);
        } else {
            ctx.startActivity(intent);
        }
    }

    /**
     * Static, so other WebViews can share the same settings. JavaScript, DOM storage, file access
     * and cache are on. Zoom works by gesture, with no on-screen controls.
     */
    public static WebSettings configureWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        settings.setLoadsImagesAutomatically(true);

        settings.setDefaultTextEncodingName("utf-8");
        // Mixed-content mode only exists from API 21: a secure page loads no plain-HTTP content.
        // Older releases keep their built-in default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        return settings;
    }

    @Override
    public void onBackPressed() {
        // On a payment page, back never navigates. The user confirms the outcome: paid finishes
        // with result 1, and unpaid finishes with result 2.
        if (type == 2) {
            new AlertDialogs.AlertBuilder(this)
                    .setMessage("您的支付结果是?")
                    .setPositiveText("已支付")
                    .setNegativeText("未支付")
                    .setListener(new AlertDialogs.ButtonListener() {
                        @Override
                        public void onPositive(BaseDialog dialog) {
                            dialog.dismiss();
                            setResult(1);
                            finish();
                        }

                        @Override
                        public void onNegative(BaseDialog dialog) {
                            dialog.dismiss();
                            setResult(2);
                            finish();
                        }
                    }).build().show();
        } else if (type == 3 && webView.getUrl() != null && webView.getUrl().contains("pageFlag=tab")) {
            super.onBackPressed();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // Leaving the customer service page restarts the red-dot query that onCreate stopped.
            if (type == 4) {
                ServiceRedDot.startTimerQuery();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming and pausing the WebView together with the activity keeps page timers and media
        // in step with visibility.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call is skipped, so every result goes only to the chrome client.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
    }
}
