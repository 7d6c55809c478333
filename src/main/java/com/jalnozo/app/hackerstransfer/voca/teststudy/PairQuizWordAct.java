/*
 * Runs a timed word-pair matching quiz. Each round shows up to five English words in a left column
 * and their Korean meanings, shuffled, in a right column. onCreate loads the words through
 * dbUpdate, works out the round count and calls setQuizSetting, which calls setQuiz to deal a
 * round and start the timer. The two click listeners compare the tags of the picked buttons, and
 * each matched button's shrink animation ends in setNext. setNext, or a timer timeout, moves to
 * the next round through nextQuizSpeed, or calls done() on the last round. The pause dialog,
 * onResume/onPause and UnlockReceiver share timerProgressBar and pause or resume it.
 */
package com.jalnozo.app.hackerstransfer.voca.teststudy;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.voca.dataset.StyleIndex;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishOtherQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.customtheme.CustomTheme;
import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnCompleteTimerListener;

import java.util.ArrayList;
import java.util.Random;

public class PairQuizWordAct extends UIBottomBtnActivity{
	
	private String TAG = PairQuizWordAct.class.getSimpleName();
	private UnlockReceiver unlockReceiver;
	private DatabaseManager dbManager;
	private Handler			mHandler			= new Handler();
	private int				stage;
	private int				chapter;	
	/**
	 * Zero-based index of the current round; setQuizSetting shows it as testIdx+1 out of maxCount.
	 */
	private int				testIdx				= 0;
	/**
	 * Pairs matched so far; every match copies it into ncorrectTotalCnt, which is the number shown
	 * and sent as the score.
	 */
	private int				ncorrectCnt			= 0;
	private int				ncorrectTotalCnt	= 0;
	private int				nTotalCnt;
	private String			strChapter;
	private String			strStage;
	private String			strResultScore;
	/**
	 * Number of words final mode draws in dbUpdate, without repeats.
	 */
	private static int		MAXCOUNT			= 100;

	/**
	 * Number of rounds, set in onCreate from the word count, or 6 in final mode.
	 */
	private int				maxCount			= 0;
	private int				studyNextSteps		= 0;
	private int				testSpeed			= 0;
	private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();
	/**
	 * One {stage, chapter, no} record per word dealt to the left column; setNext drops the records
	 * of matched words.
	 */
	private ArrayList<int[]> unmatchedWordList = new ArrayList<int[]>();
	private DialogBox dialog;
	Button btnstop;
	int	nIdxArray[];
	private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();
	private boolean			wordBookMode		= true;
	private int	answerCount = 0;
	
	ImageView		close;

	// Test Layout
	LinearLayout                studyNaviLinear;
	LinearLayout                studyNaviLinear2;
	LinearLayout 				defaultLayout;
	LinearLayout 				time;
	TimerProgressBar 			timerProgressBar;
	TextView 					timer;
	LinearLayout 				linear01;
	LinearLayout 				questionBtn1;
	LinearLayout 				questionBtn2;
	Button						menuLeft;
	Button						menuRight;
	Button[] leftBtn = new Button[5];
	Button[] rightBtn = new Button[5];
	RelativeLayout 			studyBack;
	private TextView txtscore;	
	private boolean		finalMode;
	private int			finalStyle;
	
	String strGamemode ="game1";
	
	private ArrayList<TestSet> testList 	= new ArrayList<TestSet>();
	private ArrayList<TestSet> randKeyList = new ArrayList<TestSet>();
	private int 			maxTime;
	private int 			randomKey;
	/**
	 * Counts the animation ends in the current round; each matched pair adds two, and setNext uses
	 * it to detect a cleared round.
	 */
	private int 			delKey;
	/**
	 * leftKey and rightKey hold the tag (the word's getNo value) of the picked button in each
	 * column; 0 means nothing is picked.
	 */
	private int 			leftKey;
	private int 			rightKey;
	/**
	 * When true, taps on the pair buttons and the timeout handler do nothing; it is set while a
	 * match animates or a round ends and cleared by setNext or setQuiz.
	 */
	private boolean			isThrowEvent;
	private boolean			isMenuOpen			= false;
	/**
	 * Value from getOrientation; 0 selects the "_p" button drawables and any other value selects
	 * the plain ones.
	 */
	int						isLandscape			= 0;
	int						idx;
	Button rightPickedButton;
	Button leftPickedButton;
	View rightPickedView;
	View leftPickedView;
		
	// 게임단어리스트
	public ArrayList<TestSet> gameWordList = new ArrayList<TestSet>();	
	/**
	 * One-based number of the current round, set in setQuizSetting; the pass button compares it
	 * with maxCount to find the last round.
	 */
	int n_CurPage=0;

	/**
	 * Number of pairs in the current round, the smaller of 5 and the words left in testList.
	 */
	int buttonMax;
	ArrayList<TestSet> tempKeyList;
	/**
	 * tempKeyListL holds the left column's words in button order, and tempKeyListR holds the same
	 * words reshuffled for the right column.
	 */
	ArrayList<TestSet> tempKeyListL;
	ArrayList<TestSet> tempKeyListR;
	/**
	 * Comma-terminated list of the getIdx values of matched words, e.g. "12,7,"; the trailing
	 * comma is stripped before it is sent as correct_num.
	 */
	String strIdxArray = "";
	int quizWordCount = 0;

