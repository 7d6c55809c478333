/*
 * Shows the results screen after a pair, O/X or word-inference quiz. onCreate reads the quiz's
 * word list, score and comma-separated correct word indexes from the launching Intent, flags the
 * correct words, opens a score popup and inflates every word row from TestConfirmListArrayAdapter
 * into a scrolling layout. Two buttons toggle display modes by rebuilding the rows. The "완료" menu
 * saves checked words to the word book and then confirms with a dialog that leads to the study
 * start menu. The popup's retry button relaunches the matching quiz with the same stage and
 * chapter strings, and word book mode swaps the title image and makes finishing open
 * MyWordActivity.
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
import com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.WordQuizAct;
import com.jalnozo.app.hackerstransfer.voca.ui.TestConfirmListArrayAdapter;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;

public class FinishOtherQuizAct extends UIBaseActivity{
    /**
     * Read from the "wordBookMode" extra; when true the title image is swapped, the done menu
     * finishes without the save dialog, and finish() opens MyWordActivity.
     */
    private boolean wordBookMode = false;
    ArrayList<TestSet> gamewordList;
    private int stage, chapter;
    private boolean wordMode;
    private boolean interMode;
    private LinearLayout listContent;
    private ScrollView scrollView;
    private String strStage, strChapter;
    /**
     * Raw comma-separated idx list from the "correct_num" extra, also passed to every adapter
     * built here; strScore falls back to "0" when the "SCORE" extra is absent.
     */
    String strCorrectWordIdx_Array ,strScore;
    private String TAG = getClass().getSimpleName();
    private int nCnt;
    private ArrayList<int[]> sendNyWordList = new ArrayList();
    private ArrayList<TestSet> addWord = new ArrayList();
    /**
     * Positions into gamewordList of the rows checked in the adapter; reassigned whenever the rows
     * are rebuilt, and read by the done menu to build the save list.
     */
    private ArrayList<Integer> checkedPositions = new ArrayList();
    ImageView img_title;
    String[] correctWordIdxArray;
    private ArrayList<Integer> arrayWord = new ArrayList();
    private DatabaseManager dbManager;
    private String strGameMode;
    /**
     * Score popup created in onCreate; onStop dismisses it and sets this to null.
     */
    private DialogBox dialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume in word book mode looks up the title view again and sets the word book
        // finish image on it.
        if (wordBookMode){
            if (img_title != null) {
                img_title = (ImageView) findViewById(R.id.IMG_STUDY_FINISH_TITLE);
                img_title.setImageResource(R.drawable.wordbook_finalend_txt);

            } else {
                img_title = (ImageView) findViewById(R.id.IMG_STUDY_FINISH_TITLE);
                img_title.setImageResource(R.drawable.wordbook_finalend_txt);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the drawable set in onResume so the image is released along with the activity.
        if (wordBookMode){
            img_title.setImageDrawable(null);
        }

    }

    /**
     * Maps the quiz that produced this result to the code setNextMove expects: game4 gives 12
     * (WordQuizAct), game1 gives 7 (PairQuizAct), game5 gives 5 (OxQuizAct); any other mode does
     * nothing.
     */
    private void RetryGame(){
        if (strGameMode.equals("game4")) {                     // 클릭한 게임이 단어유추하기 클릭후
            setNextMove(FinishOtherQuizAct.this, strStage, strChapter, 12);
        } else if (strGameMode.equals("game1")) {
            setNextMove(FinishOtherQuizAct.this, strStage, strChapter, 7);
        } else if (strGameMode.equals("game5")) {
            setNextMove(FinishOtherQuizAct.this, strStage, strChapter, 5);
        }
    }

    public void setNextMove(Context context, String stage, String chapter, int gameType)
    {
// 메뉴 텍스트 정보 찾기//
        dbManager = (DatabaseManager) getApplication();
        // Loads the selected style's index into DatabaseManager before the quiz starts; a stored
        // style number of 0 falls back to style 1.
        dbManager.openContentDB();
        int styleNo = dbManager.getSelectStyleNo();
        if(styleNo == 0)
        {
            styleNo = 1;
        }
        dbManager.queryStyleIndexByStyleNo(styleNo);
        dbManager.closeContentsDB();
        //// 이동 메뉴 설정
        Intent i = new Intent();
        if (gameType == 7)
        {
            i = new Intent(context, PairQuizAct.class);
        }
        else if (gameType == 5)
        {
            i = new Intent(context, OxQuizAct.class);
        }
        else if (gameType == 12)
        {
            i = new Intent(context, WordQuizAct.class);
        }

        // The quiz restarts at its first step, and stage and chapter go back as the same strings
        // this screen received, so the retry replays the same set.
        i.putExtra("studyNextSteps", 0);
        i.putExtra("NEXT", 0);
        i.putExtra("CHAPTER", chapter);
        i.putExtra("STAGE", stage);
        // CLEAR_TOP with SINGLE_TOP reuses an instance of the quiz already in the task, clearing
        // what sits above it, instead of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        // The overridden finish() would open the word list in word book mode.
        super.finish();
    }


    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // strictMode 처리.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
        // Logs, rather than crashes on, main-thread policy violations such as the disk reads done
        // by the database calls.
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.study_finish);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.study_finish));

        // The web banner opens clicked links externally and hides itself on load errors through
        // WebUnderBanner_ViewClient.
        mWeb = (WebView) findViewById(R.id.web);
        mWeb.setHorizontalScrollBarEnabled(true);
        mWeb.setHorizontalScrollbarOverlay(true);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setVerticalScrollBarEnabled(false);
        mWeb.clearCache(true);
        mWeb.setInitialScale(100);
        mWeb.setWebViewClient(new WebUnderBanner_ViewClient());

        // 모드 버튼 뷰 상태 처리
        ViewAttrUtil viewUtil = new ViewAttrUtil(this);
        viewUtil.applyDarkPressedState(findViewById(R.id.word_btn), R.id.word_btn);
        viewUtil.applyDarkPressedState(findViewById(R.id.word_inter), R.id.word_inter);

        // 전단계 작업 데이터를 받습니다.

        gamewordList = getIntent().getParcelableArrayListExtra("gamewordList");
        strGameMode = getIntent().getStringExtra("gamemode");

        // Gives each word its position in the received list via setOrderWord, so the third word
        // gets 2.
        if(gamewordList != null) {
            for (int i = 0; i < gamewordList.size(); i++) {
                LogUtil.e(TAG, String.format("%d번 단어:%s /IDX:%d",  i + 1, gamewordList.get(i).getWordKor(), gamewordList.get(i).getIdx()));
                gamewordList.get(i).setOrderWord(i);
            }
        }

        // 단계 및 스텝, 모드를 받습니다.
        stage = getIntent().getIntExtra("stage", -1);
        chapter = getIntent().getIntExtra("chapter", -1);
        wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);

        strStage = getIntent().getStringExtra("STAGE");
        strChapter = getIntent().getStringExtra("CHAPTER");
        strCorrectWordIdx_Array = getIntent().getStringExtra("correct_num");
        if(getIntent().getStringExtra("SCORE") == null)
            strScore = "0";
        else
            strScore = getIntent().getStringExtra("SCORE");

        try{
            dialog = new DialogBox(this, R.style.NoTitleTransDialog, strScore, wordBookMode);
            dialog.show();
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        correctWordIdxArray = strCorrectWordIdx_Array.split(",");

        // Example: correct_num "12,,30" splits into "12", "" and "30"; the empty piece becomes "0"
        // so parseInt does not throw, and the words whose idx is 12 or 30 are flagged correct.
        for(int i=0; i<gamewordList.size(); i++)
        {
            for(int k=0; k<correctWordIdxArray.length; k++)
            {
                if(correctWordIdxArray[k].isEmpty())
                    correctWordIdxArray[k] = "0";

                if(Integer.parseInt(correctWordIdxArray[k]) ==  gamewordList.get(i).getIdx())
                {
                    LogUtil.e(TAG, String.format("맞은 단어의 idx는->%d 단어-->%s",  gamewordList.get(i).getIdx(), gamewordList.get(i).getWordEng()));
                    gamewordList.get(i).setCorrectWord(3); // 단어퀴즈에서 1이 적용되서 3으로 처리함
                }
            }
        }

        nCnt =getIntent().getIntExtra("cnt", -1);
        sendNyWordList = (ArrayList<int[]>) getIntent().getSerializableExtra("sendNyWordList");

        scrollView = (ScrollView)findViewById(R.id.contents_panel);
        listContent = (LinearLayout) findViewById(R.id.listContent);

        // Rows are inflated up front and appended to a LinearLayout inside the ScrollView instead
        // of a ListView, so every word's view exists at once; both display flags start false.
        TestConfirmListArrayAdapter adapter = new TestConfirmListArrayAdapter(FinishOtherQuizAct.this, R.layout.my_word_list, gamewordList, wordMode, interMode, strCorrectWordIdx_Array);

        for (int index = 0; index < adapter.getCount(); index++) {
            View view = adapter.getView(index, null, scrollView);
            listContent.addView(view);
        }

        checkedPositions = adapter.getCheckedPositions();


        Button word_btn = (Button)findViewById(R.id.word_btn);
        word_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ButtonSound();
                // Each tap flips one display flag and rebuilds every row through setList, keeping
                // the other flag as it was.
                wordMode = !wordMode;

                setList(wordMode,interMode);
            }
        });

        Button word_inter = (Button)findViewById(R.id.word_inter);
        word_inter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ButtonSound();
                interMode = !interMode;
                setList(wordMode,interMode);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the popup window from outliving the activity once it leaves the
        // screen; nulling it makes a later stop skip this block.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == 0){  // 완료 메뉴 눌렀을대
            // Item id 0 is the 완료 entry added in onCreateOptionsMenu.
            String addIdx = "";

            if (checkedPositions.size() > 0){
                // Joins the idx of each checked word with commas, e.g. checked positions 1 and 4
                // holding idx 101 and 205 give "101,205"; the last element gets no comma, and the
                // following regex strips any trailing one.
                for (int s=0; s<checkedPositions.size(); s++){ // checkedPositions 사이즈 만큼 단어장에 단어 추가합니다,
                    if((s+1) == checkedPositions.size()){
                        addIdx += ""+gamewordList.get(checkedPositions.get(s)).getIdx();
                    } else {
                        addIdx += ""+gamewordList.get(checkedPositions.get(s)).getIdx()+",";
                    }
                }
                addIdx = addIdx.replaceAll(",$", "");
                addIdx = addIdx.replaceAll("$,", "");

                DatabaseManager dm = (DatabaseManager)getApplication();
                // The whole comma list goes to the database in one call; nothing is written when
                // no row is checked.
                dm.setToeicVocaIsWord(addIdx);
                dm.closeContentsDB();
            }

            if (!wordBookMode) { // 단어장 모드일 경우 패스 단어장 모드가 아닌 경우만

                // For each queued word the word book count is read first; a count of 0 returns at
                // once, skipping the remaining words and the confirmation dialog.
                if (0 < addWord.size()) { // 테스트 진행하다 추가한것 때문에
                    for (int i = 0; i<addWord.size(); i++) {
                        DatabaseManager dbMgr = (DatabaseManager)getApplication();
                        dbMgr.openContentDB();
                        int isWordCount = dbMgr.queryCntVocaIsWordbook();
                        if (0 == isWordCount) {
                            dbMgr.closeContentsDB();
                            return true;
                        }
                        dbMgr.queryToeicVoca_WordEng_IsWordbook(addWord.get(i).getIdx());
                        dbMgr.closeContentsDB();

                    }
                }
                // showDialog(1) is served by onCreateDialog, whose confirm button moves to
                // StartStudyMenuActivity and closes this screen.
                showDialog(1);
            } else {
                finish();
            }

        }

        return true;
    }//end onOpitnItemSelected

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 0 ties this item to the branch in onOptionsItemSelected; SHOW_AS_ACTION_ALWAYS keeps
        // it on the action bar.
        menu.add(0, 0, 0, "완료").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id) {
            case 1:
                // The managed dialog mechanism creates this once per activity and reuses it; any
                // id other than 1 yields null.
                return new AlertDialog.Builder(this)
                        .setMessage("단어장에 저장되었습니다.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(FinishOtherQuizAct.this, StartStudyMenuActivity.class);

                                startActivity(intent);
                                finish();
                            }
                        }).create();
        }
        return null;
    }

    /**
     * Discards all rows and rebuilds them with the given flags from the same gamewordList, so the
     * correct flags set in onCreate persist, and checkedPositions now comes from the new adapter.
     */
    public void setList(boolean wordMode, boolean interMode){
        listContent.removeAllViews();
        TestConfirmListArrayAdapter adapter = new TestConfirmListArrayAdapter(FinishOtherQuizAct.this, R.layout.my_word_list, gamewordList, wordMode, interMode, strCorrectWordIdx_Array);
        for (int index = 0; index < adapter.getCount(); index++) {
            View view = adapter.getView(index, null, scrollView);
            listContent.addView(view);
        }
        checkedPositions = adapter.getCheckedPositions();
    }


    @Override
    public void onBackPressed() {
        // Back goes through the overridden finish() so it gets the same sound, transition and word
        // book redirect.
        finish();
    }

    @Override
    public void finish() {
        // Any call here plays the button sound and slides right; word book mode also starts
        // MyWordActivity so the user lands on the word list.
        super.finish();
        ButtonSound();
        if (!wordBookMode){
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            Intent intent_word = new Intent(FinishOtherQuizAct.this, MyWordActivity.class);
            startActivity(intent_word);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Score popup showing the score with the 개 counter; its three buttons finish this activity,
     * retry the same quiz, or close only the popup and leave the result list visible.
     */
    public class DialogBox extends Dialog{
        boolean wordbookMode = false;
        public DialogBox(Context context, int theme, String score, boolean wordbook) {
            super(context, theme);
            setContentView(R.layout.finalpop);
            wordbookMode = wordbook;

            TextView txtScore = (TextView) findViewById(R.id.txtScore);

            txtScore.setText(score + "개");

            Button btnGoDay = (Button)findViewById(R.id.btnGoDay);
            btnGoDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            Button btnRetry = (Button) findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RetryGame();
                }
            });

            Button btnClose = (Button)findViewById(R.id.imgReView);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    public class WebUnderBanner_ViewClient extends  WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is handed to an external ACTION_VIEW handler, and returning true stops
            // the WebView from loading it itself.
            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed banner load hides the whole web view instead of showing an error page.
            mWeb.setVisibility(View.GONE);
        }
    }

    private WebView mWeb;
}
