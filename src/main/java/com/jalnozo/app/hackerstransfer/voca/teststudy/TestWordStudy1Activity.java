/*
 * Runs a timed word-pair matching quiz in which English words on up to five left buttons must be
 * paired with their Korean meanings on shuffled right buttons. onCreate loads the word pool
 * through dbUpdate_toeicVoca, keeps a full copy in gameWordList for the result screen, and derives
 * the number of rounds. For each round, setQuizSetting and setQuiz draw up to five words out of
 * testList and remove them from it. The two click listeners share leftKey, rightKey and
 * isThrowEvent. A match shrinks both buttons, and each animation end calls setNext, which moves to
 * the next round once every visible button has vanished; a mismatch adds a time penalty instead.
 * When the timer runs out or the last round is cleared, done() passes the matched word ids to
 * FinishOtherQuizAct.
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
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.dataset.StyleIndex;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishOtherQuizAct;
import com.jalnozo.app.hackerstransfer.voca.startfinish.StartStudyMenuActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.customtheme.CustomTheme;
import com.jalnozo.app.hackerstransfer.voca.ui.progressbar.TimerProgressBar;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnChangeTimerListener;
import com.jalnozo.app.hackerstransfer.voca.ui.timer.OnCompleteTimerListener;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;
import java.util.Random;

public class TestWordStudy1Activity extends UIBottomBtnActivity {

    private String TAG = getClass().getSimpleName();
    /**
     * Position of the right button tapped most recently. It is set from the view id that setQuiz
     * assigns, and it indexes tempKeyListR when a match is recorded.
     */
    int idx;
    /**
     * Zero-based index of the current round. It runs from 0 to maxCount - 1 and is reset to 0 when
     * done() is reached.
     */
    private int testIdx;
    private int randomKey;
    /**
     * Number of buttons that have vanished in the current round. setNext adds one per button, so a
     * round with buttonMax pairs ends when this reaches buttonMax * 2.
     */
    private int delKey;

    TextView timer;
    private TextView txtscore;

    /**
     * Number of words drawn from the queried list when finalMode is on.
     */
    private static int MAXCOUNT = 100;

    private DatabaseManager dbManager;

    private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();
    private int testSpeed;

    private Handler mHandler = new Handler();
    TimerProgressBar timerProgressBar;
    private int maxTime;
    /**
     * Number of rounds. onCreate derives it from the pool size: 15 words give 15 / 5 = 3, a
     * 12-word word-book pool gives 2 + 1 = 3, and final mode always uses 6.
     */
    private int maxCount;

    private boolean finalMode;
    private int finalStyle;
    private int stage;
    private int chapter;

    private boolean isMenuOpen;

    ImageView close;
    private DialogBox dialog;
    /**
     * Input lock. While it is true, taps and the timer-complete callback are ignored, so a pair
     * being animated away or a finished round cannot be acted on twice.
     */
    private boolean isThrowEvent;
    LinearLayout linear01;
    int nIdxArray[];
    /**
     * Stage, chapter and number of each left-side word shown. setNext removes entries as their
     * number is matched.
     */
    private ArrayList<int[]> unmatchedWordList = new ArrayList<int[]>();
    private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();

    private boolean wordBookMode = false;    // 나의 단어장 모드 여부

    /**
     * Tag (the word's getNo value) of the selected left button, with 0 meaning nothing is
     * selected. Both listeners compare it with rightKey, so word numbers must be non-zero to be
     * selectable.
     */
    private int leftKey;
    private int rightKey;
    private int studyNextSteps;

    Button menuLeft, menuRight;
    private int answerCount = 0;
    Button leftBtn[] = new Button[5];
    Button rightBtn[] = new Button[5];
    LinearLayout questionBtn1, questionBtn2;
    LinearLayout studyNaviLinear, studyNaviLinear2;
    LinearLayout time, defaultLayout;
    Button btnstop;
    LinearLayout studyBack;
    /**
     * Number of button pairs shown this round. It equals the smaller of 5 and the words left in
     * testList, and setOrientation and setNext rely on it.
     */
    int isLandscape, buttonMax;
    Button rightPickedButton, leftPickedButton;
    View rightPickedView, leftPickedView;
    private ArrayList<TestSet> testList = new ArrayList<TestSet>();
    private ArrayList<TestSet> randKeyList = new ArrayList<TestSet>();
    public ArrayList<TestSet> gameWordList = new ArrayList<TestSet>();
    /**
     * tempKeyListL holds this round's words in left-column order, and tempKeyListR holds the same
     * words reshuffled for the right column. Button ids index into these lists.
     */
    ArrayList<TestSet> tempKeyList, tempKeyListL, tempKeyListR;
    TextView title;
    private int ncorrectTotalCnt, ncorrectCnt, nTotalCnt;
    private String strStage, strChapter;
    /**
     * Comma-terminated list of the getIdx values of matched words, appended once per match, for
     * example "12,40,".
     */
    String strIdxArray = "";

    /**
     * Rebuilds the current round with the slide-in animation. It is reached through RetryGame.
     */
    void ReStart() {
        setQuizSetting(true);
    }

        void
        Toast()
        {
        // Shows a short toast telling the user that at most five items can be selected.
        Toast.makeText(this,"5개까지만 선택가능합니다.",Toast.LENGTH_SHORT).show();
        }

