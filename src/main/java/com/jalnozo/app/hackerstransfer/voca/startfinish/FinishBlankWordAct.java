/*
 * Shows the results screen after a fill-in-the-blank word quiz: a score popup, a list of every
 * quiz word and a 완료 action that saves the checked words to the wordbook. onCreate reads the
 * words, the correct idx string and the score from the Intent extras. It marks each word whose idx
 * is in that string as correct, then builds all rows at once through
 * TestConfirmListArrayBlankAdapter. The 완료 handler writes the checked idx values and the remaining
 * ones to the content DB through DatabaseManager, opening and closing it around each call. Leaving
 * goes through the overridden finish(), which opens the study menu or the word list; paths that
 * must not open either call super.finish() directly.
 */
package com.jalnozo.app.hackerstransfer.voca.startfinish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.teststudy.BlankQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.ui.TestConfirmListArrayBlankAdapter;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;

public class FinishBlankWordAct extends UIBaseActivity {

	/**
	 * Both modes start false; the two buttons flip them and the list is rebuilt with the new pair.
	 */
	private boolean interMode;
	private boolean wordMode;
	private LinearLayout listContent;
	private DialogBox dialog;
	private int chapter;
	private int stage;

	private String strStage;
	private ScrollView scrollView;

	/**
	 * onCreate sets wordBookMode before this first runs, so the wordbook title image is already in
	 * place on first display.
	 */
	protected void onResume() {
		super.onResume();
		if (wordBookMode) {
			ImageView wordBookend = (ImageView) findViewById(R.id.IMG_STUDY_FINISH_TITLE);
			wordBookend.setBackgroundResource(R.drawable.wordbook_finalend_txt);
		}
	}

	private void RetryGame() {
		setNextMove(this, strStage, strChapter, 12);
	}

	String strGameMode;
	String[] correctWordIdxArray;
	String strCorrectWordIdx_Array;
	String strInCorrectWordIdx_Array;
	String strScore;
	ArrayList<TestSet_Exam> gamewordList;
	private int nCnt;

	private DatabaseManager dbManager;
	private WebView mWeb;

	/**
	 * Reopens BlankQuizWordAct for the same chapter and stage, with studyNextSteps and NEXT set to
	 * 0.
	 */
	public void setNextMove(Context context, String strStage,
			String strChapter, int gameType) {

		dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();
		int StyleNo = dbManager.getSelectStyleNo();
		// A stored style number of 0 is looked up as style 1; the style index is taken from the
		// first row the query returns.
		if (StyleNo == 0) {
			StyleNo = 1;
		}
		int QuizStyle = dbManager.queryStyleIndexByStyleNo(StyleNo).get(0).getStyleIndex();
		dbManager.closeContentsDB();

		Intent intent = new Intent(context, BlankQuizWordAct.class);
		intent.putExtra("studyNextSteps", 0);
		intent.putExtra("NEXT", 0);
		intent.putExtra("CHAPTER", strChapter);
		intent.putExtra("STAGE", strStage);
		// CLEAR_TOP with SINGLE_TOP reuses a quiz screen already in the back stack and removes
		// every screen above it, this one included.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// The overridden finish() would open the study menu or the word list over the quiz.
		super.finish();
	}

	private TextView studyCahpterTitle;
	private String strChapter;
	private boolean wordBookMode = false;
	private String TAG = this.getClass().getSimpleName();

