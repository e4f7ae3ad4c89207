package com.welbelio.sibeliusreferencebook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page given by the extras "url" and "page" in a web view, as url + "/" + page.
 */
public class BlogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url") + "/" + getIntent().getStringExtra("page"));
	}
}
