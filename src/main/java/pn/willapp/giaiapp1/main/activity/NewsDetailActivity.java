/*
 * Shows one web page inside a WebView; the page's address arrives in the Intent's "url" extra from
 * the news list. The back button just finishes the screen.
 */
package pn.willapp.giaiapp1.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import pn.willapp.giaiapp1.R;
import pn.willapp.giaiapp1.util.WindowHelper;

/**
 * 资讯详情：在 WebView 中打开 "url" 指向的页面
 */
public class NewsDetailActivity extends Activity {
    ImageView ivBack;
    WebView wvNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.requestTranslucentWindows(this);
        setContentView(R.layout.activity_newsdetail);
        init();
        Load();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.back_btn);
        wvNews = (WebView) findViewById(R.id.wv_news);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void Load() {
        // 页面内的链接仍在本页打开
        wvNews.setWebViewClient(new WebViewClient());
        // The address is taken exactly as the caller passed it, so NewListActivity's htmlFile
        // value is loaded unchanged. The page loads after onCreate returns.
        wvNews.loadUrl(getIntent().getStringExtra("url"));
    }
}
