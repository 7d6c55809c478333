/*
 * Runs a timed multiple-choice quiz in which each question shows an example sentence with a blank
 * and four answer buttons. onCreate loads the word set and study speed from the database, shuffles
 * the words into questionList and builds the first question through setQuizSetting and setQuiz. A
 * touch handled in onTouch, or the progress bar running out, marks the result; answer() then posts
 * nextQuestionRunnable, which after a speed-based delay posts nextQuizSpeed to build the next
 * question. The fields answerNo, randomKey, selectNo and isThrowEvent carry the current question's
 * state between these callbacks. After the last question, done() sends the score, the indexes of
 * correctly answered words and the word set to FinishBlankWordAct, while the pause dialog, the
 * lock-screen receiver and the lifecycle methods pause and resume the timer.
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

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.voca.dataset.StyleIndex;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishBlankWordAct;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.customtheme.CustomTheme;
import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnCompleteTimerListener;
import com.jalnozo.app.hackerstransfer.voca.util.AudioUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements OnTouchListener so each answer button can register this activity, and onTouch reads
 * the button's slot from its tag.
 */
public class BlankQuizWordAct extends UIBottomBtnActivity implements View.OnTouchListener {

	private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();
	/**
	 * Holds the whole word set after dbUpdate and is emptied by getRandomListKey in onCreate; from
	 * then on it holds the current question's four choice candidates, indexed 0 to 3 like the
	 * buttons.
	 */
	private ArrayList<TestSet_Exam> testList = new ArrayList<TestSet_Exam>();
	/**
	 * Question order for the session: every loaded word in random order, indexed by testIdx.
	 */
	private ArrayList<TestSet_Exam> questionList = new ArrayList<TestSet_Exam>();
	/**
	 * One single-element array per missed question, holding the word number from getWordInfo;
	 * filled by nextQuestionRunnable.
	 */
	private ArrayList<int[]> wrongWordList = new ArrayList<int[]>();
	private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>(); // FinishBlankWordAct
																// 전송을위해

	public ArrayList<TestSet_Exam> gameWordList = new ArrayList<TestSet_Exam>();

	Button btnstop;
	DialogBox dialog;

	private String strGamemode = "game4";
	private boolean isMenuOpen;

	private UnlockReceiver unlockReceiver;
	private String TAG = "BlankQuizWordAct";
	private boolean wordBookMode = false;

	private String strChapter, strStage;
	int nGameMode;

    LinearLayout studyBack;
	ImageView close;
	TextView timer;
	TimerProgressBar timerProgressBar;
	int quizWordCount; // 단어 개수
	private int studyChapterStyle = 0;
	private int nGameStyle;

	/**
	 * testIdx is the 0-based position in questionList of the current question; testSpeed is the
	 * stored study speed, 0 to 3, which sets both the time limit and the pause before the next
	 * question.
	 */
	private int testIdx, testSpeed;
	private int correct, ncorrectCnt, ncorrectTotalCnt, nTotalCnt;
	Handler mHandler = new Handler();
	/**
	 * Word number of the current answer; 0 tells setQuiz to draw new choices, and
	 * nextQuestionRunnable resets it to 0 before each new question.
	 */
	private int answerNo;
	private int stage, chapter;
	private int studyNextSteps;

	private boolean finalMode;
	private int finalStyle;
	private int maxCount;
	private LinearLayout linear01, time;
	LinearLayout questionBtn, questionBtnLand1, questionBtnLand2;
	/**
	 * Slot 0 to 3 of the button holding the correct answer.
	 */
	private int randomKey;
	int isLandscape;

	int isViewStart;

	TextView question;
	TextView questionM1, questionM2, questionM3, questionM4;
	ImageView questionR1, questionR2, questionR3, questionR4;

	TextView[] examBtn;
	ImageView[] examImg;
	/**
	 * Set by the first touch on a question and cleared only by setQuiz, so later touches and the
	 * timer's completion callback are ignored while the result is shown.
	 */
	private boolean isThrowEvent = false;

