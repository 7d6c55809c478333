/*
 * Runs a timed four-choice vocabulary quiz: each round shows a word's Korean meaning and the
 * player taps the matching English word among four buttons. onCreate loads the words through
 * dbUpdate, shuffles them into questionList and lays out the first round with setQuizSetting and
 * setQuiz. A tap (onTouch) or an expired timer calls answer(), which posts nextQuestionRunnable;
 * that scores the round and either calls done() to open the result screen or posts nextQuizSpeed
 * to lay out the next round. Rounds share testList (the four current choices), randomKey (the
 * correct slot), isThrowEvent (blocks a second answer) and answerNo (0 means new choices must be
 * drawn). Lifecycle callbacks, the lock-screen receiver and a pause dialog pause and resume the
 * round timer.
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
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the touch listener for all four answer buttons; the tag on each button (0–3) tells
 * onTouch which slot was touched.
 */
public class WordQuizAct extends UIBottomBtnActivity implements View.OnTouchListener {
	private final String TAG = this.getClass().getSimpleName();

    LinearLayout  studyBack;
	private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();
	/**
	 * Holds the loaded words until onCreate moves every one of them into questionList; from then
	 * on setQuiz reuses it for the four choices of the current round, indexed 0–3 in step with
	 * examBtn.
	 */
	private ArrayList<TestSet> testList = new ArrayList<TestSet>();
	/**
	 * Questions in shuffled order; testIdx walks through it from 0 to maxCount-1.
	 */
	private ArrayList<TestSet> questionList = new ArrayList<TestSet>();
	/**
	 * Each entry is {stage, chapter, no} from getWordInfo for a question answered wrongly or timed
	 * out.
	 */
	private ArrayList<int[]> wrongWordList = new ArrayList<int[]>();
	/**
	 * Filled from the intent in word-book mode; each int[] carries a stage at index 0 and a
	 * chapter at index 1, and is passed on to the retry and result screens.
	 */
	private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();
	/**
	 * Copy of the loaded words taken before the shuffle empties testList; it is sent to the result
	 * screen.
	 */
	public ArrayList<TestSet> gameWordList = new ArrayList<TestSet>();

	TextView examBtn[];
	ImageView examImg[];
	/**
	 * selectNo is the touched slot (0–3) or -1 after a timeout; answerNo is the current answer's
	 * no and is reset to 0 to force new choices; testIdx indexes questionList; testSpeed (0–3)
	 * picks the timer length.
	 */
	private int selectNo, answerNo, correct, testIdx, maxCount, studyNextSteps, testSpeed, answerCount, ncorrectCnt, ncorrectTotalCnt;
	private boolean wordBookMode=false;
	ImageView questionR1,questionR2,questionR3,questionR4;
	TextView questionM1,questionM2,questionM3,questionM4, question;
	private int studyChapterStyle = 0;
	private int nGameStyle;
	LinearLayout time, linear01, questionBtn, questionBtnLand1, questionBtnLand2;
	TextView timer;
	private TextView txtscore;
	TimerProgressBar timerProgressBar;
	Handler mHandler = new Handler();
	private String strStage, strChapter;
	ImageView close;
	private UnlockReceiver unlockReceiver;
	/**
	 * isThrowEvent is set on the first touch of a round and cleared when the next round is laid
	 * out, so further touches and the timer-complete callback ignore that round.
	 */
	private boolean isThrowEvent = false, isMenuOpen, finalMode;
	private DatabaseManager dbManager;
	private int qusExMaxLen = 0;
	private int finalStyle;
	/**
	 * randomKey is the slot (0–3) of the correct answer in both testList and examBtn; maxTime is
	 * the timer maximum picked from testSpeed.
	 */
	private int maxTime,  randomKey;
	int isLandscape, isViewStart;   // 0 port, 1 land
	private int chapter;
	private int nTotalCnt;
	private int stage;
	private boolean unLockSound = true;
	private String strGamemode ="game4";
	int nGameMode;
	private int qusEngMaxLen;
	private int qusKorMaxLen;
	private int btnMaxLen;
    int quizWordCount;
    private DialogBox dialog;
    String wor_eng;
	/**
	 * Highlight backgrounds for the correct answer, indexed by slot, so
	 * examBtnBackground[randomKey] matches that button's shape.
	 */
	int examBtnBackground [] = 	{
			R.drawable.test_multiplechoice01_answer, R.drawable.test_multiplechoice02_answer,
            R.drawable.test_multiplechoice03_answer, R.drawable.test_multiplechoice04_answer};

