/*
 * Builds its WebView in code rather than from a layout, lets EGSDKMgr apply its settings, and
 * wraps EGWebClient so that a loading dialog covers each page load.
 */
package com.rensara.sdk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGSDKMgr;
import com.rensara.sdk.mgr.EGWebClient;
import com.rensara.utils.RUtils;
import com.rensara.utils.UiUtil;

/**
 * The EG server's web pages: the page in the "url" extra, or the user centre of the logged-in user.
 */
public class Center extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        EGSDKMgr.getInstance().webViewSettings(webView, this);
        // The dialog belongs to this activity; it is shown when any page starts and dismissed when
        // that page finishes, so links followed inside the page show it again.
        webView.setWebViewClient(new EGWebClient(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                UiUtil.showLoading(Center.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                UiUtil.dissmissLoading(Center.this);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
            // With no url extra the page is eg_server_url + "user_center?uid=" and the user's uid;
            // with nobody logged in the uid part stays empty, as in "…user_center?uid=".
            url = RUtils.getString(this, "eg_server_url") + "user_center?uid=" + (userInfo == null ? "" : userInfo.uid);
        }
        webView.loadUrl(url);
    }
}
