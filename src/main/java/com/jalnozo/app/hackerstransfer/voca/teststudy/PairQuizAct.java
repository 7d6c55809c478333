/*
 * Runs a timed matching game in which up to five English words on the left must be paired with
 * their shuffled meanings on the right, one page at a time. onCreate loads the word list from
 * DatabaseManager and splits it into pages of five. setQuizSetting and setQuiz then draw each
 * page's words out of testList, so later pages get the remaining words. The two click listeners
 * compare the tags of the picked buttons; a match shrinks both buttons, and each finished
 * animation calls setNext, which moves on through nextQuizSpeed or ends with done(). A
 * TimerProgressBar limits each page, and the pause dialog, lock screen receiver and lifecycle
 * methods pause and resume it; outside final mode, done() sends the score and the matched word
 * indexes to FinishOtherQuizAct.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.Random;

/**
 * 게임-짝찾기
 */
public class PairQuizAct extends UIBottomBtnActivity {

    private String TAG = "PairQuizAct";

    /**
     * Runs the match, mismatch and next-page runnables; onDestroy removes every callback still
     * queued on it.
     */
    private  Handler mHandler									= new Handler();

    private DatabaseManager dbManager;

    /**
     * Loaded from the selected style number in dbUpdate_toeicVoca.
     */
    private ArrayList<StyleIndex> styleIndexList		= new ArrayList<StyleIndex>();	//슬롯포함 스타일리스트...//

    /**
     * One {stage, chapter, no} entry for each left-column word that setQuiz puts on screen;
     * setNext removes the entry whose no equals the matched key.
     */
    private ArrayList<int[]> unmatchedWordList = new ArrayList<>();

    /**
     * Word book selection: each entry holds a stage at [0] and a chapter at [1]. In word book mode
     * dbUpdate_toeicVoca queries each pair, and the list is passed on to the finish screen and to
     * a restarted quiz.
     */
    private ArrayList<int[]> sendNyWordList = new ArrayList<>(); /* 단어장 넘길 arrayList */

    private boolean wordBookMode = false; /* false - Study Mode, true - wordBookMode */

    /**
     * Raised by setNext once for each vanished button, so a matched pair adds 2, which is why the
     * log in setQuizSetting halves it.
     */
    private int answerCount = 0; /* 정답 갯수 */

    /**
     * Number of words drawn into the shuffled list when finalMode is on.
     */
    private static int MAXCOUNT												= 100;

    int[] nIdxArray;
    /**
     * Per-chapter word limit for the database query, read from preferences; initUI stores 15 when
     * the saved value is 0.
     */
    int quizWordCount;

    /* BtnState */
    Button rightPickedButton;
    /**
     * The last highlighted right button, used to restore its look when another is picked or a pair
     * is wrong, and to shrink it on a match.
     */
    View rightPickedView;

    Button leftPickedButton;
    /**
     * Same role as the right pick, for the English column.
     */
    View leftPickedView;


    /* Timer */
    TimerProgressBar timerProgressBar;
    TextView timer;


    /* Panel */
    Button menuLeft;
    Button menuRight;
    /**
     * The two layouts that goButtomMenu hands to setOpenMenu; initUI points them at defaultLayout
     * and linear01.
     */
    LinearLayout studyNaviLinear;
    LinearLayout studyNaviLinear2;

    private boolean isMenuOpen = false;

    private String strStage ;
    private String strChapter ;
    private int studyNextSteps ;

    private int stage ;
    private int chapter ;

    /**
     * 1-based page number, kept at testIdx + 1 by setQuizSetting; the skip button compares it with
     * maxCount to detect the last page.
     */
    int n_CurPage ;
    /**
     * Both counters rise together: each match sets ncorrectTotalCnt to ncorrectCnt.
     */
    private int ncorrectCnt 																= 0;			//실제 정답카운트...///
    private int ncorrectTotalCnt																= 0;			//정답카운트...///
    private int nTotalCnt																			= 0;			//문제개수...///
    private String strResultScore															= "";			//결과 스코어...///
    /**
     * The getIdx values of matched words, each followed by a comma, e.g. "12,40,"; done and the
     * skip button strip the trailing comma before sending it as correct_num.
     */
    private String strIdxArray																	= "";			//정답 인덱스 목록...///

    private boolean finalMode;
    /**
     * Number of buttons that have vanished on the current page; setNext compares it with buttonMax
     * * 2 and resets it when the page changes.
     */
    private int delKey;
    Button btnstop;

    private int maxTime																				= 0;
    /**
     * Speed setting from the database. 0, 1 and 2 set the page limit to 2000, 1500 and 1000, and
     * the wait before the next page to 2000, 1000 and 500 ms; 3 leaves the timer without
     * listeners.
     */
    private int testSpeed 																		= 0;
    /**
     * Number of pages; initUI sets it after the words are loaded.
     */
    private int maxCount 																			= 0;
    /**
     * 0-based current page; done and the last-page timeout reset it to 0.
     */
    private int testIdx 																			= 0;
    /**
     * The tag (the word's getNo value) of the picked left button, 0 while none is picked; rightKey
     * does the same for the right column.
     */
    private int leftKey 																			= 0;
    private int rightKey 																		= 0;
    private int randomKey 																	= 0;
    private int finalStyle = -1;

    LinearLayout defaultLayout;
    LinearLayout time;
    LinearLayout linear01;
    LinearLayout questionBtn1;
    LinearLayout questionBtn2;
    /**
     * Five fixed button slots per column; setQuiz fills the first buttonMax and hides the rest.
     */
    Button[] leftBtn																				= new Button[5];
    Button[] rightBtn 																			= new Button[5];

