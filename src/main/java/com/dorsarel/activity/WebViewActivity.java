/*
 * Shows a web page passed in intent extras. onResultOk takes the "url" extra, adds the signed-in
 * user's query fields through buildShareUrl, and loads the result when the network is available.
 * The chrome and page clients post progress and titles to messageHandler, which updates the
 * progress bar and title bar on the main thread. Titles are cached per URL without its fragment,
 * so a page that starts loading again shows its title at once. The share button first asks for
 * stored device-info consent, then opens the share popup backed by a lazily built ShareHelper,
 * which also receives activity results.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.manager.ShareHelper;
import com.dorsarel.manager.UserManager;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.SharePopupWindow;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as the "url" extra. buildShareUrl then replaces it with shareUrl, so the loaded page
     * carries the same query fields as the shared link.
     */
    private String url;


    private RelativeLayout rightLayout;


    private LinearLayout rootLayout;
    private WebView webView;
    private ProgressBar progressBar;

    private SharePopupWindow sharePopup;

    private TextView titleText;
    private TextView closeText;


    /**
     * Maps a page URL, with everything from '#' removed, to the last title received for it.
     * onReceivedTitle writes it and onPageStarted reads it, so both must strip URLs the same way.
     */
    private Map<String, String> urlTitleMap = new HashMap<>();
    /**
     * buildShareUrl overwrites this with the "title" extra, and it is then passed to ShareHelper
     * as the share title.
     */
    private String defaultTitle = "文友";
    private String shareUrl;
    private String shareDesc;
    private String shareImage;
    private ConfirmDialog deviceInfoDialog;
    private ShareHelper shareHelper;

    private FrameLayout frameRoot;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs before the key is handled. The close button's visibility reflects the history as it
        // was before a back key pops a page.
        if (webView.canGoBack()) {
            closeText.setVisibility(View.VISIBLE);
        } else {
            closeText.setVisibility(View.GONE);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                // Steps back through the web history first, and closes the screen only when there
                // is nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                    closeText.setVisibility(View.VISIBLE);
                } else {
                    closeText.setVisibility(View.GONE);
                    finish();
                }

                break;
            case R.id.guanbi:
                finish();
                break;
            case R.id.rightLayout:
                checkDeviceInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        sharePopup = new SharePopupWindow(this, SharePopupWindow.ShareType.WeiChatCopy, new SharePopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(int type) {
                if (shareHelper != null) {
                    shareHelper.share(type);
                    shareHelper.setResultListener(new ShareHelper.ShareResultListener() {
                        @Override
                        public void onFinished() {
                            ToastUtils.show(activity,"分享成功");
                        }
                    });
                }
            }
        });
        initTitleBar();
        initWebView();
        onResultOk();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first; only an empty history lets the default
        // handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 检查是否同意获取设备信息
     */
    private void checkDeviceInfo() {
        // A stored "1" means consent was given earlier. Any other value, whether unset or "2"
        // after a refusal, shows the dialog again on each tap.
        if ("1".equals(SpHelper.getConfigString(activity, "is_device"))) {
            showShareMenu();
        } else {
            // 给出信息申请
            if (deviceInfoDialog == null) {
                deviceInfoDialog = new ConfirmDialog(activity);
            }
            if (deviceInfoDialog != null) {
                deviceInfoDialog.setMessage(getString(R.string.device_info));
                deviceInfoDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SpHelper.setConfigString(activity, "is_device", "1");
                        showShareMenu();
                    }
                });
                deviceInfoDialog.setOnCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        SpHelper.setConfigString(activity, "is_device", "2");
                        ToastUtils.showMessage(activity, getString(R.string.deny_device_info));
                    }
                });
                deviceInfoDialog.show();
            }
        }
    }

    /**
     * Builds shareUrl by adding user fields to url. For example, a url without '?', user id 7, no
     * store id and a phone number gives url + "?u=7&p=<phone>&n=<name>". If the user or the user
     * id is missing, shareUrl equals url unchanged.
     */
    private void buildShareUrl() {
        String storeIdString = "";
        String isStoreEmployeeString = "";
        String userIdString = "";
        String phoneString = "";
        String nameString = "";
        if (UserManager.getInstance(activity).getOrLoadUser() != null) {
            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getStoreId())) {
                storeIdString = "s=" + UserManager.getInstance(activity).getOrLoadUser().getStoreId();
            }
            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee())) {
                isStoreEmployeeString = "i=" + UserManager.getInstance(activity).getOrLoadUser().getIsStoreEmployee();
            }
            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getId())) {
                userIdString = "u=" + UserManager.getInstance(activity).getOrLoadUser().getId();
            }
            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getPhone())) {
                phoneString = "p=" + UserManager.getInstance(activity).getOrLoadUser().getPhone();
            }
            // '%' is replaced first so that the escapes added after it are not encoded a second
            // time.
            if (!TextUtils.isEmpty(UserManager.getInstance(activity).getOrLoadUser().getActualName())) {
                // &, # and spaces in a name would break the query; other characters go as they are.
                nameString = "n=" + UserManager.getInstance(activity).getOrLoadUser().getActualName()
                        .replace("%", "%25").replace("&", "%26").replace("#", "%23").replace(" ", "%20");
            }
        }
        String extend = "";
        // Uses '&' when url already has a query, so the new fields join it instead of starting a
        // second one.
        String sep = url.contains("?") ? "&" : "?";
        // A non-empty store id chooses the longer form, which adds the s= and i= fields ahead of
        // the phone and name.
        if (!TextUtils.isEmpty(userIdString)) {
            if (!TextUtils.isEmpty(storeIdString)) {
                extend = sep + storeIdString + "&" + userIdString + "&" + isStoreEmployeeString
                        + "&" + phoneString + "&" + nameString;
            } else {
                extend = sep + userIdString + "&" + phoneString + "&" + nameString;
            }

        }
        shareUrl = url + extend;
        // Writing back into url means a second call would add the fields again; onResultOk makes
        // the one call.
        url = shareUrl;
        // These extras are unset when the page was opened through launch or launchShareable, which
        // leaves the description and image null.
        shareDesc = getIntent().getStringExtra("desc");
        defaultTitle = getIntent().getStringExtra("title");
        shareImage = getIntent().getStringExtra("img");

        Logger.debug("=======shareUrl=====", shareUrl + "===" + shareDesc + "==" + defaultTitle);
    }

    private void showShareMenu() {
        if (shareHelper == null) {
            // Created on first share. Until then, onActivityResult has no helper to forward
            // results to.
            shareHelper = new ShareHelper(this, null);
        }
        if (shareHelper != null) {
            shareHelper.setShareData(shareUrl, defaultTitle, shareImage, shareDesc);
        }
        // The popup's item listener passes the chosen type to this helper, so the share data must
        // be set before showing it.
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    private void initTitleBar() {
        RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.title_left_layout);
        leftLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        closeText = (TextView) findViewById(R.id.guanbi);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        rightLayout = (RelativeLayout) findViewById(R.id.rightLayout);

        // The share button is shown and wired up only when the "isShare" extra is true.
        boolean shareFlag = getIntent().getBooleanExtra("isShare", false);
        if (shareFlag) {
            rightLayout.setVisibility(View.VISIBLE);
            rightLayout.setOnClickListener(this);
        } else {
            rightLayout.setVisibility(View.GONE);
        }

    }

    private void initWebView() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_states));
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        // Turns off the cache, so each page load is fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持放大缩小操作
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        // Turns off file access, and on API 16 and up also blocks file URLs from reading other
        // files or other origins.
        webSettings.setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // 支持JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Posts progress as message 200; the handler hides the bar at 100.
                Message.obtain(messageHandler, 200, newProgress).sendToTarget();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (messageHandler != null) {
                    Message.obtain(messageHandler, 201, title).sendToTarget();
                    // Takes the view's current URL, not a value passed in, as the cache key for
                    // this title.
                    String url = view.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        String uri = url.replaceAll(
                                "\\\u0023(.*)?", ""); // 将url上的“#”后面的删除掉
                        urlTitleMap.put(uri, title);
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view,
                                      String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows a cached title when loading starts, before onReceivedTitle fires for the
                // page, for example when going back to a page already seen.
                if (!TextUtils.isEmpty(url)) {
                    String uri = url.replaceAll("\\\u0023(.*)?", ""); // 将url上的“#”后面的删除掉
                    String title = urlTitleMap.get(uri);
                    if (StringUtils.isNotEmpty(title)) {
                        if (messageHandler != null) {
                            Message.obtain(messageHandler, 201, title)
                                    .sendToTarget();
                        }
                    }
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to whatever app handles ACTION_VIEW for the URL instead of
                // being downloaded in this screen.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        frameRoot = (FrameLayout) findViewById(R.id.frame_root);
        }

    // 200：加载进度，201：页面标题
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    int progress = (Integer) msg.obj;
                    // Any value other than 100 shows the bar and sets it to that value.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                    break;
                case 201:
                    String title = (String) msg.obj;
                    titleText.setText(title);
                    break;
                default:
                    break;
            }
        }
    };

    private void loadPage() {
        // Without a network the web view is hidden and the title reports the failure, and no load
        // is attempted.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            titleText.setText("连接失败");
        }
    }

    @Override
    protected void onResultOk() {
        // buildShareUrl runs only when a "url" extra is present; loadPage runs in either case.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            this.url = getIntent().getStringExtra("url");
            buildShareUrl();
            Logger.debug(tag, url);
        }
        loadPage();
    }

    /**
     * The only launcher here that passes the "desc" and "img" extras that buildShareUrl reads as
     * share description and image.
     */
    public static void launchShare(Context context, String title, String url, String desc, String img, boolean isShare) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("desc", desc);
        intent.putExtra("img", img);
        intent.putExtra("isShare", isShare);
        context.startActivity(intent);
    }

    /**
     * Same as launch plus the "isShare" flag; it sets no description or image.
     */
    public static void launchShareable(Context context, String title, String url, boolean isShare) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShare", isShare);
        context.startActivity(intent);
    }
}
