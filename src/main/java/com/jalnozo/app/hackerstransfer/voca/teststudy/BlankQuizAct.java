/*
 * Runs a timed four-choice vocabulary quiz in which each question shows an example sentence and
 * the learner picks the word that fills its blank. onCreate loads the word set from
 * DatabaseManager through dbUpdate, shuffles it into questionList and builds the first question.
 * For each question, setQuiz draws a fresh set of four words, places the answer in slot randomKey
 * and fills the other buttons from queryChoice. A tap in onTouch or the timer running out ends a
 * question through answer, which posts nextQuestionRunnable; that runnable records the result and
 * either schedules nextQuizSpeed for the next question or calls done to open the finish screen
 * with the score. The touch and timeout paths share the isThrowEvent flag so each question is
 * settled once, and the timer is paused and resumed around the pause dialog, the guide, the lock
 * screen and lifecycle events.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishBlankQuizAct;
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
 * Implements OnTouchListener itself so that all four choice buttons share onTouch, which tells
 * them apart by the tag each gets in setQuiz.
 */
public class BlankQuizAct extends UIBottomBtnActivity implements View.OnTouchListener {

	LinearLayout studyBack;
	LinearLayout questionBtn;
	LinearLayout questionBtnLand1;
	LinearLayout questionBtnLand2;
	LinearLayout linear01;
	LinearLayout time;

	Button menuLeft;
	Button menuRight;
	ImageView close;

	TextView questionM1;
	TextView questionM2;
	TextView questionM3;
	TextView questionM4;
	ImageView questionR1;
	ImageView questionR2;
	ImageView questionR3;
	ImageView questionR4;
	TextView[] examBtn;
	ImageView[] examImg;

	TimerProgressBar timerProgressBar;

	private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();
	/**
	 * First holds every word loaded by dbUpdate, which the shuffle in onCreate empties; after that
	 * setQuiz refills it with the four words behind the current buttons, indexed like examBtn.
	 */
	private ArrayList<TestSet_Exam> testList = new ArrayList<TestSet_Exam>();
	/**
	 * Shuffled question order, read at testIdx; each entry is the word whose sentence is being
	 * asked.
	 */
	private ArrayList<TestSet_Exam> questionList = new ArrayList<TestSet_Exam>();
	/**
	 * Stage, chapter and number of each word answered wrongly or timed out, in the form built by
	 * getWordInfo.
	 */
	private ArrayList<int[]> wrongWordList = new ArrayList<int[]>();
	/**
	 * Stage and chapter pairs passed in by the word-book screen; dbUpdate reads index 0 as the
	 * stage and index 1 as the chapter.
	 */
	private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();
	/**
	 * Copy of the loaded words taken before the shuffle empties testList; in final mode it is cut
	 * to the first 30 shuffled questions, and it is sent to the finish screen.
	 */
	public ArrayList<TestSet_Exam> gameWordList = new ArrayList<TestSet_Exam>();
	private String TAG = this.getClass().getSimpleName();

	private DatabaseManager dbManager;
	private DialogBox dialog;
	private UnlockReceiver unlockReceiver;

	private int stage;
	private int chapter;
	private String strStage;
	private String strChapter;
	private int studyNextSteps;
	int nGameMode;
	private boolean finalMode;
	private int finalStyle;
	private boolean wordBookMode = false;

	int quizWordCount;
	int isLandscape;
	int isViewStart;

	private int correct;
	TextView question; //문제
	private TextView txtscore; // 점수 /분모로 표시

	//Time
	TextView timer; //타이머 런타임으로 표시

	Button btnstop;
	private boolean isThrowEvent = false; // 답 선택 처리 여부

	/**
	 * Number of the current answer word; 0 means setQuiz must draw a new set of choices, and
	 * nextQuestionRunnable resets it to 0 before each next question.
	 */
	private int answerNo;
	/**
	 * Slot 0 to 3 that holds the correct answer in testList and in examBtn.
	 */
	private int randomKey;
	/**
	 * Slot the learner pressed, or -1 after a timeout so that it never matches randomKey.
	 */
	private int selectNo;
	private int testIdx;
	/**
	 * Study speed from the database: 0, 1 and 2 give a timer maximum of 2000, 1500 and 1000, and 3
	 * runs no timer.
	 */
	private int testSpeed;
	private int maxCount;
	private int maxTime;