    /**
     * Words not yet shown. setRandomListKey removes each word it draws, so each page takes new
     * words.
     */
    private ArrayList<TestSet> testList 												= new ArrayList<TestSet>(); //셔플
    /**
     * Result of the last setRandomListKey call, or of the final-mode draw in dbUpdate_toeicVoca.
     */
    private ArrayList<TestSet> randKeyList 													= new ArrayList<TestSet>();			//정답보기 목록...///
    /**
     * Copy of the full word list taken before pages consume testList; passed to
     * FinishOtherQuizAct.
     */
    public ArrayList<TestSet> gameWordList 												= new ArrayList<TestSet>();			//새단어보기//

    /**
     * tempKeyListL holds the current page's words in left-column order and tempKeyListR the same
     * words reshuffled for the right column; button ids index into them.
     */
    ArrayList<TestSet> tempKeyList;
    ArrayList<TestSet> tempKeyListL;
    ArrayList<TestSet> tempKeyListR;

    RelativeLayout studyBack;
    private DialogBox dialog;
    private TextView txtscore;

    /**
     * Input lock: true while a match animates or between pages; both click listeners and the
     * timeout return early while it is set.
     */
    private boolean isThrowEvent														= false;

    /**
     * Pairs on the current page: 5, or fewer when fewer words remain.
     */
    int buttonMax;
    /**
     * Orientation from getOrientation(); 0 picks the portrait (_p) drawables.
     */
    int isLandscape 																				= 0;
    /**
     * Slot of the last picked right button, used to index tempKeyListR on a match; also passed to
     * initGuideDialog at startup, while it is still 0.
     */
    int idx																								= 0;

    /**
     * Sent to FinishOtherQuizAct as the gamemode extra.
     */
    private String strGamemode 																= "game1";


    //*** Screen 센서상태값 판별 ***

    private UnlockReceiver 		unlockReceiver;

    /**
     * Close image of the pause dialog, held at activity level so onDestroy can clear its drawable.
     */
    ImageView close;

    /**
     * 초기화
     */
    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // Logs each VM policy violation that StrictMode detects, without stopping the app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        setContentView(R.layout.test1);