	/**
	 * Plays the current answer's audio: English for styles 8 and 10, Korean for style 9, nothing
	 * for other styles. It reads testList at randomKey, so it must run after setQuiz has filled
	 * both.
	 */
	private Runnable playWordRunnable = new Runnable() {
		@Override
		public void run() {
			if (studyChapterStyle == 8) {
				playSpeech(testList.get(randomKey).getSoundEng());
			} else if (studyChapterStyle == 9) {
				playSpeech(testList.get(randomKey).getSoundKor());
			} else if (studyChapterStyle == 10) {
				playSpeech(testList.get(randomKey).getSoundEng());
			}
		}
	};

	private Runnable nextQuestionRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops the timer so its completion callback cannot fire during the pause before the
			// next round.
			timerProgressBar.cancel();
			timerProgressBar.setProgress(0);
			// selectNo is the tapped slot, or -1 after a timeout, so a timeout always counts as
			// wrong and records the word in wrongWordList.
			if (selectNo == randomKey) {
				answerCount++;
			} else {
				wrongWordList.add(getWordInfo(testIdx));
			}
			// After the last question (testIdx == maxCount-1) the quiz ends; testIdx is reset and
			// done() opens the result screen.
			if ((testIdx >= maxCount-1)) {
				testIdx = 0;
				done();
				return;
			} else {
				testIdx++;
				// Resetting answerNo to 0 is what makes the next setQuiz draw new choices instead
				// of reusing this round's.
				answerNo = 0;
			}
			//로딩
			int tmpTime;

