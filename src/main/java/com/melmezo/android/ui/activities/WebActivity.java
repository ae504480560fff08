/*
 * Hosts a WebView that loads the URL passed under BUNDLE_KEY_URL, shows a loading indicator until
 * the page reports full progress, and uses the page's title as the screen title. Links go through
 * a custom WebViewClient: addresses with the caryu: scheme are parsed for a shareurl command whose
 * query parameters are decoded into a map, and all other addresses are loaded in the same WebView.
 * onCreate builds both clients before initialize attaches them, and back presses walk the WebView
 * history before leaving the screen.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmezo.android.R;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity
{
    /**
     * Extra key for the page address; an empty or missing value makes onCreate show an error toast
     * and finish.
     */
    public static final  String           BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
    private              String           mUrl;
    private              WebView          wvWeb;
    private              String           mTitle;
    private              WebChromeClient  webChromeClient;
    private              WebViewClient    webViewClient;

    final class IJavascriptHandler
    {

        @JavascriptInterface public void quickWashCar ()
        {

        }

    }


    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        getTitleBar ().setTitle ( R.string.loading_data );
        mUrl = getIntent ().getStringExtra ( BUNDLE_KEY_URL );
        if ( !StringUtils.isEmpty ( mUrl ) )
        {
            showLoading ();
        }
        else
        {
            ToastUtil.showToast ( getApplicationContext (), R.string.params_error );
            // finish does not return, so the clients are still built and initialize still runs
            // with the empty URL before the activity closes.
            finish ();
        }
        webChromeClient = new WebChromeClient ()
        {
            @Override
            public void onReceivedTitle ( WebView view, String title )
            {
                super.onReceivedTitle ( view, title );
                // The title is stored in mTitle so the progress callback can use it as well.
                mTitle = title;
                getTitleBar ().setTitle ( mTitle );
            }

            @Override
            public void onProgressChanged ( WebView view, int newProgress )
            {
                super.onProgressChanged ( view, newProgress );
                // The loading indicator is hidden only when progress reaches exactly 100.
                if ( newProgress == 100 )
                {
                    hideLoading ();
                    Intent it = new Intent ( Intent.ACTION_SEND );
                    it.putExtra ( Intent.EXTRA_TEXT, mTitle + " " + mUrl );
                    it.setType ( "text/plain" );
                }
            }
        };
        webViewClient = new WebViewClient ()
        {
            // This handler always returns true, so the WebView never navigates on its own;
            // ordinary links open only through the explicit loadUrl in the else branch, and caryu:
            // links load nothing.
            @Override
            public boolean shouldOverrideUrlLoading ( WebView view, String url )
            {
                //自定义跳转协议 caryu://
                if ( url.startsWith ( "caryu:" ) )
                {
                    //去掉协议头
                    String       content = url.replace ( "caryu://", "" );
                    //获得分享方法名称
                    final int    slash   = content.indexOf ( "/" );
                    final String module  = slash >= 0 ? content.substring ( 0, slash ) : content;
                    if ( module.equals ( "shareurl" ) )
                    {
                        //获取分享内容的URL参数
                        final String params = content.substring ( slash + 1, content.length () );
                        // params is everything after the first slash, here title=A&url=B, split
                        // into title=A and url=B; with no slash, slash + 1 is 0, so params is just
                        // shareurl and yields no pair.
                        String[] keychains = params.split ( "&" );
                        Map< String, String > map = new HashMap<> ();
                        for ( int i = 0; i < keychains.length; i++ )
                        {
                            try
                            {
                                // Each pair is decoded before it is split on =, so an encoded =
                                // inside a value also splits it and only the first two parts are
                                // kept; a pair without = is ignored and a repeated key overwrites
                                // the earlier one.
                                String[] arr = URLDecoder.decode ( keychains[i], "utf-8" ).split ( "=" );
                                if ( arr.length > 1 )
                                {
                                    //参数的key
                                    String key = arr[0];
                                    //参数的值
                                    String value = arr[1];
                                    map.put ( key, value );
                                }
                            }
                            catch ( UnsupportedEncodingException | IllegalArgumentException e )
                            {
                                // A malformed percent escape raises IllegalArgumentException; it
                                // is logged and only that pair is skipped.
                                e.printStackTrace ();
                            }
                        }
                        map.get ( "url" );
                        map.get ( "title" );
                        map.get ( "content" );
                        map.get ( "pic" );
                    }
                }
                else
                {
                    view.loadUrl ( url );
                }

                return true;
            }
        };
        initialize ();
    }

    @Override
    public int getLayoutId ()
    {
        return R.layout.ac_web;
    }

    private void initialize ()
    {
        wvWeb = ( WebView ) findViewById ( R.id.wvWeb );
        WebSettings settings = wvWeb.getSettings ();
        settings.setJavaScriptEnabled ( true );
        settings.setSupportZoom ( false );
        settings.setDomStorageEnabled ( true );
        // Wide viewport lets the page's viewport meta tag set the layout width, and zoom is turned
        // off.
        settings.setUseWideViewPort ( true );
        wvWeb.loadUrl ( mUrl );
        wvWeb.setWebChromeClient ( webChromeClient );
        wvWeb.setWebViewClient ( webViewClient );
    }

    @Override
    public void onBackPressed ()
    {
        // Back first steps through the pages visited inside the WebView and closes the activity
        // only when that history is empty.
        if ( wvWeb.canGoBack () )
        {
            wvWeb.goBack ();
        }
        else
        {
            super.onBackPressed ();
        }
    }

    @Override
    protected void onResume ()
    {
        super.onResume ();
        // Tracking pairs with onPageEnd and onPause in onPause, keyed by the class simple name.
        MobclickAgent.onPageStart( WebActivity.class.getSimpleName() );
        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause ()
    {
        super.onPause ();
        MobclickAgent.onPageEnd( WebActivity.class.getSimpleName() );
        MobclickAgent.onPause( this );
    }
}