@Override public void onCreate(Bundle savedInstanceState)
        {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features can no longer be requested once content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test1);

        ViewAttrUtil viewAttrUtil = new ViewAttrUtil(this);
        viewAttrUtil.applyDarkPressedState(findViewById(R.id.home), R.id.home);

        isLandscape=getOrientation();

        defaultLayout = (LinearLayout)findViewById(R.id.defaultLayout);
        time = (LinearLayout)findViewById(R.id.time);

        timerProgressBar = (TimerProgressBar)findViewById(R.id.progressBar);
        timer = (TextView)findViewById(R.id.timer);


        linear01 = (LinearLayout)findViewById(R.id.linear01);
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


        studyBack = (LinearLayout)findViewById(R.id.study_main_layout);

        txtscore = (TextView)findViewById(R.id.txtscore);

        dialog = new DialogBox(this, R.style.Transparent);

        btnstop = (Button)findViewById(R.id.btnstop);
        // Pausing the timer before showing the dialog keeps the round's time from running while
        // the pause menu is open. The dialog's buttons resume it.
        btnstop.setOnClickListener(new Button.OnClickListener() {

        public void onClick(View v) {
        timerProgressBar.pause();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        });

        // For themes 1 and 2, the study background is made transparent and the timer strip gets a
        // theme-specific drawable. Theme 0 keeps the layout's defaults.
        if(CustomTheme.themeIndex != 0){
        studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if( CustomTheme.themeIndex == 1 ){
        time.setBackgroundResource(R.drawable.test_progress_bg02_bl);
        }else if( CustomTheme.themeIndex == 2 ){
        time.setBackgroundResource(R.drawable.test_progress_bg02_gr);
        }
        }

        studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
        finalMode = getIntent().getBooleanExtra("finalMode", false);
        finalStyle = getIntent().getIntExtra("finalStyle", -1);

        wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
        // The word-book entries passed in. In word-book mode, dbUpdate_toeicVoca runs one query
        // per entry, and the list is forwarded unchanged to the result screen.
        sendNyWordList = (ArrayList<int[]>)getIntent().getSerializableExtra("sendNyWordList");

        title = (TextView)findViewById(R.id.study_chpater_title);

        Button button = (Button)findViewById(R.id.home);
        // In word-book mode, the home button opens MyWordActivity. Otherwise it behaves like back,
        // which returns to the study menu.
        if(wordBookMode == false){
        button.setBackgroundResource(R.drawable.navi_stage);
        button.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View v) {
        ButtonSound();
        onBackPressed();
        }
        });
        }else{
        button.setBackgroundResource(R.drawable.navi_word);
        button.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View v) {
        ButtonSound();
        Intent intent = new Intent(TestWordStudy1Activity.this, MyWordActivity.class);
        startActivity(intent);
        }
        });
        }

        Button autoOnButton = (Button)findViewById(R.id.mode_study_auto_on);
        autoOnButton.setVisibility(View.INVISIBLE);

        Button btnpass = (Button)findViewById(R.id.btnpass);
        btnpass.setOnClickListener(new View.OnClickListener() {

@Override public void onClick(View arg0)
        {

        // An empty result string is replaced with "0,0" so that the result screen receives a
        // non-empty value even when nothing was matched.
        if(strIdxArray.equals("") || strIdxArray.equals(null)){
        strIdxArray = "0,0";
        }
        // 여기서 단어아이디를 넘겨야 해요
        if(testIdx + 1 == maxCount){
        // The first replaceAll strips the trailing comma, so "12,40," becomes "12,40".
        String correctNum = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");

        Intent quizAction = new Intent(TestWordStudy1Activity.this, FinishOtherQuizAct.class);
        quizAction.putExtra("wordBookMode", wordBookMode);
        quizAction.putExtra("sendNyWordList", sendNyWordList);
        quizAction.putExtra("cnt", 15);
        quizAction.putExtra("correct_num", correctNum);
        quizAction.putParcelableArrayListExtra("gamewordList", gameWordList);
        startActivity(quizAction);

        } else {
        timerProgressBar.setProgress(0);
        }
        }
        });

        dbUpdate_toeicVoca();

        // The word pool is copied before any round starts, because setRandomListKey removes drawn
        // words from testList. The copy is the complete list sent to the result screen.
        gameWordList = (ArrayList<TestSet>) testList.clone();
        maxCount = testList.size()/5;

        if (finalMode) {
            maxCount = 6;
        } else {
            if( wordBookMode == true && testList.size()%5 > 0 ){
                maxCount = maxCount + 1;
            }
        }

        // The first round is set up without the slide-in animation. initGuideDialog is called with
        // idx, which is still 0 at this point.
        setQuizSetting(false);
        initGuideDialog(idx, 7);
        }
        /*******팝업창**********/