	/**
	 * Length limits chosen per orientation by setOrientation; btnMaxLen and qusExMaxLen decide
	 * when a smaller font is used.
	 */
	private int qusEngMaxLen, qusKorMaxLen, btnMaxLen;
	private int qusExMaxLen = 0;

	private TextView txtscore;
	private int maxTime;
	private boolean unLockSound = true;

	private int answerCount = 0;
	/**
	 * Slot of the button last touched, taken from its tag, or -1 after a timeout so it can never
	 * equal randomKey.
	 */
	private int selectNo;

	private Runnable playWordRunnable = new Runnable() {

		@Override
		public void run() {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The starting orientation is stored before the rest of setup; setQuiz stops audio only
		// while the current orientation still matches it.
		Configuration config = getResources().getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			isViewStart = 1;
		else
			isViewStart = 0;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.test2);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		isLandscape = getOrientation();
		time = (LinearLayout) findViewById(R.id.time);
		timerProgressBar = (TimerProgressBar) findViewById(R.id.progressBar);
		timer = (TextView) findViewById(R.id.timer);
		linear01 = (LinearLayout) findViewById(R.id.linear01);
		questionBtn = (LinearLayout) findViewById(R.id.questionBtn);

		DatabaseManager app = (DatabaseManager) getApplicationContext();

		// Words per quiz from preferences; a stored 0 is replaced by 10 and saved, so later
		// launches read 10.
		quizWordCount = app.pref_Load_game4Cnt();

		if (quizWordCount == 0) {
			app.pref_Save_game4Cnt(10);
			quizWordCount = app.pref_Load_game4Cnt();
		}

		question = (TextView) findViewById(R.id.question);
		questionBtnLand1 = (LinearLayout) findViewById(R.id.questionBtnLand1);
		questionBtnLand2 = (LinearLayout) findViewById(R.id.questionBtnLand2);
		setOrientation(isLandscape);

		studyBack = (LinearLayout) findViewById(R.id.study_main_layout);

		txtscore = (TextView) findViewById(R.id.txtscore);

		// Any non-zero theme makes the screen background transparent, and the timer strip gets one
		// background for theme 1 and another for every other non-zero theme.
		if (CustomTheme.themeIndex != 0) {
			studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	
			if (CustomTheme.themeIndex == 1)
				time.setBackgroundResource(R.drawable.test_progress_bg02_bl);
			else
				time.setBackgroundResource(R.drawable.test_progress_bg02_gr);
			
		}

		sendNyWordList = (ArrayList<int[]>) getIntent().getSerializableExtra(
				"sendNyWordList");

		// dbUpdate fills testList and testSpeed; the clone is taken at once because
		// getRandomListKey below removes every entry from testList.
		dbUpdate();
		gameWordList = (ArrayList<TestSet_Exam>) testList.clone();

		questionR1 = (ImageView) findViewById(R.id.questionR1);
		questionR2 = (ImageView) findViewById(R.id.questionR2);
		questionR3 = (ImageView) findViewById(R.id.questionR3);
		questionR4 = (ImageView) findViewById(R.id.questionR4);
		questionM1 = (TextView) findViewById(R.id.questionM1);
		questionM2 = (TextView) findViewById(R.id.questionM2);
		questionM3 = (TextView) findViewById(R.id.questionM3);
		questionM4 = (TextView) findViewById(R.id.questionM4);

		ArrayList<TestSet_Exam> randomList = new ArrayList<TestSet_Exam>();
		int maxValue = testList.size();
		// Passing the full size draws every word once, so questionList becomes a shuffled copy of
		// the set and testList is left empty.
		randomList = getRandomListKey(maxValue, testList);
		questionList.addAll(randomList);
		// Outside finalMode, the quiz length and the score denominator both equal the number of
		// words loaded: 10 words give maxCount 10 and a score shown as n /10.
		if (finalMode) {
			maxCount = 30;
		} else {
			if (wordBookMode == true) {
				maxCount = questionList.size();
			} else {
				maxCount = questionList.size();
			}
			nTotalCnt = maxCount;
		}

		restore();

		// Starts a countdown before the question exists; because answerNo is still 0, setQuiz
		// restarts it when it builds the first choices.
		setProgressBar();

		setQuizSetting(false);
		// Shows the guide dialog; onFinishGuideDialog resumes the timer when it closes.
		initGuideDialog(testIdx, 14);
		dialog = new DialogBox(this, R.style.Transparent);

		btnstop = (Button) findViewById(R.id.btnstop);
		// The stop button pauses the countdown and opens the pause dialog, whose buttons resume,
		// retry or leave.
		btnstop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timerProgressBar.pause();
				dialog.show();
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(0));
			}
		});
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Loads quizWordCount quiz words and the study speed, opening and closing the content database
	 * around the queries.
	 */
	public void dbUpdate() {
		final DatabaseManager app = (DatabaseManager) getApplicationContext();

		app.openContentDB();

		testList = app.queryToeicVocaExamWord(quizWordCount);
		testSpeed = app.getStudySpeed();
		app.closeContentsDB();
	}

	/**
	 * Wraps the word number of the question at testIdx in a one-element array for wrongWordList.
	 */
	private int[] getWordInfo(int testIdx) {
		return new int[] { questionList.get(testIdx).getNo() };
	}

	/**
	 * Opens the word list screen with clear-top and single-top flags and a slide-right transition,
	 * then finishes this quiz.
	 */
	private void DaySelect() {
		final Intent it = new Intent(this, MyWordActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	/**
	 * Resumes the countdown paused by the stop button and closes the pause dialog.
	 */
	private void ContinueGame() {
		// 잠깐 꺼놧던 타이머 켠다.
		timerProgressBar.resume();
		dialog.dismiss();
	}

	/**
	 * Resets the bar and sets its maximum by speed: 0 gives 2000, 1 gives 1500 and 2 gives 1000.
	 * At speed 3 the method returns before attaching listeners or calling fire, so it starts no
	 * countdown and only a touch ends the question.
	 */
	private void setProgressBar() {
		timerProgressBar.cancel();
		timerProgressBar.setProgress(0);
		if (testSpeed == 0)
			maxTime = 2000;
		else if (testSpeed == 1)
			maxTime = 1500;
		else if (testSpeed == 2)
			maxTime = 1000;
		timerProgressBar.setMax(maxTime);

		if (testSpeed == 3) {
			return;
		}

		timerProgressBar
				.setOnCompleteTimerListener(new OnCompleteTimerListener() {

					@Override
					public void onCompleteTimer(TimerProgressBar progressBar) {

						// A touch has already settled this question, so the timeout is ignored.
						if (isThrowEvent == true)
							return;

						// A timeout counts as a miss: every button is disabled, and the correct
						// one gets its answer background, white bold text and the O mark.
						FailedSound();
						failedVibrator();
						questionM1.setEnabled(false);
						questionM2.setEnabled(false);
						questionM3.setEnabled(false);
						questionM4.setEnabled(false);

						View v = questionBtn.findViewById(examBtn[randomKey].getId());
						int[] resId = new int[] { R.drawable.test_multiplechoice01_answer,
								R.drawable.test_multiplechoice02_answer,
								R.drawable.test_multiplechoice03_answer,
								R.drawable.test_multiplechoice04_answer };
						v.setBackgroundResource(resId[randomKey]);

						TextView tv = (TextView) v;
						tv.setTextColor(getResources().getColor(
								R.color.white_text));
						tv.setPaintFlags(examBtn[randomKey].getPaintFlags()
								| Paint.FAKE_BOLD_TEXT_FLAG);

						// The mark image is found by name: randomKey 2 gives the id questionR3.
						String imgID = "questionR"+(randomKey+1);
						int strId = getResources().getIdentifier(imgID, "id", getPackageName());
						ImageView img = (ImageView)findViewById(strId);
						img.setVisibility(View.VISIBLE);
						img.setBackgroundResource(R.drawable.test_dictation_o);

						// -1 never matches randomKey, so nextQuestionRunnable records the word as
						// missed.
						selectNo = -1;
						answer();
					}
				});
		timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {

			@Override
			public void onChangeTimer(TimerProgressBar progressBar) {

				// Progress is split into the two displayed fields: progress 1234 is shown as
				// 12:34.
				int sec = progressBar.getProgress() / 100;
				int msec = progressBar.getProgress() % 100;
				timer.setText(String.format("%02d:%02d", sec, msec));

			}
		});
		timerProgressBar.fire();

	};

	/**
	 * Draws count items at random from list and removes each one as it is taken, so the caller's
	 * list shrinks by the number returned; count is capped at the list size. With one item left,
	 * index 0 is taken; otherwise the index is rnd.nextInt(list.size() - 1), a value from 0 to
	 * size - 2. Drawing 4 from 10 returns 4 and leaves 6.
	 */
	private ArrayList<TestSet_Exam> getRandomListKey(int count, ArrayList<TestSet_Exam> list) {
		if (count > list.size())
			count = list.size();

		ArrayList<TestSet_Exam> sampleList = new ArrayList<TestSet_Exam>();
		Random rnd = new Random(System.currentTimeMillis());
		int random = 0;
		for (int i = 0; i < count; i++) {
			if (list.size() == 1) {
				random = 0;
			} else {
				random = rnd.nextInt(list.size() - 1);
			}
			sampleList.add(list.get(random));
			list.remove(random);
		}
		return sampleList;
	}

	/**
	 * Updates the score line and the action bar title (the third of 10 questions shows 3/10),
	 * closes the content database and builds the question.
	 */
	private void setQuizSetting(boolean isAnim) {
		txtscore.setText(ncorrectTotalCnt + " /" + maxCount);
		String strTitle = "예문빈칸넣기 (" + (testIdx + 1) + "/" + maxCount + ")";
		getSupportActionBar().setTitle(strTitle);

		final DatabaseManager app = (DatabaseManager) getApplicationContext();
		app.closeContentsDB();
		setQuiz(isAnim);
	}

	/**
	 * Builds the current question. When answerNo is 0 it restarts the countdown and draws new
	 * candidates into testList; it then shows the example sentence of testList[randomKey], fills
	 * the four buttons and clears isThrowEvent so touches count again.
	 */
	private void setQuiz(boolean isAnim) {

		// Undoes the disabled state, answer backgrounds, white text and marks left by the previous
		// result.
		questionM1.setEnabled(true);
		questionM2.setEnabled(true);
		questionM3.setEnabled(true);
		questionM4.setEnabled(true);

		questionM1.setBackgroundResource(R.drawable.test_multiplechoice01);
		questionM2.setBackgroundResource(R.drawable.test_multiplechoice02);
		questionM3.setBackgroundResource(R.drawable.test_multiplechoice03);
		questionM4.setBackgroundResource(R.drawable.test_multiplechoice04);

		questionM1.setTextColor(getResources().getColor(
				R.color.test_normal_text));
		questionM2.setTextColor(getResources().getColor(
				R.color.test_normal_text));
		questionM3.setTextColor(getResources().getColor(
				R.color.test_normal_text));
		questionM4.setTextColor(getResources().getColor(
				R.color.test_normal_text));

		questionM1.setTypeface(questionM1.getTypeface(), Typeface.NORMAL);
		questionM2.setTypeface(questionM2.getTypeface(), Typeface.NORMAL);
		questionM3.setTypeface(questionM3.getTypeface(), Typeface.NORMAL);
		questionM4.setTypeface(questionM1.getTypeface(), Typeface.NORMAL);

		questionR1.setVisibility(View.INVISIBLE);
		questionR2.setVisibility(View.INVISIBLE);
		questionR3.setVisibility(View.INVISIBLE);
		questionR4.setVisibility(View.INVISIBLE);

		final DatabaseManager app = (DatabaseManager) getApplicationContext();
		// Only a fresh question (answerNo 0) redraws choices; once setQuiz finishes, answerNo
		// holds the answer's word number.
		if (answerNo == 0) {
			setProgressBar();
			testList.clear();
			app.openContentDB();
			TestSet_Exam testExam = questionList.get(testIdx);
			int stage = testExam.getStage();
			int chapter = testExam.getChapter();
			ArrayList<TestSet_Exam> drawnList = new ArrayList<TestSet_Exam>();
			drawnList = app.queryToeicVocaExamWord(quizWordCount);
			// Four candidates come from a fresh query; if fewer than four come back, a second
			// query tops testList up to four.
			drawnList = getRandomListKey(4, drawnList);  //랜덤돌리기 
			(this.testList).addAll(drawnList);
			if (this.testList.size() < 4) {
				int max = 4 - this.testList.size();
				drawnList = app.queryToeicVocaExamWord(quizWordCount);
				drawnList = getRandomListKey(max, drawnList);
				(this.testList).addAll(drawnList);
			}
			boolean isSet = false;
			// The question word is searched for among the candidates by both word number and
			// chapter, and its index becomes randomKey.
			for (TestSet_Exam exam : this.testList) {
				if (questionList.get(testIdx).getNo() == exam.getNo()
						&& questionList.get(testIdx).getChapter() == exam
								.getChapter()) {
					randomKey = this.testList.indexOf(exam);
					isSet = true;
					break; // break빼면 자꾸 덮어 씌워 버림.
				}
			}
			// 보기 중에 문제 단어가 없으면 임의의 위치에 넣는다.
			Random rnd = new Random(System.currentTimeMillis());
			// Overwriting the slot at rnd.nextInt(4) needs testList to hold at least four entries
			// at this point.
			if (isSet == false) {
				randomKey = rnd.nextInt(4);
				this.testList.set(randomKey, questionList.get(testIdx));
			}

			// 정답이 아닌 보기 하나를 고른다.
			int wrongKey = -1;
			// Retries until wrongKey differs from randomKey, so one of the other three candidates
			// is picked, and it receives the question word's English text.
			while (true) {
				
				wrongKey = rnd.nextInt(4);
				if (wrongKey == randomKey)
					continue;
				else
					break;
			}
			LogUtil.e(TAG, "비슷한 번호는--->" + wrongKey);
			this.testList.get(wrongKey).setWordEng(testExam.getWordEng());

			app.closeContentsDB();
		}

		if (finalMode)
			studyChapterStyle = finalStyle;

		question.setTextColor(getResources().getColor(R.color.black_text));
		// Shows the answer candidate's sentence, after passing it with the marker through
		// replaceTextToHtmlText, as HTML.
		question.setText(Html.fromHtml(replaceTextToHtmlText("│",
				testList.get(randomKey).getExamEng())));

		// Sentences of qusExMaxLen (100) characters or more use the smaller font.
		if (testList.get(randomKey).getExamEng().length() >= qusExMaxLen) {
			question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.study_exam_sub_fontSize));
		} else {
			question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.study_exam_main_fontSize));
		}
		question.setGravity(Gravity.LEFT);
		// Audio is stopped only while the orientation matches the one at launch and unLockSound is
		// set.
		if (isViewStart == getOrientation()) {

			if (unLockSound == true) {

				AudioUtil.stopMediaSources();
			}
		}

		examBtn = new TextView[] { questionM1, questionM2, questionM3,
				questionM4 };
		examImg = new ImageView[] { questionR1, questionR2, questionR3,
				questionR4 };

		app.openContentDB();
		answerNo = testList.get(randomKey).getNo();
		// Distractor texts come from queryChoiceWord, read per slot as choices[i][0], not from the
		// testList candidates; testList only fixes which slot holds the answer.
		String[][] choices = app.queryChoiceWord(15);
		app.closeContentsDB();
		for (int i = 0; i < 4; i++) {

			// The slot index stored in the tag is how onTouch learns which button was pressed.
			examBtn[i].setTag(i);

			if (i == randomKey) {
				String str = testList.get(randomKey).getWordExamEng();
				examBtn[i].setText(str);

				// Texts longer than btnMaxLen (15 in orientation 0, otherwise 10) get the smaller
				// button font.
				if (str.length() > btnMaxLen)
					examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(
									R.dimen.test_answer_btn_smallfontSize));
				else
					examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(
									R.dimen.test_answer_btn_fontSize));

				examBtn[i].setOnTouchListener(this);
			} else {
				// A distractor equal to the answer's text is skipped: that button keeps its
				// earlier text and gets no listener here.
				if (!(testList.get(randomKey).getWordExamEng()
						.equals(choices[i][0]))) {
					String wordExam = choices[i][0];
					examBtn[i].setText(wordExam);

					if (wordExam.length() > btnMaxLen)
						examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(
										R.dimen.test_answer_btn_smallfontSize));
					else
						examBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(
										R.dimen.test_answer_btn_fontSize));

					examBtn[i].setOnTouchListener(this);
				}
			}
		}

		isThrowEvent = false;

		if (isAnim) {
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.push_left_in);
			studyBack.startAnimation(anim);
		}
	}

	/**
	 * Restarts the quiz as a new instance through setNextMove with game type 14.
	 */
	private void RetryGame()
	{
		setNextMove(this, strStage, strChapter, 14);

	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int[] resIdFocus = new int[] { R.drawable.test_multiplechoice01_focus,
				R.drawable.test_multiplechoice02_focus,
				R.drawable.test_multiplechoice03_focus,
				R.drawable.test_multiplechoice04_focus };

		int[] resIdAnswer = new int[] { R.drawable.test_multiplechoice01_answer,
				R.drawable.test_multiplechoice02_answer,
				R.drawable.test_multiplechoice03_answer,
				R.drawable.test_multiplechoice04_answer };

		// Slot 0 to 3, from the tag set in setQuiz.
		selectNo = (Integer) v.getTag();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isThrowEvent == false) {
				isThrowEvent = true;

				examBtn[selectNo].setBackgroundResource(resIdFocus[selectNo]);
				examImg[selectNo].setVisibility(View.VISIBLE);

				// A hit raises every correct counter and appends the word's idx and a comma to
				// strIdxArray, so hits on idx 12 and 34 give 12,34, with a trailing comma.
				if (selectNo == randomKey) {
					SuccessSound();
					correct++;
					answerCount++;
					ncorrectCnt += 1;
					ncorrectTotalCnt += 1;

					int idx = testList.get(selectNo).getIdx();
					strIdxArray = strIdxArray + idx + ",";

					examBtn[selectNo].setBackgroundResource(resIdAnswer[selectNo]);
					examBtn[selectNo].setTextColor(getResources().getColor(
							R.color.white_text));
					examBtn[selectNo].setPaintFlags(examBtn[selectNo].getPaintFlags()
							| Paint.FAKE_BOLD_TEXT_FLAG);

					examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_o);
				} else {
					FailedSound();
					failedVibrator();

					examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_x);

					// On a miss the correct button is highlighted in the same way as on a timeout.
					View view = questionBtn.findViewById(examBtn[randomKey].getId());
					view.setBackgroundResource(resIdAnswer[randomKey]);

					TextView tv = (TextView) view;
					tv.setTextColor(getResources().getColor(R.color.white_text));
					tv.setPaintFlags(examBtn[randomKey].getPaintFlags()
							| Paint.FAKE_BOLD_TEXT_FLAG);

					String imgID = "questionR"+(randomKey+1);
					int strId = getResources().getIdentifier(imgID, "id", getPackageName());
					ImageView img = (ImageView)findViewById(strId);
					img.setVisibility(View.VISIBLE);
					img.setBackgroundResource(R.drawable.test_dictation_o);	
				}

				answer();
			} // if
			break;
		// ACTION_UP is consumed; every other action returns false.
		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Posts nextQuestionRunnable with no delay, so it runs after the current touch or timer
	 * callback returns.
	 */
	public void answer() {

		mHandler.postDelayed(nextQuestionRunnable, 0);

	}

	/**
	 * Closes the current question: stops the countdown, records a miss and either schedules the
	 * next question or ends the quiz.
	 */
	private Runnable nextQuestionRunnable = new Runnable() {

		@Override
		public void run() {
			timerProgressBar.cancel();
			timerProgressBar.setProgress(0);

			// A hit adds to answerCount; a miss or timeout (selectNo -1) adds the word to
			// wrongWordList.
			if (selectNo == randomKey) {
				answerCount++;

			} else {
				wrongWordList.add(getWordInfo(testIdx));
			}

			// The pause before the next question is the speed's delay plus 500 ms: speed 1 waits
			// 2000 ms, and speeds 2 and 3 both wait 1500 ms.
			if (testIdx < (maxCount - 1)) {
				testIdx++;
				answerNo = 0;

				int delay;
				if (testSpeed == 0) {
					delay = 2000;
				} else if (testSpeed == 1) {
					delay = 1500;
				} else {
					delay = 1000;
				}

				mHandler.postDelayed(nextQuizSpeed, delay + 500);

			} else {
				// After the last question testIdx returns to 0 and done() opens the result screen.
				testIdx = 0;
				done();
			}
		}

	};

	/**
	 * Shows the next question with the slide-in animation.
	 */
	private Runnable nextQuizSpeed = new Runnable() {

		@Override
		public void run() {

			// Writes nTotalCnt as the denominator, while setQuizSetting then writes maxCount;
			// outside finalMode the two are equal.
			txtscore.setText(ncorrectTotalCnt + " /" + nTotalCnt);
			setQuizSetting(true);
		}

	};

	String strIdxArray = "";

	/**
	 * Restarts the quiz by launching a fresh BlankQuizWordAct with studyNextSteps 0, after reading
	 * the selected style number, with 0 treated as 1, and querying its style list.
	 */
	public void setNextMove(Context ctx, String strStageID, String strChapterID, int gameType) {

		ArrayList<StyleIndex> styleList = new ArrayList<StyleIndex>();
		final DatabaseManager app = (DatabaseManager) getApplication();
		app.openContentDB();

		int style = app.getSelectStyleNo();
		if (style == 0)
			style = 1;
		
		styleList = app.queryStyleIndexByStyleNo(style);

		app.closeContentsDB();

		Intent it = new Intent();
		it = new Intent(ctx, BlankQuizWordAct.class);
 	    it.putExtra("studyNextSteps", 0);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// super.finish(): this screen's own finish() would also open the word list.
		// Finished first, so SINGLE_TOP starts a new quiz instead of handing this one the intent.
		super.finish();
		startActivity(it);
	}

	/**
	 * Outside finalMode, sets status 2 for the stage and chapter and starts FinishBlankWordAct
	 * with the score, the passed-through word list, the mode flags, the hit indexes and the word
	 * set; this activity is not finished here.
	 */
	public void done() {
		if (!finalMode) {
			// With no hits, the hit list sent is 0,0.
			if (strIdxArray.equals("") || strIdxArray.equals(null))
				strIdxArray = "0,0";
			// 보낼 값 끝에 쉼표가 붙을 경우에 처리
			String correctNum = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");

			final DatabaseManager app = (DatabaseManager) getApplication();
			app.openContentDB();
			app.setStatus(stage, chapter, 2);
			app.closeContentsDB();

			Intent it = new Intent(BlankQuizWordAct.this,FinishBlankWordAct.class);
			// The score is text such as 7/10, hits over nTotalCnt.
			it.putExtra("SCORE", String.valueOf(ncorrectTotalCnt) + "/"
					+ String.valueOf(nTotalCnt));
		
			it.putExtra("sendNyWordList", sendNyWordList);
			it.putExtra("gamemode", strGamemode);
			it.putExtra("wordBookMode", true);

			it.putExtra("correct_num", correctNum);
			it.putExtra("cnt", quizWordCount);
			// putParcelableArrayListExtra requires TestSet_Exam to be Parcelable.
			it.putParcelableArrayListExtra("gamewordList", gameWordList);

			startActivity(it);
		}
	}

	/**
	 * Stops the shared audio sources when playback completes.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		AudioUtil.stopMediaSources();

	}// onCompletion

	/**
	 * Handles a configuration change in place by laying out the answer rows again and resetting
	 * the length limits.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isLandscape = getOrientation();

		setOrientation(isLandscape);

	}

	/**
	 * 0 lays each answer row out vertically with btnMaxLen 15; any other value lays them out
	 * horizontally with btnMaxLen 10; qusExMaxLen is 100 either way.
	 */
	public void setOrientation(int isLandscape) {
		if (isLandscape == 0) {
			questionBtnLand1.setOrientation(LinearLayout.VERTICAL);
			questionBtnLand2.setOrientation(LinearLayout.VERTICAL);

			btnMaxLen = 15;
			qusEngMaxLen = 10;
			qusKorMaxLen = 7;
			qusExMaxLen = 100;
		} else {
			questionBtnLand1.setOrientation(LinearLayout.HORIZONTAL);
			questionBtnLand2.setOrientation(LinearLayout.HORIZONTAL);

			btnMaxLen = 10;
			qusEngMaxLen = 15;
			qusKorMaxLen = 10;
			qusExMaxLen = 100;
		}
	}

	/**
	 * Resumes the countdown on return unless the screen is still locked, in which case
	 * UnlockReceiver resumes it once the user unlocks.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// A receiver left from an earlier resume is unregistered first, so at most one is
		// registered.
		if (unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_USER_PRESENT);
			unlockReceiver = new UnlockReceiver();
			registerReceiver(unlockReceiver, intentFilter);
		} else {
			// With no lock, the timer resumes only when isGuideFinished() returns true and is
			// paused otherwise.
			if (isGuideFinished())
				timerProgressBar.resume();
			else
				timerProgressBar.pause();
		}
	}

	/**
	 * Pauses the countdown whenever the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		timerProgressBar.pause();
	};

	/**
	 * Back goes through finish and so also returns to the word list.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Every call to this override, from back or the home button included, also opens the word list
	 * screen with clear-top and single-top flags and a slide-right transition.
	 */
	@Override
	public void finish() {
		super.finish();
		Intent it = new Intent(BlankQuizWordAct.this, MyWordActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}



	private void restore() {
	}

	/**
	 * Waits for ACTION_USER_PRESENT after a locked resume, then resumes the countdown and
	 * unregisters itself.
	 */
	private class UnlockReceiver extends BroadcastReceiver {
		@Override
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

	/**
	 * Pause menu shown by the stop button: game2 restarts the quiz, game1 and the close button
	 * resume, and game3 is hidden but is wired to the word list.
	 */
	public class DialogBox extends Dialog {
		public DialogBox(Context context, int theme) {

			super(context, theme);

			setContentView(R.layout.introview2); // 공통으로 사용하는

			Button btnGame2 = (Button) findViewById(R.id.game2);
			btnGame2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RetryGame();
				}
			});
			Button btnGame1 = (Button) findViewById(R.id.game1);
			btnGame1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ContinueGame();

				}
			});

			Button btnGame3 = (Button) findViewById(R.id.game3);
			btnGame3.setVisibility(View.GONE);
			btnGame3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.e(TAG, "버블게임------시작 --");
					DaySelect();

				}
			});

			// close is the activity's field; if one was set earlier, its bitmap is recycled before
			// the new view is looked up, which requires its drawable to be a BitmapDrawable.
			if (close != null) {
				BitmapDrawable drawable = (BitmapDrawable) close.getDrawable();
				drawable.getBitmap().recycle();
				close = (ImageView) findViewById(R.id.btnclose);
			} else {
				close = (ImageView) findViewById(R.id.btnclose);
			}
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
	 * Removes pending question runnables so none run after destruction, and unregisters a receiver
	 * still waiting for an unlock.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);

		if (unlockReceiver != null)
			unregisterReceiver(unlockReceiver);

	};

	/**
	 * Starts the countdown once the guide dialog shown in onCreate closes.
	 */
	@Override
	public void onFinishGuideDialog() {
		super.onFinishGuideDialog();

		timerProgressBar.resume();
	}

}
