/*
 * Shows a single guide image from the app's assets in a WebView, titled "교재 인증" in the action bar.
 * The close button and the up button both play a sound, start StartStudyMenuActivity and finish
 * this screen.
 */
package com.jalnozo.app.hackerstransfer.voca.startfinish;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;

public class GuideActivity extends UIBottomBtnActivity {
	
	ImageView btnClose;
	
	String TAG = "GuideActivity";
	int nIndex;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.guide_web);
	
	getSupportActionBar().setDisplayShowTitleEnabled(true);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	getSupportActionBar().setTitle("교재 인증");
	
	Intent intent = new Intent(getIntent());
	// Read from the "book" extra, with 0 when it is missing; it is not used further in this class.
	nIndex = intent.getIntExtra("book", 0);
	
	
	WebView web = (WebView) findViewById(R.id.web_guide);
	WebSettings webSettings = web.getSettings();
	webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	
	String strGuide = "<body><img src=\"guide.png\" width=100% /></body>";
		
	
	web.loadDataWithBaseURL("file:///android_asset/", strGuide, "text/html", "utf-8", null);
	
	// On a freshly created instance btnClose is still null here, so the else branch finds the
	// button.
	if (btnClose != null) {
	     ((BitmapDrawable) btnClose.getDrawable()).getBitmap().recycle();
	     btnClose = (ImageView) findViewById(R.id.btnclose);
	 } else
	    btnClose = (ImageView) findViewById(R.id.btnclose);

	btnClose.setOnClickListener(new View.OnClickListener()  {
        public void onClick(View v) {
        	goDaySelect();
        }
    });
	
    }
	
	public boolean onOptionsItemSelected(MenuItem item) {
	   if (item.getItemId() == android.R.id.home)
		   goDaySelect();
		return true;
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();		
		// Clears the drawable so the ImageView no longer holds it after the activity is destroyed.
		btnClose.setImageDrawable(null);
	}
	
	private void goDaySelect() {
		ButtonSound();
		Intent it = new Intent(this, StartStudyMenuActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		this.finish();
	}

}