public class DialogBox extends Dialog {
        public DialogBox(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.introview2);

        Button replay = (Button)findViewById(R.id.game2);
        replay.setOnClickListener(new View.OnClickListener() {

@Override public void onClick(View arg0)
{
    timerProgressBar.resume();
    TestWordStudy1Activity.this.dialog.dismiss();

    }
    });
    Button play = (Button)findViewById(R.id.game1);
    play.setOnClickListener(new View.OnClickListener() {

@Override public void onClick(View arg0)
{
    ContinueGame();
    }
    });//계속하기
    Button next = (Button)findViewById(R.id.game3);
    next.setOnClickListener(new View.OnClickListener() {

@Override public void onClick(View arg0)
{
    DaySelect();
    }
    });//일차선택하기

    // The close view is an activity field. If it still refers to an image from an earlier dialog,
    // that bitmap is recycled before the view is looked up again in this dialog.
    if(close != null)
{   
    ((BitmapDrawable)close.getDrawable()).getBitmap().recycle(); 
    close = (ImageView)findViewById(R.id.btnclose);
    }
    else
    {   
    close = (ImageView)findViewById(R.id.btnclose);
    }
    close.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View arg0)
        {
        timerProgressBar.resume();
        TestWordStudy1Activity.this.dialog.dismiss();
        }
        });
        }
        }

/**
 * Fills testList, nTotalCnt, styleIndexList and testSpeed from the content database. It opens and
 * closes the database itself and must run before maxCount and gameWordList are derived in
 * onCreate.
 */
public void dbUpdate_toeicVoca()
{
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();

        if(wordBookMode == false)
        {

        testList = dbManager.queryToeicVocaWordBook(finalMode, wordBookMode, 15);
        // nTotalCnt is the denominator of the score text and is taken from the first query, before
        // any word is consumed.
        nTotalCnt = testList.size();    // 일단퀴즈로 쓰기위해 15개뽑기;;

        // In final mode, MAXCOUNT words are moved one at a time from testList into randKeyList at
        // random indices, with no word drawn twice. When a single word is left, index 0 is used,
        // because nextInt needs a positive bound.
        if (finalMode) {
        randKeyList = new ArrayList<TestSet>();
        Random random = new Random(System.currentTimeMillis());

        //사용들어온 보기 갯수 제한
        int limitAnswer = MAXCOUNT;

        for (int i=0; i<limitAnswer; i++) {
        int keyNum = 0;
        if(testList.size() == 1){
        keyNum = 0;
        }else{
        keyNum = random.nextInt(testList.size()-1);
        }

        randKeyList.add(testList.get(keyNum));
        testList.remove(keyNum);
        }
        randomKey = random.nextInt(randKeyList.size() - 1);
        testList = randKeyList;
        }
        } else {

        // In word-book mode, each entry of sendNyWordList triggers one more query, and all results
        // are appended to testList. The pool therefore grows by one query's results per entry.
        for(int i=0 ; i<sendNyWordList.size(); i++){
        int nyWordListArray[] = sendNyWordList.get(i);

        ArrayList<TestSet> NywordList = dbManager.queryToeicVocaWordBook(finalMode, wordBookMode, 15);
        testList.addAll(NywordList);
        }

        }

        // The style list for the selected style number supplies, through studyNextSteps, the style
        // index used in setQuizSetting.
        int curStyleNo = dbManager.getSelectStyleNo();
        styleIndexList = dbManager.queryStyleIndexByStyleNo(curStyleNo);

        testSpeed = dbManager.getStudySpeed();
        dbManager.closeContentsDB();

        }

