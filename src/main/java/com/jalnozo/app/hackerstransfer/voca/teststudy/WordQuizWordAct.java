/*
 * Runs a timed four-choice word quiz: each round shows a Korean meaning and four English words,
 * one correct and the rest from DatabaseManager.getRandomEngExam. onCreate loads and shuffles the
 * words and builds the first round. A tap or a timer timeout goes through checkAnswer, then
 * answer, then nextQuestionRunnable, which schedules nextQuizSpeed for the next round or calls
 * done on the last one. currentPos, ncorrectCnt, answerArray and questionList are shared by these
 * steps, and done passes the score and the correct word indices to FinishOtherQuizWordAct. A pause
 * dialog (DialogBox) stops the timer and offers retry or continue.
 */
package com.jalnozo.app.hackerstransfer.voca.teststudy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishOtherQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnCompleteTimerListener;
import com.jalnozo.app.hackerstransfer.voca.util.AudioUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * 1.객 "학습 탭 > 테스트학습" 4번째 게임 레이아웃
 */
public class WordQuizWordAct extends UIBottomBtnActivity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();

    // [BEGIN] 객 공통 UI
    private TextView timer;
    private TimerProgressBar timerProgressBar;
    // [END] 객 공통 UI이

    private TextView question;
    private LinearLayout studyBack;
    /**
     * One O/X marker image per choice, at the same index as examBtn, so index i in both arrays
     * always means the same choice.
     */
    private ImageView[] examImg;
    private TextView[] examBtn;
    private TextView txtscore;
    private ImageView close;
    private DialogBox dialog;
    private TextView questionM1, questionM2, questionM4;
    private TextView questionM3;

    /**
     * The application context itself, cast to DatabaseManager; it serves as both preference store
     * and content database.
     */
    private DatabaseManager dbManager;
    /**
     * Quiz words in play order, shuffled once in getData; currentPos indexes into it.
     */
    private ArrayList<TestSet> questionList = new ArrayList<>();

    private Handler mHandler = new Handler();
    /**
     * Number of correct taps so far; shown as "n /max" by setTitle and sent as SCORE by done.
     */
    private int ncorrectCnt = 0;
    /**
     * Zero-based index of the current round; nextQuestionRunnable advances it and resets it to 0
     * after the last round.
     */
    private int maxCount, currentPos = 0;

    /**
     * Index of each correctly answered word followed by a comma, e.g. "12,37,"; done trims the
     * trailing comma.
     */
    private String answerArray = "";

    /**
     * testSpeed 0, 1 and 2 give maxTime 1000, 700 and 500. Speed 3 turns the timer off and leaves
     * maxTime unchanged.
     */
    private int testSpeed, maxTime;
    /**
     * How many words to request from the database; 0 is replaced with 10 in getData.
     */
    private int quizWordCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test2);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // [Begin] 객 저장된 값 불러오기
        quizWordCount = ((DatabaseManager) getApplicationContext()).pref_Load_game3Cnt();
        // Cast again and kept as a field, because getData and randomExamDatas both need the
        // database.
        dbManager = (DatabaseManager) getApplicationContext();
        // [End] 객 저장된 값 불러오기

        setupView(); // 객 UI 생성
        getData(); // 객 단어 셋업

        // Must come after getData, since the round count is the size of the loaded list.
        maxCount = questionList.size(); // 객 최대 문항 수

        setProgressBar();
        setQuizSetting();

        // [BEGIN] 객 안내창
        initGuideDialog(currentPos, 12);
        // [END] 객 안내창
    }

    //[Begin] 객 최초 뷰 생성하기
    private void setupView() {

        // [BEGIN] 객 공통 버튼
        timerProgressBar = (TimerProgressBar) findViewById(R.id.progressBar);
        timer = (TextView) findViewById(R.id.timer);
        // [END] 객 공통 버튼 이

        question = (TextView) findViewById(R.id.question);
        txtscore = (TextView) findViewById(R.id.txtscore);

        studyBack = (LinearLayout) findViewById(R.id.study_main_layout);

        //[Begin] 이미지 뷰 생성 및 초기화
        examImg = new ImageView[]{
                (ImageView) findViewById(R.id.questionR1),
                (ImageView) findViewById(R.id.questionR2),
                (ImageView) findViewById(R.id.questionR3),
                (ImageView) findViewById(R.id.questionR4)};
        //[End] 이미지 뷰 생성 및 초기화

        //[Begin] 보기 문제 텍스트 뷰 생성
        questionM1 = (TextView) findViewById(R.id.questionM1);
        questionM2 = (TextView) findViewById(R.id.questionM2);
        questionM3 = (TextView) findViewById(R.id.questionM3);
        questionM4 = (TextView) findViewById(R.id.questionM4);

        questionM1.setOnClickListener(this);
        questionM2.setOnClickListener(this);
        questionM3.setOnClickListener(this);
        questionM4.setOnClickListener(this);
        //[End] 보기 문제 텍스트 뷰 생성

        examBtn = new TextView[]{questionM1, questionM2, questionM3, questionM4};

        findViewById(R.id.btnstop).setOnClickListener(this);

        question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_question_fontSize25));
        question.setGravity(Gravity.CENTER);

        // Built once here and reused by the stop button; onDestroy dismisses it.
        dialog = new DialogBox(this, R.style.NoTitleTransDialog);
    }
    //[End] 객 최초 뷰 생성하기

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnstop:
                // The timer is paused before the dialog opens, and it resumes only through
                // ContinueGame or the close button.
                timerProgressBar.pause();
                dialog.show();
                // The window background is made transparent after show(), because the dialog
                // window is only set up once it is shown.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                break;

            case R.id.home:
                ButtonSound();
                startActivity(new Intent(this, MyWordActivity.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
                break;

            case R.id.questionM1:
                // Choice indices 0 to 3 match examBtn and examImg; the timer uses -1 to signal a
                // timeout.
                checkAnswer(0);
                break;

            case R.id.questionM2:
                checkAnswer(1);
                break;

            case R.id.questionM3:
                checkAnswer(2);
                break;

            case R.id.questionM4:
                checkAnswer(3);
        }
    }

    //[Begin] 셔플 함수 구현
    private <T> ArrayList<T> shuffle(ArrayList<T> data_list) {
        // Shuffles the list in place with a time-seeded Random and returns that same list, not a
        // copy.
        Collections.shuffle(data_list, new Random(System.currentTimeMillis()));
        return data_list;
    }
    //[End] 객 셔플 함수 구현

    //[Begin] 객 예제 단어 가져오는 함수
    private void getData() {
        // An unset count of 0 is saved as 10 and read back, so the query below never asks for zero
        // words.
        if (quizWordCount == 0) {
            dbManager.pref_Save_game3Cnt(10);
            quizWordCount = dbManager.pref_Load_game3Cnt();
        }

        // The settings and words are read between openContentDB and closeContentsDB, and the
        // database is closed again before the method returns.
        dbManager.openContentDB();
        dbManager.pref_Save_WordSetting(true);
        testSpeed = dbManager.getStudySpeed();
        questionList = dbManager.queryToeicVocaTestWord(quizWordCount);
        questionList = shuffle(questionList);
        dbManager.closeContentsDB();
    }
    //[End] 객 예제 단어 가져오는 함수

    private void setProgressBar() {
        // Cancels any running countdown and resets progress to 0 first, so each round starts from
        // 0.
        timerProgressBar.cancel();
        timerProgressBar.setProgress(0);

        //[After test speed initate] 객 테스트 속도 시 타임 초기화
        if (testSpeed == 0) {
            maxTime = 1000;
        } else if (testSpeed == 1) {
            maxTime = 700;
        } else if (testSpeed == 2) {
            maxTime = 500;
        }

        timerProgressBar.setMax(maxTime);
        // [End] 객 테스트 속도 시 타임 초기화

        if (testSpeed == 3) {
            // With speed 3 the method returns before the listeners are set and fire() is called,
            // so that round has no timeout.
            return; // 객 테스트 속도가 Off 상태일 때 종료
        }

        timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
            @Override
            public void onCompleteTimer(TimerProgressBar progressBar) {
                // On timeout the choices are disabled and checkAnswer(-1) reveals the correct word
                // without scoring.
                FailedSound();
                failedVibrator();

                questionM1.setEnabled(false);
                questionM2.setEnabled(false);
                questionM3.setEnabled(false);
                questionM4.setEnabled(false);

                checkAnswer(-1);
            }
        });

        // 객 시간 포맷 지정
        timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
            @Override
            public void onChangeTimer(TimerProgressBar progressBar) {
                // Splits progress at 100 into the two fields, e.g. progress 735 shows "07:35".
                int seconds = progressBar.getProgress() / 100;
                int milliseconds = progressBar.getProgress() % 100;
                timer.setText(String.format("%02d:%02d", seconds, milliseconds));
            }
        });

        timerProgressBar.fire();
    }

    private void setTitle() {
        // With ncorrectCnt 3, currentPos 3 and maxCount 10, the score reads "3 /10" and the title
        // "단어 맞추기 (4/10)".
        txtscore.setText(ncorrectCnt + " /" + maxCount);
        String title = "단어 맞추기";
        title += " (" + (currentPos + 1) + "/" + maxCount + ")";
        getSupportActionBar().setTitle(title);
    }

    private void setQuizSetting() {
        setTitle();
        setQuiz();
    }

    /**
     * questionNumber is the tapped choice (0 to 3), or -1 for a timeout. A tap disables all
     * choices and shows the tapped choice's O/X marker. It scores only when the tapped text equals
     * the current word's English form.
     */
    private void checkAnswer(int questionNumber) {
        int[] examId = {
                R.drawable.test_multiplechoice01_answer, R.drawable.test_multiplechoice02_answer,
                R.drawable.test_multiplechoice03_answer, R.drawable.test_multiplechoice04_answer
        };

        if (questionNumber != -1) {
            for (TextView currentBtn : examBtn) {
                currentBtn.setEnabled(false);
            }
            examImg[questionNumber].setVisibility(View.VISIBLE);
            if (examBtn[questionNumber].getText().equals(questionList.get(currentPos).getWordEng())) {
                // Records the word's idx for done; the comma is trimmed there.
                answerArray += questionList.get(currentPos).getIdx() + ",";
                ncorrectCnt++;
            }
        }

        // [BEGIN] 객 보기에서 나온 정답 후부 처리
        for (int i = 0; i < 4; i++) {

            // Every choice whose text equals the correct word gets the answer background and white
            // text, and its marker is shown, so the right answer is visible even after a wrong tap
            // or a timeout.
            if (examBtn[i].getText().equals(questionList.get(currentPos).getWordEng())) {
                examImg[i].setVisibility(View.VISIBLE);

                examBtn[i].setTextColor(getResources().getColor(R.color.white_text));
                examBtn[i].setBackgroundResource(examId[i]);
            }
        }
        //[End] 객 보기에서 나온 정답 후부 처리

        answer(); // 객 정답 처리
    }

    /**
     * Puts the correct English word first, adds the database distractors, then shuffles. setQuiz
     * reads indices 0 to 3, so the list needs at least four entries.
     */
    private ArrayList<String> randomExamDatas(TestSet question) {
        dbManager.openContentDB();
        ArrayList<String> randomExamData = new ArrayList<String>();
        randomExamData.add(question.getWordEng());
        randomExamData.addAll(dbManager.getRandomEngExam(question));
        dbManager.closeContentsDB();
        return shuffle(randomExamData);
    }

    private void setQuiz() {
        // Restarts the countdown for this round before the choices are filled in.
        setProgressBar();

        // Resets the highlights that checkAnswer applied in the previous round.
        questionM1.setBackgroundResource(R.drawable.test_multiplechoice01);
        questionM2.setBackgroundResource(R.drawable.test_multiplechoice02);
        questionM3.setBackgroundResource(R.drawable.test_multiplechoice03);
        questionM4.setBackgroundResource(R.drawable.test_multiplechoice04);
        for (TextView currentBtn : examBtn) {
            currentBtn.setEnabled(true);
            currentBtn.setTextColor(getResources().getColor(R.color.test_normal_text));
            currentBtn.setTypeface(questionM1.getTypeface(), Typeface.NORMAL);
            currentBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_fontSize));
        }
        // Every marker starts hidden as O, and the loop below switches the wrong choices to X, so
        // a marker is already correct when checkAnswer reveals it.
        for (ImageView eachImg : examImg) {
            eachImg.setVisibility(View.INVISIBLE);
            eachImg.setBackgroundResource(R.drawable.test_dictation_o);
        }

        ArrayList<String> exampleArray = randomExamDatas(questionList.get(currentPos));

        question.setText(questionList.get(currentPos).getWordKor());

        for (int i = 0; i < 4; i++) {
            examBtn[i].setText(exampleArray.get(i));
            if (!exampleArray.get(i).equals(questionList.get(currentPos).getWordEng())) { // 객 정답과 보기가 일치하지 않을 때
                examImg[i].setBackgroundResource(R.drawable.test_dictation_x);
            }
        }

        // Slides the study layout in from the right at the start of each round.
        Animation inFromRightAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_left_in);
        studyBack.startAnimation(inFromRightAnimation);
    }

    //[Begin] 객 정답 처리 - 타이머 변경
    public void answer() {
        // The zero delay runs the advance on a later pass of the main loop, after the click or
        // timer callback has returned.
        mHandler.postDelayed(nextQuestionRunnable, 0);
    }

    private Runnable nextQuestionRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the countdown so it cannot time out while the answer is being shown.
            timerProgressBar.cancel();
            timerProgressBar.setProgress(0);
            // For every round except the last, currentPos moves on and the next round waits so the
            // revealed answer stays on screen. On the last round done is called instead.
            if (currentPos < maxCount - 1) {
                currentPos++;

                int delay = 0;
                if (testSpeed == 0) {
                    delay = 1000;
                } else if (testSpeed == 1) {
                    delay = 700;
                } else {
                    delay = 500;
                }

                // Total wait is 1500, 1200 or 1000 ms for speed 0, 1 or other. Speed 3 falls to
                // the 1000 ms branch.
                delay += 500;
                mHandler.postDelayed(nextQuizSpeed, delay);

            } else {
                currentPos = 0;
                done();
            }
        }
    };

    private Runnable nextQuizSpeed = new Runnable() {
        @Override
        public void run() {
            // Refreshes the title for the new currentPos, then builds the round.
            setQuizSetting();
        }
    };
    //[End] 객 정답 처리 - 타이머 변경

    public void setNextMove() {
        // Relaunches this activity for a new game. super.finish() skips this class's finish
        // override, which would also open MyWordActivity.
        Intent i = new Intent(this, WordQuizWordAct.class);
        i.putExtra("studyNextSteps", 0);
        startActivity(i);
        super.finish();
    }

    //[Begin] 객 테스트 완료 시 이동
    public void done() {
        // With no correct answers the payload becomes "0,0".
        if (answerArray.equals("") || answerArray.equals(null)) {
            answerArray = "0,0";
        }

        // The ",$" pattern strips the trailing comma, e.g. "12,37," becomes "12,37".
        String correctNum = answerArray.replaceAll(",$", "").replaceAll("$,", "");
        Intent intent = new Intent(this, FinishOtherQuizWordAct.class);
        intent.putExtra("SCORE", ncorrectCnt + "/" + maxCount);
        intent.putExtra("gamemode", "game4");
        intent.putExtra("correct_num", correctNum);
        intent.putExtra("cnt", quizWordCount);
        // Sends the whole word list in play order along with the score and mode.
        intent.putParcelableArrayListExtra("gamewordList", questionList);
        startActivity(intent);
    }
    //[End] 객 테스트 완료 시 이동

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called when playback completes; it stops the media through AudioUtil.
        AudioUtil.stopMediaSources();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the guide dialog opened in onCreate is still showing, the timer stays paused;
        // onFinishGuideDialog resumes it.
        if (this.isGuideFinished()) {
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

    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismiss();
        // Removes pending nextQuestionRunnable and nextQuizSpeed posts, so no round starts after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    //[Begin] 객 안내창 닫힘 이벤트
    @Override
    public void onFinishGuideDialog() {
        super.onFinishGuideDialog();
        timerProgressBar.resume();
    }
    //[End] 객 안내창 닫힘 이벤트

    @Override
    public void finish() {
        // Every finish also plays the button sound and brings an existing MyWordActivity to the
        // top, with SINGLE_TOP and CLEAR_TOP, instead of stacking a new one.
        super.finish();

        ButtonSound();
        Intent intent = new Intent(this, MyWordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Pause menu: game2 retries, game1 continues, game3 is hidden, and the close image resumes the
     * timer.
     */
    public class DialogBox extends Dialog {

        public DialogBox(final Context context, int theme) {
            super(context, theme);

            setContentView(R.layout.introview2);
            Button game2 = (Button) findViewById(R.id.game2);
            game2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RetryGame();
                }
            });
            Button game1 = (Button) findViewById(R.id.game1);
            game1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContinueGame();
                }
            });
            Button game3 = (Button) findViewById(R.id.game3);
            game3.setVisibility(View.GONE);

            // If close is already bound from an earlier dialog, the bitmap of its drawable is
            // recycled before close is bound to this dialog's view.
            if (close != null) {
                BitmapDrawable bd = (BitmapDrawable) close.getDrawable();
                bd.getBitmap().recycle();
                close = (ImageView) findViewById(R.id.btnclose);
            } else
                close = (ImageView) findViewById(R.id.btnclose);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timerProgressBar.resume();
                    dialog.dismiss();
                }
            });
        }
    }

    //[Begin] 객 다시하기
    private void RetryGame() {
        setNextMove();
    }
    //[End] 객 다시하기

    //[Begin] 객 중단하기
    private void DaySelect() {
        // Returns to MyWordActivity with the same flags and transition as the finish override.
        Intent myWordIntent = new Intent(this, MyWordActivity.class);
        myWordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        myWordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myWordIntent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    //[End] 객 중단하기

    //[Begin] 객 이어하기
    private void ContinueGame() {
        timerProgressBar.resume();
        dialog.dismiss();
    }
    //[End] 객 이어하기

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar Up button leaves through the finish override.
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
