/*
 * Shows the results screen after a fill-in-the-blank quiz. onCreate reads the quiz words, the
 * score and a comma-separated list of correctly answered word idx values from the launching
 * Intent, then marks each matching word as correct. It builds the word list by inflating every
 * adapter row into a LinearLayout inside a ScrollView, and it opens a score dialog at once that
 * leads to the study menu, a retry through setNextMove, or a review of the list. Two toggle
 * buttons flip wordMode and interMode, and setList rebuilds the rows and refreshes
 * checkedPositions each time. The "완료" menu item saves the checked words through DatabaseManager,
 * and the overridden finish() sends the user to the study menu or the word book list depending on
 * wordBookMode.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.teststudy.BlankQuizAct;
import com.jalnozo.app.hackerstransfer.voca.ui.TestConfirmListArrayBlankAdapter;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;

/**
 * Each launch expects the extras gamewordList, correct_num, SCORE, STAGE, CHAPTER, gamemode, cnt
 * and wordBookMode.
 */
public class FinishBlankQuizAct extends UIBaseActivity {
    /**
     * Holds the "cnt" extra, or -1 when the Intent has none.
     */
    private int nCnt;
    private LinearLayout listContent;
    private ScrollView scrollView;
    private DatabaseManager dbManager;
    /**
     * Both display flags start false, are flipped by the two buttons, and are passed to every
     * adapter that setList builds.
     */
    private boolean wordMode;
    private boolean interMode;
    /**
     * After onCreate, each element's orderWord equals its list position, and its correctWord is 3
     * when its idx appears in correct_num.
     */
    ArrayList<TestSet_Exam> gamewordList;
    /**
     * Decides the title image in onResume, what the 완료 item does, and where the overridden
     * finish() goes.
     */
    private boolean wordBookMode = false;
    private String TAG = getClass().getSimpleName();
    private String strGameMode;
    /**
     * Outside word book mode, the 완료 handler passes each of these words' idx to
     * queryToeicVoca_WordEng_IsWordbook.
     */
    private ArrayList<TestSet_Exam> addWord = new ArrayList<TestSet_Exam>();
    private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
    ImageView img_title;
    private String strStage;
    private String strChapter;

    /**
     * strScore falls back to "0" when the SCORE extra is missing. strCorrectWordIdx_Array is the
     * raw comma-separated correct_num text, which the adapter also receives.
     */
    String strScore, strCorrectWordIdx_Array;
    /**
     * Empty entries in this array are overwritten with "0" in place during onCreate.
     */
    String[] correctWordIdxArray;
    /***** 웹뷰 ******/
    private WebView mWeb;

