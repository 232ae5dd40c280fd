/*
 * WebViewClient base for SDK pages: it sends payment, mail and SMS links to outside apps and keeps
 * all other links inside the same WebView. Subclasses supply the page-start and page-finish
 * handling. The Activity given to the constructor launches the intents and decides whether a
 * Referer header is added. Any SSL error cancels the load.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rensara.sdk.activity.Center;

import java.util.HashMap;

public  abstract class EGWebClient extends WebViewClient{
    @Override
    public abstract  void onPageStarted(WebView view, String url, Bitmap favicon);
    @Override
    public abstract  void onPageFinished(WebView view, String url);

    /**
     * Always returns true, so the WebView never follows a link by itself. If no app can take an
     * external link, the exception is ignored and the current page stays. For a Center activity,
     * other links load with a fixed Referer header; otherwise they load plainly in this view.
     */
    @Override
    public  boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.contains("alipays://") || url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));

                activity.startActivity(intent);
            } catch (Exception e) {
                // no app can handle the link; swallow it
            }
            return true;
        } else if (url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                // no app can handle the link; swallow it
            }
            return true;
        } else if (url.startsWith("sms")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                // no app can handle the link; swallow it
            }
            return true;
        } else if (activity instanceof Center) {
            HashMap<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "http://wxpay.wxutil.com");

            view.loadUrl(url, extraHeaders);
            return true;
        }
        view.loadUrl(url);
        return true;
    }

    public  EGWebClient(Activity activity){
        this.activity = activity;
    }
    /**
     * Set once in the constructor; used to start external intents and for the Center type check.
     */
    private Activity activity;

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    /**
     * Cancels on every SSL error, so a page with a certificate problem never loads.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
