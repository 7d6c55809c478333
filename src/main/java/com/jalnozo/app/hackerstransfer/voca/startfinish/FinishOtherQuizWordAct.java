/*
 * Shows the results after a pair, word or OX quiz and lets the user choose which quizzed words to
 * keep in the wordbook. onCreate reads the played words and the comma-separated correct idx list
 * from the Intent, marks matching words as correct, opens the score popup and fills the list from
 * TestConfirmListArrayAdapter. The two toggle buttons rebuild the list through setList, which also
 * replaces checkedPositions. "완료" then saves the checked words, deletes the rest and leaves
 * through finish(), either directly or after a confirmation dialog. The popup's retry button
 * starts the same quiz again through setNextMove.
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
import android.webkit.WebSettings;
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
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.WordQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.ui.TestConfirmListArrayAdapter;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;

/**
 * Fields are filled from the Intent in onCreate; wordMode and interMode start false and are
 * flipped by the two toggle buttons.
 */
public class FinishOtherQuizWordAct extends UIBaseActivity{
	
    private int stage;
    private int chapter;
    private boolean interMode, wordMode;
    private int nCnt;
    private DialogBox dialog;
    
    private ArrayList<TestSet> addWord = new ArrayList<>();
    /**
     * Read from the Intent extra "sendNyWordList" in onCreate; within this class it is only
     * stored.
     */
    private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>(); //단어장 보내는 받는 값	
    
    private boolean wordBookMode = false;
    private ScrollView scrollView;
    private LinearLayout listContent;
    private String TAG = getClass().getSimpleName();
    private DatabaseManager dbManager;
    ArrayList<TestSet> gamewordList;
    String strCorrectWordIdx_Array, strInCorrectWordIdx_Array;
    String[] correctWordIdxArray;
    String strGameMode;	
	private WebView mWeb;
	private String strStage, strChapter, strScore;
	
	/**
	 * Positions the current adapter reports as checked; reassigned every time the list is rebuilt.
	 */
	private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
	private ArrayList<Integer> arrayWord = new ArrayList<Integer>();
	private String saveNotWords="";
	private ArrayList<Integer> arrayTotalWord = new ArrayList<Integer>();
	
	@Override
	protected void onResume() {
		super.onResume();
		// In wordbook mode the finish title image is swapped on every resume, so it also holds
		// after returning to this screen.
		if(wordBookMode) {			
			ImageView title = (ImageView)findViewById(R.id.IMG_STUDY_FINISH_TITLE);
			title.setBackgroundResource(R.drawable.wordbook_finalend_txt);			
		}
	}

    /**
     * Maps the mode string to the quiz type setNextMove expects: "game4" gives 12, "game1" gives
     * 7, "game5" gives 5; any other mode does nothing.
     */
    private void RetryGame() {
    	if(strGameMode.equals("game4")) 
    		setNextMove(this, strStage, strChapter, 12);
    	else if(strGameMode.equals("game1"))
    		setNextMove(this, strStage, strChapter, 7);
    	else if(strGameMode.equals("game5"))
    		setNextMove(this, strStage, strChapter, 5);
	}