			// The pause before the next round is tmpTime + 500 ms: 1500 ms for speed 0, 1200 ms
			// for speed 1, 1000 ms otherwise.
			if(testSpeed == 0 )
				tmpTime = 1000;
			else if(testSpeed == 1 )
				tmpTime = 700;
			else
				tmpTime = 500;
			mHandler.postDelayed(nextQuizSpeed, tmpTime+500);
		}
	};

	/**
	 * Runs after the pause set by nextQuestionRunnable; refreshes the score text and lays out the
	 * next round with the slide-in animation.
	 */
	private Runnable nextQuizSpeed = new Runnable() {
		@Override
		public void run() {
			txtscore.setText(ncorrectTotalCnt + " /" + nTotalCnt);
			setQuizSetting(true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The orientation at launch is kept in isViewStart; setQuiz plays audio only while the
        // current orientation still matches it.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            isViewStart = 1;
        }else{
            isViewStart = 0;
        }
		super.onCreate(savedInstanceState);
        setContentView(R.layout.test2);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		if (mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString("page", "단어맞추기");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		}

		String appTitle = getString(R.string.activity_title_wordquiz);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		isLandscape = getOrientation();
		// The application object is the DatabaseManager; a stored word count of 0 is treated as
		// unset, so 10 is saved and read back.
		quizWordCount = ((DatabaseManager)getApplicationContext()).pref_Load_game3Cnt();
        if( quizWordCount == 0 ){
            ((DatabaseManager)getApplicationContext()).pref_Save_game3Cnt(10);
            quizWordCount = ((DatabaseManager)getApplicationContext()).pref_Load_game3Cnt();
        }
        time = (LinearLayout) findViewById(R.id.time);
		timerProgressBar = (TimerProgressBar) findViewById(R.id.progressBar);
		timer = (TextView) findViewById(R.id.timer);
		linear01 = (LinearLayout) findViewById(R.id.linear01);
		questionBtn = (LinearLayout) findViewById(R.id.questionBtn);
		question = (TextView) findViewById(R.id.question);
		questionBtnLand1 = (LinearLayout) findViewById(R.id.questionBtnLand1);
		questionBtnLand2 = (LinearLayout) findViewById(R.id.questionBtnLand2);
		txtscore = (TextView) findViewById(R.id.txtscore);

		// Must come after questionBtnLand1 and questionBtnLand2 are found, since setOrientation
		// changes their layout direction and sets the text-length limits.
		setOrientation(isLandscape);

        studyBack = (LinearLayout)findViewById(R.id.study_main_layout);
		// For any theme other than 0 the main background is cleared and the timer strip gets a
		// theme-specific background (theme 1 one drawable, the rest another).
		if(CustomTheme.themeIndex != 0) {
			studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			if(CustomTheme.themeIndex == 1)
				time.setBackgroundResource(R.drawable.test_progress_bg02_bl);
			else
				time.setBackgroundResource(R.drawable.test_progress_bg02_gr);
		}

		strStage = getIntent().getStringExtra("STAGE");
		strChapter = getIntent().getStringExtra("CHAPTER");
		nGameStyle = getIntent().getExtras().getInt("GameStyle");
		studyChapterStyle = nGameStyle;
		studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);

		stage = getIntent().getIntExtra("stage", -1);
		chapter = getIntent().getIntExtra("chapter", -1);
		finalMode = getIntent().getBooleanExtra("finalMode", false);
		finalStyle = getIntent().getIntExtra("finalStyle", -1);
		nGameMode = getIntent().getExtras().getInt("gamemode");

		wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
		sendNyWordList = (ArrayList<int[]>)getIntent().getSerializableExtra("sendNyWordList");

		// dbUpdate fills testList, so it must run before the copy and the shuffle below.
		dbUpdate();

		// The copy is taken here because getRandomListKey on the next lines removes every element
		// from testList.
		gameWordList = (ArrayList<TestSet>) testList.clone();

		questionR1 = (ImageView) findViewById(R.id.questionR1);
		questionR2 = (ImageView) findViewById(R.id.questionR2);
		questionR3 = (ImageView) findViewById(R.id.questionR3);
		questionR4 = (ImageView) findViewById(R.id.questionR4);
		questionM1 = (TextView) findViewById(R.id.questionM1);
		questionM2 = (TextView) findViewById(R.id.questionM2);
		questionM3 = (TextView) findViewById(R.id.questionM3);
		questionM4 = (TextView) findViewById(R.id.questionM4);

		// Asking for testList.size() items draws every word once in random order, leaving testList
		// empty.
		ArrayList<TestSet> qs = getRandomListKey(testList.size(), testList);
		questionList.addAll(qs);

		if(wordBookMode){
			maxCount = questionList.size();
		} else {
			maxCount = questionList.size();
		}
		// nTotalCnt is the denominator of the score sent to the result screen.
		nTotalCnt = maxCount;

		restore();
		setProgressBar();
		// The first round is laid out without the slide-in animation; later rounds come through
		// nextQuizSpeed with animation.
		setQuizSetting(false);

		initGuideDialog(testIdx, 12);

        // The pause dialog is built once here and reused by every tap on the stop button.
        dialog = new DialogBox(this, R.style.NoTitleTransDialog);
        dialog.setCancelable(false);

        btnstop  = (Button)findViewById(R.id.btnstop);
        btnstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer stays paused while the dialog is open; its continue and close buttons
                // resume it.
                timerProgressBar.pause();
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	// db업데이트및 Set
	public void dbUpdate() {
		// Opens the content database, loads the quiz words, the style index list and the study
		// speed, then closes the database again.
		dbManager = (DatabaseManager) getApplicationContext();

		dbManager.openContentDB();

		if(!wordBookMode) {
			// Normal mode makes one query for the stage and chapter strings from the intent,
			// limited by quizWordCount.
			testList = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, strStage, strChapter, quizWordCount);
		}else{ // 단어장에서 테스트
			// Word-book mode makes one query per entry and appends the results; for example
			// entries {1,3} and {2,5} give the words of stage 1 chapter 3 followed by those of
			// stage 2 chapter 5.
			for (int i = 0; i < sendNyWordList.size(); i++) {
                int[] word = sendNyWordList.get(i);
					int stage = word[0];
					int chapter = word[1];
					ArrayList<TestSet> testList1 = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, String.valueOf(stage), String.valueOf(chapter),quizWordCount);
					testList.addAll(testList1);
			}

		}
		int styleIdx = dbManager.getSelectStyleNo();
		styleIndexList = dbManager.queryStyleIndexByStyleNo(styleIdx);

		testSpeed = dbManager.getStudySpeed();
		dbManager.closeContentsDB();
	}

	private void restore() {

	}

	/**
	 * Returns {stage, chapter, no} for the question at idx. These are the entries collected in
	 * wrongWordList for wrong answers.
	 */
	private int[] getWordInfo(int idx) {
		TestSet item = questionList.get(idx);
		int[] word = new int[3];
		word[0] = item.getStage();
		word[1] = item.getChapter();
		word[2] = item.getNo();
		return word;
	}

	/**
	 * Restarts the round timer at 0 with a maximum of 1000, 700 or 500 for speeds 0, 1 and 2,
	 * attaches the completion and tick listeners and starts it.
	 */
	private void setProgressBar() {
		timerProgressBar.cancel();
		timerProgressBar.setProgress(0);
		if(testSpeed == 0 )
			maxTime = 1000;
		else if(testSpeed == 1 )
			maxTime = 700;
		else if(testSpeed == 2 )
			maxTime = 500;

		timerProgressBar.setMax(maxTime);
		// Speed 3 sets the maximum but returns before the listeners are attached and the timer is
		// fired, so rounds at that speed have no running timer.
		if (testSpeed == 3) {
			return;
		}

		timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
		   @Override
		   public void onCompleteTimer(TimerProgressBar obj) {
			   // If the player already touched an answer this round, the timeout is ignored so the
			   // round is not scored twice.
			   if(isThrowEvent)
				   return;

			   FailedSound();
			   failedVibrator();

			   // Disabling the buttons keeps their touch listener from being called while the
			   // correct answer is being shown.
			   questionM1.setEnabled(false);
			   questionM2.setEnabled(false);
			   questionM3.setEnabled(false);
			   questionM4.setEnabled(false);

			   View correctButton = questionBtn.findViewById(examBtn[randomKey].getId());
			   correctButton.setBackgroundResource(examBtnBackground[randomKey]); //정답 배경을 변경한다.
			   TextView correctPressButton = (TextView)correctButton;
			   correctPressButton.setTextColor(getResources().getColor(R.color.white_text)); // 정답에 글씨색을 변경한다
			   correctPressButton.setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG); // 정답을 굵게 표시한다

			   int  tmpId = getResources().getIdentifier("questionR" + (randomKey+1), "id", getPackageName());// questionR(1~4) 아이디를 읽음. ex) questionR1
			   ImageView imageview = (ImageView)findViewById(tmpId);
			   imageview.setVisibility(View.VISIBLE);
			   imageview.setBackgroundResource(R.drawable.test_dictation_o);

			   // -1 never equals randomKey, so nextQuestionRunnable counts the timeout as a wrong
			   // answer.
			   selectNo =-1;
			   answer();
		   }
		}); //timerProgressBar.setOnCompleteTimerListener

		timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
			@Override
			public void onChangeTimer(TimerProgressBar obj) {
				int m_sec;
				int s_sec;

				// The progress value is split into two two-digit fields; for example progress 734
				// is shown as "07:34".
				m_sec = obj.getProgress()/100;
				s_sec = obj.getProgress()%100;
				timer.setText(String.format("%02d:%02d",m_sec,s_sec));


			}
		}); //timerProgressBar.setOnChangeTimerListener

		timerProgressBar.fire();
	}

	/**
	 * Draws nSize distinct elements at random and removes them from the given list, so the
	 * caller's list shrinks. For example, asking for 4 from a list of 6 returns 4 words and leaves
	 * 2; asking for more than the list holds returns the whole list in random order.
	 */
	private ArrayList<TestSet> getRandomListKey(int nSize, ArrayList<TestSet> testList) {
		ArrayList<TestSet> keySelect = new ArrayList<TestSet>();
		int idx = 0;
		if (nSize>testList.size())
			nSize = testList.size();

		Random rand = new Random(System.currentTimeMillis());
		for (int i = 0; i < nSize; i++) {
			if (testList.size()==1)
				idx = 0;
			else
				idx = rand.nextInt(testList.size());
			keySelect.add(testList.get(idx));
			// Removing each pick prevents the same element from being drawn twice within one call.
			testList.remove(idx);
		}
		return keySelect;
	}

	// 퀴즈 문제 출제
	private void setQuizSetting(boolean isAnimation) {

		if (finalMode) {
			txtscore.setText(ncorrectTotalCnt + " /" + maxCount);

			// For example testIdx 2 with maxCount 10 gives " (3/10)"; in final mode the title
			// starts with the stage number.
			String strTmp = " (" + (testIdx + 1) + "/" + maxCount + ")";
			getSupportActionBar().setTitle(String.format("%d%s%s", stage, getString(R.string.final_text_title), strTmp));
		} else {
			txtscore.setText(ncorrectTotalCnt + " /" + maxCount);

			String appTitle = getString(R.string.activity_title_wordquiz);
			String strTmp = " (" + (testIdx + 1) + "/" + maxCount + ")";
			getSupportActionBar().setTitle(appTitle + strTmp);
		}

		setQuiz(isAnimation);
	}

	/**
	 * Resets all four buttons and marks to their normal look, draws the choices when answerNo is
	 * 0, shows the question, optionally plays audio, fills the button texts and re-enables
	 * answering.
	 */
	private void setQuiz(boolean isAnimation) {
		questionM1.setEnabled(true);
		questionM2.setEnabled(true);
		questionM3.setEnabled(true);
		questionM4.setEnabled(true);

		questionM1.setBackgroundResource(R.drawable.test_multiplechoice01);
		questionM2.setBackgroundResource(R.drawable.test_multiplechoice02);
		questionM3.setBackgroundResource(R.drawable.test_multiplechoice03);
		questionM4.setBackgroundResource(R.drawable.test_multiplechoice04);

		questionM1.setTextColor(getResources().getColor(R.color.test_normal_text));
		questionM2.setTextColor(getResources().getColor(R.color.test_normal_text));
		questionM3.setTextColor(getResources().getColor(R.color.test_normal_text));
		questionM4.setTextColor(getResources().getColor(R.color.test_normal_text));

		questionM1.setTypeface(questionM1.getTypeface(), Typeface.NORMAL); // 굵게 표시를 지운다.
		questionM2.setTypeface(questionM2.getTypeface(), Typeface.NORMAL); // 굵게 표시를 지운다.
		questionM3.setTypeface(questionM3.getTypeface(), Typeface.NORMAL); // 굵게 표시를 지운다.
		questionM4.setTypeface(questionM4.getTypeface(), Typeface.NORMAL); // 굵게 표시를 지운다.

		questionR1.setVisibility(View.INVISIBLE);
		questionR2.setVisibility(View.INVISIBLE);
		questionR3.setVisibility(View.INVISIBLE);
		questionR4.setVisibility(View.INVISIBLE);

		// New choices are drawn only when answerNo is 0, which holds on the first round and after
		// nextQuestionRunnable.
		if(answerNo==0){

			setProgressBar();

			testList.clear();

			dbManager = (DatabaseManager) getApplicationContext();

			dbManager.openContentDB();

			// 단어맞추기 / 정답 생성
			TestSet item = questionList.get(testIdx);
			int stg = item.getStage();
			int chap = item.getChapter();

			// Choices come from the same stage and chapter as the current question: up to four
			// words picked at random from that query.
			ArrayList<TestSet> keySelect = getRandomListKey(4, dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, String.valueOf(stg), String.valueOf(chap), quizWordCount));
			testList.addAll(keySelect);

			// If fewer than four came back, the shortfall is drawn from a fresh copy of the same
			// query.
			if (testList.size()<4)  {
				ArrayList<TestSet> all = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, String.valueOf(stg), String.valueOf(chap),quizWordCount);
				keySelect = getRandomListKey(4-testList.size(), all);
				testList.addAll(keySelect);
			}

			boolean isRandomKey = true;

			// A choice matches the question when both no and chapter are equal; its position
			// becomes randomKey.
			for (TestSet key : testList) {
				if((questionList.get(testIdx).getNo()== key.getNo()) && (questionList.get(testIdx).getChapter()== key.getChapter())) {
					randomKey = testList.indexOf(key);
					isRandomKey=false;
					break;
				}
			}
			Random rand = new Random(System.currentTimeMillis());
			// The question word overwrites a random slot among 0–3, and that slot becomes the
			// correct answer.
			if(isRandomKey) {  //보기 4개중 정답이 없는경우
				randomKey = rand.nextInt(4);
				testList.set(randomKey, questionList.get(testIdx));
			}

			dbManager.closeContentsDB();

		}//answerNo==0

		if (finalMode) {
			studyChapterStyle = finalStyle;
		}


		// The question shows the Korean meaning; the buttons show English words.
		question.setText(testList.get(randomKey).getWordKor());

			if ((testList.get(randomKey).getWordKor().length())>=qusEngMaxLen)
				question.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.test_question_fontSize25));
			else
				question.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.test_question_fontSize25));

		question.setGravity(Gravity.CENTER);

		// Audio is skipped if the device has been rotated since the activity was created, because
		// onConfigurationChanged does not update isViewStart.
		if(isViewStart == getOrientation())
		{
			if(unLockSound)
			{
				AudioUtil.stopMediaSources();
				// Audio is posted only when isGuideFinished() returns true; otherwise
				// onFinishGuideDialog posts it later.
				if(isGuideFinished())
					mHandler.postDelayed(playWordRunnable, 500);
			}
		}

		examBtn = new TextView[] {questionM1, questionM2, questionM3, questionM4};
		examImg = new ImageView[] {questionR1, questionR2, questionR3, questionR4};

		dbManager.openContentDB();

		// After this, answerNo holds the answer's no, so a further setQuiz call before
		// nextQuestionRunnable reuses the same choices unless that no is 0.
		answerNo = testList.get(randomKey).getNo();
        String answerWord = testList.get(randomKey).getWordEng();
		// The code reads strWord[i][0] for the distractor slots and strWord[5][0] as a fallback,
		// so the returned table needs at least six rows.
		String strWord[][] = dbManager.queryChoice("word_eng", answerWord, testList.get(randomKey).getStage(), testList.get(randomKey).getChapter());
		dbManager.closeContentsDB();
		LogUtil.e(TAG, "정답 = " + (randomKey+1) + ", no = " + (answerNo));
		LogUtil.e(TAG, String.format("정답 영어 단어: %s", answerWord));

		for (int i=0;i<examBtn.length;i++) {
			// The tag is the slot number that onTouch reads back into selectNo.
			examBtn[i].setTag(i);
			String examStr = "";
			if(i==randomKey) {
				examStr = testList.get(randomKey).getWordEng();
				examBtn[i].setText(examStr);
				// Text longer than btnMaxLen (15 in portrait, 10 in landscape) gets the smaller
				// button font.
				if (examStr.length()>btnMaxLen)
					examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.test_answer_btn_smallfontSize));
				else
					examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.test_answer_btn_fontSize));
				examBtn[i].setOnTouchListener(this);
			}  else {
				// Any distractor whose text contains "purchas" is displayed as "purchase".
				if(strWord[i][0].contains("purchas")){
					wor_eng = "purchase";
				}else {
					wor_eng = strWord[i][0];
				}

				// 중복 보기 제거
				// Keeps a distractor from showing the same text as the correct answer.
				if (!(answerWord.equals(wor_eng))) {
					examStr = wor_eng;
					LogUtil.e(TAG, "##보기는--> " + wor_eng);
					examBtn[i].setText(examStr);
					if (examStr.length()>btnMaxLen)
						examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.test_answer_btn_smallfontSize));
					else
						examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.test_answer_btn_fontSize));
					examBtn[i].setOnTouchListener(this);
				}else {
					// When the distractor equals the answer, the sixth row of the table is shown
					// instead, and this button gets no new listener in this round.
					examBtn[i].setText(strWord[5][0]);
					LogUtil.e(TAG," 정답과 같은  보기-->" + wor_eng);
				}
			}
		}  //for문 끝

		// Re-enables answering for the new round; until now a leftover touch or timeout from the
		// previous round was ignored.
		isThrowEvent = false;

		if (isAnimation) {
			Animation animFadein = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			studyBack.startAnimation(animFadein);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 보기가 눌렸을때 나타나는 image
		int[] focusimg=
				{R.drawable.test_multiplechoice01_focus, R.drawable.test_multiplechoice02_focus, R.drawable.test_multiplechoice03_focus,
				 R.drawable.test_multiplechoice04_focus};

		// 정답 보기에 나타나는 image
		int[] answerimg =
				{R.drawable.test_multiplechoice01_answer, R.drawable.test_multiplechoice02_answer, R.drawable.test_multiplechoice03_answer,
				 R.drawable.test_multiplechoice04_answer};

		// selectNo is read for every action, not only ACTION_DOWN, so it always matches the view
		// currently being touched.
		selectNo = (Integer)v.getTag();

 		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// Only the first touch of a round is scored; later touches are consumed and
				// ignored until setQuiz clears the flag.
				if (isThrowEvent)
					return true;

				isThrowEvent = true;

				examBtn[selectNo].setBackgroundResource(focusimg[selectNo]);
				examImg[selectNo].setVisibility(View.VISIBLE);

			if(selectNo == randomKey) {// 정답
				SuccessSound();
				correct++;
				answerCount++;
				ncorrectTotalCnt = ++ncorrectCnt;

                // The idx of each correctly answered word is appended with a trailing comma, for
                // example "12,15,", and done() sends this list to the result screen.
                int idx = testList.get(selectNo).getIdx();

				strIdxArray = strIdxArray+idx+",";

				ncorrectTotalCnt = ncorrectCnt;

					examBtn[selectNo].setBackgroundResource(answerimg[selectNo]); // 정답 이미지 변경하기
					examBtn[selectNo].setTextColor(getResources().getColor(R.color.white_text));
					examBtn[selectNo].setPaintFlags(examBtn[selectNo].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG); // 정답일때 글씨를 굵게 표시
					examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_o);
				} else {  //  오답
					// On a wrong answer the touched slot gets an X mark, while the correct slot is
					// highlighted, bolded and given an O mark.
					FailedSound();
					failedVibrator();

					examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_x);

                    View correctButton = questionBtn.findViewById(examBtn[randomKey].getId());
					correctButton.setBackgroundResource(answerimg[randomKey]); //정답 배경을 변경한다.
                    TextView correctPressButton = (TextView)correctButton;
					correctPressButton.setTextColor(getResources().getColor(R.color.white_text)); // 정답에 글씨색을 변경한다
					correctPressButton.setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG); // 정답을 굵게 표시한다

					int	tmpId = getResources().getIdentifier("questionR" + (randomKey+1), "id", getPackageName());// questionR(1~4) 아이디를 읽음. ex) questionR1
                    ImageView imageview = (ImageView)findViewById(tmpId);
					imageview.setVisibility(View.VISIBLE);
					imageview.setBackgroundResource(R.drawable.test_dictation_o);
				}
				answer();
				break;

			case MotionEvent.ACTION_UP:
				break;

			default:
				return false;
		}

		return true;
	}

	/**
	 * Removes any pending audio for this round, then schedules nextQuestionRunnable to run after
	 * the current event returns.
	 */
	public void answer() {
		mHandler.removeCallbacks(playWordRunnable);
		mHandler.postDelayed(nextQuestionRunnable, 0);
	}

	/**
	 * Restarts the quiz by launching a new WordQuizAct with this one's settings; the stage and
	 * chapter arguments become the STAGE and CHAPTER strings.
	 */
	public void setNextMove(Context context, String stage, String chapter, int gameType) {
		ArrayList<Boolean> isCorrectList = new ArrayList<Boolean>();

		dbManager = (DatabaseManager) getApplication();

		dbManager.openContentDB();

		int styleNum = dbManager.getSelectStyleNo();

		if (styleNum==0)
			styleNum=1; //데이터가 셋팅되지 않을경우 스타일1로 읽음

		ArrayList<StyleIndex> idxList = dbManager.queryStyleIndexByStyleNo(styleNum);

		dbManager.closeContentsDB();

		Intent intent = new Intent();
		intent = new Intent(context, WordQuizAct.class);

		intent.putExtra("studyNextSteps", 0);
		intent.putExtra("NEXT", 0);
		intent.putExtra("CHAPTER", chapter);
		intent.putExtra("STAGE", stage);
		intent.putExtra("GameStyle", nGameStyle);
		intent.putExtra("stage", this.stage);
		intent.putExtra("chapter", this.chapter);
		intent.putExtra("finalMode", finalMode);
		intent.putExtra("finalStyle", finalStyle);
		intent.putExtra("gamemode", nGameMode);
		intent.putExtra("wordBookMode", wordBookMode);
		intent.putExtra("sendNyWordList", sendNyWordList);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Finished first, so SINGLE_TOP starts a new quiz instead of handing this one the intent.
        finish();
		startActivity(intent);
	}

	/**
	 * In non-final mode it opens the result screen with the score and the word lists; in final
	 * mode it does nothing.
	 */
	public void done() {
		if (finalMode==false) {
            String correctQuestions = "";
			// With no correct answers the list is sent as "0,0".
			if(strIdxArray.equals("")|| strIdxArray.equals(null)) {
				strIdxArray = "0,0";
			}
            // Strips the trailing comma, turning "12,15," into "12,15".
            correctQuestions =strIdxArray.replaceAll(",$", "");
			correctQuestions =correctQuestions.replaceAll("$,", "");
			// Only the normal mode marks the chapter's step and sends the correct-answer list and
			// word count; word-book mode sends the score and lists only.
			if(wordBookMode == false) {
				dbManager = (DatabaseManager) getApplication();
				dbManager.openContentDB();
                int stepNum = 2;
				dbManager.setStatus(strStage, strChapter, stepNum);
				dbManager.closeContentsDB();

				Intent intent = new Intent(this, FinishOtherQuizAct.class);
                // The score is correct answers over total questions, for example "7/10".
                final String score = String.valueOf(ncorrectTotalCnt) + '/' + String.valueOf(nTotalCnt);
				intent.putExtra("CHAPTER", strChapter);
				intent.putExtra("STAGE", strStage);
				intent.putExtra("SCORE", score);
				intent.putExtra("correct_num",correctQuestions);
				intent.putExtra("cnt",quizWordCount);
                intent.putExtra("gamemode",strGamemode);
				intent.putExtra("chapter" ,  chapter);
				intent.putExtra("stage" ,  stage);
				intent.putExtra("wordBookMode" ,  wordBookMode);
				intent.putExtra("sendNyWordList" ,  sendNyWordList);
				intent.putParcelableArrayListExtra("gamewordList", gameWordList);
				startActivity(intent);

			}else {
				Intent intent = new Intent(this, FinishOtherQuizAct.class);
                final String score = String.valueOf(ncorrectTotalCnt) + '/' + String.valueOf(nTotalCnt);
				intent.putExtra("CHAPTER", strChapter);
				intent.putExtra("STAGE", strStage);
				intent.putExtra("SCORE", score);
                intent.putExtra("gamemode",strGamemode);
				intent.putExtra("chapter" ,  chapter);
				intent.putExtra("stage" ,  stage);
				intent.putExtra("wordBookMode" ,  wordBookMode);
				intent.putExtra("sendNyWordList" ,  sendNyWordList);
				intent.putParcelableArrayListExtra("gamewordList", gameWordList);
				startActivity(intent);
			}
		}
	}

    // 오디오 끝났을때
    public void onCompletion(MediaPlayer mp) {
        AudioUtil.stopMediaSources();
    }


    /**
     * Only the button layout and text-length limits follow the new orientation; the current round
     * is not rebuilt.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = getOrientation();

        setOrientation(isLandscape);   // 0 port, 1 land
    }

    /**
     * Portrait stacks the answer rows vertically and allows 15 characters before the smaller
     * button font; landscape lays them out horizontally and allows 10.
     */
    public void setOrientation(int orientation) {
        if (orientation==0) {
            // 세로로
            questionBtnLand1.setOrientation(LinearLayout.VERTICAL);
            questionBtnLand2.setOrientation(LinearLayout.VERTICAL);
            btnMaxLen = 15;
            qusEngMaxLen = 10;
            qusKorMaxLen = 7;
            qusExMaxLen = 100;
        } else {
            // 가로로
            questionBtnLand1.setOrientation(LinearLayout.HORIZONTAL);
            questionBtnLand2.setOrientation(LinearLayout.HORIZONTAL);
            btnMaxLen = 10;
            qusEngMaxLen = 15;
            qusKorMaxLen = 10;
            qusExMaxLen = 100;
        }
    }


	@Override
	protected void onResume() {
		super.onResume();

		// A receiver left from an earlier resume is removed so two are never registered at once.
		if(unlockReceiver != null)
		{
			this.unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}

		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		// While the lock screen is showing, the timer stays paused until UnlockReceiver sees the
		// user unlock the device.
		if (km.inKeyguardRestrictedInputMode())
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_USER_PRESENT);
			this.unlockReceiver = new UnlockReceiver();
			this.registerReceiver(this.unlockReceiver, filter);
		}
		else
		{
			// The timer is held paused while the guide dialog is still open; onFinishGuideDialog
			// resumes it later.
			if(isGuideFinished()) {
				timerProgressBar.resume();
			}
			else
				timerProgressBar.pause();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pausing here stops the timer from expiring while the activity is in the background.
		timerProgressBar.pause();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Every exit path (back, home, retry, menu) passes through here, so each plays the button
	 * sound and the slide-out transition.
	 */
	public void finish() {
		super.finish();
		ButtonSound();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(unlockReceiver != null)
			this.unregisterReceiver(this.unlockReceiver);
		// Drops pending audio and next-round callbacks so none runs after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Registered only while the screen is locked; on unlock it resumes the timer and unregisters
	 * itself.
	 */
	private class UnlockReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))
			{
				timerProgressBar.resume();

				if(WordQuizAct.this.unlockReceiver != null)
				{
					unregisterReceiver(WordQuizAct.this.unlockReceiver);
					WordQuizAct.this.unlockReceiver = null;
				}
			}
		}
	}

	/**
	 * Called when the guide dialog closes; starts the timer and the audio that setQuiz held back
	 * while the guide was open.
	 */
	public void onFinishGuideDialog()
	{
		super.onFinishGuideDialog();

		timerProgressBar.resume();
		mHandler.postDelayed(playWordRunnable, 500);
	}

	//타이머 버튼
	Button btnstop;
	String strIdxArray = "";
    Button menuLeft,menuRight;

	/**
	 * Pause dialog with three choices: continue the round, retry the quiz through setNextMove, or
	 * return to the study menu. Its close button also resumes the timer.
	 */
	public class DialogBox extends Dialog {
		public DialogBox(Context context,int theme) {
			super(context,theme);
			super.setContentView(R.layout.introview2);
			Button button2 = (Button)findViewById(R.id.game2);

            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                   RetryGame();

                }
            });
            Button button1 = (Button)findViewById(R.id.game1);
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ContinueGame();
                }
            });
            Button button3 = (Button)findViewById(R.id.game3);
            button3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                   DaySelect();
                }
            });
            // If close already refers to an image, that image's bitmap is recycled before close is
            // pointed at this dialog's close button.
            if (close != null) {
                BitmapDrawable d = (BitmapDrawable)close.getDrawable();
                Bitmap bmp = d.getBitmap();
                bmp.recycle();
                close = (ImageView)findViewById(R.id.btnclose);
            }else{
                close = (ImageView)findViewById(R.id.btnclose);
            }
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    timerProgressBar.resume();
                    dialog.dismiss();
                }
            });
    }
}
	/**
	 * Relaunches this quiz with the same stage, chapter and settings.
	 */
	private void RetryGame(){
         setNextMove(this, strStage, strChapter, 14);
    }

	/**
	 * Returns to the study menu with the activities above it cleared, then finishes this quiz.
	 */
	private void DaySelect(){
        Intent intent= new Intent(this,StartStudyMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    finish();
    }

	/**
	 * Resumes the timer paused by the stop button and closes the dialog.
	 */
	private void ContinueGame(){
		timerProgressBar.resume();
		dialog.dismiss();
    }
}