/**
 * Restarts the round timer. The maximum is 2000, 1500 or 700 progress units for speeds 0, 1 and 2.
 * For speed 3 the previous maximum is kept, and the method returns before the listeners are
 * attached or the timer is fired, so no countdown runs.
 */
private void setProgressBar()
        {
        timerProgressBar.cancel();
        timerProgressBar.setProgress(0);

        if (testSpeed == 0) {
        this.maxTime = 2000;

        } else if (testSpeed == 1) {
        this.maxTime = 1500;

        } else if (testSpeed == 2) {
        this.maxTime = 700;

        }

        timerProgressBar.setMax(maxTime);
        if (testSpeed == 3) {
        return;
        }

        // When time runs out, all ten buttons are disabled. The quiz then advances after 2000,
        // 1000 or 500 ms depending on speed, or, in the last round, goes to done(). If a match
        // animation holds isThrowEvent, the callback does nothing.
        timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
public void onCompleteTimer(TimerProgressBar progress) {
        if (isThrowEvent) {
        return;
        }
        FailedSound();
        failedVibrator();
        for(int i=0 ; i<leftBtn.length ; i++)
        {
        leftBtn[i].setEnabled(false);
        rightBtn[i].setEnabled(false);
        }
        if (testIdx < maxCount - 1) {
        testIdx = testIdx + 1;

        delKey=0;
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
public void onChangeTimer(TimerProgressBar progress) {
        // Progress is shown as two two-digit groups, split at 100 units. For example, a progress
        // of 1534 is shown as "15:34".
        int min = progress.getProgress() / 100 ;
        int sec = progress.getProgress() % 100 ;
        timer.setText(String.format("%02d:%02d", min, sec));
        }
        });

        timerProgressBar.fire();
        }

/**
 * Draws max entries from tempList at random without repetition, collecting them in randKeyList.
 * Each drawn entry is removed from tempList and also from testList, so later rounds draw only from
 * the remaining pool. It also sets randomKey to an index below the last position of randKeyList.
 */
private void setRandomListKey(int max, ArrayList<TestSet> tempList){
        randKeyList = new ArrayList<TestSet>();
        Random random = new Random(System.currentTimeMillis());

        int limitAnswer = max;

        for (int i=0; i<limitAnswer; i++) {
        int keyNum = 0;
        if(tempList.size() == 1){
        keyNum = 0;
        }else{
        keyNum = random.nextInt(tempList.size());
}
        randKeyList.add(tempList.get(keyNum));
        testList.remove(tempList.get(keyNum));
        tempList.remove(keyNum);
        }
        if (randKeyList.size() > 1) {
        randomKey = random.nextInt(randKeyList.size() - 1);
        }else{
        randomKey = 0;
        }
        }
/**
 * Refreshes the score and the title for round testIdx, then builds the round through setQuiz. The
 * database is opened only for the style-title query and is closed again before any view is
 * changed.
 */
private void setQuizSetting(boolean anim)
        {
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();

        int styleOrder;
        if (finalMode) {
        styleOrder = finalStyle;
        } else {
        // studyNextSteps indexes styleIndexList, so it must lie within the list loaded by
        // dbUpdate_toeicVoca.
        styleOrder = styleIndexList.get(studyNextSteps).getStyleIndex();
        }

        dbManager.queryStyleTitleByStyleIndex(styleOrder);
        dbManager.closeContentsDB();

        txtscore.setText(ncorrectTotalCnt + " /" + nTotalCnt);
        if (finalMode) {
        // Final-mode titles count words rather than rounds. The first of 6 rounds reads " (5/30)"
        // after the stage number and the title string.
        String titleText = " (" + ((testIdx+1)*5)+ "/" +(maxCount*5)+ ")";
        title.setText( String.format("%d%s%s", stage, getString(R.string.final_text_title), titleText));
        } else {

        String titleText = "짝맞추기 (" + ((testIdx+1))+ "/" +(maxCount) + ")";
        title.setText(titleText);
        }

        setQuiz(anim);

        }

