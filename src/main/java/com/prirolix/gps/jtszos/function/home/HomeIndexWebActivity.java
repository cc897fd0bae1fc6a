/*
 * Shows a web page chosen on the home screen. onCreate lays out the screen, wires the back button,
 * then sets the title and loads the URL from the intent extras.
 */
package com.prirolix.gps.jtszos.function.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.common.BaseActivity;

/**
 * 首页广告详情: the advert's page (extra "url") in a WebView under its title (extra "title").
 */
public class HomeIndexWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_index_web);
		// initView must run before loadUrl, because it is what assigns webView.
		initView();
		initListener();
		setTitle(getIntent().getStringExtra("title"));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void initView() {
		super.initView();
		webView = findViewById(R.id.wv_home_index_web);
		// Links open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initListener() {
		super.initListener();
		// title_left comes from BaseActivity. onClick matches it by the id top_left_linear and
		// finishes the screen.
		title_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_linear:
			finish();
			break;
		}
	}
}