    /**
     * Starts the quiz activity chosen by gameType (7 pair, 12 word, 5 OX) with the same stage and
     * chapter strings and NEXT/studyNextSteps set to 0.
     */
    public void setNextMove(Context mContext, final String Stage, final String chapter, int gameType) {
		dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();
		int selectStyleNo = dbManager.getSelectStyleNo();
		// A stored style number of 0 is treated as style 1 before the style index is queried.
		if (selectStyleNo == 0){
			selectStyleNo = 1;
		}
	dbManager.queryStyleIndexByStyleNo(selectStyleNo);	
	dbManager.closeContentsDB();
	Intent intent = new Intent();
	if(gameType == 7 )
		intent = new Intent(mContext, PairQuizWordAct.class);
	else if(gameType == 12)
		intent = new Intent(mContext, WordQuizWordAct.class);
	else if(gameType == 5)
		intent = new Intent(mContext, OxQuizWordAct.class);
	intent.putExtra("studyNextSteps", 0);
	intent.putExtra("NEXT", 0);
	intent.putExtra("CHAPTER", chapter);
	intent.putExtra("STAGE", Stage);
	// CLEAR_TOP with SINGLE_TOP reuses a quiz instance already on the stack instead of stacking a
	// second one.
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	startActivity(intent);
	// The overridden finish() would open MyWordActivity over the quiz.
	super.finish();

    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getSupportActionBar().setDisplayShowTitleEnabled(true);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	getSupportActionBar().setTitle(getResources().getString(R.string.study_finish));
	
	// detectAll with penaltyLog only logs main-thread violations, such as the database calls
	// below, and does not crash.
	StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
	StrictMode.setThreadPolicy(policy);
	
	setContentView(R.layout.study_finish);
	dbManager = (DatabaseManager) getApplication();
	mWeb = (WebView) findViewById(R.id.web);    
    mWeb.setHorizontalScrollBarEnabled(true);
    mWeb.setHorizontalScrollbarOverlay(true);

    WebSettings webSetting = mWeb.getSettings();
    webSetting.setJavaScriptEnabled(true);
    mWeb.setVerticalScrollBarEnabled(false);

    mWeb.clearCache(true);
    mWeb.setInitialScale(100);
    mWeb.setWebViewClient(new WebUnderBanner_ViewClient());
    
    ViewAttrUtil viewAttr = new ViewAttrUtil(this);
	viewAttr.applyDarkPressedState(findViewById(R.id.word_btn) , R.id.word_btn);
	viewAttr.applyDarkPressedState(findViewById(R.id.word_inter) , R.id.word_inter);
	
	// Each word gets its list position as its order; getCorrectWord is logged as it arrived,
	// before the correct list is applied.
	if((gamewordList = getIntent().getParcelableArrayListExtra("gamewordList")) != null){
	   LogUtil.e(TAG, "[gamewordList]단어장안에 단어갯수--->" + gamewordList.size());
	   for(int i=0; i<gamewordList.size(); i++){
		   gamewordList.get(i).setOrderWord(i);
	       LogUtil.e(TAG, String.format("%d번 단어:%s , 맞음유무: %d", i+1, gamewordList.get(i).getWordKor(), gamewordList.get(i).getCorrectWord()));
	   }
	
    }
	stage = getIntent().getIntExtra("stage", -1);
	chapter = getIntent().getIntExtra("chapter", -1);
	this.wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
	strGameMode = getIntent().getStringExtra("gamemode");
	strStage = getIntent().getStringExtra("STAGE");
	strChapter = getIntent().getStringExtra("CHAPTER");
	
	strCorrectWordIdx_Array = getIntent().getStringExtra("correct_num");
	// A missing score shows as "0" in the popup.
	if(getIntent().getStringExtra("SCORE") == null)
		strScore = "0";
	else
		strScore = getIntent().getStringExtra("SCORE");
	
	// The popup opens over the result list; a failure while showing it is only printed, and the
	// list is still built.
	try{
		dialog = new DialogBox(this, R.style.NoTitleTransDialog, strScore, wordBookMode);
        dialog.show();
	}catch(Exception e ) {
		e.printStackTrace();
	}
	
	
	LogUtil.e(TAG, "맞은단어들 콤마 붙여서 ..-------->" + strCorrectWordIdx_Array);
	// String.split drops trailing empty strings, so "12,40," gives ["12","40"], while "12,,40"
	// keeps an empty middle entry.
	correctWordIdxArray = strCorrectWordIdx_Array.split(",");
	for(String correctIdx : correctWordIdxArray)
		LogUtil.e(TAG, "맞은 단어의 idx는::::->" + correctIdx);
	
	for(int i=0; i < gamewordList.size(); i++) {
		for(int j=0; j < correctWordIdxArray.length; j++){
			// Empty entries become "0" so parseInt does not throw; with "12,,40" the words whose
			// idx is 12 or 40 are marked 3 and no other word is.
			if(correctWordIdxArray[j].isEmpty())
				correctWordIdxArray[j] = "0";
			if(Integer.parseInt(correctWordIdxArray[j]) == gamewordList.get(i).getIdx()) {
				LogUtil.e(TAG, String.format("[gamewordList]맞은 단어의 idx는->%d 단어-->%s", gamewordList.get(i).getIdx(), gamewordList.get(i).getWordEng()));
				gamewordList.get(i).setCorrectWord(3);
			}
		}
	}
	
	nCnt = getIntent().getIntExtra("cnt", -1);
	sendNyWordList = (ArrayList<int[]>)getIntent().getSerializableExtra("sendNyWordList");
	scrollView = ((ScrollView)findViewById(R.id.contents_panel));
	listContent = ((LinearLayout)findViewById(R.id.listContent));
	TestConfirmListArrayAdapter arrayAdapter = new TestConfirmListArrayAdapter
			(this , R.layout.my_word_list, gamewordList, wordMode, interMode, strCorrectWordIdx_Array);
	// Every row is inflated up front into a LinearLayout inside the ScrollView, with no view
	// recycling, so all words exist as views at once.
	for (int i = 0; i < arrayAdapter.getCount(); i++) {
		View view = arrayAdapter.getView(i, null, scrollView);
	    listContent.addView(view);
	}
	
	// checkedPositions holds positions in gamewordList, not word idx; the "완료" handler maps them through
	// getIdx().
	checkedPositions = arrayAdapter.getCheckedPositions();
	((Button) findViewById(R.id.word_btn)).setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		    ButtonSound();
		    // Flips the display mode and rebuilds the rows; the other toggle below does the same
		    // for interMode.
		    wordMode = (wordMode == true ? false : true);
			setList(wordMode, interMode);
	    }
	});

	((Button) findViewById(R.id.word_inter)).setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		    ButtonSound();
		    interMode = (interMode == true ? false : true);
			setList(wordMode, interMode);
	    }
	});
	
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// The item id 0 is what onOptionsItemSelected checks to recognise "완료".
	menu.add(0, 0, 0, "완료").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	if (item.getItemId() == android.R.id.home){
	    finish();
	} else if (item.getItemId() == 0) {
	    ButtonSound();
	    String minWord = "";
	    	// Example: gamewordList idx values [5, 8, 9] with checked positions [0, 2] build
	    	// "5,9," and then "5,9" after the trailing comma is removed; the database is opened
	    	// only when at least one word is checked.
	    	if(checkedPositions.size() > 0) {
		    	for(int i = 0; i < checkedPositions.size(); i++) {
		    		minWord += gamewordList.get(checkedPositions.get(i)).getIdx() + ",";
		    		arrayWord.add(gamewordList.get(checkedPositions.get(i)).getIdx());
		    	}

				minWord = minWord.replaceAll(",$", "");
				minWord = minWord.replaceAll("$,", "");
		    			    	
		    	dbManager.openContentDB();   		
		    	dbManager.setToeicVocaIsWord(minWord);   		
		    	
				dbManager.closeContentsDB();
	    	}
	    	
	    	// 저장하지 않은 단어는 삭제
	    	for(int i = 0 ; i < gamewordList.size(); i++){
	    		arrayTotalWord.add(gamewordList.get(i).getIdx());
	    	}
	    	
	    	for(int j = 0 ; j < arrayTotalWord.size(); j++){
	    		if(!arrayWord.contains(arrayTotalWord.get(j))){
	    			saveNotWords +=arrayTotalWord.get(j)+ ","; 
	    		}
	    	}
	    	String notWords = saveNotWords.replaceAll(",$", "");
			notWords = notWords.replaceAll("$,", "");
			notWords = notWords.trim();
			LogUtil.e(TAG, "##저장안함..--------------------->" + notWords);
			
			dbManager.openContentDB();
	    	dbManager.setDeleteWord(notWords);
	    	dbManager.closeContentsDB();
	    
	    // In wordbook mode the screen finishes without the dialog, but returns early and stays
	    // open if any addWord iteration finds the wordbook count at 0.
	    if (wordBookMode){
		if(gamewordList.size() > 0)	    {    	
			    for (int i = 0; i < addWord.size(); i++) {

						DatabaseManager dbManager = (DatabaseManager) getApplication();
						dbManager.openContentDB();
						int isWordCount = dbManager.queryCntVocaIsWordbook();
						if (isWordCount == 0){
						    dbManager.closeContentsDB();
						    return true;
						}else{
						
						LogUtil.e(TAG, "이 단어장의 모든  IDX는---> " + addWord.get(i).getIdx());
						String wordEng = dbManager.queryToeicVoca_WordEng_IsWordbook(addWord.get(i).getIdx());
						LogUtil.e(TAG, "worbook=1인 영어단어는---->" + wordEng);
						dbManager.closeContentsDB();
						}
					    }

			}
			    finish();

	    } else {

	    	// Outside wordbook mode the confirmation dialog with id 1 is shown, and leaving waits
	    	// for its button.
	    	showDialog(1);
	    }

	}
	
	return true;
    }
    
    /**
     * Only id 1 is built; any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
	Dialog dialog = null;
	switch (id) {
	case 1:
	    dialog = new AlertDialog.Builder(this).setMessage("단어장에 저장되었습니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			// Opens MyWordActivity directly and then calls the overridden finish(), which starts
			// MyWordActivity again with CLEAR_TOP and SINGLE_TOP.
			Intent it = new Intent(FinishOtherQuizWordAct.this, MyWordActivity.class);
			startActivity(it);
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		    }
		}).create();
	    break;
	
	}
	return dialog;
    }
    
    /**
     * Called by both toggle buttons: clears the rows and builds them again from the same
     * gamewordList with the new modes.
     */
    public void setList(boolean mode, boolean interMode) {    	     	
    	listContent.removeAllViews();
        TestConfirmListArrayAdapter arrayAdapter = new TestConfirmListArrayAdapter
        		(this , R.layout.my_word_list, gamewordList, mode, interMode, strCorrectWordIdx_Array);
        
		for (int i = 0; i < arrayAdapter.getCount(); i++) {
			View view = arrayAdapter.getView(i, null, scrollView);
		    listContent.addView(view);
		}
		checkedPositions = arrayAdapter.getCheckedPositions();
	}

    
    public void onBackPressed() {
	    finish();
	}
	
	/**
	 * Every exit from this screen but the retry passes through here: up, back, the popup's first
	 * button and "완료" in wordbook mode. Each one plays the button sound and brings
	 * MyWordActivity to the top, reusing an existing instance.
	 */
	public void finish() {
		super.finish();
		
		ButtonSound();
            
		Intent intent = new Intent(this, MyWordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);             
		startActivity(intent);
        
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * Score popup built once in onCreate, and the outer dialog field refers to it.
	 */
	public class DialogBox extends Dialog {
    	boolean wordbookMode = false;
        public DialogBox(Context context, int theme, String strScore, boolean wordbook) {
            super(context, theme);
            this.setContentView(R.layout.finalpop);
            this.wordbookMode = wordbook;
            
            ((TextView)findViewById(R.id.txtScore)).setText(strScore + "개");            
            
            ((Button) findViewById(R.id.btnGoDay)).setOnClickListener(new View.OnClickListener()  {
                public void onClick(View v) {
                    // Calls the outer activity's finish(), so this button also returns to
                    // MyWordActivity.
                    finish();
                }
            });
            
            
            ((Button) findViewById(R.id.btnRetry)).setOnClickListener(new View.OnClickListener()  {
                public void onClick(View v) {
                    RetryGame();
                }
            });
            
            ((Button) findViewById(R.id.imgReView)).setOnClickListener(new View.OnClickListener()  {
                public void onClick(View v) {
                	// Closes only the popup, leaving the result list underneath usable.
                	dialog.dismiss();
                }
            });
        }
    
    }	
	
	/**
	 * WebView client for mWeb: links open outside this WebView, and load errors hide it.
	 */
	public class WebUnderBanner_ViewClient extends WebViewClient {
        public WebUnderBanner_ViewClient() {
            super();
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        };

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // Every link the page navigates to is handed to an ACTION_VIEW Intent, and
			    // returning true keeps the WebView from loading it itself.
			    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			    return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// On a load error the WebView is hidden, so no error page takes up space on the
			// screen.
			mWeb.setVisibility(View.GONE);
		}
	
	}

}
