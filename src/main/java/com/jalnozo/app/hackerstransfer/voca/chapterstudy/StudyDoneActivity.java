/*
 * Screen shown after one study step, fed by intent extras: stage, chapter, the index of the
 * finished step, word-book mode and a word list. It looks up the step list for the selected style
 * to title the finished step and, if one exists, the next. The repeat, previous and next handlers
 * pass the same, lower or higher index to setNextMove or setWordbookModeNextMove. Past the last
 * step it either marks the chapter's status and opens the finishing quiz, or, in word-book mode,
 * opens the word list. Back returns to the study menu.
 */
package com.jalnozo.app.hackerstransfer.voca.chapterstudy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.dataset.StyleIndex;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishOtherQuizAct;
import com.jalnozo.app.hackerstransfer.voca.startfinish.StartStudyMenuActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 학습이 완료 되었을 때 뜨는 액티비티.
 */
public class StudyDoneActivity extends UIBottomBtnActivity {
	/**
	 * -1 when the intent lacks the extra.
	 */
	int stage;
	int chapter;
	
	private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();

	private DatabaseManager dbManager;

	String preStudyTitle;
	String nextStudyTitle;
	/**
	 * Index into styleIndexList of the step just finished; defaults to 0.
	 */
	int studyNextSteps;
	private boolean wordBookMode;
	
	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is absent; it is
	 * passed on to every word-book move and to the finishing quiz.
	 */
	private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.study_done);

		ViewAttrUtil viewAttr = new ViewAttrUtil(this);
		viewAttr.applyDarkPressedState(findViewById(R.id.home), R.id.home);
		viewAttr.applyDarkPressedState(findViewById(R.id.repeat), R.id.repeat);
		viewAttr.applyDarkPressedState(findViewById(R.id.preview), R.id.preview);
		viewAttr.applyDarkPressedState(findViewById(R.id.next), R.id.next);

		stage = getIntent().getIntExtra("stage", -1);
		chapter = getIntent().getIntExtra("chapter", -1);
		
		studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
		
		wordBookMode = getIntent().getBooleanExtra("wordBookMode",false);
		
		sendNyWordList = (ArrayList<int[]>) getIntent().getSerializableExtra("sendNyWordList");  

		dbManager = (DatabaseManager) getApplicationContext();
		// The content database is opened only around these queries and closed straight after.
		dbManager.openContentDB();
		int selectStyleNo = dbManager.getSelectStyleNo();
		styleIndexList = dbManager.queryStyleIndexByStyleNo(selectStyleNo);

		// studyNextSteps must be a valid index into the list, or get throws. nextStudyTitle stays
		// null on the last step, which later hides the next-step panel.
		preStudyTitle = dbManager.queryStyleTitleByStyleIndex(styleIndexList.get(studyNextSteps).getStyleIndex());
		if (styleIndexList.size() > (studyNextSteps + 1)) {
			nextStudyTitle = dbManager.queryStyleTitleByStyleIndex(styleIndexList.get(studyNextSteps + 1).getStyleIndex());
		}
		dbManager.closeContentsDB();

		TextView study_title = (TextView) findViewById(R.id.study_chpater_title); // 학습 제목
		study_title.setText(preStudyTitle + " 학습 완료");

		LinearLayout llNextPage = (LinearLayout) findViewById(R.id.nextPage);

		TextView study_chpater_done_title = (TextView) findViewById(R.id.study_chpater_done_title);
		// The bars surround the title so replaceTextToHtmlText takes its leading-bar case: a title
		// of "Part 1" becomes "<font color='#e63435'>Part 1</font>" followed by the rest of the
		// sentence.
		study_chpater_done_title.setText(Html.fromHtml(replaceTextToHtmlText("|","|"+preStudyTitle + "|이 완료 되었습니다.")));

		TextView study_chpater_next_title = (TextView) findViewById(R.id.study_chpater_next_title); // 다음 학습파트

		if (nextStudyTitle != null) {
			study_chpater_next_title.setText("다음 단계는 " + nextStudyTitle + " 입니다.");
		}else {
			// INVISIBLE rather than GONE, so the panel keeps its space in the layout.
			llNextPage.setVisibility(View.INVISIBLE);
		}

		Button home_btn = (Button) findViewById(R.id.home);
		// In normal mode the home button goes back to the study menu through onBackPressed; in
		// word-book mode it opens MyWordActivity without closing this screen.
		if (!wordBookMode) {
			
			home_btn.setBackgroundResource(R.drawable.navi_stage);
			home_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonSound();
					onBackPressed();
				}
			});
			
		}else {
			home_btn.setBackgroundResource(R.drawable.navi_word);
			home_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ButtonSound();
					Intent i = new Intent(StudyDoneActivity.this, MyWordActivity.class);
					startActivity(i);
				}
			});
		}
		
		Button autoMode = (Button) findViewById(R.id.mode_study_auto_on);
		autoMode.setVisibility(View.INVISIBLE);

	}
	
    /**
     * 입력된 문자열을 구분자로 나눈 뒤, '|' 위치에 따라 강조할 구간을
     * html font 태그(#e63435)로 감싸서 리턴한다.
     */
    @Override
    public String replaceTextToHtmlText(String  pattern,String text){
    
    	// The tokenizer splits on every character of pattern, while the case below is chosen by
    	// the first '|' alone.
    	StringTokenizer stringTokenizer = new StringTokenizer(text, pattern);
    	
    	// StringTokenizer skips empty tokens, so a leading bar yields no empty first token; this
    	// is why the index 0 case reads only two tokens.
    	int index = text.indexOf('|');
    	
    	if (index > 0) {//  "aa|bb|cc" 형식
    		// "aa|bb|cc" gives "aa", then "bb" in red, then "cc"; text with fewer than three
    		// tokens throws NoSuchElementException.
    		return stringTokenizer.nextToken() + "<font color='" + "#e63435" + "'>" + stringTokenizer.nextToken()+ "</font>" + stringTokenizer.nextToken();
            
		}else if(index == 0){// "|dd|ff"  형식
			return "<font color='" + "#e63435" + "'>" + stringTokenizer.nextToken()+ "</font>" + stringTokenizer.nextToken();
			
		}else {// "aa"  형식
			// Text without '|' is returned as its first token; with the "|" pattern, any text
			// after that token is dropped.
			return stringTokenizer.nextToken();
			
		}	
    }  
	
	public void goRepeat(View v) {
		ButtonSound();
		
		if (!wordBookMode) {
			// Repeating passes the same step index, so the step just finished is loaded again.
			this.setNextMove(this, this.stage, this.chapter, this.studyNextSteps);
		}else{
			this.setWordbookModeNextMove(this, this.studyNextSteps,sendNyWordList);
		}
	}

	public void goPreview(View v) {
		ButtonSound();
		
		// On the first step there is no previous one, and the click only plays the sound.
		if (this.studyNextSteps > 0) {
			if (!wordBookMode) {
				this.setNextMove(this, this.stage, this.chapter, this.studyNextSteps-1);
			}else{
				this.setWordbookModeNextMove(this, this.studyNextSteps-1,sendNyWordList);
			}
			
		}
	}

	public void goNext(View v) {
		ButtonSound();
		
		// Same test as the one that sets nextStudyTitle, so the next move happens exactly when a
		// next title was shown.
		if (styleIndexList.size() > (this.studyNextSteps + 1)) {
			
			if (!wordBookMode) {
				this.setNextMove(this, this.stage, this.chapter, this.studyNextSteps+1);
			}else{
				this.setWordbookModeNextMove(this, this.studyNextSteps+1,sendNyWordList);
			}
		} else {
			if (!wordBookMode) {
				// Status 2 is written for this stage and chapter before the finishing quiz starts;
				// wordBookMode is always false on this path.
				dbManager = (DatabaseManager) getApplication();
				dbManager.openContentDB();
				dbManager.setStatus(stage, chapter, 2);
				dbManager.closeContentsDB();

				Intent i = new Intent(this, FinishOtherQuizAct.class);
				i.putExtra("chapter", chapter);
				i.putExtra("stage", stage);
				i.putExtra("wordBookMode",wordBookMode);
				i.putExtra("sendNyWordList", sendNyWordList);  
				startActivity(i);
			}else{
				Intent i = new Intent(this, MyWordActivity.class);
				i.putExtra("chapter", chapter);
				i.putExtra("stage", stage);
				startActivity(i);
			}
		}
	}
	
	@Override
	public void onBackPressed() {

		// With CLEAR_TOP and SINGLE_TOP, a menu activity already in the task is brought forward
		// and the activities above it, this one included, are finished instead of stacking a new
		// menu.
		Intent i = new Intent(this, StartStudyMenuActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}
}