/**
 * Builds one round. The first setRandomListKey call takes buttonMax words for the left column. The
 * second call reshuffles those same words for the right column, so each left word has exactly one
 * partner on the right, found by equal tags.
 */
private void setQuiz(boolean anim)
        {
        setProgressBar();

        if(testList.size() > 5)
        {
        buttonMax = 5;
        }
        else
        {
        buttonMax = testList.size();
        }
        // Drawing from a clone leaves testList intact for the draw loop; setRandomListKey then
        // removes each drawn word from testList itself.
        tempKeyList = (ArrayList<TestSet>) testList.clone();

        setRandomListKey(buttonMax, tempKeyList);
        tempKeyListL = (ArrayList<TestSet>) randKeyList.clone();
        tempKeyList = (ArrayList<TestSet>) randKeyList.clone();
        setRandomListKey(buttonMax, tempKeyList);
        tempKeyListR = (ArrayList<TestSet>) randKeyList.clone();
        for(int i=0 ; i<tempKeyListL.size() ; i++)
        {
        int wordInfo[]= new int[3];
        wordInfo[0] = tempKeyListL.get(i).getStage();
        wordInfo[1] = tempKeyListL.get(i).getChapter();
        wordInfo[2] = tempKeyListL.get(i).getNo();
        unmatchedWordList.add(wordInfo);
        }

// All five slots are reset each round. Slots beyond buttonMax are hidden with GONE, so the last
// word-book round, with 2 words, shows just 2 pairs.
for(int i=0 ; i<leftBtn.length ; i++)
{
leftBtn[i].setEnabled(true);
rightBtn[i].setEnabled(true);

if(i >= buttonMax){
	 leftBtn[i].setVisibility(View.GONE);
     rightBtn[i].setVisibility(View.GONE);
 }
 else{
 leftBtn[i].setVisibility(View.VISIBLE);
 rightBtn[i].setVisibility(View.VISIBLE);
 leftBtn[i].setText(tempKeyListL.get(i).getWordEng());
 // The tag holds the word number used for matching, and the id holds the slot position used to
 // look the word up again in tempKeyListL or tempKeyListR. The id replaces the layout id at
 // runtime.
 leftBtn[i].setTag(tempKeyListL.get(i).getNo());
 leftBtn[i].setId(i);
 leftBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
 leftBtn[i].setOnClickListener(matchingTagLeftListener);

        if(isLandscape==0)
        {
        leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);
        }
        else 
        { 
        leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
        }

        rightBtn[i].setText(tempKeyListR.get(i).getWordKor());
        rightBtn[i].setTag(tempKeyListR.get(i).getNo());
        rightBtn[i].setId(i);
        rightBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
        rightBtn[i].setOnClickListener(matchingTagRightListener);

        if(isLandscape==0){ 
        rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);
        }else{ 
        rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
        }
        }
        }

        // Input is unlocked only after the buttons are rebuilt. This lock was left on by setNext
        // or by the timer when the previous round ended.
        isThrowEvent = false;

        if (anim) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        studyBack.startAnimation(animation);
        }

        }

/**
 * Left-column tap. It moves the highlight to the tapped button and records its word number. If a
 * right button is already selected, it either starts the match animation or applies the mismatch
 * penalty.
 */
