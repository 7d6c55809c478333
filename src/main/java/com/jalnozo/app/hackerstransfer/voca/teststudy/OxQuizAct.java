/*
 * Runs a timed O/X vocabulary quiz: each question shows an English word with a Korean meaning that
 * is either its own or another word's, and the player taps O or X before the timer runs out.
 * dbUpdate loads the words and the speed setting, then setQuizSetting and setQuiz lay out each
 * question and restart the timer via setProgressBar. A tap (onClick) or a timeout (the
 * OnCompleteTimerListener) scores the question, advances testIdx and posts either nextQuizSpeed or
 * done on mHandler. done() passes the score and the correct word indexes to FinishOtherQuizAct.
 * The shared flag isThrowEvent makes sure each question is scored once, and the lifecycle methods
 * pause and resume the timer around the guide dialog, the stop dialog and the lock screen.
 */
package com.jalnozo.app.hackerstransfer.voca.teststudy;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.voca.dataset.StyleIndex;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishOtherQuizAct;
import com.jalnozo.app.hackerstransfer.voca.startfinish.StartStudyMenuActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.customtheme.CustomTheme;
import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnCompleteTimerListener;
import com.jalnozo.app.hackerstransfer.voca.util.AudioUtil;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class OxQuizAct extends UIBottomBtnActivity implements View.OnClickListener{
	
	private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();
	private ArrayList<TestSet> testList = new ArrayList<TestSet>();
	/**
	 * Gets one {stage, chapter, no} triple for every scored question, whether it was answered by a
	 * tap or by a timeout.
	 */
	private ArrayList<int []> answeredWordList = new ArrayList<int []>();
	/**
	 * Holds {stage, chapter} pairs from the intent; in wordBookMode each pair is queried and
	 * appended to testList, and the list is passed on unchanged to the retry and finish intents.
	 */
	private ArrayList<int []> sendNyWordList = new ArrayList<int[]>();

	/**
	 * Words handed to the finish screen: a copy of testList, or its first 30 entries in final
	 * mode.
	 */
	public ArrayList<TestSet> gameWordList = new ArrayList<TestSet>();	
	
	private DatabaseManager dbManager;
	private Display display;
	
	LinearLayout defaultLayout,time,studyBack;
	TextView questionView;
	TextView hint;
	TextView timer;
	TimerProgressBar timerProgressBar;
	
	private ImageButton BTN_O,BTN_X,BTN_O_RESULT,BTN_X_RESULT;
	
	/**
	 * 0 means the hint shows the current word's own meaning, so O is correct; 1 means the hint
	 * shows another word's meaning, so X is correct.
	 */
	int oxAnswer;
	int idx;
	Button btnstop;
	
	private DialogBox dialog;
	ImageView close;
	
	int nGameMode;
	int quizWordCount;
	private int nTotalCnt;
	
	/**
	 * Mirrors ncorrectCnt after each correct tap and is shown as the numerator of the score text.
	 */
	private int ncorrectTotalCnt;
	
	/**
	 * Index into testList of the question on screen; it is advanced before the next question is
	 * posted and reset to 0 after the last one.
	 */
	private int testIdx;
	
	/**
	 * Speed setting from the database: 0, 1 and 2 pick the timer length and the reveal delay, and
	 * 3 leaves the timer unstarted.
	 */
	private int testSpeed;
	private int maxTime;
	
	/**
	 * Comma-terminated list of getIdx() values of correctly answered words, for example "12,40,",
	 * which done() trims into correct_num.
	 */
	String strIdxArray = "";
	
	private UnlockReceiver unlockReceiver;
	private boolean isMenuOpen;
	int isLandscape;
	RelativeLayout hintPanel;
	
	private int maxCount;
	private int textMaxLen;
	private int textMaxLastLen;
	private int correct;
    private int answerCount;
    private int ncorrectCnt;
    
    /**
     * Set while a question is already scored or being laid out, so further taps and timeouts are
     * ignored until setQuiz clears it.
     */
    private boolean isThrowEvent;
    
    private int studyNextSteps;
	
	private boolean finalMode;
	private boolean wordBookMode = false;
	private int stage;
	private int chapter;
	private int finalStyle;
 
 	private String strStage; 
	private String strChapter; 
	private String strGamemode = "game5"; 
	
    private TextView txtscore;
    private ImageView incorrectMarkView;
    
	private String TAG = getClass().getSimpleName();

	private int displayWidth;
	private int displayHeight;

	Handler mHandler = new Handler();
	/**
	 * Runs after the reveal delay; testIdx has already been advanced, so this refreshes the score
	 * and shows the next question with the slide-in animation.
	 */
	private Runnable nextQuizSpeed = new Runnable() {
		public void run() {
			txtscore.setText(ncorrectTotalCnt+ " /" + nTotalCnt);
			setQuizSetting(true);
		}
	};
	private Runnable done = new Runnable() {
		public void run() {
			done();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test5);
		LogUtil.e(TAG,"OX 퀴즈...........");
		FirebaseAnalytics mFBA = FirebaseAnalytics.getInstance(this);
		if(mFBA!=null)
		{
			Bundle eventparam = new Bundle();
			eventparam.putString("page", "OX문제");
			mFBA.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventparam);
		}

		final String screenName = getString(R.string.activity_title_oxquiz);
		LogUtil.i(TAG, "Setting screen name: " + screenName);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A stored count of 0 is treated as unset: 10 is saved and read back, so later queries get
		// a nonzero word count.
		quizWordCount = ((DatabaseManager) getApplicationContext()).pref_Load_game2Cnt();
		if (quizWordCount == 0) {
			((DatabaseManager) getApplicationContext()).pref_Save_game2Cnt(10);
			quizWordCount = ((DatabaseManager) getApplicationContext()).pref_Load_game2Cnt();
		}

		BTN_O= (ImageButton)findViewById(R.id.BTN_OXQUIZ_O);
		BTN_X= (ImageButton)findViewById(R.id.BTN_OXQUIZ_X);
		BTN_O_RESULT= (ImageButton)findViewById(R.id.BTN_OXQUIZ_O_RESULT);
		BTN_X_RESULT= (ImageButton)findViewById(R.id.BTN_OXQUIZ_X_RESULT);		
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		ViewAttrUtil attrUtil = new ViewAttrUtil(this);
        attrUtil.applyDarkPressedState(findViewById(R.id.hint), R.id.hint);

		isLandscape = getOrientation();
		defaultLayout = (LinearLayout)findViewById(R.id.defaultLayout);
		time = (LinearLayout)findViewById(R.id.time);
		timerProgressBar = (TimerProgressBar)findViewById(R.id.progressBar);
		timer = (TextView)findViewById(R.id.timer);
		linear01 = (LinearLayout)findViewById(R.id.linear01);
		txtscore = (TextView)findViewById(R.id.txtscore);
		hintPanel =(RelativeLayout)findViewById(R.id.bmtv);
		hint = (TextView)findViewById(R.id.hint);
		studyBack = (LinearLayout)findViewById(R.id.study_main_layout);
		// Theme 0 keeps the layout's own background; any other theme clears it to transparent and
		// picks one of two timer strips, with theme 1 getting the first.
		if (CustomTheme.themeIndex != 0) {
			// 테마 배경색이 지정되었다면 배경색을 지정한다.
			studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			if (CustomTheme.themeIndex == 1) {
				time.setBackgroundResource(R.drawable.test_progress_bg02_bl);
			} else {
				time.setBackgroundResource(R.drawable.test_progress_bg02_gr);
			}
		} 
		
		// 단어 표시 하는 뷰 이닛
		questionView = (TextView) findViewById(R.id.question);

		// 채점결과표시 마크 뷰 이닛

		incorrectMarkView = new ImageView(this);
		incorrectMarkView.setImageResource(R.drawable.test_blank_x);
		incorrectMarkView.setScaleType(ImageView.ScaleType.CENTER);
		// AdapterView 레이아웃 파라메터
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		incorrectMarkView.setLayoutParams(layoutParams);
		
		Intent intent = getIntent();

		stage = intent.getIntExtra("stage", -1);
		chapter = intent.getIntExtra("chapter", -1);

		wordBookMode = intent.getBooleanExtra("wordBookMode", false);
		sendNyWordList = (ArrayList<int[]>)intent.getSerializableExtra("sendNyWordList");
		studyNextSteps = intent.getIntExtra("studyNextSteps", 0);
		finalMode = intent.getBooleanExtra("finalMode", false);
		finalStyle = intent.getIntExtra("finalStyle", -1);

		strStage = intent.getStringExtra("STAGE");
		strChapter = intent.getStringExtra("CHAPTER");
		nGameMode = getIntent().getExtras().getInt("gamemode"); 
		
		LogUtil.e(TAG,String.format("스테이지-->%s,챕터-->%s",strStage,strChapter));
		
		// Has to run before the copies and setQuizSetting below, because it fills testList, sets
		// dbManager and reads testSpeed.
		dbUpdate();  //word db의 값을 맴버변수에 세팅
		
		gameWordList = (ArrayList<TestSet>) testList.clone();
		
		LogUtil.e(TAG,"테스트리스트크기는 --->"+testList.size());
		LogUtil.e(TAG,"게임단어 리스크 크기는 gameWordList--->"+gameWordList.size());
		
		// Final mode always runs 30 questions, and only those go to the finish screen; otherwise
		// the count equals the number of words loaded.
		if (finalMode) {
			maxCount = 30;
			// subList(0, 30) throws IndexOutOfBoundsException if fewer than 30 words were loaded,
			// so final mode relies on the query returning at least 30.
			gameWordList = new ArrayList<TestSet>(testList.subList(0, maxCount));
		} 
		else 
		{
			if(wordBookMode)
			{
				maxCount = testList.size();
			}
			else
			{
				maxCount = testList.size();
			}
		}
		// Used as the denominator of the score sent to the finish screen, for example "7/10".
		nTotalCnt=maxCount;

		setProgressBar();
		// Shows question 1 with no animation; setQuiz restarts the timer again, so the
		// setProgressBar call just above is followed by a second reset.
		setQuizSetting(false);  //첫 값을 세팅하기 위한 작업.
		LogUtil.e(TAG,"짝맞추기 화면 IDX--->"+testIdx);
		
		

		// If setting up the guide or the stop dialog throws, the error is only logged and the O
		// and X listeners below are still attached.
		try
		{
			LogUtil.e(TAG,"다이얼로그 이게 모지?---->"+idx);
			initGuideDialog(idx,13);
			
		    // Not cancelable, so the dialog can be left only through its four buttons, each of
		    // which resumes, restarts or leaves the quiz.
		    dialog = new DialogBox(this, R.style.NoTitleTransDialog);
		    dialog.setCancelable(false);
		
			 btnstop =(Button) findViewById(R.id.btnstop);
			 btnstop.setOnClickListener(new View.OnClickListener() 
			 {
			    	public void onClick(View v) 
					{
			    		// The timer is paused before the dialog opens, so a timeout cannot score a
			    		// question while the player chooses.
			    		timerProgressBar.pause();

			    		dialog.show();
					    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    	}
			    });
		}
		catch(Exception e)
		{	LogUtil.e("Hackers","OxQuizAct 646Line 죽는다---->" + e.toString());
			e.printStackTrace();
			LogUtil.e(TAG,"에러 내용--->"+e);
		}
		
		BTN_O.setOnClickListener(this);
		BTN_X.setOnClickListener(this);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button has an action, but true is returned for every item, so all menu
		// selections count as handled here.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	private void RetryGame() {
		// Restarts the quiz with the same stage, chapter and mode extras; 13 is the same game type
		// passed to initGuideDialog in onCreate.
		setNextMove(this, strStage, strChapter, 13);
	}

	private void DaySelect() {
		Intent intent = new Intent(this,
				StartStudyMenuActivity.class);
		// With CLEAR_TOP, an existing StartStudyMenuActivity is brought forward and the activities
		// above it are removed, and this quiz is then finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	private void ContinueGame() {
		// Resumes the timer paused by the stop button before the dialog closes.
		timerProgressBar.resume();
		dialog.dismiss();
	}

	public void dbUpdate()// 디비에서 단어를 받아와서 한개를 세팅한다.
	{
		dbManager = (DatabaseManager) getApplicationContext();
		dbManager.openContentDB();
		
		if (!wordBookMode) // 스테이지,챕터 단어를 디비에서 읽어오는 작업.
		{
			testList = dbManager.queryToeicVocaTestWord(finalMode,
					wordBookMode, strStage, strChapter,quizWordCount);
			// Only the stage and chapter path shuffles in final mode; wordbook lists keep the
			// query order of each chapter, one chapter after another.
			if (finalMode)
				Collections.shuffle(testList);
			
		} else// 단어장모드 단어를 읽어오는 작업.
		{
			for (int i = 0; i < sendNyWordList.size(); i++)// 여러개의 챕터를 저장하고있다.
			{
				int[] wbObjSet = sendNyWordList.get(i);

				int curStage = wbObjSet[0];
				int curChapter = wbObjSet[1];

				ArrayList<TestSet> tmpList = dbManager.queryToeicVocaTestWord(
						finalMode, wordBookMode, String.valueOf(curStage), String.valueOf(curChapter), quizWordCount);
				// Each chapter's words are appended in turn, so for pairs {1,2} and {1,3} testList
				// holds chapter 2's words and then chapter 3's.
				testList.addAll(tmpList);
			}
		}

		// Read before the database is closed; setProgressBar and the reveal delays rely on this
		// value.
		testSpeed = dbManager.getStudySpeed();  //전체속도. 아마 겜속도일듯.
		dbManager.closeContentsDB();
	}

	private void setProgressBar()
	{
		//현재까지 퍼센트로 설정된 수를 0으로 다시 초기화.
		timerProgressBar.cancel();
		timerProgressBar.setProgress(0);

		//겜속도 설정
		if(testSpeed == 0) {
			// Speed 0 gives the longest bar (1000), 1 gives 700 and 2 gives 500; any other value
			// keeps maxTime from before, which is 0 on the first call.
			maxTime = 1000;
		} else if(testSpeed == 1) {
			maxTime = 700;
		} else if(testSpeed == 2) {
			maxTime = 500;
		}
		
		//setmax로 최대 퍼센테이지 설정. 고정값.
		timerProgressBar.setMax(maxTime);
		// At speed 3 no listeners are attached and the bar is not fired, so questions wait for a
		// tap with no timeout.
		if (testSpeed == 3) {
			return;
		} else 
		{
			//여기서 퍼센테이지를 어퍼센트 올렸을때의 각종 코딩.
			timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
				public void onCompleteTimer(TimerProgressBar progressBar) {
					
					// A tap has already scored this question, so a timeout during the reveal delay
					// does nothing; else the timeout takes it, and a tap during its reveal is ignored.
					if(isThrowEvent) return;
					isThrowEvent = true;
                    
					// A timeout counts as a wrong answer: the fail sound and vibration play and
					// the correct mark is revealed, but no correct count or index is added.
					FailedSound();
					failedVibrator();
					
                    if (oxAnswer==0) 
                    {
                        answerCount++;
                    	BTN_O_RESULT.setVisibility(View.VISIBLE);
                    	
                    }
                    else
                    	BTN_X_RESULT.setVisibility(View.VISIBLE);
                        
                	int [] test = new int[3];
                	test[0] = testList.get(testIdx).getStage();
                	test[1] = testList.get(testIdx).getChapter();
                	test[2] = testList.get(testIdx).getNo();
                	
                	answeredWordList.add(test);
                	// Same advance as in onClick: for maxCount 10, indexes 0 to 8 move on after
                	// the reveal delay, and index 9 resets testIdx and calls done() after 500 ms.
                	if (testIdx < (maxCount-1)){
                		testIdx = testIdx + 1;	
                		
                		int delay = 0;
                		// Speed 0 waits 2000 ms, speed 1 waits 1000 ms and any other speed waits
                		// 500 ms before the next question.
                		if (testSpeed == 0) delay = 2000;
                    	else if (testSpeed == 1) delay = 1000;
                    	else delay = 500;
                		
                		mHandler.postDelayed(nextQuizSpeed, delay);
                	}else {
                		testIdx = 0;
                		mHandler.postDelayed(done, 500);
                	}
                	
                	
				}
			});
			//퍼센테이지 올라가는 속도의 각종 코딩.
			timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener(){
				public void onChangeTimer(TimerProgressBar progressBar) {

					// Splits the progress value into two-digit fields, for example a progress of
					// 523 shows "05:23" and a full 1000 shows "10:00".
					int min = progressBar.getProgress() / 100;
					int sec = progressBar.getProgress() % 100;
					timer.setText(String.format("%02d:%02d", min, sec));
				}
			});
			
			timerProgressBar.fire();
		}
	}

	public void setNextMove(Context context, String strStage,
			String strChapter, int gameType) {
		// A style number of 0 is read as style 1 before the style list is queried.
		ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();

		dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();

		int selectStyleNo = dbManager.getSelectStyleNo();
		if (selectStyleNo == 0)
			selectStyleNo = 1;

		styleIndexList = dbManager.queryStyleIndexByStyleNo(selectStyleNo);
		dbManager.closeContentsDB();

		Intent intent = new Intent();

		LogUtil.e(TAG,
				"setNextMove OX문테풀기 게임 ------------------------------------------");
		intent = new Intent(context, OxQuizAct.class);
		// Carries the same extras that onCreate reads, so the restarted quiz loads the same stage,
		// chapter, wordbook list and mode.
		intent.putExtra("studyNextSteps", 0);

		intent.putExtra("NEXT", 0);
		intent.putExtra("CHAPTER", strChapter);
		intent.putExtra("STAGE", strStage);
		intent.putExtra("stage", stage);
		intent.putExtra("chapter", chapter);
		intent.putExtra("wordBookMode", wordBookMode);
		intent.putExtra("sendNyWordList", sendNyWordList);
		intent.putExtra("finalMode", finalMode);
		intent.putExtra("finalStyle", finalStyle);
		intent.putExtra("gamemode", this.nGameMode);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Finished first, so SINGLE_TOP starts a new quiz instead of handing this one the intent.
		finish();
		startActivity(intent);
	}

	private void setQuizSetting(boolean isAnimation) {
		
		if (finalMode) {
			txtscore.setText(ncorrectTotalCnt + " /" + maxCount);
			// The title counts from 1, for example testIdx 2 of 30 gives " (3/30)", shown after
			// the stage number and the final-mode title text.
			String title = " (" + (testIdx + 1) + "/" + maxCount + ")";
			getSupportActionBar().setTitle(String.format("%d%s%s", stage, getString(R.string.final_text_title), title));
		} else {
			txtscore.setText(ncorrectTotalCnt + " /" + maxCount);
			String title = getString(R.string.activity_title_oxquiz) + " (" + (testIdx + 1) + "/" + maxCount + ")";
			getSupportActionBar().setTitle(title);
		}

		dbManager.closeContentsDB();

		setQuiz(isAnimation);
	}

	private void setQuiz(boolean isAnimation) {  //디비에서 읽어옴.

		// Stops any word audio still playing from the previous question before the new one is
		// shown.
		AudioUtil.stopMediaSources();
		hintPanel.setVisibility(View.VISIBLE);
		// Hides both result marks and re-enables the buttons that the last tap disabled.
		BTN_O_RESULT.setVisibility(View.GONE);
		BTN_X_RESULT.setVisibility(View.GONE);
		BTN_O.setEnabled(true);
		BTN_X.setEnabled(true);
		
		// Each question gets a freshly reset and fired timer.
		setProgressBar();	
		// An orientation value of 0 uses the shorter length threshold of 10 characters, and any
		// other value uses 15.
		if (isLandscape == 0) {
			textMaxLen=10;// 보통
			textMaxLastLen=20;
		} else {
			textMaxLen=15;// 가로
			textMaxLastLen=20;
		}

		String question = testList.get(testIdx).getWordEng();
		questionView.setText(question);	

		// 세팅화면 넓이 가져오기
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		
		if(questionView.length()>textMaxLen)
		{
			questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_question_fontSize25));
		}
		else
		{
			questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_question_fontSize25));
		}
		
		
			if (CustomTheme.themeIndex == 0) {
				questionView.setTextColor(getResources().getColor(R.color.test_normal_text));
			} else {
				questionView.setTextColor(getResources().getColor(R.color.test_theme_text));
			}
		Random rand = new Random();

		// O and X are each chosen with equal chance for every question.
		oxAnswer = rand.nextInt(2);
		
		if (oxAnswer == 0)
{
				isThrowEvent=true;
			hint.setText(testList.get(testIdx).getWordKor());	
}
else
		{
			int k;
			do
			{
				 // The wrong meaning is drawn only from the first ten words of testList (all of them
				 // when fewer are loaded) and redrawn until it differs from testIdx, so the current
				 // word's own entry is never the one shown.
				 k = rand.nextInt(Math.min(10, testList.size()));
			     String str = testList.get(k).getWordKor();
			     LogUtil.e(TAG,"틀린답 ..."+str);

			     if (testIdx != k) 
			     {
			    	 hint.setText(str);	
			    	 break;
			     }
			 
			}while(true);
	
		}
		// Styles the hint red and bold whichever meaning it shows, so its look gives no clue to
		// the answer.
		hint.setTextColor(Color.argb(255, 213, 50, 0));
		hint.setPaintFlags(hint.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		// Clearing the guard only after the hint is set means taps and timeouts during the layout
		// are still ignored.
		isThrowEvent = false;
	
		// 우측에서 좌측으로 넘어가는 에니메이션
		if (isAnimation) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.push_left_in);
			studyBack.startAnimation(animation);
		}
	}

	public void done() {
		
		LogUtil.e(TAG,"done()함수 호출 ---------2");
		
		// With no correct answers the list becomes "0,0", so correct_num is never empty.
		if(strIdxArray.equals("") || strIdxArray.equals(null))//정답이 하나도 없는경우.
		{
			strIdxArray = "0,0";
		}
		// Removes the trailing comma, so "12,40," becomes "12,40".
		String correctNum = strIdxArray.replaceAll(",$","");
		correctNum = correctNum.replaceAll("$,","");//뒷단에 ,를 없애는 처리

		// Only stage and chapter quizzes record status 2 for their chapter; wordbook quizzes skip
		// the database and send the same extras.
		if(!wordBookMode)
		{
			dbManager = (DatabaseManager) getApplication();
			dbManager.openContentDB();
			dbManager.setStatus(strStage, strChapter, 2);
			dbManager.closeContentsDB();
	        Intent intent = new Intent(this, FinishOtherQuizAct.class);
			String score = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);
	        intent.putExtra("CHAPTER",strChapter);    
	        intent.putExtra("STAGE", strStage);   
	        intent.putExtra("SCORE",score);     
	        intent.putExtra("chapter",chapter);   
	        intent.putExtra("stage",stage);   
	        intent.putExtra("wordBookMode",wordBookMode);   
			intent.putExtra("sendNyWordList", sendNyWordList);
	        // "gamemode" carries the fixed string "game5", and the numeric mode from the launching
	        // intent goes in "gamemode2".
	        intent.putExtra("gamemode",strGamemode);
	        intent.putExtra("gamemode2",nGameMode);
	        intent.putExtra("correct_num",correctNum);
	        intent.putExtra("cnt",quizWordCount);
	        intent.putParcelableArrayListExtra("gamewordList", gameWordList);
	        startActivity(intent);
	        finish();
		}
		else
		{
			Intent intent = new Intent(this, FinishOtherQuizAct.class);
			String score = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);
	        intent.putExtra("CHAPTER",strChapter);    
	        intent.putExtra("STAGE", strStage);   
	        intent.putExtra("SCORE",score); 
	        intent.putExtra("correct_num",correctNum);
	        intent.putExtra("cnt",quizWordCount);
	        intent.putExtra("chapter",chapter);   
	        intent.putExtra("stage",stage);    
	        intent.putExtra("wordBookMode",wordBookMode);  
			intent.putExtra("sendNyWordList", sendNyWordList);
	        intent.putExtra("gamemode",strGamemode);
	        intent.putExtra("gamemode2",nGameMode);
	        intent.putParcelableArrayListExtra("gamewordList", gameWordList);
	        startActivity(intent);
	        finish();
		}	
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 가로세로 전환됬을때
		isLandscape = getOrientation();
		setOrientation(isLandscape);
	}

	LinearLayout linear01;
	
	/**
	 * Single-use listener for leaving the lock screen: it resumes the timer and then unregisters
	 * itself.
	 */
	private class UnlockReceiver extends BroadcastReceiver { // 대기모드에서 해채로
																// 돌아왔을때 실행
		public void onReceive(Context context, Intent intent) { 
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_USER_PRESENT)) {
				timerProgressBar.resume();
				if (unlockReceiver != null) {
					unregisterReceiver(unlockReceiver);
					unlockReceiver = null;
				}
			}
		}
	}
	
	public void setOrientation(int orientation) {


	}
    
	public void goHint(View v) {
		
		// Plays the English sound of the word on screen; the quiz state and the timer stay as they
		// are.
		playSpeech(testList.get(testIdx).getSoundEng());
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When playback ends, the shared media sources are stopped and released through AudioUtil.
		AudioUtil.stopMediaSources();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Any earlier receiver is unregistered first, so at most one UnlockReceiver is registered
		// at a time.
		if (unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			// While the lock screen is up, the timer stays paused until ACTION_USER_PRESENT
			// arrives, so time does not run out behind the lock screen.
			if (keyguardManager.inKeyguardRestrictedInputMode()) { // 잠금화면에서
				
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_USER_PRESENT);

				unlockReceiver = new UnlockReceiver();

				registerReceiver(unlockReceiver, intentFilter);
			} else {// 잠금화면이 아닐때
				
				// The timer only runs once the guide dialog has been closed; until then
				// onFinishGuideDialog takes care of the resume.
				if (isGuideFinished()) {
					timerProgressBar.resume();
				} else {
					timerProgressBar.pause();
				}
			}

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pausing here stops a hidden quiz from timing out while the screen is off or another
		// activity is in front.
		timerProgressBar.pause();
		
	}
	
	

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();

		ButtonSound();

		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending nextQuizSpeed or done, so neither can show a question or start the
		// finish screen after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if(unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
		}
	}
	
	@Override
	public void onFinishGuideDialog() {
		super.onFinishGuideDialog();
		// Starts the countdown that onResume kept paused while the guide was showing.
		timerProgressBar.resume();
	}
	 
	/**
	 * Pause menu shown by the stop button: game2 restarts the quiz, game1 continues, game3 returns
	 * to the study menu and the close icon resumes.
	 */
	public class DialogBox extends Dialog 
	{
		public DialogBox(Context context, int theme) 
		{
			super(context, theme);
			setContentView(R.layout.introview2);
			Button btn1  = (Button) findViewById(R.id.game2);
			btn1.setOnClickListener(new View.OnClickListener() 
			{

				public void onClick(View v) 
				{
					RetryGame();
				}
			});
			
			Button btn2  = (Button)findViewById(R.id.game1);
			btn2.setOnClickListener(new View.OnClickListener() 
			{

				public void onClick(View v) 
				{
					ContinueGame();
				}
			});
			
			Button btn3  = (Button)findViewById(R.id.game3);
			btn3.setOnClickListener(new View.OnClickListener() 
			{

				public void onClick(View v) 
				{
					DaySelect();
				}
			});
			// A close view left by an earlier DialogBox has its bitmap recycled before the field
			// is pointed at this dialog's close view.
			if(close!=null){
				 BitmapDrawable bd = (BitmapDrawable)close.getDrawable();
		            bd.getBitmap().recycle();
		            close=(ImageView) findViewById(R.id.btnclose);
		            }
		            else{
			close=(ImageView) findViewById(R.id.btnclose);
		            }
			

			
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Like ContinueGame, this resumes the timer paused when the dialog opened.
					timerProgressBar.resume();
					dialog.dismiss();

				}	
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores taps while a question is already scored by a tap or a timeout, or while setQuiz
		// is still laying it out.
		if (isThrowEvent) return;
		
        switch(v.getId()){
        case R.id.BTN_OXQUIZ_O:
        	
            isThrowEvent=true;
            // Both buttons stay disabled until setQuiz enables them for the next question.
            BTN_O.setEnabled(false);
            BTN_X.setEnabled(false);
            
            
            // O is correct only when the hint shows the word's own meaning; each correct answer
            // raises the counters and appends the word's index, for example 12 turns "" into
            // "12,".
            if (oxAnswer == 0)//정답일때  
            {
        		isThrowEvent = true;
            	correct++;
                answerCount++;
                ncorrectTotalCnt=++ncorrectCnt;
                SuccessSound();
                int num=testList.get(testIdx).getIdx();  //현재 인덱스 번호를 받아서 저장.
                strIdxArray = strIdxArray + num +",";
                LogUtil.e(TAG,"맞은 번호는---------------------------->" + num);         
                BTN_O_RESULT.setVisibility(View.VISIBLE);
            }
            else//오답일때 
            {
                FailedSound();
                failedVibrator();
                // On a wrong O the X mark is revealed, showing the player the correct choice.
                BTN_X_RESULT.setVisibility(View.VISIBLE);
            }
            
        	int [] test = new int[3];
        	test[0] = testList.get(testIdx).getStage();
        	test[1] = testList.get(testIdx).getChapter();
        	test[2] = testList.get(testIdx).getNo();
        	
        	answeredWordList.add(test);
        	
        	if (testIdx < (maxCount-1)){
        		testIdx = testIdx + 1;	
        		
        		int delay = 0;
        		if (testSpeed == 0) delay = 2000;
            	else if (testSpeed == 1) delay = 1000;
            	else delay = 500;
        		
        		mHandler.postDelayed(nextQuizSpeed, delay);
        	}else {
        		testIdx = 0;
        		mHandler.postDelayed(done, 500);
        	}
            break;
            
        case R.id.BTN_OXQUIZ_X:

            isThrowEvent=true;
            BTN_O.setEnabled(false);
            BTN_X.setEnabled(false);
            
            // X is correct only when the hint shows another word's meaning; this is scored just
            // like a correct O, and a wrong X reveals the O mark.
            if (oxAnswer == 1) 
            {
                ncorrectTotalCnt=++ncorrectCnt;
                
                answerCount++;
                int num=testList.get(testIdx).getIdx();
                strIdxArray = strIdxArray+ num + ",";
                SuccessSound();
                BTN_X_RESULT.setVisibility(View.VISIBLE);
            }
            else
            {
               FailedSound();
                failedVibrator();
                BTN_O_RESULT.setVisibility(View.VISIBLE);
            }
            
        	// Records the triple and advances or finishes exactly as the O branch does, with the
        	// same speed-based delays.
        	int [] test2 = new int[3];
        	test2[0] = testList.get(testIdx).getStage();
        	test2[1] = testList.get(testIdx).getChapter();
        	test2[2] = testList.get(testIdx).getNo();
        	
        	answeredWordList.add(test2);
        	
        	if (testIdx < (maxCount-1)){
        		testIdx = testIdx + 1;	
        		
        		int delay = 0;
        		if (testSpeed == 0) delay = 2000;
            	else if (testSpeed == 1) delay = 1000;
            	else delay = 500;
        		
        		mHandler.postDelayed(nextQuizSpeed, delay);
        	}else {
        		testIdx = 0;
        		mHandler.postDelayed(done, 500);
        	}
         break; 
    
    		 }
	}
	
}