	/**
	 * Shows a short toast about the limit of five selections.
	 */
	void Toast () {
		Toast.makeText(this, "5개까지만 선택가능합니다.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test1);
		
		// 엑션바 타이틀 & 엑션바 back 아이콘 display 설정
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                		
        // A stored count of 0 is replaced by 20 and saved, so dbUpdate always asks for a non-zero
        // number of quiz words.
        quizWordCount = ((DatabaseManager)this.getApplicationContext()).pref_Load_game1Cnt();
		if(quizWordCount == 0){
			((DatabaseManager)this.getApplicationContext()).pref_Save_game1Cnt(20);
			quizWordCount  = ((DatabaseManager)this.getApplicationContext()).pref_Load_game1Cnt();
		}
				
		LogUtil.e(TAG, " 짝맞추기------------------------------------------");
		
		// Read before any buttons are styled, because setQuiz and the listeners choose drawables
		// from it.
		isLandscape = getOrientation();
		defaultLayout = (LinearLayout)findViewById(R.id.defaultLayout);
		time = (LinearLayout)findViewById(R.id.time);
		timerProgressBar = (TimerProgressBar)findViewById(R.id.progressBar);
		timer = (TextView)findViewById(R.id.timer);
		linear01 = (LinearLayout)findViewById(R.id.linear01);
		studyNaviLinear = defaultLayout;
		studyNaviLinear2 = linear01;
		questionBtn1 = (LinearLayout)findViewById(R.id.questionBtn1);
		questionBtn2 = (LinearLayout)findViewById(R.id.questionBtn2);
		leftBtn[0] = (Button)findViewById(R.id.leftBtn1);
		leftBtn[1] = (Button)findViewById(R.id.leftBtn2);
		leftBtn[2] = (Button)findViewById(R.id.leftBtn3);
		leftBtn[3] = (Button)findViewById(R.id.leftBtn4);
		leftBtn[4] = (Button)findViewById(R.id.leftBtn5);
		rightBtn[0] = (Button)findViewById(R.id.rightBtn1);
		rightBtn[1] = (Button)findViewById(R.id.rightBtn2);
		rightBtn[2] = (Button)findViewById(R.id.rightBtn3);
		rightBtn[3] = (Button)findViewById(R.id.rightBtn4);
		rightBtn[4] = (Button)findViewById(R.id.rightBtn5);
		studyBack = (RelativeLayout)findViewById(R.id.study_main_layout);		
		txtscore = (TextView) findViewById(R.id.txtscore);
		dialog = new DialogBox (this,R.style.NoTitleTransDialog);
		
		btnstop = (Button)findViewById(R.id.btnstop);
		// Pausing stops the timer before the dialog opens; the dialog's continue and close buttons
		// resume it.
		btnstop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timerProgressBar.pause();
					dialog.show(); //# 퍼즈창
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		});

		// With a non-default theme the main background becomes transparent, and themes 1 and 2
		// each get their own timer-bar backdrop.
		if(CustomTheme.themeIndex != 0){
			studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			if(CustomTheme.themeIndex == 1){
				time.setBackgroundResource(R.drawable.test_progress_bg02_bl);
			}else if (CustomTheme.themeIndex == 2){
				time.setBackgroundResource(R.drawable.test_progress_bg02_gr);
			}
			
		}	
		
		// Mode flags come from the launching intent and must be read before dbUpdate, which
		// branches on wordBookMode and finalMode.
		studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
		finalMode = getIntent().getBooleanExtra("finalMode", false);
		finalStyle = getIntent().getIntExtra("finalStyle",-1);
		wordBookMode = getIntent().getBooleanExtra("wordBookMode",false);
		sendNyWordList = (ArrayList<int[]>)getIntent().getSerializableExtra("sendNyWordList");
		
		Button btnpass = (Button)findViewById(R.id.btnpass);
		// Skips the current round only by resetting the timer progress; on the last round it ends
		// the quiz instead.
		btnpass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int curPage = testIdx+1;
				int totalPage = maxCount;

