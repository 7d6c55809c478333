/*
 * Shows the user's saved word list with an edit mode, a delete-all action, a listening-study entry
 * and a quiz-game picker dialog, plus a web banner at the bottom. Every read or write goes through
 * the application object cast to DatabaseManager, each time bracketed by openContentDB and
 * closeContentsDB. The fields myWordList and editMode are shared by the button listeners, the menu
 * callbacks and setChangeMode. Menu actions change only the flags and call invalidateOptionsMenu,
 * so the list is reloaded and redrawn in onPrepareOptionsMenu. Leaving the screen always goes
 * through the overridden finish, which brings MainActivity back to the front.
 */
package com.jalnozo.app.hackerstransfer.voca.myword;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnozo.app.hackerstransfer.MainActivity;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.voca.dataset.MyWord;
import com.jalnozo.app.hackerstransfer.voca.dataset.StudyStage;
import com.jalnozo.app.hackerstransfer.voca.listening.ListeningStudyActivity;
import com.jalnozo.app.hackerstransfer.voca.teststudy.BlankQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.WordQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.ui.MyWordListArrayAdapter;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;

public class MyWordActivity extends UIBaseActivity {
	
	/**
	 * Replaced as a whole on each reload, not edited in place, and pushed to the adapter through
	 * setChangeMode.
	 */
	private ArrayList<MyWord> myWordList = new ArrayList<MyWord>();
	private DatabaseManager dbManager;

	ListView wordList;
	Button edit;
	Button allDelete;

	/**
	 * Decides whether the menu shows the edit or done label and whether the delete-all item is
	 * visible, and is passed on to the adapter.
	 */
	boolean editMode = false;
	/**
	 * These two hide flags are never assigned here, so they stay false and reach the adapter
	 * unchanged.
	 */
	boolean wordHideMode;
	boolean interpretationHideMode;
	boolean searchMode  = false;
	Button study_listening;
	Button study_word;
	int isLandscape;
	LinearLayout wordBook;
	/**
	 * Built once in onCreate and reused for every game selection.
	 */
	private DialogBox dialog;

	// 아래쪽 배너 광고
	private WebView mWeb;

	private String TAG = getClass().getSimpleName();
	