    @Override
    protected void onResume() {
        super.onResume();

        // This runs only in word book mode. The title bitmap is shared through the resource cache,
        // so it is set again without being recycled.
        if (wordBookMode) {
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

        if (wordBookMode) {

            // img_title is only assigned in onResume under word book mode, so the same flag guards
            // this release of its drawable.
            img_title.setImageDrawable(null);
        }
    }

    /**
     * Reached from the score dialog's retry button, this restarts the same stage and chapter.
     */
    private void RetryGame() {
        setNextMove(this, strStage, strChapter, 12);


    }

    ////////////////////////////////////////////////////////////////////
    // 다음 학습 셋팅
    ///////////////////////////////////////////////////////////////////
    public void setNextMove(Context context, String Stage, String BaseChapter, int gameType) {

        dbManager = (DatabaseManager) this.getApplication();
        dbManager.openContentDB();
        // A stored style number of 0 is treated as style 1, so queryStyleIndexByStyleNo never
        // receives 0.
        int nSelect = dbManager.getSelectStyleNo();
        if (nSelect == 0)
            nSelect = 1;

        dbManager.queryStyleIndexByStyleNo(nSelect);
        // The content DB is opened only for these two calls and closed before the next activity
        // starts.
        dbManager.closeContentsDB();

        {
            Intent newIntent = new Intent(context, BlankQuizAct.class);

            newIntent.putExtra("studyNextSteps", 0);
            newIntent.putExtra("NEXT", 0);
            newIntent.putExtra("CHAPTER", BaseChapter);
            newIntent.putExtra("STAGE", Stage);
            // With CLEAR_TOP and SINGLE_TOP, an existing BlankQuizAct in the task is reused and
            // everything above it is removed, rather than stacking a new quiz.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(newIntent);
            // The overridden finish() would open the study menu or the word list over the quiz.
            FinishBlankQuizAct.super.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every thread and VM policy violation is only logged, so StrictMode findings never crash
        // this screen.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());

        setContentView(R.layout.study_finish);

        /** 파베 - content view */
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page", "문제에 나오는 어휘");
            // Records one SELECT_CONTENT event with a fixed page name each time the screen is
            // created.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.study_finish));

        mWeb = (WebView) findViewById(R.id.web);

        mWeb.setHorizontalScrollBarEnabled(true);
        mWeb.setHorizontalScrollbarOverlay(true);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setVerticalScrollBarEnabled(false);
        mWeb.clearCache(true);
        mWeb.setInitialScale(100);
        // The client opens every link in an external ACTION_VIEW activity and hides the WebView
        // when a load fails.
        mWeb.setWebViewClient(new WebUnderBanner_ViewClient());
        ViewAttrUtil attrUtil = new ViewAttrUtil(this);
        attrUtil.applyDarkPressedState(findViewById(R.id.word_btn), R.id.word_btn);
        attrUtil.applyDarkPressedState(findViewById(R.id.word_inter), R.id.word_inter);
        gamewordList = getIntent().getParcelableArrayListExtra("gamewordList");
        strGameMode = getIntent().getStringExtra("gamemode");

        // setOrderWord stores each word's position, so the third word gets 2.
        if (gamewordList != null) {
            for (int i = 0; i < gamewordList.size(); i++) {
                LogUtil.e(TAG, String.format("%d번 단어:%s /IDX:%d", (i + 1),
                        gamewordList.get(i).getWordKor(), gamewordList.get(i)
                                .getIdx()));
                gamewordList.get(i).setOrderWord(i);
            }
        }

        wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);

        strStage = getIntent().getStringExtra("STAGE");
        strChapter = getIntent().getStringExtra("CHAPTER");
        strCorrectWordIdx_Array = getIntent().getStringExtra("correct_num");

        /*******점수********/

        if (getIntent().getStringExtra("SCORE") == null) {
            strScore = "0";
        } else {
            strScore = getIntent().getStringExtra("SCORE");
        }

        try {
            // The score dialog is shown before the list is built. Any exception here is only
            // printed, so the result list still appears.
            dialog = new DialogBox(FinishBlankQuizAct.this,
                    R.style.NoTitleTransDialog, strScore, wordBookMode);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //****쉼표로 분리한 strCorrectWordIdx_Array - > correctWordIdxArray로 변환 */
        correctWordIdxArray = strCorrectWordIdx_Array.split(",");

        //** 맞추었는지 틀렸는지 구분하기 위해, gameWoldList에 픽스(3)값 입력 */
        for (int i = 0; i < gamewordList.size(); i++) {
            for (int j = 0; j < correctWordIdxArray.length; j++) {
                // An empty entry would make parseInt throw, so it becomes "0" first. For "12,,30",
                // only words with idx 12 or 30 (or idx 0) get marked.
                if (correctWordIdxArray[j].isEmpty())
                    correctWordIdxArray[j] = "0";
                LogUtil.e(TAG, "--->" + Integer.parseInt(correctWordIdxArray[j]));

                if (Integer.parseInt(correctWordIdxArray[j]) == (gamewordList.get(i).getIdx())) {
                    LogUtil.e(TAG, String.format("맞은 단어의 idx는->%d 단어-->%s", gamewordList.get(i).getIdx(), gamewordList.get(i).getWordExamEng()));
                    // The value 3 is the marker that this word was answered correctly.
                    gamewordList.get(i).setCorrectWord(3);

                }
            }

        }

        //****맞춤 값 로그-------
        for (int i = 0; i < gamewordList.size(); i++)
            LogUtil.e(TAG, String.format("바깥의 맞음 유무는--->%d, 단어-->%s", gamewordList.get(i).getCorrectWord(), gamewordList.get(i).getWordExamEng()));

        nCnt = getIntent().getIntExtra("cnt", -1);

        scrollView = (ScrollView) findViewById(R.id.contents_panel);
        listContent = (LinearLayout) findViewById(R.id.listContent);
        // 리스트 만들기

        final TestConfirmListArrayBlankAdapter adapter = new TestConfirmListArrayBlankAdapter(this, R.layout.my_word_list,
                gamewordList, wordMode, interMode, strCorrectWordIdx_Array);

        // Each row is created with a null convertView and added directly, so there is no view
        // recycling and every word keeps its own row for the ScrollView.
        for (int i = 0; i < adapter.getCount(); i++) {
            View vi = adapter.getView(i, null, scrollView);
            listContent.addView(vi);
        }

        // checkedPositions holds positions in gamewordList, not word idx values. The menu handler uses
        // them as list indexes.
        checkedPositions = adapter.getCheckedPositions();
        LogUtil.e(TAG, "보카인터미디엇  리스트(checkedPositions) 사이즈는----->" + checkedPositions.size());

        Button btnWord = (Button) findViewById(R.id.word_btn);
        btnWord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ButtonSound();

                // Each tap flips one flag and rebuilds the whole list, keeping the other flag as
                // it was.
                wordMode = !wordMode;
                setList(wordMode, interMode);
            }
        });