	private int qusEngMaxLen = 0;
	private int qusExMaxLen = 0;
	/**
	 * ncorrectCnt counts correct taps; ncorrectTotalCnt copies it and is what the score text and
	 * the finish screen show.
	 */
	private int ncorrectCnt;
	private int ncorrectTotalCnt;
	private int nTotalCnt;
	private int btnMaxLen;
	private int qusKorMaxLen;

	String wor_eng;

	Handler mHandler = new Handler();
	
	private boolean unLockSound = true;
	private int answerCount = 0;

	private Runnable playWordRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};

	/**
	 * Ends the current question: stops the timer, records the result, then either schedules the
	 * next question or finishes the quiz.
	 */
	private Runnable nextQuestionRunnable = new Runnable() {

		@Override
		public void run() {

			timerProgressBar.cancel();
			timerProgressBar.setProgress(0);

			// 정답 카운트
			if (selectNo == randomKey) {
				answerCount++;
			} else {
				// A timeout leaves selectNo at -1, so a timed-out question is also recorded here
				// as wrong.
				wrongWordList.add(getWordInfo(testIdx));
			}

			// Advances while questions remain; resetting answerNo to 0 makes setQuiz draw a new
			// choice set for the next question.
			if (testIdx < maxCount - 1) {
				testIdx++;
				answerNo = 0;
				int delayTime = 0;

				// The wait before the next question is the speed's delay plus 500 ms, e.g. speed 1
				// gives 1500 + 500 = 2000 ms, leaving the marked answer on screen meanwhile.
				if (testSpeed == 0) {
					delayTime = 2000;
				} else if (testSpeed == 1) {
					delayTime = 1500;
				} else {
					delayTime = 1000;
				}

				mHandler.postDelayed(nextQuizSpeed, delayTime + 500);
			} else {
				testIdx = 0; //마지막 인덱스값 초기화
				done();
			}
		}
	};

	/**
	 * Refreshes the score text and shows the next question with the slide-in animation.
	 */
	private Runnable nextQuizSpeed = new Runnable() {

		@Override
		public void run() {
			txtscore.setText(ncorrectTotalCnt + " /" + nTotalCnt);
			setQuizSetting(true);
		}
	};

	/**
	 * Comma-separated idx values of correctly answered words, e.g. "12,47," after two correct
	 * taps; done removes the last comma.
	 */
	String strIdxArray = "";

	/**
	 * Up navigation closes the quiz; every item is reported as handled by returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		return true;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// isViewStart records the starting orientation, 1 for landscape; setQuiz compares it with
		// the current orientation before stopping audio.
		if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			//at first, based landscape
			isViewStart = 1;
		}else {
			//at first, based portrait
			isViewStart = 0;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.test2);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		if(mFirebaseAnalytics != null){
			Bundle params = new Bundle();
			params.putString("page",getString(R.string.activity_title_blankquiz));
			mFirebaseAnalytics.logEvent("select_content", params);
		}

		String screenName  = getString(R.string.activity_title_blankquiz);
		LogUtil.i(TAG, "Setting screen name: " + screenName);

		

		
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		isLandscape = getOrientation();
		time = (LinearLayout) findViewById(R.id.time);
		timerProgressBar = (TimerProgressBar) findViewById(R.id.progressBar);
		timer = (TextView) findViewById(R.id.timer);

		linear01 = (LinearLayout)findViewById(R.id.linear01);
		questionBtn = (LinearLayout)findViewById(R.id.questionBtn);

		//DB Setting
		quizWordCount = ((DatabaseManager)getApplicationContext()).pref_Load_game4Cnt();
		// A stored count of 0 is replaced by 10 and reloaded; quizWordCount must be set before
		// dbUpdate, which passes it to every query.
		if(quizWordCount == 0){
			((DatabaseManager)getApplicationContext()).pref_Save_game4Cnt(10);
			quizWordCount = ((DatabaseManager)getApplicationContext()).pref_Load_game4Cnt();
		}



		question = (TextView) findViewById(R.id.question);
		questionBtnLand1 = (LinearLayout)findViewById(R.id.questionBtnLand1);
		questionBtnLand2 = (LinearLayout)findViewById(R.id.questionBtnLand2);
		// Must run before the first question is built, because it sets btnMaxLen and qusExMaxLen,
		// which setQuiz uses to choose font sizes.
		setOrientation(isLandscape);


		studyBack = (LinearLayout) findViewById(R.id.study_main_layout);
		txtscore = (TextView) findViewById(R.id.txtscore);
		

		// Any theme other than index 0 makes the study background transparent and picks the timer
		// bar background by theme.
		if (CustomTheme.themeIndex != 0) {
			studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			if (CustomTheme.themeIndex == 1) {
				time.setBackgroundResource(R.drawable.test_progress_bg02_bl);
			} else {
				time.setBackgroundResource(R.drawable.test_progress_bg02_gr);
			}

		}

		
		strStage = this.getIntent().getStringExtra("STAGE");
		strChapter = this.getIntent().getStringExtra("CHAPTER");
		studyNextSteps = this.getIntent().getIntExtra("studyNextSteps", 0);
		stage = this.getIntent().getIntExtra("stage", -1);
		chapter = this.getIntent().getIntExtra("chapter", -1);
		finalMode = this.getIntent().getBooleanExtra("finalMode", false);
		finalStyle = this.getIntent().getIntExtra("finalStyle", -1);



		nGameMode = this.getIntent().getExtras().getInt("gamemode");
		wordBookMode = this.getIntent().getBooleanExtra("wordBookMode", false);
		
		//wordBook Table 에서  넘어온 숫자 수
		sendNyWordList = (ArrayList<int[]>) this.getIntent().getSerializableExtra("sendNyWordList");

		// dbUpdate reads finalMode, wordBookMode, the stage and chapter strings, sendNyWordList
		// and quizWordCount, so the extras above must be read first.
		dbUpdate();

		// Cloned before the shuffle below, which removes every item from testList.
		gameWordList = (ArrayList<TestSet_Exam>) testList.clone();

		questionR1 = (ImageView) findViewById(R.id.questionR1);
		questionR2 = (ImageView) findViewById(R.id.questionR2);;
		questionR3 = (ImageView) findViewById(R.id.questionR3);;
		questionR4 = (ImageView) findViewById(R.id.questionR4);;
		questionM1 = (TextView) findViewById(R.id.questionM1);
		questionM2 = (TextView) findViewById(R.id.questionM2);
		questionM3 = (TextView) findViewById(R.id.questionM3);
		questionM4 = (TextView) findViewById(R.id.questionM4);
      //testList is from DB(resource)
		ArrayList<TestSet_Exam> testSet;


		// Passing the full size shuffles the whole list: every word moves into testSet in random
		// order and testList is left empty.
		testSet = getRandomListKey(testList.size(), testList);

		questionList.addAll(testSet);


		
		// max 문제 설정
		if(finalMode) {
			// Final mode asks exactly 30 questions and keeps only the first 30 shuffled words for
			// the finish screen.
			maxCount = 30;			
			gameWordList = new ArrayList<TestSet_Exam>(questionList.subList(0, maxCount));
		}else {
			if(wordBookMode){
				maxCount = questionList.size();
			}else{
				maxCount = questionList.size();
			}

		}
		// nTotalCnt is the denominator of the score shown on the finish screen.
		nTotalCnt = maxCount;
		restore();
		setProgressBar();
		// Builds the first question without animation; answerNo is still 0, so a choice set is
		// drawn.
		setQuizSetting(false);
		
		//액티비티 실행시 처음 가이드 세팅
		initGuideDialog(testIdx, 14);
		   // The pause dialog cannot be cancelled, so only its own buttons leave it.
		   dialog = new DialogBox(this, R.style.NoTitleTransDialog);
		   dialog.setCancelable(false);
		
		btnstop=(Button)findViewById(R.id.btnstop);
		btnstop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Pausing before showing the menu keeps the countdown from ending a question while
				// the dialog is open.
				timerProgressBar.pause();
				dialog.show();
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}		    
		});				
	}

	/**
	 * Opens the content database, loads the quiz words, the style index list and the study speed,
	 * then closes the database again.
	 */
	public void dbUpdate() {

		dbManager = ((DatabaseManager)getApplicationContext());
		dbManager.openContentDB();
		// Outside word-book mode the query result replaces testList.
		if(!wordBookMode) {
			testList = dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, strStage, strChapter, quizWordCount);
		}else {
			// In word-book mode the query runs for each entry's stage and chapter of sendNyWordList
			// and every result is appended, so sendNyWordList must be non-null here.
			for(int i =0; i<sendNyWordList.size(); i++){
				ArrayList<TestSet_Exam> arrayList = dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, String.valueOf(sendNyWordList.get(i)[0]), String.valueOf(sendNyWordList.get(i)[1]), quizWordCount);
				testList.addAll(arrayList);
			}
		}

		// StyleIndex Setting
		int StyleNo = dbManager.getSelectStyleNo();
		styleIndexList = dbManager.queryStyleIndexByStyleNo(StyleNo);
		testSpeed = dbManager.getStudySpeed();

		dbManager.closeContentsDB();
	}

	/**
	 * Returns {stage, chapter, no} of the question at index in questionList, the form kept in
	 * wrongWordList.
	 */
	private int[] getWordInfo(int index) {
		int stage = questionList.get(index).getStage();
		int chapter = questionList.get(index).getChapter();
		int no = questionList.get(index).getNo();
		int[] info = { stage, chapter, no };
		return info;
	}

	/**
	 * Returns to the study menu, clearing activities above it, and closes the quiz with a
	 * slide-right transition.
	 */
	private void DaySelect() {
		Intent intent = new Intent(BlankQuizAct.this, StartStudyMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	/**
	 * Continue in the pause dialog: resumes the paused timer and dismisses the dialog.
	 */
	private void ContinueGame(){
		timerProgressBar.resume();
		dialog.dismiss();
	}

    /**
     * 문제 시간 선택 프로그레스바
     */
	private void setProgressBar(){
		// Cancels and zeroes the bar first because it runs again for each new question.
		timerProgressBar.cancel();
		timerProgressBar.setProgress(0);

		// The change listener below shows progress/100 and progress%100, so a progress of 1500
		// reads as 15:00.
		if(testSpeed == 0) {
			maxTime = 2000;
		}else if(testSpeed == 1) {
			maxTime = 1500;
		}else if(testSpeed == 2) {
			maxTime = 1000;
		}

		timerProgressBar.setMax(maxTime);

		// Speed 3 stops here, before any listener is set or the timer is fired, so no countdown
		// runs and only a tap moves on.
		if(testSpeed == 3) {
			return;
		}
	
		//프로그램이 다 도는 시간
		timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
			@Override
			public void onCompleteTimer(TimerProgressBar view) {
				// A tap has already settled this question, so the timeout does nothing.
				if(isThrowEvent) return;
				FailedSound();
				failedVibrator();

				// Disables the buttons, marks the correct one with its answer drawable, bold white
				// text and the O mark, then ends the question as wrong.
				questionM1.setEnabled(false);
				questionM2.setEnabled(false);
				questionM3.setEnabled(false);
				questionM4.setEnabled(false);

				int[] btnDrawable = { R.drawable.test_multiplechoice01_answer, R.drawable.test_multiplechoice02_answer, R.drawable.test_multiplechoice03_answer, R.drawable.test_multiplechoice04_answer };
				View root = questionBtn.findViewById(examBtn[randomKey].getId());
				root.setBackgroundResource(btnDrawable[randomKey]);
				TextView txt = (TextView) root;
				txt.setTextColor(getResources().getColor(R.color.white_text));
				txt.setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

				// The mark image is found by building its id name, e.g. randomKey 2 gives
				// "questionR3".
				String resID = "questionR" + (randomKey + 1);
				int resource = getResources().getIdentifier(resID, "id", getPackageName());
				ImageView img = (ImageView) findViewById(resource);
				img.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.test_dictation_o);
				// -1 never equals randomKey, so nextQuestionRunnable records the word as wrong.
				selectNo = -1;
				answer();
			}
		});

		timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
			@Override
			public void onChangeTimer(TimerProgressBar view) {

				int sec = view.getProgress()/100;
				int min_sec = view.getProgress()%100;
				timer.setText(String.format("%02d:%02d", sec, min_sec));
			}
		});

		timerProgressBar.fire();
	}

	/**
	 * Draws count random items without repeats, removing each from originalList, so the caller's
	 * list shrinks; e.g. count 4 from 10 words returns 4 distinct words and leaves 6. A count
	 * above the size is clamped, an empty list gives an empty result, and the Random is seeded
	 * with the current time.
	 */
	private ArrayList<TestSet_Exam> getRandomListKey(int count, ArrayList<TestSet_Exam> originalList) {
		if (count > originalList.size())
			count = originalList.size();

		ArrayList<TestSet_Exam> ret = new ArrayList<TestSet_Exam>();
		Random random = new Random(System.currentTimeMillis());
		for (int i = 0; i < count; i++) {
			int index = originalList.size() == 1 ? 0 : random.nextInt(originalList.size());
			ret.add(originalList.get(index));
			originalList.remove(index); // 랜덤 인덱스 제거
		}

		return ret;
	}

	/**
	 * Updates the score text and the title, e.g. "(3/10)" on the third of ten questions, then
	 * builds the question.
	 */
	private void setQuizSetting(boolean hasAnimation) {

		txtscore.setText(ncorrectTotalCnt + " /" + maxCount);
		String title = getString(R.string.activity_title_blankquiz) + " (" + (testIdx+1) + "/" + maxCount + ")";
		getSupportActionBar().setTitle(title);

		dbManager.closeContentsDB();
		setQuiz(hasAnimation);

	}
	/*
	 * 문제 세팅 관련 translate 사용
	 */
	private void setQuiz(boolean hasAnimation) {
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

		questionM1.setTypeface(questionM1.getTypeface(), Typeface.NORMAL);
		questionM2.setTypeface(questionM2.getTypeface(), Typeface.NORMAL);
		questionM3.setTypeface(questionM3.getTypeface(), Typeface.NORMAL);
		questionM4.setTypeface(questionM4.getTypeface(), Typeface.NORMAL);

		questionR1.setVisibility(View.INVISIBLE);
		questionR2.setVisibility(View.INVISIBLE);
		questionR3.setVisibility(View.INVISIBLE);
		questionR4.setVisibility(View.INVISIBLE);

		// answerNo is 0 for the first question and after each advance, so the choice set is drawn
		// once per question.
		if (answerNo == 0) {
			setProgressBar();

			testList.clear();
            /*
             * 정답 데이터! 뽑아내는 곳!!  dbManager.openContentDB();를 반드시 호출한 후에 일을 시켜야한다고함.
             */

			dbManager = ((DatabaseManager)getApplicationContext());
			dbManager.openContentDB();
			ArrayList<TestSet_Exam> testSet;
			// The same query as in dbUpdate runs again for each question, and four words are drawn
			// from it at random.
			testSet = getRandomListKey(4, dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, strStage, strChapter, quizWordCount));
			testList.addAll(testSet);

			// If fewer than four words came back, the missing number is drawn from a second query.
			if (testList.size() < 4 ) {

				ArrayList<TestSet_Exam> origine = dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, strStage, strChapter, quizWordCount);

				ArrayList<TestSet_Exam> moreChoices;
				moreChoices = getRandomListKey(4 - testList.size(), origine);
				testList.addAll(moreChoices);
			}

			// The question word is matched by number and chapter; if it is already among the four,
			// its slot becomes randomKey.
			boolean isRandomKey = true;
			for (TestSet_Exam test : testList) {
				if (questionList.get(testIdx).getNo() == test.getNo() && questionList.get(testIdx).getChapter() == test.getChapter()) {
					randomKey = testList.indexOf(test);
					isRandomKey = false;
					break;
				}
			}

			Random random = new Random(System.currentTimeMillis());
			// Otherwise a random slot from 0 to 3 is overwritten with the question word.
			if (isRandomKey) {
				randomKey = random.nextInt(4);
				testList.set(randomKey, questionList.get(testIdx));
			}

			dbManager.closeContentsDB();
		}

		//문제 세팅 여기서 부터
		question.setTextColor(getResources().getColor(R.color.black_text));
		String separator = "│";
		// replaceTextToHtmlText turns the sentence and the separator into HTML, which
		// Html.fromHtml renders.
		question.setText(Html.fromHtml(replaceTextToHtmlText(separator, testList.get(randomKey).getExamEng())));
		//글자 크기에 따라 textSize 변경
		if (testList.get(randomKey).getExamEng().length() >= qusExMaxLen) {
			question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.study_exam_sub_fontSize));
		} else {
			question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.study_exam_main_fontSize));
		}
		question.setGravity(Gravity.LEFT);

		// Audio is stopped only while the orientation matches the starting one and unLockSound is
		// set.
		if( isViewStart == getOrientation() && unLockSound == true ) { AudioUtil.stopMediaSources(); }


		// Rebuilt so that index i is button i and mark i, matching the tags set below.
		examBtn = new TextView[] { questionM1, questionM2, questionM3, questionM4 };
		examImg = new ImageView[] { questionR1, questionR2, questionR3, questionR4 };

		dbManager.openContentDB();

		answerNo = testList.get(randomKey).getNo();

		String answerWord = testList.get(randomKey).getWordExamEng();

		// queryChoice returns a table for the answer word's stage and chapter; for each
		// wrong-answer button i, row i supplies its text from column 1.
		String[][] randomList = dbManager.queryChoice("word_exam_eng", answerWord, testList.get(randomKey).getStage(),  testList.get(randomKey).getChapter());
		dbManager.closeContentsDB();

		LogUtil.e(TAG, "정답 = " + (randomKey + 1) + ", no = " + answerNo);
		LogUtil.e(TAG, String.format("정답 영어 단어: %s", answerWord));

		// 문제 선지
		for (int i = 0; i < 4; i++) {
			// The tag is the button's slot, which onTouch reads back as selectNo.
			examBtn[i].setTag(i);

			if (i == randomKey) {
				answerWord = testList.get(randomKey).getWordExamEng();
				examBtn[i].setText(answerWord);
				// Words longer than btnMaxLen get the small font; in portrait the limit is 15, so
				// a 16-letter word such as "responsibilities" uses the small size.
				if (answerWord.length() > btnMaxLen) {
					examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_smallfontSize));
				} else {
					examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_fontSize));
				}
				examBtn[i].setOnTouchListener(this);
			} else {

				// A row whose column 0 contains "purchas" is shown as "purchase" instead of its
				// column 1 text.
				if(randomList[i][0].contains("purchas")) {
					wor_eng = "purchase";
				}else {
					wor_eng = randomList[i][1];
				}

				// A candidate equal to the answer word is not shown; the button takes row 5's text
				// instead and no touch listener is attached to it here.
				if (!testList.get(randomKey).getWordExamEng().equals(wor_eng)) { // 정답이 아닐때만

					LogUtil.e(TAG, "##보기는-->"+wor_eng);
					examBtn[i].setText(wor_eng);

					// wor_eng 길이에 따라 글자크기 조절
					if (wor_eng.length() > btnMaxLen) {
						examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_smallfontSize));
					} else {
						examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_fontSize));
					}

					examBtn[i].setOnTouchListener(this);
				}
				else{
					examBtn[i].setText(randomList[5][0]);
					LogUtil.e(TAG, " 정답과 같은  보기-->"+wor_eng);
				}

			}
		}
		// Re-arms both the tap path and the timeout path for the new question.
		isThrowEvent = false;

		// Only questions after the first slide in.
		if (hasAnimation) {
			Animation animationSet;
			animationSet = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			studyBack.startAnimation(animationSet);
		}
	}

	/**
	 * Retry in the pause dialog restarts the quiz with the same settings.
	 */
	private void RetryGame() {
		setNextMove(this, strStage, strChapter, 14);
	}

	/**
	 * Handles a press on any choice: only the first ACTION_DOWN per question marks the pick and
	 * plays the result sound, on a wrong pick also reveals the correct slot, and ends the question
	 * through answer.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int[] btnDrawableF = { R.drawable.test_multiplechoice01_focus, R.drawable.test_multiplechoice02_focus, R.drawable.test_multiplechoice03_focus, R.drawable.test_multiplechoice04_focus };
		int[] btnDrawableA = { R.drawable.test_multiplechoice01_answer, R.drawable.test_multiplechoice02_answer, R.drawable.test_multiplechoice03_answer, R.drawable.test_multiplechoice04_answer };

		selectNo = (Integer) (v.getTag());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Setting isThrowEvent makes later presses and the timer's completion do nothing until
			// setQuiz clears it.
			if (!isThrowEvent) {
				isThrowEvent = true;
				examBtn[selectNo].setBackgroundResource(btnDrawableF[selectNo]);
				examImg[selectNo].setVisibility(View.VISIBLE);

				if (selectNo == randomKey) {
					SuccessSound();
					correct++;
					answerCount++;
					ncorrectCnt++; //현재 맞은 개수
					ncorrectTotalCnt = ncorrectCnt; //총 맞은 개수
					// The word's idx, not its number, goes into strIdxArray for the finish screen.
					int idx = testList.get(selectNo).getIdx();
					strIdxArray += idx + ",";

					examBtn[selectNo].setBackgroundResource(btnDrawableA[selectNo]);
					examBtn[selectNo].setTextColor(getResources().getColor(R.color.white_text));
					examBtn[selectNo].setPaintFlags(examBtn[selectNo].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
					examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_o);

				} else {
					FailedSound();
					failedVibrator();
					examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_x);

					View root = questionBtn.findViewById(examBtn[randomKey].getId());
					root.setBackgroundResource(btnDrawableA[randomKey]);
					TextView txt = (TextView) root;
					txt.setTextColor(getResources().getColor(R.color.white_text));
					txt.setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

					String resID = "questionR" + (randomKey + 1);
					int resource = getResources().getIdentifier(resID, "id", getPackageName());

					ImageView img = (ImageView) findViewById(resource);
					img.setVisibility(View.VISIBLE);
					img.setBackgroundResource(R.drawable.test_dictation_o);
				}
				answer();
			}
			// DOWN and UP are consumed even when the press is ignored; other actions return false.
			return true;

		case MotionEvent.ACTION_UP:
			return true;
		default:
			break;
		}

		return false;
	}

	public void answer() {
			// Posting with no delay lets the touch or timer callback return before
			// nextQuestionRunnable runs on the main thread.
			mHandler.postDelayed(nextQuestionRunnable, 0);
	}

	/**
	 * Starts a fresh BlankQuizAct carrying this quiz's extras, with studyNextSteps and NEXT set to
	 * 0.
	 */
	public void setNextMove(Context context, String strStage, String strChapter, int gameType) {
		dbManager = ((DatabaseManager) getApplication());
		dbManager.openContentDB();
		int StyleNo = dbManager.getSelectStyleNo();
		if (StyleNo == 0)
			StyleNo = 1;

		dbManager.queryStyleIndexByStyleNo(StyleNo);
		dbManager.closeContentsDB();
		Intent intent = new Intent(context, BlankQuizAct.class);
		intent.putExtra("studyNextSteps", 0);
		intent.putExtra("NEXT", 0);
		intent.putExtra("CHAPTER", this.strChapter);
		intent.putExtra("STAGE", strStage);
		intent.putExtra("stage", stage);
		intent.putExtra("chapter", chapter);
		intent.putExtra("finalMode", finalMode);
		intent.putExtra("finalStyle", finalStyle);
		intent.putExtra("gamemode", nGameMode);
		intent.putExtra("wordBookMode", wordBookMode);
		intent.putExtra("sendNyWordList", sendNyWordList);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Finished first, so SINGLE_TOP starts a new quiz instead of handing this one the intent.
		finish();
		startActivity(intent);
	}

	/**
	 * The finish screen receives the score as "correct/total" and the ids of the words answered
	 * correctly.
	 */
	public void done() {
			// With no correct answers the id list is sent as "0,0".
			if(strIdxArray.equals("") || strIdxArray.equals(null)){
				strIdxArray="0,0";
			}
			// Removes the trailing comma, e.g. "12,47," becomes "12,47".
			String correctNum = strIdxArray.replaceAll(",$","").replaceAll("$,","");
			// Outside word-book mode the chapter's status is set to 2 before the finish screen
			// opens; the word-book branch sends the same extras without that update.
			if(!wordBookMode){
				dbManager = ((DatabaseManager) getApplication());
				dbManager.openContentDB();
				dbManager.setStatus(strStage, strChapter, 2);
				dbManager.closeContentsDB();
				Intent nIntent = new Intent(BlankQuizAct.this, FinishBlankQuizAct.class);
				String nScore = String.valueOf(ncorrectTotalCnt) + "/"+ String.valueOf(nTotalCnt);
				nIntent.putExtra("CHAPTER", strChapter);
				nIntent.putExtra("STAGE", strStage);
				nIntent.putExtra("SCORE", nScore);
				nIntent.putExtra("chapter", chapter);
				nIntent.putExtra("stage", stage);
				nIntent.putExtra("wordBookMode", false);
				nIntent.putExtra("sendNyWordList", sendNyWordList);
				nIntent.putParcelableArrayListExtra("gamewordList", gameWordList);
				nIntent.putExtra("correct_num", correctNum);
				nIntent.putExtra("cnt", quizWordCount);
				startActivity(nIntent);
			}else{
				Intent nIntent = new Intent(BlankQuizAct.this, FinishBlankQuizAct.class);
				String nScore = String.valueOf(ncorrectTotalCnt) + "/"+ String.valueOf(nTotalCnt);
				nIntent.putExtra("CHAPTER", strChapter);
				nIntent.putExtra("STAGE", strStage);
				nIntent.putExtra("SCORE", nScore);
				nIntent.putExtra("chapter", chapter);
				nIntent.putExtra("stage", stage);
				nIntent.putExtra("wordBookMode", true);
				nIntent.putExtra("sendNyWordList", sendNyWordList);
				nIntent.putExtra("correct_num", correctNum);
				nIntent.putParcelableArrayListExtra("gamewordList", gameWordList);
				nIntent.putExtra("cnt", quizWordCount);
				startActivity(nIntent);
			}
	}

	/**
	 * Stops any playing audio when a MediaPlayer finishes.
	 */
	public void onCompletion(MediaPlayer mp) {
		AudioUtil.stopMediaSources();
	}

	/**
	 * Pause menu with Continue, Retry and study-menu buttons plus a close image; each calls back
	 * into the activity's timer or navigation methods.
	 */
	public class DialogBox extends Dialog{
		   public DialogBox(Context context, int themeResId) {
		      super(context, themeResId);

		      setContentView(R.layout.introview2);
		      
		      Button retry = (Button) findViewById(R.id.game2);
		      retry.setOnClickListener(new View.OnClickListener() {  
		         @Override  
		         public void onClick(View v) {
		        	 RetryGame();	//다시기 게임
		         }  
		        });	
		      Button continueButton = (Button) findViewById(R.id.game1);
		      continueButton.setOnClickListener(new View.OnClickListener() {  
			         @Override  
			         public void onClick(View v) {
			        	 ContinueGame();	//게임하기
			         }  
			        });	
		    		         
		      Button menu = (Button) findViewById(R.id.game3);
		      menu.setOnClickListener(new View.OnClickListener() {  
			         @Override  
			         public void onClick(View v) { 
			        	 DaySelect();		//차시선택
			         }  
			        });	
		              
		      if(close!=null ){  
		       Drawable d =close.getDrawable();  
		       ((BitmapDrawable) d).getBitmap().recycle();  
		       close = (ImageView) findViewById(R.id.btnclose);  
		      }else{  
		       close = (ImageView) findViewById(R.id.btnclose);  
		      }  
		      // Closing the dialog resumes the timer just as Continue does.
		      close.setOnClickListener(new View.OnClickListener() {  
			         @Override  
			         public void onClick(View v) {
			        	 timerProgressBar.resume(); 
			        	 dialog.dismiss();
			         }  
			        });	      
		}
	}

	/**
	 * Rotation only swaps the button row layout and the length limits; font sizes already on
	 * screen are chosen again only when the next question is built.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isLandscape = getOrientation();
		setOrientation(isLandscape);
	}

	/**
	 * Orientation 0 stacks the buttons vertically and allows 15 characters before the small font;
	 * any other value lays them out horizontally with a limit of 10.
	 */
	public void setOrientation(int orient) {

		if(orient == 0 /*ORIENTATION_VERTICAL=0*/) {
			
			questionBtnLand1.setOrientation(LinearLayout.VERTICAL);
			questionBtnLand2.setOrientation(LinearLayout.VERTICAL);

			btnMaxLen = 15;
			qusEngMaxLen = 10;
			qusKorMaxLen = 7;
			qusExMaxLen = 100;
		}else {
			
			questionBtnLand1.setOrientation(LinearLayout.HORIZONTAL);
			questionBtnLand2.setOrientation(LinearLayout.HORIZONTAL);

			btnMaxLen = 10;
			qusEngMaxLen = 15;
			qusKorMaxLen = 10;
			qusExMaxLen = 100;
		}
	}

    /**
     * While the lock screen is up the timer stays paused and a receiver waits for
     * ACTION_USER_PRESENT; otherwise the timer resumes only if isGuideFinished reports true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Drops a receiver left from an earlier resume so that at most one is registered.
        if(unlockReceiver != null){
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        if(km.inKeyguardRestrictedInputMode()){
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filter);
        }else{
            if (isGuideFinished()){
                timerProgressBar.resume();
            }else{
                timerProgressBar.pause();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps the countdown from running while the activity is hidden.
        timerProgressBar.pause();
    }

    /**
     * Resumes the timer once the user unlocks the device, then unregisters itself.
     */
    private class UnlockReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
                timerProgressBar.resume();
                if(unlockReceiver != null){
                    unregisterReceiver(unlockReceiver);
                    unlockReceiver = null;
                }
            }
        }

    }

	//백버튼 클릭 이벤트
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// Every exit, including back and Up, plays the button sound and the slide-right
		// transition.
		super.finish();
		ButtonSound();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks keeps a queued next question or finish screen from running
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if(unlockReceiver != null){
            unregisterReceiver(unlockReceiver);
        }
    }

    @Override
    public void onFinishGuideDialog() {
        super.onFinishGuideDialog();
        // The timer starts counting only after the guide dialog closes.
        timerProgressBar.resume();
    }

    private void restore() {
    }
}