				// With nothing matched, the "0,0" placeholder is sent as correct_num instead of an
				// empty string.
				if( n_CurPage == totalPage && ( strIdxArray.equals("") || strIdxArray.equals(null))) {
					
					strIdxArray ="0,0";
				}
				LogUtil.e(TAG, String.format("현재 현황은--->%d, 총페이지-->%d",curPage ,totalPage));
				// On the last round (n_CurPage == maxCount) this builds the same score string as
				// done(), e.g. "7/12", and opens the finish screen.
				if(n_CurPage == totalPage) {
					String strcorrAns = strIdxArray.replaceAll(",$", "");
					strcorrAns = strcorrAns.replaceAll("$,", "");

					strResultScore = String.valueOf(ncorrectTotalCnt)+"/" + String.valueOf(nTotalCnt);

					LogUtil.e(TAG, "스코어---->"+strResultScore);
					
					Intent intent = new Intent(PairQuizWordAct.this, FinishOtherQuizWordAct.class);
					intent.putExtra("CHAPTER",strChapter);
					intent.putExtra("STAGE" ,strStage);
					intent.putExtra("SCORE",strResultScore);
					intent.putExtra("gamemode",strGamemode);
					intent.putExtra("wordBookMode",wordBookMode);
					intent.putExtra("sendNyWordList",sendNyWordList);
					intent.putExtra("cnt",15);
					intent.putExtra("correct_num", strcorrAns);
					intent.putParcelableArrayListExtra("gamewordList", gameWordList);
					
					startActivity(intent);
				}
				else {
					timerProgressBar.setProgress(0);
					
				}
				
				
			}
		});
		// Fills testList, styleIndexList and testSpeed; everything below depends on testList being
		// loaded.
		dbUpdate();
		LogUtil.e(TAG, "최대수는--->"+testList.size());
			// The score denominator is fixed here, before the rounds start shrinking testList; final
			// mode sets it to the 30 words of its 6 rounds below.
			nTotalCnt = testList.size();
			LogUtil.e(TAG,"총 갯수는---->"+nTotalCnt);
		
		// Copied before any round is dealt, because setRandomListKey removes dealt words from
		// testList while gameWordList keeps the full set for the finish screen.
		gameWordList = (ArrayList<TestSet>)testList.clone();			
		LogUtil.e(TAG,"gameWordList 갯수는 --->"+gameWordList.size());

		// Whole rounds of five words, e.g. 12 words give 2 rounds. In word-book mode a remainder
		// adds a round, so 12 words give 3 rounds of 5, 5 and 2.
		maxCount = testList.size()/5;
		
		// Final mode always plays 6 rounds, so the score denominator becomes 30.
		if(finalMode){
			maxCount = 6;
			nTotalCnt = maxCount * 5;
		}else{	
			if(wordBookMode == true &&  testList.size()%5 > 0) {
				maxCount++;
				
			}
		}
		// false plays no slide-in animation for the first round.
		setQuizSetting(false);	
		LogUtil.e(TAG, "짝맞추기 화면 IDX--->"+testIdx);
		
		// The timer is resumed only once the guide is finished, in onResume or
		// onFinishGuideDialog.
		initGuideDialog(idx, 7);
		
	}
	
	
	/**
	 * Loads the quiz words into testList and reads the user's selected style and study speed, all
	 * between openContentDB and closeContentsDB.
	 */
	public void dbUpdate() {
		dbManager = ((DatabaseManager)this.getApplicationContext());	
		dbManager.openContentDB();
		if(wordBookMode == false) {	
			testList = dbManager.queryTestWord(finalMode, wordBookMode, quizWordCount);
			LogUtil.e(TAG, "testList크기는--->"+testList.size());
			
			// Final mode draws MAXCOUNT words at random without repeats. While more than one word
			// remains, nextInt(size-1) never picks the last index.
			if(finalMode){
				randKeyList = new ArrayList<TestSet>();
				Random r = new Random(System.currentTimeMillis());
				for(int i = 0; i < MAXCOUNT; i++){
					int key;
					if(testList.size() == 1){
						key = 0;
					}else{
						key = r.nextInt(testList.size()-1);
					}
					randKeyList.add(testList.get(key));
					testList.remove(key);
				}
				randomKey = r.nextInt(randKeyList.size()-1);
				testList = randKeyList;
			}
		}
		else {
			// In word-book mode the query result is appended to testList.
			ArrayList<TestSet> arrWord = dbManager.queryTestWord(finalMode, wordBookMode, quizWordCount);
			testList.addAll(arrWord);		
		}
		int selectIndex = dbManager.getSelectStyleNo();
		styleIndexList = dbManager.queryStyleIndexByStyleNo(selectIndex);
		testSpeed = dbManager.getStudySpeed();
		dbManager.closeContentsDB();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }
	
	/**
	 * Deals a fresh round with the slide-in animation.
	 */
	void ReStart (){
		setQuizSetting(true);
	}
	
	/**
	 * Same flow as dbUpdate, but outside word-book mode it queries by strStage and strChapter for
	 * 20 words, and it reads getTestSpeed. The final-mode draw uses nextInt(size), so any index
	 * can be picked.
	 */
	public void dbUpdate_toeicVoca() {
		dbManager = ((DatabaseManager)this.getApplicationContext());	
		dbManager.openContentDB();
		if(wordBookMode == false) {	
			testList = dbManager.queryToeicVocaTestWord(finalMode, true, strStage, strChapter,20);
			
			if(finalMode){
				randKeyList = new ArrayList<TestSet>();	
				Random r = new Random(System.currentTimeMillis());
				for(int i = 0; i < MAXCOUNT; i++){
					int key;
					if(testList.size() == 1){
						key = 0;
					}else{
						key = r.nextInt(testList.size());
					}
					randKeyList.add(testList.get(key));
					testList.remove(key);
				}
				randomKey = r.nextInt(randKeyList.size());
				testList = randKeyList;	
			}
		}
		else {
			// Runs queryTestWord once per entry of sendNyWordList and appends every result to
			// testList.
			for(int j = 0 ; j < sendNyWordList.size(); j++) {
				int[] sendnWordList = sendNyWordList.get(j);
				int stage = sendnWordList[0];
				int chapter = sendnWordList[1];
				
				ArrayList<TestSet> arrWord = dbManager.queryTestWord(finalMode, wordBookMode, quizWordCount);
				testList.addAll(arrWord);
			}
		}
		
		int selectIndex = dbManager.getSelectStyleNo();
		styleIndexList = dbManager.queryStyleIndexByStyleNo(selectIndex);
		testSpeed = dbManager.getTestSpeed();
		dbManager.closeContentsDB();
	}	
	/**
	 * Resets the timer and sets its length from testSpeed: 2000 for speed 0, 1500 for speed 1,
	 * 1000 for speed 2.
	 */
	private void setProgressBar(){
		timerProgressBar.cancel();
		timerProgressBar.setProgress(0);
		
		// Speed 3 sets no new maximum, so maxTime keeps its previous value.
		if(testSpeed == 0){
			maxTime = 2000;
		}else if(testSpeed == 1){
			maxTime = 1500;
		}else if(testSpeed == 2){
			maxTime = 1000;
		}
		timerProgressBar.setMax(maxTime);

		// 속도 3은 제한시간 없음
		if (testSpeed == 3) {
			return;
		}

		// Registered on every round before fire(); it treats a timeout as a failed round.
		timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
			
			@Override
			public void onCompleteTimer(TimerProgressBar v) {		
				// A round that already ended through matching is not failed a second time.
				if(isThrowEvent) return;
											
				FailedSound();
				failedVibrator();
				
				v.addProgress(300);
				
				// Locks all ten buttons so no match can land while the next round is waiting.
				for(int i = 0; i < leftBtn.length; i++){
					leftBtn[i].setEnabled(false);
					rightBtn[i].setEnabled(false);
				}

				// Next-round delay: 2000 ms at speed 0, 1000 ms at speed 1 and 500 ms otherwise.
				// The last round goes straight to done().
				if (testIdx < maxCount - 1) {
					testIdx++;
					delKey = 0;
					leftKey = 0;
					rightKey = 0;
					int delay = 0;
					if (testSpeed == 0) {
						delay = 2000;
					} else if (testSpeed == 1) {
						delay = 1000;
					} else {
						delay = 500;
					}
					
						mHandler.postDelayed(nextQuizSpeed, delay);	
				} else {
					delKey = 0;
					testIdx = 0;																	
					
						done();	
				}								
			}
		});

		timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
			
			@Override
			public void onChangeTimer(TimerProgressBar view) {
				// Progress is split into whole hundreds and remainder, e.g. 1534 shows as "15:34".
				int sec = view.getProgress() / 100; 
				int msec = view.getProgress() % 100;				
				timer.setText(String.format("%02d:%02d", sec, msec));
			}
		});
		// Not reached at speed 3, which returns before the listeners are set.
		timerProgressBar.fire();
	}

	// tempTestList에서 cnt개를 무작위로 뽑아 randKeyList에 담는다
	private void setRandomListKey(int cnt, ArrayList<TestSet> tempTestList ) {
		// Draws cnt items from tempTestList without repeats, removing each one from tempTestList
		// and from testList. Dealt words therefore never return in a later round. The second call
		// in setQuiz works on a copy of the dealt words, so it only reorders them.
		randKeyList = new ArrayList<TestSet>();
		Random r = new Random(System.currentTimeMillis());
		for(int i = 0; i < cnt; i++){
			int key;
			if(tempTestList.size() == 1){
				key = 0;
			}else{
				key = r.nextInt(tempTestList.size());
			}
			randKeyList.add(tempTestList.get(key));
			testList.remove(tempTestList.get(key));
			tempTestList.remove(key);
		}
		// With one item, nextInt(0) would throw, so randomKey becomes 0.
		if(randKeyList.size() > 1)
			randomKey = r.nextInt(randKeyList.size()-1);
		else
			randomKey = 0;
	}
	
	/**
	 * Left column tap. leftPickedView and leftPickedButton hold the last tapped left button, while
	 * rightPickedView and rightPickedButton hold the last tapped right one.
	 */
	private View.OnClickListener matchingTagLeftListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Taps are ignored while a match animates or a round is changing.
			if(isThrowEvent) return;		

			// A new left pick first restores the previous left button's normal look, so only one
			// left button stays highlighted.
			if(leftKey != 0){
				if(isLandscape == 0){
					leftPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);
				}else{
					leftPickedView.setBackgroundResource(R.drawable.test_pair_btn);
				}
				leftPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));
			}
			
			if(isLandscape == 0){
				v.setBackgroundResource(R.drawable.test_pair_btn_answer_p);
			}else{
				v.setBackgroundResource(R.drawable.test_pair_btn_answer);
			}
			Button tempLeftButton = (Button)v;
			tempLeftButton.setTextColor(getResources().getColor(R.color.white_text));
			
			// The tag is the word's getNo value, the same one setQuiz gives the word's
			// right-column button, so equal keys mean a correct pair.
			leftKey = (Integer)v.getTag();
			leftPickedView = v;
			leftPickedButton = (Button)v;
				
			// A comparison happens only after a right button has been picked; otherwise this tap
			// just records the left pick.
			if(rightKey > 0){				
				if(leftKey == rightKey){
					// Set before the post, so further taps are dropped until both animations have
					// run setNext.
					isThrowEvent = true;
					
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
								SuccessSound();
								
								ncorrectCnt++;
								// ncorrectTotalCnt follows ncorrectCnt one to one; the text shows,
								// e.g., "3 /10".
								ncorrectTotalCnt = ncorrectCnt;
								txtscore.setText(ncorrectTotalCnt + " /" +nTotalCnt);
								LogUtil.e(TAG,String.format("####왼쪽 인덱스->%d ,영어단어->%s 영어뜻->%s", tempKeyListL.get(idx).getIdx(), tempKeyListL.get(idx).getWordEng(), tempKeyListL.get(idx).getWordKor()));
								// setQuiz gave button i the id i, so the id indexes tempKeyListL
								// and finds the matched word.
								int id = v.getId();
								// 맞춘 단어의 인덱스를 문자열로 누적
								int answerIdx = tempKeyListL.get(id).getIdx();				
								strIdxArray = strIdxArray + String.valueOf(answerIdx)+",";

								Animation animationShrinkToMiddle = AnimationUtils.loadAnimation(PairQuizWordAct.this, R.anim.shrink_to_middle);
								// Each of the two animations calls setNext when it ends, so one
								// pair adds two to delKey.
								animationShrinkToMiddle.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation arg0) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation arg0) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation arg0) {
										tempLeftButton.setVisibility(View.INVISIBLE);
										setNext();
									}
								});
								tempLeftButton.startAnimation(animationShrinkToMiddle);
								
								Animation animationShrinkToMiddle2 = AnimationUtils.loadAnimation(PairQuizWordAct.this, R.anim.shrink_to_middle);
								animationShrinkToMiddle2.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation arg0) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation arg0) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation arg0) {
										rightPickedView.setVisibility(View.INVISIBLE);
										setNext();
									}
								});
								rightPickedView.startAnimation(animationShrinkToMiddle2);
						}
					}, 0);
				
				}else{					
					// Wrong pair: both buttons return to their normal look and both keys clear, so
					// the user must pick again in both columns.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							FailedSound();
							failedVibrator();
							if(isLandscape == 0){
								v.setBackgroundResource(R.drawable.test_pair_btn_p);
							}else{
								v.setBackgroundResource(R.drawable.test_pair_btn);
							}
							if(isLandscape == 0){
								rightPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);
							}else{
								rightPickedView.setBackgroundResource(R.drawable.test_pair_btn);
							}
							tempLeftButton.setTextColor(getResources().getColor(R.color.test_normal_text));
							rightPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));

							leftKey = 0;
							rightKey = 0;
						}
					}, 0);
				}
			}
		}
	};
	
	/**
	 * Mirror of the left listener for the right column; the match and mismatch handling follows
	 * the same steps.
	 */
	private View.OnClickListener matchingTagRightListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isThrowEvent) return;
									
			if(rightKey != 0){
				if(isLandscape == 0){
					rightPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);
				}else{
					rightPickedView.setBackgroundResource(R.drawable.test_pair_btn);
				}
				rightPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));
			}
			
			if(isLandscape == 0){
				v.setBackgroundResource(R.drawable.test_pair_btn_answer_p);
			}else{
				v.setBackgroundResource(R.drawable.test_pair_btn_answer);
			}		
			Button tempRightButton = (Button)v;
			tempRightButton.setTextColor(getResources().getColor(R.color.white_text));
			
			rightKey = (Integer)v.getTag();
			// Kept in the idx field, since the match runnable reads the word from tempKeyListR by
			// this index.
			idx = v.getId();
			rightPickedView = v;
			rightPickedButton = (Button)v;
				
			if(leftKey > 0){			
				if(leftKey == rightKey){ 
					isThrowEvent = true;

					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
								SuccessSound();
								
									ncorrectCnt++;
									ncorrectTotalCnt = ncorrectCnt;

									LogUtil.e(TAG,String.format("####오른쪽 인덱스->%d,  영어단어->%s 영어뜻->%s",tempKeyListR.get(idx).getIdx(),tempKeyListR.get(idx).getWordEng(),tempKeyListR.get(idx).getWordKor()));
									int answerIdx = tempKeyListR.get(idx).getIdx();
									strIdxArray = strIdxArray + String.valueOf(answerIdx)+",";
									txtscore.setText(ncorrectTotalCnt + " /" +nTotalCnt);	 
	
								Animation animationShrinkToMiddle = AnimationUtils.loadAnimation(PairQuizWordAct.this, R.anim.shrink_to_middle);
								animationShrinkToMiddle.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation arg0) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation arg0) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation arg0) {
										tempRightButton.setVisibility(View.INVISIBLE);
										setNext();
									}
								});
								tempRightButton.startAnimation(animationShrinkToMiddle);
								
								Animation animationShrinkToMiddle2 = AnimationUtils.loadAnimation(PairQuizWordAct.this, R.anim.shrink_to_middle);
								animationShrinkToMiddle2.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation arg0) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation arg0) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation arg0) {
										leftPickedView.setVisibility(View.INVISIBLE);
										setNext();
									}
								});
								leftPickedView.startAnimation(animationShrinkToMiddle2);
						}
					}, 0);
				
				}else{
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
								txtscore.setText(ncorrectTotalCnt + " /" +nTotalCnt);
							
							FailedSound();
							failedVibrator();

							if(isLandscape == 0){
								v.setBackgroundResource(R.drawable.test_pair_btn_p);
							}else{
								v.setBackgroundResource(R.drawable.test_pair_btn);
							}
							if(isLandscape == 0){
								leftPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);
							}else{
								leftPickedView.setBackgroundResource(R.drawable.test_pair_btn);
							}
							tempRightButton.setTextColor(getResources().getColor(R.color.test_normal_text));
							leftPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));
	
							leftKey = 0;
							rightKey = 0;
						}
					}, 0);
				}
			}
		}
	};
	
	
	 			
	/**
	 * Updates the score text and title, records the round number in n_CurPage, then deals the
	 * round; leftRight chooses the slide-in animation.
	 */
	private void setQuizSetting(boolean leftRight) {
		
		txtscore.setText(ncorrectTotalCnt + " /" +nTotalCnt);
		LogUtil.e(TAG, String.format("정답갯수->%s",answerCount/2));
		
		if(finalMode){
			// Final-mode progress in words, e.g. round 2 of 6 shows " (10/30)".
			String backTitle =" ("+((testIdx+1)*5)+"/"+maxCount*5+")";
			getSupportActionBar().setTitle(String.format("%d%s%s", stage, getString(R.string.final_text_title), backTitle));
		}else{
			String backTitle = "짝맞추기 ("+(testIdx+1)+"/"+maxCount+")";
			getSupportActionBar().setTitle(backTitle);
		}
		
		n_CurPage =  testIdx+1;
		LogUtil.e(TAG, "현재 페이지는===============================>"+n_CurPage);
		setQuiz(leftRight);
	}
	
	/**
	 * Restarts the timer, deals the round's words and binds them to the buttons.
	 */
	private void setQuiz(boolean leftRight) {
		
		LogUtil.e(TAG, "setQuiz () 한번 호출되냐.....");
		setProgressBar();
		// The last word-book round can hold fewer than five pairs, e.g. 2 when 12 words are split
		// into 5, 5 and 2.
		if(testList.size() > 5){
			buttonMax = 5;
		}else{
			buttonMax = testList.size();
		}
		
			// The first draw takes buttonMax words from a copy of testList, removing them from
			// testList. The second draw shuffles the same words for the right column.
			tempKeyList = (ArrayList<TestSet>)testList.clone();
			LogUtil.e(TAG,"testList 게임단어리스트 크기는--->"+testList.size());
			setRandomListKey(buttonMax,tempKeyList);
			tempKeyListL= (ArrayList<TestSet>)randKeyList.clone();
			tempKeyList = (ArrayList<TestSet>)randKeyList.clone();

			LogUtil.e(TAG,"tempKeyList 게임단어리스트 크기는--->"+tempKeyList.size());
			setRandomListKey(buttonMax,tempKeyList);
			tempKeyListR = (ArrayList<TestSet>)randKeyList.clone();
			
			// 출제된 단어의 stage, chapter, no 기록
			for(int i = 0; i < tempKeyListL.size(); i++) {
				int[] lastArr = new int[3];
				int temp_stage,temp_chapter, temp_idx;
				
				temp_stage = tempKeyListL.get(i).getStage();
				temp_chapter= tempKeyListL.get(i).getChapter();
				temp_idx= tempKeyListL.get(i).getNo();
				
				lastArr[0] = temp_stage;
				lastArr[1] = temp_chapter;
				lastArr[2] = temp_idx;			
				unmatchedWordList.add(lastArr);
			}

		// Every button is re-enabled, since a timeout disables all ten; buttons past buttonMax are
		// hidden with GONE.
		for(int i = 0; i < leftBtn.length; i++){
			leftBtn[i].setEnabled(true);
			rightBtn[i].setEnabled(true);
			if(i >= buttonMax){				
				leftBtn[i].setVisibility(View.GONE);
				rightBtn[i].setVisibility(View.GONE);
			}else{
				leftBtn[i].setVisibility(View.VISIBLE);
				rightBtn[i].setVisibility(View.VISIBLE);

				leftBtn[i].setText(tempKeyListL.get(i).getWordEng());
				leftBtn[i].setTag(tempKeyListL.get(i).getNo());
				// The id becomes the button's index into tempKeyListL or tempKeyListR, which the
				// listeners rely on.
				leftBtn[i].setId(i);
				leftBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
				
				leftBtn[i].setOnClickListener(matchingTagLeftListener);
				if(isLandscape == 0){
					leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);						
				}else{
					leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn);						
				}
				rightBtn[i].setText(tempKeyListR.get(i).getWordKor());				
				rightBtn[i].setTag(tempKeyListR.get(i).getNo());
				rightBtn[i].setId(i);
				rightBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
				
				rightBtn[i].setOnClickListener(matchingTagRightListener);
				if(isLandscape == 0){
					rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);						
				}else{
					rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);						
				}
			}	
		}	
		
		// Cleared last, once every button is bound, so taps work again.
		isThrowEvent = false;
		
		if(leftRight){
			Animation pushLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			studyBack.startAnimation(pushLeftIn);
		}
	}
	
	/**
	 * Posted with a delay after a cleared or timed-out round; it resets the timer and deals the
	 * next round with animation.
	 */
	private Runnable nextQuizSpeed  = new Runnable() {

		@Override
		public void run() {
			timerProgressBar.cancel();
			timerProgressBar.setProgress(0);
			setQuizSetting(true);
		}				
	};
	
	/**
	 * Called at each animation end. It clears both picks and counts the end in delKey and
	 * answerCount, so setQuizSetting's answerCount/2 equals the pairs matched.
	 */
	private void setNext() {
		// Drops the shown-word record whose number equals the matched key, so unmatchedWordList keeps only
		// words that were shown but not yet matched.
		for(int i = 0; i < unmatchedWordList.size(); i++) {
			if(unmatchedWordList.get(i)[2] == leftKey)
				 unmatchedWordList.remove(i);
		}
		leftKey = 0;
		rightKey = 0;
		delKey++;
		answerCount++;
		// 모든 짝을 맞추면 다음 문제로
		if(delKey > buttonMax*2-1){

			if(testIdx < maxCount - 1){
				testIdx++;
				delKey = 0;
				int delay = 0;
				if(testSpeed == 0){
					delay = 2000;
				}else if(testSpeed == 1){
					delay = 1000;
				}else{
					delay = 500;
				}
				
				mHandler.postDelayed(nextQuizSpeed, delay);					
			}else{				
				delKey = 0;
				testIdx = 0;										
				done();	
			}	
			
			// Stays true until setQuiz deals the next round, so no tap lands during the delay.
			isThrowEvent = true;
			
		}else{
			isThrowEvent = false;
		}
	}

	/**
	 * Outside final mode, saves status 2 for stage and chapter and opens the finish screen with
	 * score, correct word indices and the full word list. In final mode it does nothing.
	 */
	public void done() {
			if(!finalMode) {
				
				// Same "0,0" placeholder as the pass button when nothing was matched.
				if( strIdxArray.equals("") || strIdxArray.equals(null)) {
					
					strIdxArray ="0,0";
				}
				String strcorrAns = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");
				LogUtil.e(TAG, "done()함수 호출 ---------2");
				
				dbManager = (DatabaseManager) getApplication();
				dbManager.openContentDB();
				dbManager.setStatus(stage, chapter, 2);
				dbManager.closeContentsDB();
				
				strResultScore = String.valueOf(ncorrectTotalCnt)+"/" + String.valueOf(nTotalCnt);
				
				Intent intent = new Intent(PairQuizWordAct.this, FinishOtherQuizWordAct.class);		

				intent.putExtra("SCORE",strResultScore);
				intent.putExtra("sendNyWordList",sendNyWordList);
				intent.putExtra("gamemode",strGamemode);
				// wordBookMode is always sent as true here, unlike the pass button, which sends
				// the field.
				intent.putExtra("wordBookMode",true);
				intent.putExtra("correct_num", strcorrAns);
				intent.putExtra("cnt",15);
				intent.putParcelableArrayListExtra("gamewordList", gameWordList);
				
				startActivity(intent);

				
			}
		}
	/**
	 * setOpenMenu gets the state before it is flipped, so each call toggles the bottom menu.
	 */
	public void goButtomMenu(View view) {
		setOpenMenu(studyNaviLinear, studyNaviLinear2, isMenuOpen);
		isMenuOpen = !isMenuOpen;		
	}	
	
	/**
	 * Refreshes the orientation value and restyles the screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isLandscape = getOrientation();
		setOrientation(isLandscape);
	}
	
	/**
	 * The background depends on the theme and orientation; the first buttonMax button pairs get
	 * the same sizes and drawables in both orientations.
	 */
	public void setOrientation(int type){
		if(type == 0){
			if(CustomTheme.themeIndex == 0){
				studyBack.setBackgroundResource(R.drawable.test_bg_p);
			}else if(CustomTheme.themeIndex == 1){
				studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}else if (CustomTheme.themeIndex == 2){
				studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			for(int i = 0; i < buttonMax; i++){
				leftBtn[i].setTextSize(15);
				leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);
				rightBtn[i].setTextSize(11);
				rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
			}				
		}else{
			if(CustomTheme.themeIndex == 0){
				studyBack.setBackgroundResource(R.color.game_bg);
			}else if(CustomTheme.themeIndex == 1){
				studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}else if (CustomTheme.themeIndex == 2){
				studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			for(int i = 0; i < buttonMax; i++){
				leftBtn[i].setTextSize(15);
				leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);
				rightBtn[i].setTextSize(11);
				rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
			}	
		}
		timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_progress_fontSize));
	}

	/**
	 * Goes back to MyWordActivity; the CLEAR_TOP and SINGLE_TOP flags reuse an existing instance.
	 */
	private void DaySelect() {
		Intent intent = new Intent(this,MyWordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	/**
	 * Resumes the timer paused by btnstop and closes the pause dialog.
	 */
	private void ContinueGame() {
			timerProgressBar.resume();
			
		dialog.dismiss();
		return;
	}
	/**
	 * Restarts this quiz with the same mode extras.
	 */
	private void RetryGame() {
		setNextMove(this, strStage, strChapter, 7);
	}
	public void setNextMove(Context context, String strStage, String strChapter, int gameType){
		ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();		
		dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();
		int selectIndex = dbManager.getSelectStyleNo();
		// A stored style number of 0 becomes 1 before the query.
		if(selectIndex == 0) selectIndex = 1;
		styleIndexList = dbManager.queryStyleIndexByStyleNo(selectIndex);
		dbManager.closeContentsDB();
		
		Intent intent = new Intent();
		// Only gameType 7 targets this activity; any other value leaves a bare Intent.
		if(gameType == 7){
			LogUtil.e(TAG, " setNextMove 짝맞추기------------------------------------------");		
			intent = new Intent(context, PairQuizWordAct.class);
		}
		
		intent.putExtra("studyNextSteps", 0);
		
		intent.putExtra("NEXT", 0);
		
		intent.putExtra("CHAPTER", strChapter);
		
		intent.putExtra("STAGE", strStage);
		intent.putExtra("finalMode", finalMode);
		intent.putExtra("finalStyle", finalStyle);
		intent.putExtra("wordBookMode", wordBookMode);
		intent.putExtra("sendNyWordList", sendNyWordList);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Finished first, so SINGLE_TOP starts a new quiz instead of handing this one the intent.
		super.finish();
		startActivity(intent);
	}

	
	/**
	 * Any receiver from an earlier resume is removed first, so at most one is registered.
	 */
	@Override
	protected void onResume() {
		super.onResume(); 
		if(unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		
		// 키가 잠겨있으면
		KeyguardManager manager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (manager.inKeyguardRestrictedInputMode()) {
			// 1. 뜨는 걸 잠시 멈춘다. 잠금 해제 이벤트를 받는다.
			IntentFilter filter = new IntentFilter();
	    	filter.addAction(Intent.ACTION_USER_PRESENT); 
	    	unlockReceiver = new UnlockReceiver();
	    	registerReceiver(unlockReceiver, filter);
	    } 
		else {
			// 2. 키가 안잠겨 있는 경우
			if (isGuideFinished()) {
				timerProgressBar.resume();
			}
			else {
				timerProgressBar.pause();
			}
		}
	}
	
	/**
	 * The timer is paused whenever the activity leaves the foreground; onResume or UnlockReceiver
	 * restarts it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		timerProgressBar.pause();
	}
	
	/**
	 * Registered only while the keyguard blocks input; on ACTION_USER_PRESENT it resumes the timer
	 * and unregisters itself.
	 */
	private class UnlockReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				timerProgressBar.resume();
				if(unlockReceiver != null) {
					unregisterReceiver(unlockReceiver);
					unlockReceiver = null;
				}
			}
		}
	}
	
	/**
	 * Routed through the overridden finish(), so back also returns to MyWordActivity.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * Every finish but a retry's, including back, home and DaySelect, also brings up
	 * MyWordActivity. CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops the
	 * activities above it.
	 */
	@Override
	public void finish() {
		super.finish();
		Intent intent = new Intent(this,MyWordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Pause dialog opened by btnstop. Retry restarts the quiz, continue and close resume the
	 * timer, and the day-select button is hidden.
	 */
	public class DialogBox extends Dialog {

		public DialogBox(Context context, int theme) {
			super(context, theme);
			setContentView(R.layout.introview2);

			Button retryButton = (Button) findViewById(R.id.game2);
			retryButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RetryGame();
				}
			});
			Button continueButton = (Button) findViewById(R.id.game1);
			continueButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContinueGame();
				}
			});
			Button daySelectButton = (Button) findViewById(R.id.game3);
			
			daySelectButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.e(TAG,"버블게임------시작 --");
					DaySelect();
					
				}
			});
			daySelectButton.setVisibility(View.GONE);
			
			// If close already points at an image from an earlier dialog, its bitmap is recycled
			// before close is rebound to this dialog's close button.
			if (close != null) {
				BitmapDrawable drawable = (BitmapDrawable) close.getDrawable();
				Bitmap bitmap;
				bitmap = drawable.getBitmap();
				bitmap.recycle();
				close = (ImageView) findViewById(R.id.btnclose);
			} else {
				close = (ImageView) findViewById(R.id.btnclose);
			}
			close.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timerProgressBar.resume();
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Clears the close image and drops every pending handler callback, so no posted match runnable
	 * or nextQuizSpeed runs after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		close.setImageDrawable(null);
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Recycles the bitmap only when the view's drawable is a BitmapDrawable.
	 */
	private static void recycleBitmap(ImageView iv){
	    Drawable d = iv.getDrawable();
	    if(d instanceof BitmapDrawable){
	        Bitmap b = ((BitmapDrawable)d).getBitmap();
	        b.recycle();
	    }
	}
	/**
	 * Starts the timer once the guide dialog closes, which onCreate opened with initGuideDialog.
	 */
	@Override
	public void onFinishGuideDialog() {
		super.onFinishGuideDialog();
		timerProgressBar.resume();
	}
	
}