        Button btnInter = (Button) findViewById(R.id.word_inter);
        btnInter.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ButtonSound();

                interMode = !interMode;
                setList(wordMode, interMode);
            }
        });

    }

    /***
     * 점수 다이얼로그 박스
     *
     */
    private DialogBox dialog;

    @Override
    protected void onStop() {

        super.onStop();
        // Dismissing here keeps the dialog window from outliving the stopped activity. Only
        // onCreate creates it, so it does not reappear after returning.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

            dialog = null;
        }
    }

    /**
     * As an inner class, the dialog's listeners can call the activity's startActivity, finish and
     * RetryGame directly.
     */
    public class DialogBox extends Dialog {
        boolean wordbookMode = false;

        public DialogBox(Context context, int theme, String Score,
                         boolean wordbookMode) {
            super(context, theme);
            setContentView(R.layout.finalpop);
            this.wordbookMode = wordbookMode;
            TextView txtScore = (TextView) findViewById(R.id.txtScore);
            // Appends the counter word to the score, so "8" is shown as "8개".
            txtScore.setText(Score + "개");

            Button btnGo = (Button) findViewById(R.id.btnGoDay);
            btnGo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FinishBlankQuizAct.this,
                            StartStudyMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // This is the activity's overridden finish(), which then starts
                    // StartStudyMenuActivity or MyWordActivity depending on wordBookMode.
                    finish();
                }
            });

            Button btnRetry = (Button) findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dialog stays attached until onStop dismisses it when setNextMove ends
                    // the activity.
                    RetryGame();

                }
            });

            Button imgReView = (Button) findViewById(R.id.imgReView);
            imgReView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the activity's dialog field, which holds this same instance, and leaves
                    // the result list on screen for review.
                    dialog.dismiss();
                }
            });

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes through the overridden finish(), so the destination depends on wordBookMode.
        if (item.getItemId() == android.R.id.home)
            finish();
        else if (item.getItemId() == 0) {
            ButtonSound();
            String sWordNo = "";

            if (checkedPositions.size() > 0) {
                for (int i = 0; i < checkedPositions.size(); i++) {
                    // Positions map to idx values, so checked positions [0, 2] holding idx 15 and
                    // 40 build "15,40,", and the trailing comma is then stripped to "15,40".
                    sWordNo += gamewordList.get(checkedPositions.get(i)).getIdx() + ",";

                }
                // ','문자열 제거
                sWordNo = sWordNo.replaceAll(",$", "");
                sWordNo = sWordNo.replaceAll("$,", "");

                DatabaseManager dbManager = (DatabaseManager) this.getApplication();
                dbManager.setToeicVocaIsWord(sWordNo);
                dbManager.closeContentsDB();
            }

            // In word book mode the checked words are saved and the screen closes without the
            // confirmation dialog.
            if (wordBookMode == false) {

                if (addWord.size() > 0) {
                    for (int i = 0; i < addWord.size(); i++) {
                        DatabaseManager dbManager = (DatabaseManager) this.getApplication();
                        dbManager.openContentDB();

                        // When the word book count is 0, the handler returns at once, so no
                        // confirmation dialog appears and the screen stays open.
                        if (dbManager.queryCntVocaIsWordbook() == 0) {
                            dbManager.closeContentsDB();
                            return true;
                        }

                        dbManager.queryToeicVoca_WordEng_IsWordbook(addWord.get(i).getIdx());
                        dbManager.closeContentsDB();
                    }
                }

                // The managed-dialog API calls onCreateDialog(1) the first time and reuses that
                // dialog afterwards.
                showDialog(1);
            } else
                finish();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Group 0, id 0 and order 0 give the item id that onOptionsItemSelected checks for 완료, and
        // it always shows in the action bar.
        menu.add(0, 0, 0, "완료").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    /**
     * Only id 1 builds a dialog, and any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        switch (id) {
            case 1:
                builder = new AlertDialog.Builder(this)
                        .setMessage("단어장에 저장되었습니다.")
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent(
                                                FinishBlankQuizAct.this,
                                                StartStudyMenuActivity.class);
                                        // This intent carries no flags. The finish() that follows
                                        // runs the override, which starts its own destination with
                                        // CLEAR_TOP and SINGLE_TOP.
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                dialog = builder.create();
                break;

            default:
                break;
        }

        return dialog;

    }

    /**
     * Opens the content DB just for this query and closes it before returning the string.
     */
    public String ShowIsWord() {
        DatabaseManager dbManager = (DatabaseManager) this.getApplication();
        dbManager.openContentDB();

        String isWord = dbManager.queryShowIsWordbook();
        dbManager.closeContentsDB();
        return isWord;
    }

    /**
     * Negative counts are clamped, so -1 returns 0 and 5 returns 5. The DB is closed on both
     * paths.
     */
    public int isWordCnt() {
        DatabaseManager dbManager = (DatabaseManager) this.getApplication();
        dbManager.openContentDB();

        int isWord = dbManager.queryCntVocaIsWordbook();
        if (isWord < 1) {

            dbManager.closeContentsDB();
            return 0;
        } else
            dbManager.closeContentsDB();
        return isWord;

    }

    public void setList(boolean wordMode, boolean interMode) {

        // Old rows are removed first, because each rebuild adds a full new set of views.
        listContent.removeAllViews();
        final TestConfirmListArrayBlankAdapter adapter = new TestConfirmListArrayBlankAdapter(
                this, R.layout.my_word_list, gamewordList, wordMode,
                interMode, strCorrectWordIdx_Array);
        for (int i = 0; i < adapter.getCount(); i++) {
            View vi = adapter.getView(i, null, scrollView);
            listContent.addView(vi);
        }
        // The new adapter's list replaces the old one, so the 완료 handler reads the positions from
        // the most recent rebuild.
        checkedPositions = adapter.getCheckedPositions();
    }

    public class WebUnderBanner_ViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            startActivity(i);
            // Returning true stops the WebView from loading the URL itself after handing it to
            // another app.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // GONE also removes the WebView's space from the layout, so a failed page leaves no
            // empty area.
            mWeb.setVisibility(View.GONE);
        }

    }


    void showToast(int msgId) {
    }

    void showToast(String msg) {
    }

    @Override
    public void onBackPressed() {
        // Back goes through the overridden finish() rather than simply returning to the previous
        // activity.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The destination activity is started after super.finish(). CLEAR_TOP reuses an existing
        // instance and clears the activities above it.
        if (wordBookMode == false) {
            Intent intent = new Intent(this, StartStudyMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MyWordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Only the word book path uses the right-push transition.
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }
}