private Button.OnClickListener matchingTagLeftListener = new Button.OnClickListener() {
public void onClick(final View vMatchingTag){
        if (isThrowEvent) {
        return;
        }
        if(leftKey != 0)
        {
        if(isLandscape==0){ leftPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);}else{ leftPickedView.setBackgroundResource(R.drawable.test_pair_btn);}
        leftPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));
        }
        if(isLandscape==0){ vMatchingTag.setBackgroundResource(R.drawable.test_pair_btn_answer_p);}else{ vMatchingTag.setBackgroundResource(R.drawable.test_pair_btn_answer);}
        Button leftClicked = (Button)vMatchingTag;
        leftClicked.setTextColor(getResources().getColor(R.color.white_text));
        leftKey = (Integer)vMatchingTag.getTag();
        leftPickedView = vMatchingTag;
        leftPickedButton = leftClicked;

        // A comparison happens only when both sides are selected. A lone left tap just waits for a
        // right tap.
        if(rightKey>0)
        {
        if(leftKey == rightKey)
        {
        // The lock is set before the runnable is posted, so no other tap can start a second match
        // while the pair is being removed.
        isThrowEvent = true;

        mHandler.postDelayed(new Runnable() {

public void run() {
        SuccessSound();
        ncorrectCnt++;
        ncorrectTotalCnt = ncorrectCnt;
        txtscore.setText(ncorrectTotalCnt + " /" + nTotalCnt);

        // The tapped button's id is its slot, so it indexes tempKeyListL to find the word whose
        // idx is recorded as matched.
        int idxArrayNo = vMatchingTag.getId();
        int wordBookIndexId = tempKeyListL.get(idxArrayNo).getIdx();
        strIdxArray = strIdxArray + wordBookIndexId + ",";

        Animation animation = AnimationUtils.loadAnimation(TestWordStudy1Activity.this, R.anim.shrink_to_middle);
        animation.setAnimationListener(new Animation.AnimationListener() {
public void onAnimationStart(Animation arg0)
{
        }
public void onAnimationRepeat(Animation arg0) {
        }
// Each of the two shrink animations calls setNext when it ends, so one match advances delKey by
// two.
public void onAnimationEnd(Animation arg0) {
        leftClicked.setVisibility(View.INVISIBLE);
        setNext();
        }
        });
        leftClicked.startAnimation(animation);

        Animation animation2 = AnimationUtils.loadAnimation(TestWordStudy1Activity.this, R.anim.shrink_to_middle);
        animation2.setAnimationListener(new Animation.AnimationListener() {
public void onAnimationStart(Animation arg0)
{
        }
public void onAnimationRepeat(Animation arg0) {
        }
public void onAnimationEnd(Animation arg0) {
        rightPickedView.setVisibility(View.INVISIBLE);
        setNext();
        }
        });
        rightPickedView.startAnimation(animation2);
        }
        }, 0);

        }else{
        mHandler.postDelayed(new Runnable() {

public void run() {
        FailedSound();
        failedVibrator();
        // A wrong pair moves the timer forward by 300 units, which shortens the time left in the
        // round. Both selections are then cleared so that a new pair can be chosen.
        timerProgressBar.addProgress(300);

        if(isLandscape==0){ vMatchingTag.setBackgroundResource(R.drawable.test_pair_btn_p);}else{ vMatchingTag.setBackgroundResource(R.drawable.test_pair_btn);}
        if(isLandscape==0){rightPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);}else{ rightPickedView.setBackgroundResource(R.drawable.test_pair_btn);}

        leftClicked.setTextColor(getResources().getColor(R.color.test_normal_text));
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
 * Right-column tap, the mirror of the left listener. It also stores the slot in idx, and on a
 * match it reads the recorded word from tempKeyListR.
 */
private Button.OnClickListener matchingTagRightListener =  new Button.OnClickListener() {
public void onClick(final View vMatchingTag){
        if (isThrowEvent) {
        return;
        }
        if(rightKey != 0)
        {
        if(isLandscape==0){ rightPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);}else{ rightPickedView.setBackgroundResource(R.drawable.test_pair_btn);}
        rightPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));
        }
        if(isLandscape==0){ vMatchingTag.setBackgroundResource(R.drawable.test_pair_btn_answer_p);}else{ vMatchingTag.setBackgroundResource(R.drawable.test_pair_btn_answer);}
        Button rightClicked = (Button)vMatchingTag;
        rightClicked.setTextColor(getResources().getColor(R.color.white_text));
        rightKey = (Integer)vMatchingTag.getTag();
        idx = vMatchingTag.getId();
        rightPickedView = vMatchingTag;
        rightPickedButton = rightClicked;

        // As on the left side, nothing is compared until a left word is also selected.
        if(leftKey>0)
        {  
        if(leftKey == rightKey)
        {
        isThrowEvent = true;

        mHandler.postDelayed(new Runnable() {

public void run() {

        SuccessSound();

        ncorrectCnt++;
        ncorrectTotalCnt = ncorrectCnt;

        int wordBookIndexId = tempKeyListR.get(idx).getIdx();
        strIdxArray = strIdxArray + wordBookIndexId + ",";

        txtscore.setText(ncorrectTotalCnt + " /" + nTotalCnt);
        Animation animation = AnimationUtils.loadAnimation(TestWordStudy1Activity.this, R.anim.shrink_to_middle);
        animation.setAnimationListener(new Animation.AnimationListener() {
public void onAnimationStart(Animation arg0)
{
        }
public void onAnimationRepeat(Animation arg0) {
        }
public void onAnimationEnd(Animation arg0) {
        rightClicked.setVisibility(View.INVISIBLE);
        setNext();
        }
        });
        rightClicked.startAnimation(animation);

        Animation animation2 = AnimationUtils.loadAnimation(TestWordStudy1Activity.this, R.anim.shrink_to_middle);
        animation2.setAnimationListener(new Animation.AnimationListener() {
public void onAnimationStart(Animation arg0)
{
        }
public void onAnimationRepeat(Animation arg0) {
        }
public void onAnimationEnd(Animation arg0) {
        leftPickedView.setVisibility(View.INVISIBLE);
        setNext();
        }
        });
        leftPickedView.startAnimation(animation2);
        }

        },0);
        }else{
        mHandler.postDelayed(new Runnable() {
public void run() {

        txtscore.setText(ncorrectTotalCnt + " /" + nTotalCnt);
        FailedSound();
        failedVibrator();
        timerProgressBar.addProgress(300);
        if(isLandscape==0){ vMatchingTag.setBackgroundResource(R.drawable.test_pair_btn_p);}else{ vMatchingTag.setBackgroundResource(R.drawable.test_pair_btn);}
        if(isLandscape==0){ leftPickedView.setBackgroundResource(R.drawable.test_pair_btn_p);}else{ leftPickedView.setBackgroundResource(R.drawable.test_pair_btn);}

        rightClicked.setTextColor(getResources().getColor(R.color.test_normal_text));
        leftPickedButton.setTextColor(getResources().getColor(R.color.test_normal_text));
        leftKey = 0;
        rightKey = 0;

        }
        },0);
        }
        }
        }
        };

/**
 * Posted with a delay after a round ends. It resets the timer and builds the next round with the
 * slide-in animation.
 */
private Runnable nextQuizSpeed = new Runnable() {
public void run() {

        timerProgressBar.cancel();
        timerProgressBar.setProgress(0);
        setQuizSetting(true);   
        }
        };
// Called once per vanished button, so a matched pair counts twice toward delKey
private void setNext()
        {  
        // Removes the matched word's entry from unmatchedWordList by comparing the stored number
        // with leftKey. The keys are then cleared, so the second call for the same pair finds
        // leftKey already at 0.
        for(int i=0; i<unmatchedWordList.size(); i++)
        {
        if(unmatchedWordList.get(i)[2] == leftKey)
        {
        unmatchedWordList.remove(i);
        }   
        }
        leftKey = 0;
        rightKey = 0;
        delKey++;
        answerCount++;

        // The round ends once delKey reaches twice buttonMax. With 5 pairs this happens on the
        // 10th call, and with 2 pairs on the 4th.
        if(delKey > (buttonMax*2)-1)
        {
        if(testIdx < maxCount-1)
        {
        testIdx = testIdx + 1;
        delKey=0;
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
        delKey=0;
        testIdx = 0;
        done();
        }
        // After a round ends, the lock stays on until setQuiz clears it, so taps during the delay
        // before the next round are ignored. Otherwise input is released for the next pair.
        isThrowEvent = true;
        } else { 
        isThrowEvent = false;
        }
        }

/**
 * Opens the result screen with the matched ids, without their trailing comma. Only the
 * non-word-book path also sends gameWordList. In final mode, this method starts nothing.
 */
public void done() {
        if (finalMode == false) {

            String correctNum = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");

        if(wordBookMode == false)
        {
        Intent quizAction = new Intent(TestWordStudy1Activity.this, FinishOtherQuizAct.class);

        quizAction.putExtra("CHAPTER", strChapter);
        quizAction.putExtra("STAGE", strStage);
        quizAction.putExtra("wordBookMode", wordBookMode);
        quizAction.putExtra("sendNyWordList", sendNyWordList);
        quizAction.putExtra("cnt", 15);

        quizAction.putExtra("correct_num", correctNum);
        quizAction.putParcelableArrayListExtra("gamewordList", gameWordList);
        startActivity(quizAction);
        }
        else
        {
        Intent quizAction = new Intent(TestWordStudy1Activity.this, FinishOtherQuizAct.class);
        quizAction.putExtra("CHAPTER", strChapter);
        quizAction.putExtra("STAGE", strStage);
        quizAction.putExtra("wordBookMode", wordBookMode);
        quizAction.putExtra("sendNyWordList", sendNyWordList);
        quizAction.putExtra("cnt", 15);

        quizAction.putExtra("correct_num", correctNum);
        startActivity(quizAction);
        }
        }

        }

/**
 * Opens or closes the bottom navigation. The current state is passed first and flipped afterwards,
 * so each tap alternates between the two.
 */
public void goButtomMenu(View v)
        {
        setOpenMenu(studyNaviLinear, studyNaviLinear2, isMenuOpen);
        isMenuOpen = !isMenuOpen;
        }

public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = getOrientation();
        setOrientation(isLandscape);
        }