        initUI();
    }

    private void initUI ( ) {
        // 타이틀바 display 설정
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // back 버튼 사용
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Firebase Analytics: send selected content event
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        // Records one select_content event naming this screen's title.
        if ( analytics != null ) {
            Bundle bundle = new Bundle();
            bundle.putString("page", getString(R.string.activity_title_pairquiz));
            analytics.logEvent("select_content", bundle);
        }

        String title = getString(R.string.activity_title_pairquiz);
        LogUtil.i(TAG, "Setting screen name: " + title);

        quizWordCount = ((DatabaseManager) getApplicationContext()).pref_Load_game1Cnt(); //기본설정에서 지정한 암기테스트 문제수

        if ( quizWordCount == 0 ) {
            ((DatabaseManager) getApplicationContext()).pref_Save_game1Cnt(15); //만일을 대비해서 0일 경우를 처리
            quizWordCount = ((DatabaseManager) getApplicationContext()).pref_Load_game1Cnt(); //시스템에서 지정 기본값
        }

        isLandscape			=	getOrientation();

        defaultLayout	=	(LinearLayout) this.findViewById(R.id.defaultLayout);

        time							= 	(LinearLayout) this.findViewById(R.id.time);
        timerProgressBar		=	(TimerProgressBar)this.findViewById(R.id.progressBar);
        timer							=	(TextView)this.findViewById(R.id.timer);
        linear01					=	(LinearLayout) this.findViewById(R.id.linear01);
        studyNaviLinear = defaultLayout;
        studyNaviLinear2 = linear01; // the bottom menu goButtomMenu opens and closes

        questionBtn1			=	(LinearLayout) this.findViewById(R.id.questionBtn1);
        questionBtn2			=	(LinearLayout) this.findViewById(R.id.questionBtn2);
        leftBtn[0]				=	(Button) this.findViewById(R.id.leftBtn1);
        leftBtn[1]				=	(Button) this.findViewById(R.id.leftBtn2);
        leftBtn[2]				=	(Button) this.findViewById(R.id.leftBtn3);
        leftBtn[3]				=	(Button) this.findViewById(R.id.leftBtn4);
        leftBtn[4]				=	(Button) this.findViewById(R.id.leftBtn5);
        rightBtn[0]				=	(Button) this.findViewById(R.id.rightBtn1);
        rightBtn[1]				=	(Button) this.findViewById(R.id.rightBtn2);
        rightBtn[2]				=	(Button) this.findViewById(R.id.rightBtn3);
        rightBtn[3]				=	(Button) this.findViewById(R.id.rightBtn4);
        rightBtn[4]				=	(Button) this.findViewById(R.id.rightBtn5);

        //test_main_layout
        studyBack				=	(RelativeLayout)findViewById(R.id.study_main_layout);
        txtscore					=	(TextView) findViewById(R.id.txtscore);

        // Created once here and reused. btnstop shows it, and its buttons resume, restart or
        // leave; it is not cancelable, so the back key can't dismiss it while the timer is paused.
        dialog =new DialogBox(this,R.style.NoTitleTransDialog);
        dialog.setCancelable(false);
        btnstop=	(Button)findViewById(R.id.btnstop);

        this.btnstop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pauses first so the page time does not run out behind the dialog; ContinueGame
                // and the close image resume it.
                timerProgressBar.pause();
                dialog.show();
                // The transparent window background leaves only the dialog layout visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });

        // Themes other than 0 drop the screen background and swap the timer strip for the blue or
        // green version.
        if(CustomTheme.themeIndex!=0){
            studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if(CustomTheme.themeIndex == 1){ //blue
                time.setBackgroundResource(R.drawable.test_progress_bg02_bl);
            }else if(CustomTheme.themeIndex == 2){ //green
                time.setBackgroundResource(R.drawable.test_progress_bg02_gr);
            }
        }

        //getIntent 값 셋팅
        strStage = getIntent().getStringExtra("STAGE");
        strChapter = getIntent().getStringExtra("CHAPTER");
        studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);

        stage = getIntent().getIntExtra("stage", -1);
        chapter = getIntent().getIntExtra("chapter", -1);

        finalMode = getIntent().getBooleanExtra("finalMode", false);
        finalStyle = getIntent().getIntExtra("finalStyle", -1);

        wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
        // May be null outside word book mode; it is iterated only when wordBookMode is true.
        sendNyWordList = (ArrayList<int[]>) getIntent().getSerializableExtra("sendNyWordList");



        //Skip..
        Button btnpass=(Button) this.findViewById(R.id.btnpass);
        // On the last page this ends the quiz at once with the current score; on any other page it
        // only sets the timer bar's progress back to 0.
        btnpass.setOnClickListener( new OnClickListener(){
            public void onClick ( View v ) {
                int currentIdx = testIdx;
                int last = maxCount;

                // An empty answer list is replaced with "0,0", so correct_num is never empty.
                if ( n_CurPage == last && ( strIdxArray.equals("") || strIdxArray.equals(null) ) ) {
                    //정답배열에 아무값도 없을경우 예외처리를 해준다...
                    strIdxArray = "0,0";
                }

                //마지막 페이지
                if ( n_CurPage == last ){
                    //정답배열 끝의 쉼표 제거...///
                    String correct_num = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");

                    strResultScore = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);

                    Intent intent = new Intent(PairQuizAct.this, FinishOtherQuizAct.class);

                    intent.putExtra("CHAPTER", strChapter);			//stage+"챕터 선택 키값....///
                    intent.putExtra("STAGE", strStage);				//stage 선택 키값....///
                    intent.putExtra("SCORE", strResultScore);		//암기테스트 정답 스코어...///
                    intent.putExtra("wordBookMode", wordBookMode); //wordBookMode 관련
                    intent.putExtra("gamemode", strGamemode);
                    intent.putExtra("sendNyWordList", sendNyWordList);

                    intent.putExtra("cnt", 15);
                    intent.putExtra("correct_num", correct_num);
                    intent.putParcelableArrayListExtra("gamewordList", gameWordList);


                    // Unlike done(), this path sends no setStatus update to the database.
                    startActivity(intent);
                } else {
                    timerProgressBar.setProgress(0);
                }
            }
        } );

		//디비업데이트....///
        dbUpdate_toeicVoca();

        // Cloned before the first page removes any words, so it holds every loaded word.
        gameWordList = (ArrayList<TestSet>)testList.clone();
        // maxCount is the page count at five pairs per page, rounded up. For 13 words, 13 / 5 = 2,
        // plus 1 for the remainder, gives 3 pages. Final mode fixes it at 6 pages, so its score
        // counts out of their 30 words.
        maxCount = testList.size() / 5;
        if ( finalMode ) {
            maxCount = 6;
            nTotalCnt = maxCount * 5;
        } else {
            if ( testList.size() % 5 > 0 ) {
                maxCount++;
            }
        }

        // false: the first page appears without the slide-in animation.
        setQuizSetting ( false ) ;	//전체UI설정......

        try {
            // 7 is the same game type value that setNextMove maps to this activity.
            initGuideDialog(idx, 7);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {

        // The toolbar up arrow closes the quiz; the method returns true for any item.
        if ( item.getItemId() == android.R.id.home ) {
            finish();
        }

        return true;
    }

    /**
     * Fills testList, nTotalCnt, styleIndexList and testSpeed from the content database, which it
     * opens at the start and closes at the end.
     */
    public void dbUpdate_toeicVoca ( ) {
        // 1. Database 열기
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();

        if ( !wordBookMode ) {
            // nTotalCnt is the size of the quiz's word list and becomes the denominator of the
            // score shown and sent, as in "7/15".
            testList = dbManager.queryToeicVocaTestWord ( finalMode, wordBookMode, strStage, strChapter, quizWordCount );

            nTotalCnt = testList.size();


            //순서셔플.................///
            if ( finalMode ) {
                // Final mode draws MAXCOUNT random words one at a time, removing each from
                // testList before the next draw, then uses that draw as testList.
                randKeyList = new ArrayList<TestSet>();
                Random random = new Random(System.currentTimeMillis());

                for ( int nCount = 0; nCount < MAXCOUNT; nCount++ ) {
                    int lKey = 0;

                    // With one word left there is nothing to pick between, so index 0 is taken
                    // directly.
                    if ( testList.size() == 1 ) {
                        lKey = 0;
                    } else
                        lKey = random.nextInt(testList.size() - 1);

                    randKeyList.add(testList.get(lKey));
                    testList.remove(lKey);
                }

                // 5. 선택 보기 순서 셔플
                randomKey = random.nextInt(randKeyList.size() - 1);
                testList = randKeyList;
            }
        } else {
            // Each {stage, chapter} entry is queried separately with the same per-chapter limit
            // and the results are appended; e.g. two chapters returning 15 words each give 30.
            LogUtil.e(TAG, "단어리스느는 NyWordList 크기는-->" + sendNyWordList.size());
            for ( int i = 0; i < sendNyWordList.size(); i++ ) {
                int[] temp = sendNyWordList.get(i);
                int stage = temp[0];
                int chapter = temp[1];

                ArrayList<TestSet> mList;
                mList = dbManager.queryToeicVocaTestWord ( finalMode, wordBookMode, String.valueOf(stage), String.valueOf(chapter), quizWordCount);

                testList.addAll(mList);
            }
            nTotalCnt = testList.size();
        }

        // Read in every mode, after the words are loaded.
        int styleNo = dbManager.getSelectStyleNo();
        styleIndexList = dbManager.queryStyleIndexByStyleNo ( styleNo );
        testSpeed = dbManager.getStudySpeed();

        dbManager.closeContentsDB();
    }


    /**
     * Resets the bar for a new page, attaches the timeout and display listeners, then starts it
     * with fire().
     */
    private void setProgressBar() {
        // Cancelled before reuse so the previous page's run stops.
        timerProgressBar.cancel();
        timerProgressBar.setProgress(0);

        if ( testSpeed == 0 ) {
            maxTime = 2000;
        } else if ( testSpeed == 1 ) {
            maxTime = 1500;
        } else if ( testSpeed == 2 ) {
            maxTime = 1000;
        }

        timerProgressBar.setMax(maxTime);

        // Speed 3 returns here: no timeout or display listener is attached and fire() is not
        // called.
        if ( testSpeed == 3 ) return;

        timerProgressBar.setOnCompleteTimerListener ( new OnCompleteTimerListener(){
            public void onCompleteTimer ( final TimerProgressBar bar ) {

                // A matched pair is animating or the page is already switching, so the timeout
                // does nothing.
                if ( isThrowEvent ) return;

                FailedSound();
                failedVibrator();

                bar.addProgress(300);

                // All buttons are disabled so no pair can be picked after time runs out; setQuiz
                // enables them again on the next page.
                for ( int i = 0; i < leftBtn.length; i++ ) {
                    leftBtn[i].setEnabled(false);
                    rightBtn[i].setEnabled(false);
                }

                // Same advance as setNext: with maxCount 3, pages 0 and 1 move to the next page
                // and page 2 ends the quiz. Speed 0 waits 2000 ms, speed 1 waits 1000 ms, and any
                // other speed waits 500 ms before nextQuizSpeed.
                if ( testIdx < maxCount - 1 ) {
                    testIdx += 1;
                    delKey = 0;
                    leftKey = 0;
                    rightKey = 0;

                    int nTime = 500;

                    if ( testSpeed == 0 ) {
                        nTime = 2000;
                    } else if ( testSpeed == 1 ) {
                        nTime = 1000;
                    }

                    mHandler.postDelayed ( nextQuizSpeed , nTime );
                } else {
                    delKey = 0;
                    testIdx = 0;
                    done();
                }
            }
        } );

        timerProgressBar .setOnChangeTimerListener ( new OnChangeTimerListener() {
            public void onChangeTimer ( TimerProgressBar bar ) {
                // Splits progress into two two-digit fields: 1234 shows "12:34", 305 shows
                // "03:05".
                int s = bar.getProgress() / 100;
                int ms = bar.getProgress() % 100;

                timer.setText(String.format("%02d:%02d", s, ms));
            }
        } );

        timerProgressBar.fire();
    }

    /**
     * Draws nlimit elements from randomList at random without putting them back, appending each to
     * a new randKeyList and removing it from both randomList and testList; randomList must hold at
     * least nlimit elements.
     */
    private void setRandomListKey ( int nlimit , ArrayList<TestSet> randomList) {
        randKeyList = new ArrayList<TestSet>();
        Random random = new Random(System.currentTimeMillis());

        for ( int nCount = 0; nCount < nlimit; nCount++ ) {
            int lKey = 0;

            if ( randomList.size() == 1 ) {
                lKey = 0;
            } else
                lKey = random.nextInt(randomList.size());

            randKeyList.add(randomList.get(lKey));

            // Removing from testList is what uses up words page by page. The second call in
            // setQuiz draws from a copy of the first call's result, whose words were already
            // removed here.
            testList.remove(randomList.get(lKey));
            randomList.remove(lKey);
        }

			if ( randKeyList.size() > 1 )
				randomKey = random.nextInt(randKeyList.size());
			else
				randomKey = 0;
    }

    /**
     * Refreshes the score and title for page testIdx, sets n_CurPage, then builds the page. The
     * final-mode title counts words, e.g. testIdx 1 gives "(10/30)"; otherwise it counts pages,
     * e.g. "(2/3)".
     */
    private void setQuizSetting ( boolean bTransitionEffect ) {
        txtscore.setText(ncorrectTotalCnt+" /"+nTotalCnt);

        LogUtil.e(TAG, String.format("정답갯수->%s",answerCount/2));

        if ( finalMode ) {
            String title = " (" + ( testIdx + 1 ) * 5 + "/" + maxCount * 5 + ")";

            getSupportActionBar().setTitle( String.format( "%d%s%s", stage, getString( R.string.final_text_title ), title ) );
        } else {
            String title = getString ( R.string.activity_title_pairquiz ) + " (" + ( testIdx + 1 ) + "/" + maxCount + ")";

            getSupportActionBar().setTitle ( title );
        }

        n_CurPage = testIdx+1;

        LogUtil.e(TAG,"현재 페이지는===============================>"+n_CurPage);

        setQuiz(bTransitionEffect);	//항목 생성설정....///
    }

    /**
     * Restarts the timer, then picks this page's words and binds them to buttons; testList must
     * hold the remaining words.
     */
    private void setQuiz(boolean bTransitionEffect) {
        setProgressBar();

        // With 13 words, the pages take 5, then 5, then the last 3, and slots 3 and 4 are hidden.
        if ( testList.size() > 5 ) {
            buttonMax = 5;
        } else {
            buttonMax = testList.size();
        }

        // 왼쪽(영단어) 목록과 오른쪽(뜻) 목록을 각각 무작위로 뽑음
        tempKeyList = (ArrayList<TestSet>) testList.clone();
        setRandomListKey(buttonMax, tempKeyList);
        tempKeyListL = (ArrayList<TestSet>) randKeyList.clone();

        // Reshuffles the same words for the right column by drawing all of them again from a copy.
        tempKeyList = (ArrayList<TestSet>) randKeyList.clone();
        setRandomListKey(buttonMax, tempKeyList);
        tempKeyListR = (ArrayList<TestSet>) randKeyList.clone();

        // Only the left list is recorded; its entries carry the word number that setNext compares
        // with leftKey.
        for ( int m = 0; m < tempKeyListL.size(); m++ ) {
            int[] temp_Cs = { tempKeyListL.get ( m ).getStage() , tempKeyListL.get ( m ).getChapter(), tempKeyListL.get(m).getNo() };
            unmatchedWordList.add(temp_Cs);

        }

        // Every slot is enabled again, which undoes the timeout's disabling.
        for ( int i = 0; i < leftBtn.length; i++ ) {
            leftBtn[i].setEnabled(true);
            rightBtn[i].setEnabled(true);

            if ( i < buttonMax ) {

                leftBtn[i].setVisibility(View.VISIBLE);
                rightBtn[i].setVisibility(View.VISIBLE);
                LogUtil.e(TAG,"영단어---->"+tempKeyListL.get(i).getWordEng());
                leftBtn[i].setText(tempKeyListL.get(i).getWordEng());
                // Both columns tag a button with the word's getNo value, and a pair matches when
                // the two tags are equal; the id is the slot index into tempKeyListL or
                // tempKeyListR.
                leftBtn[i].setTag(tempKeyListL.get(i).getNo());
                leftBtn[i].setId(i);
                leftBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
                leftBtn[i].setOnClickListener ( matchingTagLeftListener ) ;

                if ( isLandscape == 0 )
                    leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);
                else
                    leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn);

                rightBtn[i].setText(tempKeyListR.get(i).getWordKor());
                rightBtn[i].setTag(tempKeyListR.get(i).getNo());
                rightBtn[i].setId(i);
                rightBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
                rightBtn[i].setOnClickListener ( matchingTagRightListener ) ;

                if ( isLandscape == 0 )
                    rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);
                else
                    rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
            } else { //buttonMax 이상인 칸은 숨김
                leftBtn[i].setVisibility(View.GONE);
                rightBtn[i].setVisibility(View.GONE);
            }
        }

        // Unlocks input for the new page; the page switch had set the lock.
        isThrowEvent = false;

        // The slide-in runs only for pages after the first, because nextQuizSpeed passes true.
        if ( bTransitionEffect ) {
            Animation animTran = AnimationUtils.loadAnimation ( PairQuizAct.this, R.anim.push_left_in );
            studyBack.startAnimation(animTran);
        }
    }

    /**
     * Highlights the picked left word in place of any earlier left pick; if a right word is
     * already picked, it compares the two tags.
     */
    private OnClickListener matchingTagLeftListener = new OnClickListener() {
        public void onClick ( final View v ) {

            if ( isThrowEvent ) return;

            // Gives the previous left pick its normal look back before the new one is highlighted.
            if ( leftKey != 0 ) {
                if ( isLandscape == 0 )
                    leftPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);
                else
                    leftPickedView.setBackgroundResource(R.drawable.test_pair_btn);

                leftPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));
            }

            if ( isLandscape == 0 )
                v.setBackgroundResource(R.drawable.test_pair_btn_answer_p);
            else
                v.setBackgroundResource(R.drawable.test_pair_btn_answer);

            final Button leftClicked = (Button) v;
            leftClicked.setTextColor(getResources().getColor(R.color.white_text));

            leftKey = (Integer)v.getTag();
            leftPickedView = v;
            leftPickedButton = leftClicked;

            // A rightKey above 0 means a right word is waiting; with none, the left pick just
            // stays highlighted.
            if ( rightKey > 0 ) {
                if ( leftKey == rightKey ) {
                    // The lock is set at once, before the posted work runs, so no other button can
                    // be picked during the animations.
                    isThrowEvent = true;

                    mHandler.postDelayed(new Runnable ( ) {
                        public void run() {
                            SuccessSound();

                            ncorrectCnt++;
                            ncorrectTotalCnt=ncorrectCnt;

                            txtscore.setText(ncorrectTotalCnt+" /"+nTotalCnt);


                            LogUtil.e(TAG,String.format("####왼쪽 인덱스->%d ,영어단어->%s 영어뜻->%s",tempKeyListL.get(idx).getIdx(),tempKeyListL.get(idx).getWordEng(),tempKeyListL.get(idx).getWordKor()));

                            int id = v.getId();
                            // v's id is its slot, so this reads the left word that was matched.
                            int onCorrectIdx=tempKeyListL.get(id).getIdx(); //정답 인덱스 들어감........
                            strIdxArray +=onCorrectIdx+",";

                            Animation animSmallPic = AnimationUtils.loadAnimation(PairQuizAct.this, R.anim.shrink_to_middle);
                            // Each of the two animations calls setNext when it ends, so a matched
                            // pair calls it twice.
                            animSmallPic.setAnimationListener(new AnimationListener() { //버튼
                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd ( Animation animation ) {
                                    leftClicked.setVisibility(View.INVISIBLE);
                                    setNext(); //증가.........
                                }
                            });

                            leftClicked.startAnimation(animSmallPic);

                            Animation animSmallPic2 = AnimationUtils.loadAnimation(PairQuizAct.this, R.anim.shrink_to_middle);
                            animSmallPic2.setAnimationListener(new AnimationListener() {
                                public void onAnimationStart ( Animation animation ) {

                                }

                                public void onAnimationRepeat ( Animation animation ) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    rightPickedView.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                            });

                            rightPickedView.startAnimation(animSmallPic2);
                        }
                    }, 0 ) ;
                } else {
                    // Wrong pair: both buttons return to normal and both picks are cleared, so the
                    // player starts a new pair.
                    mHandler.postDelayed ( new Runnable() {
                        public void run() {
                            FailedSound();
                            failedVibrator();
                            if ( isLandscape == 0 )
                                v.setBackgroundResource(R.drawable.test_pair_btn_p);
                            else
                                v.setBackgroundResource(R.drawable.test_pair_btn);

                            if ( isLandscape == 0 )
                                rightPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);
                            else
                                rightPickedView.setBackgroundResource(R.drawable.test_pair_btn);

                            leftClicked.setTextColor(getResources().getColor(R.color.test_normal_text));
                            rightPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));

                            leftKey = 0;
                            rightKey = 0;
                        }
                    }, 0 );
                }
            }
        }
    };

    /**
     * Mirror of the left listener for the meaning column; it also stores the slot in idx, which
     * the match path uses to read tempKeyListR.
     */
    private OnClickListener matchingTagRightListener = new OnClickListener() {
        public void onClick ( final View v ) {

            if ( isThrowEvent ) return;

            // Gives the previous right pick its normal look back before the new one is
            // highlighted.
            if ( rightKey != 0 ) {

                if ( isLandscape == 0 )
                    rightPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);
                else
                    rightPickedView.setBackgroundResource(R.drawable.test_pair_btn);

                rightPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));
            }


            if ( isLandscape == 0 )
                v.setBackgroundResource(R.drawable.test_pair_btn_answer_p);
            else
                v.setBackgroundResource(R.drawable.test_pair_btn_answer);

            final Button rightClicked = (Button) v;
            rightClicked.setTextColor(getResources().getColor(R.color.white_text));

            rightKey = (Integer)v.getTag();
            idx =v.getId();

            rightPickedView = v;
            rightPickedButton = rightClicked;

            // A leftKey above 0 means a left word is waiting to be compared.
            if ( leftKey > 0 ) {
                if ( leftKey == rightKey ) {
                    isThrowEvent = true;

                    mHandler.postDelayed(new Runnable ( ) {
                        public void run() {

                            SuccessSound();

                            ncorrectCnt++;
                            ncorrectTotalCnt=ncorrectCnt;
                            LogUtil.e(TAG,String.format("####오른쪽 인덱스->%d,  영어단어->%s 영어뜻->%s",tempKeyListR.get(idx).getIdx(),tempKeyListR.get(idx).getWordEng(),tempKeyListR.get(idx).getWordKor()));

                            //Correct Answer Index String
                            int onCorrectIdx=tempKeyListR.get(idx).getIdx(); //정답 인덱스 들어감........
                            strIdxArray +=onCorrectIdx+",";

                            txtscore.setText(ncorrectTotalCnt+" /"+nTotalCnt);

                            Animation animSmallPic = AnimationUtils.loadAnimation(PairQuizAct.this, R.anim.shrink_to_middle);
                            animSmallPic.setAnimationListener(new AnimationListener() {
                                public void onAnimationStart ( Animation animation ) {
                                }

                                public void onAnimationRepeat ( Animation animation ) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    rightClicked.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                            } );

                            rightClicked.startAnimation(animSmallPic);

                            Animation animSmallPic2 = AnimationUtils.loadAnimation(PairQuizAct.this, R.anim.shrink_to_middle);
                            animSmallPic2.setAnimationListener(new AnimationListener() {
                                public void onAnimationStart ( Animation animation ) {
                                }

                                public void onAnimationRepeat ( Animation animation ) {
                                }

                                public void onAnimationEnd ( Animation animation ) {
                                    leftPickedView.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                            } );

                            leftPickedView.startAnimation(animSmallPic2);
                        }
                    }, 0);
                } else { //오답일경우............///
                    mHandler.postDelayed ( new Runnable() {
                        public void run() {

                            txtscore.setText(ncorrectTotalCnt+" /"+nTotalCnt);

                            FailedSound();
                            failedVibrator();

                            if ( isLandscape == 0 )
                                v.setBackgroundResource(R.drawable.test_pair_btn_p);
                            else
                                v.setBackgroundResource(R.drawable.test_pair_btn);

                            if ( isLandscape == 0 )
                                leftPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);
                            else
                                leftPickedView.setBackgroundResource(R.drawable.test_pair_btn);

                            rightClicked.setTextColor(getResources().getColor(R.color.test_normal_text));
                            leftPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));

                            leftKey = 0;
                            rightKey = 0;
                        }
                    }, 0 );
                }
            }
        }
    };

    /**
     * Called once per finished shrink animation. It drops the matched word from unmatchedWordList, clears both
     * selections, and advances the page once every pair on it is gone.
     */
    private void setNext ( ) {
        //리스트에 key가 들어가는 부분.///
        for ( int i = 0; i < unmatchedWordList.size(); i++ ) {
            // Only the first of the two calls for a pair finds the key, because that call zeroes
            // leftKey below and the second call compares with 0.
            if ( unmatchedWordList.get(i)[2] == leftKey ) {
                unmatchedWordList.remove(i);
            }
        }

        leftKey = 0;
        rightKey = 0;

        // delKey counts buttons, not pairs: with buttonMax 5, the page ends on the tenth call,
        // when delKey becomes 10 and 10 > 9.
        delKey += 1;
        answerCount += 1;

        if ( delKey > buttonMax * 2 - 1 ) {
            if ( testIdx < maxCount - 1 ) {
                testIdx += 1;
                delKey = 0;

                int nTime = 500;

                if ( testSpeed == 0 ) {
                    nTime = 2000;
                } else if ( testSpeed == 1 ) {
                    nTime = 1000;
                }

                mHandler.postDelayed ( nextQuizSpeed , nTime );

            } else {
                delKey = 0;
                testIdx = 0;
                done();
            }

            // Stays locked through the wait; setQuiz unlocks it on the next page.
            isThrowEvent = true;
        } else {
            // Unlocks input after a shrink ends, so the next pair can be picked.
            isThrowEvent = false;
        }
    }

    /**
     * Posted after a page ends; resets the bar and builds the next page with the slide-in effect.
     */
    private Runnable nextQuizSpeed = new Runnable ( ) {
        public void run() {
            timerProgressBar.cancel();
            timerProgressBar.setProgress(0);

            setQuizSetting(true);
        }
    } ;


    /* 문제를 다풀었을 때 */
    public void done ( ) {

        // Ends the quiz; in final mode nothing happens here.
        if ( finalMode ) {
        } else {

            // Strips the trailing comma from the answer list, e.g. "3,8," becomes "3,8".
            String correct_num = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");

            // Only study mode marks the chapter with status 2 in the database; the word book
            // branch builds the same result without that step.
            if ( !wordBookMode ) {
                dbManager.openContentDB();
                dbManager.setStatus(strStage, strChapter, 2);
                dbManager.closeContentsDB();

                Intent intent = new Intent ( this, FinishOtherQuizAct.class );

                intent.putExtra( "SCORE", String.valueOf( ncorrectTotalCnt ) + "/" + String.valueOf( nTotalCnt ) );    /* ex) 2/5 */
                intent.putExtra( "CHAPTER", strChapter );            /* chapter 선택 키값....///*/
                intent.putExtra( "STAGE", strStage );                /* stage 선택 키값....///*/
                intent.putExtra( "wordBookMode", wordBookMode );    /* wordBookMode 관련 */
                intent.putExtra( "gamemode", strGamemode );

                // NyWordBook 관련
                intent.putExtra( "sendNyWordList", sendNyWordList );

                // correct
                intent.putExtra( "cnt", 15 );
                // cnt is always 15, whatever quizWordCount holds.
                intent.putExtra( "correct_num", correct_num );
                intent.putParcelableArrayListExtra( "gamewordList", gameWordList );

                startActivity( intent );
            } else {
                Intent intent = new Intent ( this, FinishOtherQuizAct.class );

                intent.putExtra( "SCORE", String.valueOf( ncorrectTotalCnt ) + "/" + String.valueOf( nTotalCnt ) );    /* ex) 2/5 */
                intent.putExtra( "CHAPTER", strChapter );            /* chapter 선택 키값....///*/
                intent.putExtra( "STAGE", strStage );                /* stage 선택 키값....///*/
                intent.putExtra( "wordBookMode", wordBookMode );    /* wordBookMode 관련 */
                intent.putExtra( "sendNyWordList", sendNyWordList );
                intent.putExtra( "gamemode", strGamemode );

                intent.putExtra( "cnt", 15 );
                intent.putExtra( "correct_num", correct_num );
                intent.putParcelableArrayListExtra( "gamewordList", gameWordList );

                startActivity( intent );
            }
        }
    }

    /**
     * Toggles the bottom menu; setOpenMenu receives the state from before the flip.
     */
    public void goButtomMenu(View v) {
        setOpenMenu(studyNaviLinear, studyNaviLinear2, isMenuOpen);
        isMenuOpen = !isMenuOpen;
    }

    @Override
    public void onConfigurationChanged ( Configuration newConfig ) {
        super.onConfigurationChanged(newConfig);

        // Re-reads the orientation after a configuration change and restyles the screen without
        // rebuilding the page.
        isLandscape =getOrientation();

        setOrientation( isLandscape );
    }

    /**
     * 0 gives the portrait background and text sizes 45 and 100; any other value gives the
     * landscape background and sizes 15 and 5. Themes 1 and 2 use a transparent background in
     * both, and only the first buttonMax slots are resized.
     */
    public void setOrientation( int isLandscape ) {
        if ( isLandscape == 0 ) {

            if ( CustomTheme.themeIndex == 0 ) {
                studyBack.setBackgroundResource(R.drawable.test_bg_p);
            } else if ( CustomTheme.themeIndex == 1 ) {
                studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else if ( CustomTheme.themeIndex == 2 ) {
                studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            for ( int x = 0; x < buttonMax; x++ ) {
                leftBtn[x].setTextSize(45);
                leftBtn[x].setBackgroundResource(R.drawable.test_pair_btn_p);

                rightBtn[x].setTextSize(100);
                rightBtn[x].setBackgroundResource(R.drawable.test_pair_btn);
            }

        } else { ////가로화면

            if ( CustomTheme.themeIndex == 0 ) {
                studyBack.setBackgroundResource(R.color.game_bg);
            } else if ( CustomTheme.themeIndex == 1 ) {
                studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else if ( CustomTheme.themeIndex == 2 ) {
                studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            for ( int x = 0; x < buttonMax; x++ ) {
                leftBtn[x].setTextSize(15);
                leftBtn[x].setBackgroundResource(R.drawable.test_pair_btn_p);

                rightBtn[x].setTextSize(5);
                rightBtn[x].setBackgroundResource(R.drawable.test_pair_btn);
            }
        }

        // The timer text size comes from a pixel dimension, so it is set with COMPLEX_UNIT_PX.
        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_progress_fontSize));
    }

    /**
     * Returns to StartStudyMenuActivity: CLEAR_TOP with SINGLE_TOP removes the activities above an
     * existing instance and reuses it, and this quiz finishes.
     */
    private void DaySelect(){
        Intent intent = new Intent(this, StartStudyMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Restarts this quiz with the same extras through setNextMove.
     */
    private void RetryGame(){
        setNextMove ( PairQuizAct.this, strStage, strChapter, 7 );		//관련설정값 가져오기...///
    }

    /**
     * Resumes the page timer paused by btnstop and hides the dialog.
     */
    private void ContinueGame(){
        timerProgressBar.resume();
        dialog .dismiss();
    }

    /**
     * Pause menu: game1 continues, game2 restarts, game3 goes to the study menu, and the close
     * image also continues.
     */
    public class DialogBox extends Dialog {

        public DialogBox ( final Context context, int theme ) {
            super( context, theme );
            setContentView(R.layout.introview2);
            ((Button)findViewById(R.id.game2)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RetryGame();
                }
            });

            ((Button)findViewById(R.id.game1)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ContinueGame();
                }
            });

            ((Button)findViewById(R.id.game3)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DaySelect();
                }
            });

            // 창 닫기
            if( close!= null ){
                // close belongs to the activity, so a later DialogBox finds the previous image
                // view; its bitmap is recycled before the field is rebound.
                BitmapDrawable bd = (BitmapDrawable) close.getDrawable();
                bd.getBitmap().recycle();
                close = (ImageView) findViewById( R.id.btnclose );
            } else {
                close = (ImageView) findViewById( R.id.btnclose );
            }


            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    timerProgressBar.resume();
                    dialog .dismiss();
                }
            });
        }

    }

    /**
     * Starts a new PairQuizAct for gameType 7, carrying the current stage, chapter, mode flags and
     * word book list, so a restart keeps the same setup while the new instance queries and
     * shuffles the words again.
     */
    public void setNextMove( Context context, String stage, String chapter, int gameType ) {
        ArrayList<TestSet> toeicVocaTestList = new ArrayList<TestSet>();
        ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();			//슬롯포함 스타일리스트...///

        dbManager = (DatabaseManager) getApplication();

        //현재 스타일 시트에 대한 설정.///
        dbManager.openContentDB();						//Database 열기
        int styleNo = dbManager.getSelectStyleNo();
        // A style number of 0 is read as 1.
        if ( styleNo == 0 ) {
            styleNo = 1;
        }
        styleIndexList = dbManager.queryStyleIndexByStyleNo ( styleNo );

        dbManager.closeContentsDB();					//Database 닫기

        Intent intent = new Intent();
        if ( gameType == 7 )			intent = new Intent ( context, PairQuizAct.class );

        intent.putExtra("studyNextSteps", 0);

        intent.putExtra("NEXT", 0);
        intent.putExtra("CHAPTER", chapter);
        intent.putExtra("STAGE", stage);
        intent.putExtra("stage", this.stage);
        intent.putExtra("chapter", this.chapter);
        intent.putExtra("finalMode", finalMode);
        intent.putExtra("finalStyle", finalStyle);
        intent.putExtra("wordBookMode", wordBookMode);
        intent.putExtra("sendNyWordList", sendNyWordList);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Finished first, so SINGLE_TOP starts a new quiz instead of handing this one the intent.
        finish();

        startActivity(intent);
    }

    /**
     * One-shot: when the user unlocks, it resumes the timer and unregisters itself, clearing the
     * field so that onResume and onDestroy do not unregister it again.
     */
    private class UnlockReceiver extends BroadcastReceiver {

        public void onReceive ( Context context, Intent intent ) {
            String action = intent.getAction();

            if( action.equals( Intent.ACTION_USER_PRESENT ) ) {
                timerProgressBar.resume();

                if ( unlockReceiver != null ) {
                    unregisterReceiver ( unlockReceiver );
                    unlockReceiver = null;
                }
            }
        }
    }

    protected void onResume ( ) {
        super.onResume();

        // Drops any receiver left from an earlier resume before deciding again.
        if ( unlockReceiver != null ) {
            unregisterReceiver ( unlockReceiver );
            unlockReceiver = null;
        }

        KeyguardManager keyguardManager = (KeyguardManager)getSystemService ( Context.KEYGUARD_SERVICE );

        // LockScreen에서 화면이 켜졌을 경우 처리
        if( keyguardManager.inKeyguardRestrictedInputMode() ) {
            // The keyguard is still up, so the timer stays paused from onPause until
            // ACTION_USER_PRESENT arrives.
            IntentFilter filter = new IntentFilter();
            filter.addAction ( Intent.ACTION_USER_PRESENT );

            unlockReceiver = new UnlockReceiver ( );
            registerReceiver ( unlockReceiver, filter );
        } else { // LockScreen에서 화면이 켜진 상태가 아닐 경우 처리
            // Otherwise the timer runs while isGuideFinished() is true and stays paused while
            // it is false.
            if( isGuideFinished() ) {
                timerProgressBar.resume();
            } else {
                timerProgressBar.pause();
            }
        }
    }

    protected void onPause ( ) {
        super.onPause();

        // Each pause stops the timer; onResume, the unlock receiver or the end of the guide dialog
        // starts it again.
        timerProgressBar.pause();
    }

    @Override
    public void onBackPressed() {
        // Back closes the quiz through finish(), with its sound and slide.
        finish();
    }

    @Override
    public void finish() {
        // The up arrow, back, DaySelect and setNextMove all close through here, so each plays the
        // button sound and the slide-right transition.
        super.finish();
        ButtonSound();

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy ( ) {
        super.onDestroy();

        // close was bound when DialogBox was built in initUI.
        close.setImageDrawable(null);

        if ( unlockReceiver != null )
            unregisterReceiver ( unlockReceiver );

        // Keeps queued runnables such as nextQuizSpeed from running on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFinishGuideDialog() {
        // The guide dialog shown by initGuideDialog in initUI keeps the timer paused until it
        // closes.
        super.onFinishGuideDialog();

        timerProgressBar.resume();
    }
}
