/*
 * Runs a true-or-false vocabulary quiz. Each round shows an English word with either its own
 * Korean meaning or one borrowed from another word, and the user presses O or X, racing a
 * progress-bar timer unless speed setting 3 is chosen. onCreate loads the words and speed through
 * DatabaseManager, then setProgressBar and setQuiz build each question. A button press or timer
 * expiry records the result and posts nextQuizSpeed or done on mHandler. testIdx, oxAnswer and
 * isThrowEvent are shared by the click handler, timer listener and setQuiz, so each question is
 * judged once; outside final mode, done() opens FinishOtherQuizWordAct with the score.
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
import com.jalnozo.app.hackerstransfer.voca.util.AudioUtil;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class OxQuizWordAct extends UIBottomBtnActivity implements View.OnClickListener {

	private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();
	/**
	 * Questions in play order, as returned by dbUpdate; testIdx indexes into it and setQuiz also
	 * borrows wrong meanings from it.
	 */
	private ArrayList<TestSet> testList = new ArrayList<TestSet>();
	// 시험문제 셋팅

	private ImageButton BTN_O, BTN_X, BTN_O_RESULT, BTN_X_RESULT;

	/**
	 * One entry per judged question: the timer path stores stage, chapter and number, while the
	 * button path stores only the number.
	 */
	private ArrayList<int[]> answeredWordList = new ArrayList<int[]>();
	private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();
	/**
	 * Copy of testList taken in onCreate and handed to the finish screen as a parcelable list.
	 */
	public ArrayList<TestSet> gameWordList = new ArrayList<TestSet>();

	/**
	 * testIdx is the current question, reset to 0 after the last one; ncorrectTotalCnt mirrors
	 * ncorrectCnt and feeds the score text.
	 */
	private int testIdx, stage, chapter, ncorrectCnt, correct, answerCount,
			nTotalCnt, ncorrectTotalCnt;
	private int textMaxLen, displayWidth, displayHeight, textMaxLastLen;
	private int maxCount;
	private int finalStyle, studyNextSteps;

	private DatabaseManager dbManager;
	private boolean finalMode;
	private TextView txtscore;

	RelativeLayout hintPanel;
	ImageView close;
	TimerProgressBar timerProgressBar;

	private Display display;
	TextView questionView;
	LinearLayout defaultLayout, time, studyBack;

	private UnlockReceiver unlockReceiver;

	private String TAG = getClass().getSimpleName();
	private boolean wordBookMode = false;

	int isLandscape;


	Button btnstop;
	Handler mHandler = new Handler();
	/**
	 * Runs after the answer-reveal delay: refreshes the score, then loads the question testIdx now
	 * points at, with the slide-in animation.
	 */
	private Runnable nextQuizSpeed = new Runnable() {
		public void run() {

			txtscore.setText(ncorrectTotalCnt + " /" + nTotalCnt);

			setQuizSetting(true);
		}

	};
	private Runnable done = new Runnable() {
		public void run() {
			done();
		}
	};

	private int testSpeed, maxTime;
	LinearLayout linear01;

	private DialogBox dialog;

	private String strStage;
	private String strChapter;

	int nGameMode;
	int idx, quizWordCount;
	int oxAnswer;
	TextView timer, hint;

	/**
	 * Comma-terminated list of the idx values of correctly answered words, e.g. "12,35,"; done()
	 * trims the trailing comma.
	 */
	String strIdxArray = "";

	/**
	 * True while a question is being judged; checked by onClick and the timer-complete listener so
	 * a press and a timeout cannot both score one question.
	 */
	private boolean isThrowEvent;

	private String strGamemode = "game5";

	private boolean isMenuOpen;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test5);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A stored count of 0 means nothing was saved yet, so 10 is written and read back before
		// the words are queried.
		quizWordCount = ((DatabaseManager) getApplicationContext())
				.pref_Load_game2Cnt();
		if (quizWordCount == 0) {
			((DatabaseManager) getApplicationContext())
					.pref_Save_game2Cnt(10);
			quizWordCount = ((DatabaseManager) getApplicationContext()).pref_Load_game2Cnt();
		}

		BTN_O = (ImageButton) findViewById(R.id.BTN_OXQUIZ_O);
		BTN_X = (ImageButton) findViewById(R.id.BTN_OXQUIZ_X);
		BTN_O_RESULT = (ImageButton) findViewById(R.id.BTN_OXQUIZ_O_RESULT);
		BTN_X_RESULT = (ImageButton) findViewById(R.id.BTN_OXQUIZ_X_RESULT);

		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		(new ViewAttrUtil(this)).applyDarkPressedState(
				findViewById(R.id.hint), R.id.hint);
		isLandscape = getOrientation();
		defaultLayout = (LinearLayout) findViewById(R.id.defaultLayout);
		time = (LinearLayout) findViewById(R.id.time);
		timerProgressBar = (TimerProgressBar) findViewById(R.id.progressBar);
		timer = (TextView) findViewById(R.id.timer);
		linear01 = (LinearLayout) findViewById(R.id.linear01);
		quizWordCount = ((DatabaseManager) getApplicationContext())
				.pref_Load_game2Cnt();
		txtscore = (TextView) findViewById(R.id.txtscore);
		hintPanel = (RelativeLayout) findViewById(R.id.bmtv);
		hint = (TextView) findViewById(R.id.hint);
		studyBack = (LinearLayout) findViewById(R.id.study_main_layout);

		// Non-default themes drop the study background; theme 1 gets one progress background and
		// every other theme gets the other.
		if (CustomTheme.themeIndex != 0) {
			studyBack.setBackgroundDrawable(new ColorDrawable(0));
			if (CustomTheme.themeIndex == 1) {
				time.setBackgroundResource(R.drawable.test_progress_bg02_bl);
			} else {
				time.setBackgroundResource(R.drawable.test_progress_bg02_gr);
			}
		}

		questionView = (TextView) findViewById(R.id.question);

		// Built and laid out centred here, but not added to any layout in this class.
		incorrectMarkView = new ImageView(this);
		incorrectMarkView.setImageResource(R.drawable.test_blank_x);
		incorrectMarkView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		incorrectMarkView.setLayoutParams(params);

		// dbUpdate must run before maxCount is set, since maxCount comes from the loaded list;
		// with 10 words, maxCount and nTotalCnt are both 10.
		dbUpdate();
		gameWordList = (ArrayList<TestSet>) testList.clone();
		// Final mode caps the run at 30 questions and leaves nTotalCnt unchanged.
		if (finalMode)
			maxCount = 30;
		else {
			if (wordBookMode) {
				maxCount = testList.size();
			} else {
				maxCount = testList.size();
			}
			// SCORE
			nTotalCnt = maxCount;
		}
		setProgressBar();// Progress Bar
		setQuizSetting(false);

		try {
			// The pause button stops the timer before showing the dialog; the dialog's continue
			// and close buttons resume it.
			initGuideDialog(idx, 13);
			dialog = new DialogBox(this, R.style.Transparent);
			btnstop = (Button) findViewById(R.id.btnstop);
			btnstop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					timerProgressBar.pause();
					dialog.show();
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		BTN_O.setOnClickListener(this);
		BTN_X.setOnClickListener(this);

	}


	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The overridden finish() also opens the word list screen, so the up arrow returns
				// there.
				finish();
				break;
			default:
				break;
		}
		return true;
	}




	/**
	 * Restarts the quiz as a fresh activity through setNextMove with game type 13.
	 */
	private void RetryGame() {

		setNextMove(this, strStage, strChapter, 13);
	}

	private void DaySelect() {
		Intent intent = new Intent(OxQuizWordAct.this, MyWordActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	/**
	 * Undoes the pause done by the stop button.
	 */
	private void ContinueGame() {
		timerProgressBar.resume();
		dialog.dismiss();
	}

	

	public void dbUpdate() {
		dbManager = (DatabaseManager) getApplicationContext();
		dbManager.openContentDB();
		// Asks for quizWordCount test words; in final mode their order is shuffled before use.
		testList = dbManager.queryToeicVocaTestWord(quizWordCount);
		if (finalMode)
			Collections.shuffle(testList);
		// Speed setting 0 to 3, read once here and used by setProgressBar and the answer-reveal
		// delays.
		testSpeed = dbManager.getStudySpeed();
		dbManager.closeContentsDB();
	}

	/**
	 * Restarts the countdown for the current question, so it is called again by every setQuiz.
	 */
	private void setProgressBar() {
		// Progress Bar
		timerProgressBar.cancel();
		timerProgressBar.setProgress(0);
		// Speed 0, 1 and 2 map to a maximum of 1000, 700 and 500; for speed 3 maxTime keeps its
		// old value.
		if (testSpeed == 0) {
			maxTime = 1000;
		} else if (testSpeed == 1) {
			maxTime = 700;
		} else if (testSpeed == 2) {
			maxTime = 500;
		}
		timerProgressBar.setMax(maxTime);

		// Speed 3 is untimed: no listeners are attached and the bar is never fired.
		if (testSpeed == 3) {
			return;
		}

		timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
					@Override
					public void onCompleteTimer(TimerProgressBar progressBar) {
						// A timeout is ignored if a button press is already being judged.
						if (isThrowEvent) {
							return;
						}
						isThrowEvent = true;
						FailedSound();
						failedVibrator();


						// On timeout the correct choice is revealed: O when the shown meaning was
						// right, X otherwise.
						if (oxAnswer == 0) {
							BTN_O_RESULT.setVisibility(View.VISIBLE);
						} else {
							BTN_X_RESULT.setVisibility(View.VISIBLE);
						}
						int[] numbers = {testList.get(testIdx).getStage(),
								testList.get(testIdx).getChapter(),
								testList.get(testIdx).getNo()};
						answeredWordList.add(numbers);


						// More questions remain, so advance and show the next after 2000, 1000 or
						// 500 ms for speeds 0, 1, 2 (500 otherwise); after the last question
						// testIdx resets and done runs in 500 ms.
						if (testIdx < maxCount - 1) {
							testIdx++;
							int millis = 500;
							if (testSpeed == 0) {
								millis = 2000;
							} else if (testSpeed == 1) {
								millis = 1000;
							} else if (testSpeed == 2) {
								millis = 500;
							}
							mHandler.postDelayed(nextQuizSpeed, millis);
						} else {
							testIdx = 0;
							mHandler.postDelayed(done, 500);
						}
					}
				});



		timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {

			@Override
			public void onChangeTimer(TimerProgressBar progressBar) {
				// The progress value is split into two two-digit fields, so a progress of 345
				// shows as "03:45".
				int min = progressBar.getProgress() / 100;
				int sec = progressBar.getProgress() % 100;
				timer.setText(String.format("%02d:%02d", min, sec));
			}
		});
		timerProgressBar.fire();
	}

	/**
	 * Starts a new instance of this quiz with CLEAR_TOP and SINGLE_TOP; the style lookup uses
	 * style 1 when none is stored.
	 */
	public void setNextMove(Context context, String strStage,
							String strChapter, int gameType) {

		Intent intent = null;
		ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();

		dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();
		
		int styleNo = dbManager.getSelectStyleNo();

		if (styleNo == 0) { // 지정되지 않고 생성된 DB일경우 1번 학습스타일을 주입
			styleNo = 1;
		}
		dbManager.queryStyleIndexByStyleNo(styleNo);
		dbManager.closeContentsDB();

		intent = new Intent();
		intent = new Intent(context, OxQuizWordAct.class);
		intent.putExtra("studyNextSteps", 0);
		intent.putExtra("NEXT", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// super.finish(): this screen's own finish() would also open the word list.
		// Finished first, so SINGLE_TOP starts a new quiz instead of handing this one the intent.
		super.finish();
		startActivity(intent);
	}

	/**
	 * The title counts from 1: with testIdx 2 and maxCount 10 it reads "OX문제 (3/10)".
	 */
	private void setQuizSetting(boolean isNext) {

		dbManager = (DatabaseManager) getApplicationContext();
		dbManager.openContentDB();

		txtscore.setText(ncorrectTotalCnt + " /" + maxCount);

		String title = "OX문제 (" + (testIdx + 1) + "/" + maxCount + ")";
		getSupportActionBar().setTitle(title);

		dbManager.closeContentsDB();
		
		setQuiz(isNext);
	}

	private ImageView incorrectMarkView;

	/**
	 * Resets the buttons and result marks, restarts the timer, then shows the word at testIdx with
	 * a right or wrong meaning.
	 */
	private void setQuiz(boolean isNext) {

		AudioUtil.stopMediaSources();
		hintPanel.setVisibility(View.VISIBLE);

		BTN_O_RESULT.setVisibility(View.GONE);
		BTN_X_RESULT.setVisibility(View.GONE);

		BTN_O.setEnabled(true);
		BTN_X.setEnabled(true);



		setProgressBar();// Progress Bar

		if (isLandscape == 0) {
			textMaxLen = 10;
			textMaxLastLen = 20;
		} else {
			textMaxLen = 15;
			textMaxLastLen = 20;
		}

		String quizWord = testList.get(testIdx).getWordEng();
		questionView.setText(quizWord);

		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

		if (questionView.length() > textMaxLen) {
			questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.test_question_fontSize25));
		} else {
			questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.test_question_fontSize25));
		}
		
		if(CustomTheme.themeIndex ==0 ){
			questionView.setTextColor(getResources().getColor(R.color.test_normal_text));
		}else{
			questionView.setTextColor(getResources().getColor(R.color.test_theme_text));
		}
		
		// oxAnswer 0 means the shown meaning belongs to the word, so O is correct; 1 means it was
		// taken from another entry, so X is correct.
		Random random = new Random();
		oxAnswer = random.nextInt(2);

		if (oxAnswer == 0) {
			isThrowEvent = true;
			hint.setText(testList.get(testIdx).getWordKor());
		} else {
			int wrongIdx;
			String wordKor;
			// The wrong meaning comes from one of the first ten entries, drawn again until its
			// index differs from testIdx.
			do {
				wrongIdx = random.nextInt(10);
				wordKor = testList.get(wrongIdx).getWordKor();
			} while (testIdx == wrongIdx);
			LogUtil.e(TAG, "틀린답 ..." + wordKor);
			hint.setText(wordKor);
		}

		hint.setTextColor(Color.argb(255, 213, 50, 0));
		hint.setPaintFlags(hint.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		// Cleared only after the new question is on screen, so presses made during the reveal
		// delay are ignored.
		isThrowEvent = false;

		// The slide-in plays only when moving on, not for the first question shown from onCreate.
		if (isNext) {
			Animation anim = AnimationUtils.loadAnimation(OxQuizWordAct.this,
					R.anim.push_left_in);
			studyBack.startAnimation(anim);
		}

	}

	/**
	 * Does nothing in final mode; otherwise marks the stage and chapter with status 2 and opens
	 * the finish screen.
	 */
	public void done() {
		if(!finalMode) {

			// With no correct answers the list becomes "0,0", so the finish screen never receives
			// an empty string.
			if ((strIdxArray.equals("")) || (strIdxArray.equals(null))) {
				strIdxArray = "0,0";
			}
			// The first replacement strips the trailing comma: "12,35," becomes "12,35".
			String correct_num = strIdxArray.replaceAll(",$", "").replaceAll(
					"$,", "");

			dbManager = (DatabaseManager) getApplication();
			dbManager.openContentDB();
			dbManager.setStatus(stage, chapter, 2);
			dbManager.closeContentsDB();

			Intent intent = new Intent(OxQuizWordAct.this,
					FinishOtherQuizWordAct.class);
			// Score is sent as text such as "7/10": correct answers over nTotalCnt.
			intent.putExtra("SCORE", String.valueOf(ncorrectTotalCnt) + "/"
					+ String.valueOf(nTotalCnt));
			intent.putExtra("sendNyWordList", sendNyWordList);
			intent.putExtra("gamemode", strGamemode);
			intent.putExtra("wordBookMode", true);
			intent.putExtra("correct_num", correct_num);
			intent.putExtra("cnt", quizWordCount);
			intent.putParcelableArrayListExtra("gamewordList", gameWordList);
			startActivity(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isLandscape = getOrientation();
		setOrientation(isLandscape);
	}

	public void setOrientation(int isLandscape) {

	}

	@Override
	public void onClick(View v) {
		// The flag is set before any result is shown, so a second tap on either button returns
		// here.
		if (isThrowEvent) { // 판정 이벤트 다중참여 금지
			return;
		}
		
		switch (v.getId()) {
			case R.id.BTN_OXQUIZ_O:
	
				isThrowEvent = true;
				BTN_O.setEnabled(false);
				BTN_X.setEnabled(false);
	
				// O is right only when the shown meaning belongs to the word; a right answer adds
				// to the score and records the word's idx.
				if (oxAnswer == 0) {
					isThrowEvent = true;
					correct = correct + 1;
					ncorrectCnt = ncorrectCnt + 1;
					ncorrectTotalCnt = ncorrectCnt;
					SuccessSound();
					int idx = testList.get(testIdx).getIdx();
					strIdxArray = strIdxArray + idx + ",";
					LogUtil.e(TAG, "맞은 번호는---------------------------->" + idx);
					BTN_O_RESULT.setVisibility(View.VISIBLE);
					answerCount++;
				} else {
					FailedSound();
					failedVibrator();
					BTN_X_RESULT.setVisibility(View.VISIBLE);
				}
	
				int[] numbers = { testList.get(testIdx).getNo() };
				answeredWordList.add(numbers);
	
				// Same advance rule as the timer path: next question after a speed-based delay, or
				// done after the last one.
				if (testIdx < maxCount - 1) {
					testIdx++;
					int millis = 500;
					if (testSpeed == 0) {
						millis = 2000;
					} else if (testSpeed == 1) {
						millis = 1000;
					} else if (testSpeed == 2) {
						millis = 500;
					}
					mHandler.postDelayed(nextQuizSpeed, millis);
				} else {
					testIdx = 0;
					mHandler.postDelayed(done, 500);
				}
				break;
			case R.id.BTN_OXQUIZ_X:
				isThrowEvent = true;
				BTN_O.setEnabled(false);
				BTN_X.setEnabled(false);

				// X is right only when the meaning was borrowed; a wrong press reveals the O mark
				// instead.
				if (oxAnswer == 0) {
					FailedSound();
					failedVibrator();

					BTN_O_RESULT.setVisibility(View.VISIBLE);
				} else {

					ncorrectCnt = ncorrectCnt + 1;
					ncorrectTotalCnt = ncorrectCnt;
					int idx = testList.get(testIdx).getIdx();
					strIdxArray = strIdxArray + idx + ",";
					SuccessSound();

					BTN_X_RESULT.setVisibility(View.VISIBLE);
					answerCount++;
				}

				int[] numbers1 = { testList.get(testIdx).getNo() };
				answeredWordList.add(numbers1);

				if (testIdx < maxCount - 1) {
					testIdx++;
					int millis = 500;
					if (testSpeed == 0) {
						millis = 2000;
					} else if (testSpeed == 1) {
						millis = 1000;
					} else if (testSpeed == 2) {
						millis = 500;
					}
					mHandler.postDelayed(nextQuizSpeed, millis);
				} else {
					testIdx = 0;
					mHandler.postDelayed(done, 500);
				}
				break;
		}
	}
	
	/**
	 * Plays the English pronunciation of the current word.
	 */
	public void goHint(View v) {
		playSpeech(testList.get(testIdx).getSoundEng());
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		AudioUtil.stopMediaSources();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any receiver left from an earlier resume is dropped so at most one is registered.
		if (unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// While the lock screen is up the timer stays paused until the user unlocks; otherwise it
		// resumes only once the guide dialog has been finished.
		if (km.inKeyguardRestrictedInputMode()) {
			IntentFilter userFilter = new IntentFilter();
			userFilter.addAction(Intent.ACTION_USER_PRESENT);
			unlockReceiver = new UnlockReceiver();
			registerReceiver(unlockReceiver, userFilter);
		} else if (isGuideFinished()) {
			timerProgressBar.resume();
		} else {
			timerProgressBar.pause();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		timerProgressBar.pause();
	}
	

	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Every exit, including back and the up arrow, opens the word list screen after closing this
	 * one.
	 */
	@Override
	public void finish() {
		super.finish();
		Intent intent = new Intent(OxQuizWordAct.this, MyWordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending nextQuizSpeed and done posts so they cannot run after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
		}
	}

	private class UnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On unlock the timer resumes and the receiver unregisters itself, so onDestroy finds
			// it null.
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				timerProgressBar.resume();
				if (unlockReceiver != null) {
					unregisterReceiver(unlockReceiver);
					unlockReceiver = null;
				}
			}
		}
	}
	
	/**
	 * The timer is held while the guide dialog is open and starts once it closes.
	 */
	@Override
	public void onFinishGuideDialog() {
		super.onFinishGuideDialog();
		timerProgressBar.resume();
	}


	/**
	 * Pause menu: game2 restarts the quiz, game1 continues, game3 is hidden but wired to the word
	 * list, and the close icon resumes the timer.
	 */
	public class DialogBox extends Dialog {
		public DialogBox(Context c, int theme) {
			super(c, theme);
			setContentView(R.layout.introview2);

			((Button) findViewById(R.id.game2))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							RetryGame();
						}
					});
			((Button) findViewById(R.id.game1))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							ContinueGame();
						}
					});
			Button btnGame3 = (Button) findViewById(R.id.game3);
			btnGame3.setVisibility(View.GONE);
			btnGame3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					DaySelect();
				}
			});
			// If a close view is already held, its bitmap is recycled before the close view of
			// this dialog is bound.
			if (close != null) {
				BitmapDrawable draw = (BitmapDrawable) close.getDrawable();
				draw.getBitmap().recycle();
				close = (ImageView) findViewById(R.id.btnclose);
			} else {
				close = (ImageView) findViewById(R.id.btnclose);
			}
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					timerProgressBar.resume();
					dialog.dismiss();
				}
			});

		}

	}

}