/**
 * Restyles the background and button text sizes after a rotation. Only the theme-0 background
 * differs between the two orientations, and only the first buttonMax slots are restyled.
 */
public void setOrientation(int isLandscape)
        {
        if(isLandscape==0)
        {
        if( CustomTheme.themeIndex == 0 ){
        studyBack.setBackgroundResource(R.drawable.test_bg_p);
        }else if(CustomTheme.themeIndex == 1){
        studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }else if(CustomTheme.themeIndex == 2){
        studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        for(int i=0; i<buttonMax; i++)
        {
        leftBtn[i].setTextSize(15);
        leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);
        rightBtn[i].setTextSize(11);
        rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);

        }
        }
        else
        {
        if( CustomTheme.themeIndex == 0 ){
        studyBack.setBackgroundResource(R.color.game_bg);
        }else if(CustomTheme.themeIndex == 1){
        studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }else if(CustomTheme.themeIndex == 2){
        studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        for(int i=0; i<buttonMax; i++)
        {
        leftBtn[i].setTextSize(15);
        leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn_p);
        rightBtn[i].setTextSize(11);
        rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);

        }
        }
        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_progress_fontSize));
        }

        /**
         * Returns to the study menu, clearing the activities above it, and finishes this activity.
         */
        private void DaySelect() 
        {
        Intent intent = new Intent(this, StartStudyMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        }

        private void ContinueGame() 
        {
        timerProgressBar.resume();
        dialog.dismiss();

        }
        /**
         * Rebuilds the current round from the remaining pool and closes the pause dialog.
         */
        private void RetryGame()
        {
        ReStart();
        dialog.dismiss();
        }

        /**
         * Waits for the device to be unlocked, then resumes the timer and unregisters itself. This
         * way the countdown does not run while the lock screen is showing.
         */
        private class UnlockReceiver extends BroadcastReceiver {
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
private UnlockReceiver unlockReceiver;
/**
 * Any receiver left from an earlier resume is dropped first, so at most one is registered. If the
 * keyguard is up, resuming is left to UnlockReceiver. Otherwise the timer runs only if the guide
 * dialog has finished.
 */
protected void onResume() 
        {
        super.onResume();
        if (unlockReceiver != null) {
        unregisterReceiver(unlockReceiver);
        unlockReceiver = null;
        }
        KeyguardManager myKM = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        if( myKM.inKeyguardRestrictedInputMode() ) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);

            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filter);
        } else {
            if (isGuideFinished()) {
                timerProgressBar.resume();
            } else {
                timerProgressBar.pause();
            }
        }

        }
protected void onPause() 
        {
        super.onPause();
        // Pausing here stops the countdown whenever the activity leaves the foreground; onResume
        // or UnlockReceiver restart it.
        timerProgressBar.pause();
        }
public void onBackPressed() 
        {
        Intent intent = new Intent(this, StartStudyMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        return;
        }

/**
 * Releases the close image and unregisters a pending unlock receiver, so the receiver does not
 * outlive the activity.
 */
protected void onDestroy()
        {
        super.onDestroy();
        close.setImageDrawable(null);
        if (unlockReceiver != null) {
        unregisterReceiver(unlockReceiver);
        }
}

/**
 * The timer stays paused while the guide is showing and is resumed once the guide dialog has
 * finished.
 */
@Override public void onFinishGuideDialog() {
        super.onFinishGuideDialog();
        timerProgressBar.resume();
        }
        }
