/*
 * Routes link navigation inside a WebView and swaps a placeholder image with the page depending on
 * whether loading failed. shouldOverrideUrlLoading decodes each URL and checks it against
 * substrings. Depending on the match, it opens videos in an external player, closes or replaces
 * the activity, launches intent-scheme links (falling back to the Play Store), or opens event
 * links externally. Otherwise it loads the link in the same view. onReceivedError sets an error
 * flag, which onPageFinished reads to pick what is visible. The remaining overrides only delegate
 * to the base class.
 */
package com.jalnozo.app.hackerstransfer.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jalnozo.app.hackerstransfer.IntroActivity;
import com.jalnozo.app.hackerstransfer.common.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class WebViewExtend extends WebViewClient {

    private Activity mActivity;
    private String TAG = "WebViewExtend";
    /**
     * Shown in place of the WebView when a load fails; when null, onPageFinished changes no
     * visibility.
     */
    private ImageView dummyImg = null;
    /**
     * Set by onReceivedError and cleared at each new intercepted navigation, so it describes the
     * most recent load.
     */
    private boolean pageErrorFlag = false;
    private String mUrlTemp;
    /**
     * When true, every link not caught by an earlier branch opens in an external viewer instead of
     * this WebView.
     */
    private boolean mainBannerFlag = false;

    public WebViewExtend(Activity activity){
        mActivity = activity;
    }

    public WebViewExtend(Activity activity,ImageView img){
        this(activity);
        dummyImg = img;
    }

    //메인화면배너설정
    public void setMainBanner(boolean flag){
        mainBannerFlag = flag;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) throws ActivityNotFoundException {
        LogUtil.e(TAG,"url= "+url);
        // Clearing here keeps an error from a previous page from hiding the next one.
        pageErrorFlag = false;

        // The decoded url is only matched below; the link itself (mUrlTemp) is what is opened.
        mUrlTemp = url;
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException err) {
            // NOTE: cannot happen, but good to keep as a safe guard
            err.printStackTrace();
        }
        // Branches are tested in order and the first match wins, so a URL containing both ".mp4"
        // and "login" is opened as a video.
        if (url.contains(".mp4")){

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse(mUrlTemp),"video/*");
            try {
                mActivity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // no video viewer on the device
                e.printStackTrace();
            }
            return true;
        }else if(url.contains("c=join") && url.contains("step2")) {

            mActivity.finish();
            return true;

        }else if(url.contains("login")) {

            // SINGLE_TOP with CLEAR_TOP reuses an existing intro activity on the back stack and
            // removes the activities above it.
            Intent intent = new Intent(mActivity, com.jalnozo.app.hackerstransfer.IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(IntroActivity.ACTIVITY_TYPE,IntroActivity.TYPE_LOGIN);
            mActivity.startActivity(intent);
            mActivity.finish();

            return true;

        }  else if(url.startsWith("intent://cddr_dnp/")){
            LogUtil.e(TAG,"intent://cddr_dnp");
            try {
                Intent intent = Intent.parseUri(mUrlTemp, Intent.URI_INTENT_SCHEME);
                // No activity can handle the parsed intent, so the store page for the intent's
                // package is opened instead.
                if (mActivity.getPackageManager().queryIntentActivities(intent, 0) == null || mActivity.getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + intent.getPackage()));
                    i.setPackage("com.android.vending");
                    mActivity.startActivity(i);
                } else {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves the target to be resolved from the
                    // intent's action, data and categories.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // A negative request code means no result is expected back.
                    mActivity.startActivityIfNeeded(intent, -1);
                }
                return true;
            } catch (ActivityNotFoundException ex) {
                LogUtil.e("error ===>",ex.getMessage());
                ex.printStackTrace();
                // Returning false lets the WebView try to load the URL itself.
                return false;
            } catch (URISyntaxException e1) {
                // a malformed intent URI falls through to the handling below
            }
        }
        // Reached by all URLs not handled above, including intent links whose URI could not be
        // parsed.
        if(url.contains("event")|| url.contains("Event") || mainBannerFlag){

            Uri webpage = Uri.parse(mUrlTemp);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            mActivity.startActivity(intent);

            return true;
        } else{
            // The undecoded URL is loaded, and true is returned because the load was started here.
            view.loadUrl(mUrlTemp);
            return true;
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.e(TAG,"onReceivedError : "+errorCode+" / "+description);
        pageErrorFlag = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // A load that finished without an error reveals the page; a failed one hides it behind the
        // placeholder.
        if(dummyImg != null && !pageErrorFlag){
            pageErrorFlag = false;

            dummyImg.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);

        }else if(dummyImg != null){
            dummyImg.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * This method and the overrides below add no behaviour beyond the default WebViewClient.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }


}
