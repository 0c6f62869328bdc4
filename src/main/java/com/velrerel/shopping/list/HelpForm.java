/*
 * Shows a help page in a WebView, loading the URI from the launching intent's "help-uri" extra.
 * onCreate inflates the layout first, because setStyle and setBrowserData both look views up by
 * id. The header takes its colors from the current skin and closes the screen when tapped. finish
 * adds a downward exit animation.
 */
package com.velrerel.shopping.list;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HelpForm extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_form);
		
		setStyle();
		
		setBrowserData(getIntent().getStringExtra("help-uri"));
	}
	
	private void setBrowserData(String uri)
	{
		WebView wv = (WebView) findViewById(R.id.webView1);
		// Overview mode together with a wide viewport opens the page zoomed out so its content
		// width fits the screen.
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		
		wv.loadUrl(uri);
	}
	
	private void setStyle() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.HelpHeader);
		header.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
		
		TextView xHeaderTextView = (TextView) findViewById(R.id.HelpHeaderTextView);
		xHeaderTextView.setText(getResources().getString(R.string.help_activity_header));

		// The whole header acts as the back button.
		header.setOnClickListener(v -> {
            finish();
        });
		
		int xForeColor = Utils.getSkin(this).getHeaderTextColor();
		xHeaderTextView.setTextColor(xForeColor);
		ImageView xHeaderBackImageView = (ImageView)header.findViewById(R.id.HelpHeaderBackImageView);
		xHeaderBackImageView.setColorFilter(xForeColor);

		DrawHelper.setFilteredSelector(header, Utils.getSkin(this).getHeaderSelectorColor(), false);
    }
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so a header tap and the system back action, which finishes by
		// default, leave with the same transition.
		AnimationHelper.moveDownAnimateActivity(this);
	}
}