	/**
	 * Reloads the list only when leaving edit mode (editMode is still true at that point), so
	 * edits made in the adapter show up before the flag flips.
	 */
	public void setFinishButton() {
		if(editMode){
			dbManager = (DatabaseManager)getApplicationContext();
			dbManager.openContentDB();
			myWordList = dbManager.queryAllMyWordList();
			dbManager.closeContentsDB();
		}
		editMode = !editMode;
		setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);
		findViewById(R.id.IMG_MYWORDBOOK_NOIMAGE).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_word);

		// Obtain the FirebaseAnalytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		if (mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString("page", getString(R.string.activity_title_my_wordbook));
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		}

		String screenName = getString( R.string.activity_title_my_wordbook );
		LogUtil.i( TAG, "Setting screen name: " + screenName );

		ColorDrawable cd = new ColorDrawable(ContextCompat.getColor
				(this, R.color.bg_color));
		getSupportActionBar().setBackgroundDrawable(cd);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Drawable icon = ContextCompat.getDrawable( this, R.drawable.btn_back_gray );
		icon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_ATOP);


		getSupportActionBar().setHomeAsUpIndicator(icon);

		ViewAttrUtil viewAttrUtil = new ViewAttrUtil( this );
		viewAttrUtil.applyDarkPressedState( findViewById(R.id.study_listening), R.id.study_listening );
		viewAttrUtil.applyDarkPressedState( findViewById( R.id.study_word), R.id.study_word );


		// From here to closeContentsDB the database stays open, so the list and the word count
		// come from the same open session.
		isLandscape = getOrientation();
		dbManager = (DatabaseManager)getApplicationContext();
		dbManager.openContentDB();
		myWordList = dbManager.queryAllMyWordList();
		mWeb = (WebView)findViewById(R.id.web);
		mWeb.setHorizontalScrollBarEnabled(true);  //가로 스크롤 사용 유무
		mWeb.setHorizontalScrollbarOverlay(true);  //컨텐츠 영역위에 가로 스크롤을 그릴지 유무
		mWeb.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용 유무

		mWeb.setVerticalScrollBarEnabled(false);

		// Passing true also drops cached disk files, so the banner is fetched fresh on each
		// creation.
		mWeb.clearCache(true);
		mWeb.loadUrl(TransConf.MYWORD_BANNER_URL);

		mWeb.setInitialScale(100);

		mWeb.setWebViewClient(new WebUnderBanner_ViewClient());

		mWeb.setVisibility(View.VISIBLE);

		// For example, 7 saved words give the title "<wordbook1> (7개)".
		int cnt = dbManager.getMyWordCount();
		
		String title = getResources().getString(R.string.wordbook1) + " (" + cnt + "개)";
		getSupportActionBar(). setTitle(Html.fromHtml("<font color='#000000'>"+title+"</font>"));
		
		// The empty-wordbook image stays visible unless at least one word exists.
		if(cnt > 0){
			findViewById(R.id.IMG_MYWORDBOOK_NOIMAGE).setVisibility(View.GONE);
		}
		dbManager.closeContentsDB();
		restore();
		// The dialog's constructor opens and closes the database itself, so it must run after the
		// close above.
		dialog = new DialogBox(this, R.style.NoTitleTransDialog);

		TextView text = (TextView)findViewById(R.id.text00);
		text.setVisibility(View.VISIBLE);
		
		wordBook = (LinearLayout) findViewById(R.id.wordBook);
		wordBook.setVisibility(View.VISIBLE);
		
		wordList = (ListView)findViewById(R.id.word_list);

		study_listening = (Button)findViewById(R.id.study_listening);
		study_listening.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is re-queried before the check, so words removed since onCreate are
				// counted.
				ButtonSound();
				editMode = false;
				invalidateOptionsMenu();
				dbManager = (DatabaseManager)getApplicationContext();
				dbManager.openContentDB();
				myWordList = dbManager.queryAllMyWordList();
				dbManager.closeContentsDB();
				if(myWordList.size() > 0){
					Intent intent = new Intent(MyWordActivity.this, ListeningStudyActivity.class);
					intent.putExtra("word_study", true);
					intent.putExtra("first_idx", 1);
					startActivity(intent);
					overridePendingTransition(0, 0);
					
					
				}else{
					new AlertDialog.Builder(MyWordActivity.this)
					.setTitle(getString(R.string.myword_study))
					.setMessage(getString(R.string.myword_noword))
					.setPositiveButton(getString(android.R.string.ok), null).show();
				}
			}
		});
		
		study_word = (Button)findViewById(R.id.study_word);
		study_word.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonSound();
				editMode = false;
				invalidateOptionsMenu();
				dbManager = (DatabaseManager)getApplicationContext();
				dbManager.openContentDB();
				myWordList = dbManager.queryAllMyWordList();
				dbManager.closeContentsDB();
				// The games need at least 15 words: with 14 only the toast appears, with 15 the
				// picker opens.
				if(myWordList.size()>= 15){
					dialog.show();
					// A ColorDrawable of 0 is fully transparent, so only the dialog layout is
					// drawn.
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
					overridePendingTransition(0, 0);
				}else {
					Toast();
				}
			}
		});

		// Must be set before any setChangeMode call, because setChangeMode casts getAdapter to
		// MyWordListArrayAdapter.
		MyWordListArrayAdapter adapter = new MyWordListArrayAdapter(this, R.layout.my_word_list, myWordList, wordHideMode, interpretationHideMode, editMode,searchMode, true);
		wordList.setAdapter(adapter);
	}
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Item id 0 is delete-all and id 1 is edit. onPrepareOptionsMenu reaches them by position
		// with getItem(0) and getItem(1), which matches only because they are added in this order.
		MenuItem allRemove = menu.add(0, 0, 0,  Html.fromHtml("<font color='#000000'>전체삭제</font>"));
		allRemove.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem edit = menu.add(0, 1, 0, Html.fromHtml("<font color='#000000'>편집</font>"));
		edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true; 
	}
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == 1) {
			// Only flips the flag; the redraw happens in onPrepareOptionsMenu, which
			// invalidateOptionsMenu triggers.
			editMode = !editMode;
			invalidateOptionsMenu();
		} else if(item.getItemId() == 0) {
			ButtonSound();
			new AlertDialog.Builder(this).setTitle(getString(R.string.myword_alarm))
			.setMessage(getString(R.string.myword_alldelete))
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// After a confirmed reset the list is re-queried, so the adapter gets the
					// database's new state, and edit mode ends.
					editMode = false;
					dbManager = (DatabaseManager)getApplicationContext();
					dbManager.openContentDB();
					dbManager.setResetMyWord();
					myWordList = dbManager.queryAllMyWordList();
					dbManager.closeContentsDB();
					setChangeMode(myWordList, wordHideMode, interpretationHideMode,  editMode, searchMode);
					invalidateOptionsMenu();
					findViewById(R.id.IMG_MYWORDBOOK_NOIMAGE).setVisibility(View.VISIBLE);
				}
			})
			.setNegativeButton(android.R.string.no, null)
			.show();
		}
		return true;
	}
	@Override 
	public boolean onPrepareOptionsMenu( Menu menu) {
		// Outside edit mode the delete-all item is hidden and the list is reloaded. If the word
		// count changed since the last load, for example 10 before and 9 now, the listening
		// sequence is reset to 0 and the start and end to 1.
		if( !editMode){
			menu.getItem(1).setTitle(Html.fromHtml("<font color='#000000'>편집</font>"));
			menu.getItem(0).setVisible(false);
			dbManager = (DatabaseManager)getApplicationContext();
			dbManager.openContentDB();
			ArrayList<MyWord> check = myWordList;
			myWordList = dbManager.queryAllMyWordList();
			if(check.size() != myWordList.size()){
				dbManager.setListeningSeq(0, true);
				dbManager.setListeningStart(1, true);
				dbManager.setListeningEnd(1, true);
			}
			int cnt = dbManager.getMyWordCount();
			String title = getResources().getString(R.string.wordbook1) + " (" + cnt + "개)";
			getSupportActionBar(). setTitle(Html.fromHtml("<font color='#000000'>"+title+"</font>"));
			dbManager.closeContentsDB();

		} else {
			menu.getItem(1).setTitle(Html.fromHtml("<font color='#000000'>완료</font>"));
			menu.getItem(0).setVisible(true);
		}
		// Runs in both branches, so the adapter is refreshed and the listening settings are reset
		// again, this time with end 60.
		setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);
		return true;
	}
	/**
	 * Maps num 11 to the OX quiz, 12 to the four-choice quiz, 13 to the pair quiz and 14 to the
	 * blank quiz. A stored style number of 0 falls back to style 1 before the style index lookup.
	 */
	public void setNextMove (Context context, int num){
		dbManager = (DatabaseManager)this.getApplication();
		dbManager.openContentDB();
		int select = dbManager.getSelectStyleNo();
		if(select == 0)select = 1;
		int vocaIndexRef = dbManager.queryStyleIndexByStyleNo(select).get(0).getStyleIndex();
		dbManager.closeContentsDB();
		Intent intent = new Intent();

		if(num==11)intent = new Intent(context, OxQuizWordAct.class);
		if(num==12)intent = new Intent(context, WordQuizWordAct.class);
		if(num==13)intent =  new Intent(context, PairQuizWordAct.class);
		if(num==14)intent = new Intent(context, BlankQuizWordAct.class);
		
		
		intent.putExtra("studyNextSteps", 0);	// 다음 스템인지 확인을 하는
		intent.putExtra("NEXT", 0);
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the quiz activity instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		startActivity(intent);
		return;
	}
	
	/**
	 * Inside this method, Toast.makeText still resolves to the android.widget.Toast class, because
	 * method names and type names do not clash in Java. The message says at least 15 words are
	 * needed to play.
	 */
	void Toast (){
		Toast.makeText(this, "단어가 15개이상 있어야 게임이 가능합니다." , Toast.LENGTH_SHORT).show();
		
	}
	/**
	 * The parameters shadow the fields of the same names, so the adapter gets exactly what the
	 * caller passes. After the redraw, the listening settings are reset to sequence 0, range 1 to
	 * 60 and mode 0 on every call.
	 */
	public void setChangeMode(ArrayList<MyWord> myWordList, boolean wordHideMode, boolean interpretationHideMode, boolean editMode, boolean searchMode) {
		MyWordListArrayAdapter adapter = (MyWordListArrayAdapter)wordList.getAdapter();
		adapter.setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode , true);
		adapter.notifyDataSetChanged();
		adapter.setResources(this);

		dbManager.openContentDB();
		dbManager.setListeningSeq(0, true);
		dbManager.setListeningStart(1, true);
		dbManager.setListeningEnd(60, true);
		dbManager.setListeningModeSetting(0);
		dbManager.closeContentsDB();
		
	}


	@Override
	public void onBackPressed() {
		// Routed through the overridden finish, so going back returns to MainActivity.
		finish();
	}
	/**
	 * Quiz-game picker. Its constructor loads the saved words' stage and chapter pairs and builds
	 * one numbered title per pair.
	 */
	public class DialogBox extends Dialog {
		/**
		 * Shadows the outer myWordList. Each entry is an int pair {stage, chapter}.
		 */
		private ArrayList<int[]> myWordList = new ArrayList<int[]>();
		/**
		 * Holds the pairs sent to the quiz activity as the sendNyWordList extra, and is rebuilt by
		 * updateCount.
		 */
		private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();
		ImageView btnClose;
		private ArrayList<StudyStage> stageList = new ArrayList<StudyStage>();
		boolean b_check_wordStudy = true;
		ArrayList<Integer> arrayNumList = new ArrayList<Integer>();
		private int[][]startIndexs;
		private int[][]endIndexs;
		public DialogBox(Context context, int style) {
			super(context, style);
			setContentView(R.layout.select_game);

			
			dbManager = (DatabaseManager)getApplicationContext();
			dbManager.openContentDB();
			myWordList = dbManager.queryMyWordStageAndChapter();
			stageList = dbManager.queryStudyStageMenu();
			dbManager.closeContentsDB();
			String[] titles = new String[myWordList.size()];
			// Both arrays have one slot per pair and point at the same pair arrays as myWordList.
			startIndexs =  new int[myWordList.size()][];
			endIndexs =  new int[myWordList.size()][];

			dbManager.openContentDB();
			int k = 0;
			for (int i = 0; i < myWordList.size(); i++) {
				int[] stageAndChapter = myWordList.get(i);
				int count = dbManager.queryStudyCount(stageAndChapter[0], stageAndChapter[1]);
				int number = 0;
				// Turns the study count into a display number: up to 12 adds 1, 13 to 24 keeps it,
				// 25 to 36 subtracts 1, 37 to 48 subtracts 2, and above 48 subtracts 3. For
				// example, a count of 30 gives 29.
				if (count > 48) {
					number = count - 3;
				} else if (count > 36) {
					number = count - 2;
				}else if (count > 24) {
					number = count - 1;
				} else if (count > 12) {
					number = count;
				} else
					number = count + 1;
				arrayNumList.add(number);
				// The stage title is looked up by the raw count, not by the display number, so
				// stageList needs more than count entries.
				titles[i] = String.format("%d. %s", number,stageList.get(count).getTitle());
				// k rises together with i, so the slots fill in the same order as myWordList.
				startIndexs[k] = stageAndChapter;
				endIndexs[k] = stageAndChapter;
				k++;
			}
			dbManager.closeContentsDB();
			// The guard avoids indexing an empty startIndexs. updateCount(0, 0) loads only the
			// first pair.
			if (myWordList.size() > 0) {
				updateCount(0, 0);
			}
			Button OX = (Button)findViewById(R.id.btnOX);
			OX.setOnClickListener(new Button.OnClickListener() { 
				public void onClick(View v) { 
					// All four buttons pass num 0 and differ only in the game type, 11 to 14.
					setWordbookModeNextMove(context, 0, 11);
				} });

			Button four = (Button)findViewById(R.id.btn4Qtn);
			four.setOnClickListener(new Button.OnClickListener() { 
				public void onClick(View v) {
					setWordbookModeNextMove(context, 0, 12);
				} });

			Button two = (Button)findViewById(R.id.btnPair);
			two.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {

					setWordbookModeNextMove(context, 0, 13);
				} });

			Button test = (Button)findViewById(R.id.btnExam);
			test.setOnClickListener(new Button.OnClickListener() { 
				public void onClick(View v) { 
					setWordbookModeNextMove(context, 0, 14);
				} });
			// On first construction btnClose has not been set yet, so the else branch runs.
			if(btnClose!=null){
				BitmapDrawable drawable = (BitmapDrawable)btnClose.getDrawable();
				Bitmap bitmap = drawable.getBitmap();
				bitmap.recycle();
				btnClose = (ImageView)findViewById(R.id.btnclose);
			} else {
				btnClose = (ImageView)findViewById(R.id.btnclose);

			}
			btnClose.setOnClickListener(new ImageView.OnClickListener() {
				public void onClick(View v) {
					// Refers to the outer dialog field, which holds this instance once onCreate
					// has assigned it.
					dialog.dismiss();
				}
			});
		}

		/**
		 * Rebuilds sendNyWordList with copies of the pairs from index min to max inclusive; for
		 * example, (0, 2) adds three pairs.
		 */
		private void updateCount(int min, int max) {
			dbManager = (DatabaseManager)getApplicationContext();
			dbManager.openContentDB();
			sendNyWordList.clear();
			for (int i = min; i < max + 1; i++) {
				dbManager.getMyWordCount(startIndexs[i][0],startIndexs[i][1]);
				sendNyWordList.add(new int[]{startIndexs[i][0],startIndexs[i][1]});
			}
			dbManager.closeContentsDB();
		}


		public void setWordbookModeNextMove (Context context, int num, int type){
			// Dialog has no getApplication, so this call, like finish below, resolves to the
			// enclosing activity.
			dbManager = (DatabaseManager)getApplication();
			dbManager.openContentDB();
			int select = dbManager.getSelectStyleNo();
			if(select == 0)select = 1;
			int vocaIndexRef = dbManager.queryStyleIndexByStyleNo(select).get(0).getStyleIndex();
			dbManager.closeContentsDB();
			Intent intent = new Intent();

			// type 11: OX, 12: 4지선답, 13: 2지선답, 14: 빈칸채우기
			 if(type == 11) intent = new Intent(context, OxQuizWordAct.class);
			if(type== 12) intent = new Intent(context, WordQuizWordAct.class);
			if(type == 13) intent = new Intent(context, PairQuizWordAct.class);
			if(type ==14) intent = new Intent(context, BlankQuizWordAct.class);



			intent.putExtra("studyNextSteps", num);	// 다음 스템인지 확인을 하는
			intent.putExtra("wordBookMode", true);
			// An ArrayList of int arrays is Serializable, so this uses the Serializable overload
			// of putExtra.
			intent.putExtra("sendNyWordList",sendNyWordList);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			// This is the activity's overridden finish, so MainActivity is also brought forward
			// during the launch.
			finish();
			startActivity(intent);
			return;

		}
	}
	private void restore() {

	}
	@Override
	public void finish() {
		super.finish();
		Intent intent = new Intent(this,MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);

	}
	// WebView 배너광고 클라이언트 설정
	public class WebUnderBanner_ViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links tapped in the banner open in an external viewer through ACTION_VIEW. Returning
			// true stops the banner WebView from navigating itself.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

			return true; // 현재의 WebView에서 게시물이 열리지 않도록 설정
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the banner when its page fails to load, so no broken content stays on screen.
			mWeb.setVisibility(View.GONE);
		}

	}
}