	private ArrayList<TestSet_Exam> addWord = new ArrayList<TestSet_Exam>();
	private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();
	private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
	/**
	 * saveNotWords and arrayWord are built in the 완료 handler; arrayTotalWord holds every quiz
	 * word's idx for comparison.
	 */
	private String saveNotWords = "";
	private ArrayList<Integer> arrayWord = new ArrayList<Integer>();
	private ArrayList<Integer> arrayTotalWord = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.study_finish));

		// Every VM policy check is enabled, but violations are only written to the log.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());

		setContentView(R.layout.study_finish);

		dbManager = (DatabaseManager) this.getApplication();
		// The banner WebView runs JavaScript, starts with an emptied cache and passes link
		// handling to WebUnderBanner_ViewClient.
		mWeb = (WebView) findViewById(R.id.web);

		mWeb.setHorizontalScrollBarEnabled(true);
		mWeb.setHorizontalScrollbarOverlay(true);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setVerticalScrollBarEnabled(false);
		mWeb.clearCache(true);
		mWeb.setInitialScale(100);
		mWeb.setWebViewClient(new WebUnderBanner_ViewClient());
		ViewAttrUtil viewAttr = new ViewAttrUtil(this);
		viewAttr.applyDarkPressedState(findViewById(R.id.word_btn), R.id.word_btn);
		viewAttr.applyDarkPressedState(findViewById(R.id.word_inter), R.id.word_inter);
		
		// The log-and-order loop runs only if the list extra is present.
		gamewordList = getIntent().getParcelableArrayListExtra("gamewordList");

		if (gamewordList != null) {
			for (int i = 0; i < gamewordList.size(); i++) {
				LogUtil.e(
						TAG,
						String.format("[단어장] %d번 단어:%s /IDX:%d", i + 1,
								gamewordList.get(i).getWordKor(), gamewordList
										.get(i).getIdx()));
				// The list position is stored on each word before the adapter reads it. checkedPositions
				// holds such positions, not word idx values.
				gamewordList.get(i).setOrderWord(i);
			}

		}
		stage = getIntent().getIntExtra("stage", -1);
		chapter = getIntent().getIntExtra("chapter", -1);
		wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);

		strGameMode = getIntent().getStringExtra("gamemode");
		strStage = getIntent().getStringExtra("STAGE");
		strChapter = getIntent().getStringExtra("CHAPTER");
		strCorrectWordIdx_Array = getIntent().getStringExtra("correct_num");

		// A missing SCORE extra becomes "0", so the popup shows "0개".
		if (getIntent().getStringExtra("SCORE") == null)
			strScore = "0";
		else
			strScore = getIntent().getStringExtra("SCORE");

		// The popup opens before the list is built; if building it throws, the trace is printed
		// and the screen carries on without it.
		try {
			dialog = new DialogBox(FinishBlankWordAct.this,
					R.style.NoTitleTransDialog, strScore, wordBookMode);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For example "5,,9" splits into "5", "", "9"; the empty entry is set to "0" so parseInt
		// does not fail, and it then matches only a word with idx 0.
		correctWordIdxArray = strCorrectWordIdx_Array.split(",");

		for (int i = 0; i < gamewordList.size(); i++) {
			for (int j = 0; j < correctWordIdxArray.length; j++) {
				if ("".equals(correctWordIdxArray[j]))
					correctWordIdxArray[j] = "0";
				// Each word is compared with every correct idx; a word listed twice is just marked
				// correct (3) again.
				if (Integer.parseInt(correctWordIdxArray[j]) == (gamewordList.get(i)
						.getIdx())) {
					LogUtil.e(
							TAG,
							String.format(
									"[gamewordList]맞은 단어의 idx는->%d 단어-->%s",
									gamewordList.get(i).getIdx(), gamewordList
											.get(i).getWordEng()));
					gamewordList.get(i).setCorrectWord(3);
				}
			}
		}

		nCnt = getIntent().getIntExtra("cnt", -1);
		sendNyWordList = (ArrayList<int[]>) getIntent().getSerializableExtra(
				"sendNyWordList");

		dbUpdate();

		scrollView = (ScrollView) findViewById(R.id.contents_panel);
		listContent = (LinearLayout) findViewById(R.id.listContent);
		TestConfirmListArrayBlankAdapter testConfirmArrayAdapter = new TestConfirmListArrayBlankAdapter(
				this, R.layout.my_word_list, gamewordList, wordMode,
				interMode, strCorrectWordIdx_Array);

		// Rows are inflated once each with no view to recycle and stacked in a LinearLayout inside
		// the ScrollView; the ScrollView is passed only as the parent.
		for (int i = 0; i < testConfirmArrayAdapter.getCount(); i++) {
			View item = testConfirmArrayAdapter.getView(i, null, scrollView);
			listContent.addView(item);
		}

		// The adapter starts with every incorrect row checked; the rows' checks change this list.
		checkedPositions = testConfirmArrayAdapter.getCheckedPositions();

		Button btnW = (Button) findViewById(R.id.word_btn);

		btnW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ButtonSound();
				wordMode = !wordMode;
				setList(wordMode, interMode);
			}
		});

		Button btnInter = (Button) findViewById(R.id.word_inter);
		btnInter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonSound();
				interMode = !interMode;
				setList(wordMode, interMode);
			}
		});

	}

	/**
	 * Item 0 is the 완료 button added in onCreateOptionsMenu; the home arrow leaves through
	 * finish().
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == 0) {
			ButtonSound();

			// Positions are turned into idx values and joined. For example, with words of idx 12,
			// 40 and 57 and positions 0 and 2 checked, "12,40," is built and its trailing comma
			// removed, giving "12,40".
			if (checkedPositions.size() > 0) {
				String addWord_Str = "";
				for (int i = 0; i < checkedPositions.size(); i++) {
					// checkedPositions values are used as positions into gamewordList, which turns them
					// back into word idx values.
					addWord_Str += gamewordList.get(checkedPositions.get(i))
							.getIdx() + ",";
					arrayWord.add(gamewordList.get(checkedPositions.get(i)).getIdx());
				}

				addWord_Str = addWord_Str.replaceAll(",$", "");
				addWord_Str = addWord_Str.replaceAll("$,", "");
				strInCorrectWordIdx_Array = addWord_Str;

				DatabaseManager dbManager = (DatabaseManager) getApplication();
				dbManager.openContentDB();
				dbManager.setToeicVocaIsWord(addWord_Str);
				dbManager.closeContentsDB();
			}


			// Every quiz idx not among the checked ones goes to the delete call; in the example
			// above, that string is "57".
			for (int i = 0; i < gamewordList.size(); i++) {
				arrayTotalWord.add(gamewordList.get(i).getIdx());
			}

			for (int i = 0; i < arrayTotalWord.size(); i++) {
				int w = arrayTotalWord.get(i);
				if (!arrayWord.contains(w)) {
					saveNotWords += String.valueOf(w) + ",";
				}
			}
			String notWords = saveNotWords.replaceAll(",$", "");
			notWords = notWords.replaceAll("$,", "");
			notWords = notWords.trim();
			dbManager.openContentDB();
			dbManager.setToeicVocaIsWord_Delete(notWords);
			dbManager.closeContentsDB();

			// In wordbook mode a DB word count of 0 returns without finishing, leaving the screen
			// open; otherwise finish() returns to the word list.
			if (wordBookMode) {
				if (gamewordList.size() > 0) {
					for (int i = 0; i < addWord.size(); i++) {
						DatabaseManager dbManager = (DatabaseManager) getApplication();
						dbManager.openContentDB();
						int isWordCount = dbManager.queryCntVocaIsWordbook();
						if (isWordCount == 0) {
							dbManager.closeContentsDB();
							return true;
						}
						dbManager.closeContentsDB();
					}
				}

				finish();
			} else {
				// Outside wordbook mode, dialog 1 confirms the save before moving on.
				showDialog(1);
			}

		}
		return true;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu item id is 0, the same id onOptionsItemSelected checks for.
		menu.add(0, 0, 0, "완료").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * Only id 1 builds a dialog; any other id gets null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				return new AlertDialog.Builder(FinishBlankWordAct.this)
					.setMessage("단어장에 저장되었습니다.")
					.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// It opens the word list, then calls super.finish() so the
								// overridden finish() does not also open the study menu.
								Intent intent = new Intent(FinishBlankWordAct.this,
										MyWordActivity.class);
								startActivity(intent);
								FinishBlankWordAct.super.finish();
								overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						}).create();
		}
		return null;
	}

	/**
	 * Opens the content DB, reads the wordbook string and closes the DB before returning it.
	 */
	public String ShowIsWord() {
		DatabaseManager dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();
		String isWord = dbManager.queryShowIsWordbook();
		dbManager.closeContentsDB();

		return isWord;
	}

	/**
	 * A count below 1 is returned as 0; any other count is returned unchanged.
	 */
	public int isWordCnt() {
		DatabaseManager dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();
		int isWordCount = dbManager.queryCntVocaIsWordbook();
		if (isWordCount < 1) {
			dbManager.closeContentsDB();
			return 0;
		} else {
			dbManager.closeContentsDB();
			return isWordCount;
		}
	}

	/**
	 * A fresh adapter replaces the rows and checkedPositions, so checks made before a toggle give
	 * way to the new adapter's starting set.
	 */
	public void setList(boolean wordMode, boolean interMode) {

		listContent.removeAllViews();

		TestConfirmListArrayBlankAdapter testConfirmArrayAdapter = new TestConfirmListArrayBlankAdapter(
				this, R.layout.my_word_list, gamewordList, wordMode,
				interMode, strCorrectWordIdx_Array);
		for (int i = 0; i < testConfirmArrayAdapter.getCount(); i++) {
			View item = testConfirmArrayAdapter.getView(i, null, scrollView);
			listContent.addView(item);
		}
		checkedPositions = testConfirmArrayAdapter.getCheckedPositions();
	}

	/**
	 * Back goes through finish(), so it reaches the same screen as the up arrow.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Back, the up arrow and 완료 in wordbook mode leave through here. CLEAR_TOP with SINGLE_TOP
	 * reuses an existing menu instance and removes the screens above it.
	 */
	@Override
	public void finish() {
		// This screen is finished first, then the menu or word list is started, which one
		// depending on wordBookMode.
		super.finish();
		if (!wordBookMode) {
			Intent intent = new Intent(FinishBlankWordAct.this,
					StartStudyMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} else {
			Intent intent = new Intent(FinishBlankWordAct.this,
					MyWordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	public void dbUpdate() {
	}


	/**
	 * Score popup with three choices: go to the word list, retry the quiz or close the popup to
	 * review the list.
	 */
	public class DialogBox extends Dialog {

		boolean wordbookMode = false;


		public DialogBox(Context context, int theme, String strScore,
				boolean wordbook) {

			super(context, theme);

			setContentView(R.layout.finalpop);

			wordbookMode = wordbook;

			TextView score = (TextView) findViewById(R.id.txtScore);
			// The score string is shown with the counter "개" appended.
			score.setText(strScore + "개");

			Button btnHome = (Button) findViewById(R.id.btnGoDay);
			btnHome.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// It opens the word list with CLEAR_TOP and SINGLE_TOP, then calls
					// super.finish() so the overridden finish() adds no second screen.
					Intent intent = new Intent(FinishBlankWordAct.this,MyWordActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					FinishBlankWordAct.super.finish();
				}
			});

			Button btnRetry = (Button) findViewById(R.id.btnRetry);
			btnRetry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					RetryGame();
				}
			});


			Button btnReview = (Button) findViewById(R.id.imgReView);
			btnReview.setOnClickListener(
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// It closes the popup held in the outer field, which onCreate set to this
					// instance after construction, before any click can happen.
					dialog.dismiss();				
				}
			});
		}
	}

	/**
	 * Keeps the banner from navigating inside the app and hides it when loading fails.
	 */
	public class WebUnderBanner_ViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link the page tries to load is handed to another app through ACTION_VIEW;
			// returning true stops the WebView from loading it itself.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// On a load error the WebView is set to GONE so an error page does not take space
			// under the list.
			mWeb.setVisibility(View.GONE);
		}
	}
 
}
