/*
 * Lists English and Korean word pairs before a study session starts, then moves on when the start
 * button is pressed. In normal mode the words come from one stage and chapter read from the
 * Intent. In wordbook mode they are collected from every {stage, chapter} pair in sendNyWordList.
 * goNext marks a chapter as started before moving on, and back or home returns to
 * StartStudyMenuActivity.
 */
package com.jalnozo.app.hackerstransfer.voca.startfinish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.dataset.Word;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;

public class StudyPreviewActivity extends UIBottomBtnActivity {


	private int stage;
	private int chapter;
	/**
	 * Forwarded to setNextMove as the step to continue with; 0 when the extra is absent.
	 */
	private int studyNextSteps;
	private DatabaseManager dbManager;
	private ArrayList<Word> myWordList = new ArrayList<Word>();
	private LinearLayout wordList;
	private boolean wordBookMode;
	/**
	 * Each element is read as {stage, chapter} in onCreate and passed on whole to
	 * setWordbookModeNextMove.
	 */
	private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>(); //단어장 보내는 받는 값
	
	public void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_preview);

		ViewAttrUtil viewAttr = new ViewAttrUtil(this);
		viewAttr.applyDarkPressedState(findViewById(R.id.home), R.id.home);
		viewAttr.applyDarkPressedState(findViewById(R.id.mode_study_auto_on), R.id.mode_study_auto_on);
		
		// Intent로부터 넘어온 stage와 chapter 정보를 저장해 놓는다.
		stage = getIntent().getIntExtra("stage", -1);
		chapter = getIntent().getIntExtra("chapter", -1);
		
		studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
		wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
		sendNyWordList = (ArrayList<int[]>)getIntent().getSerializableExtra("sendNyWordList");
		// Title
		((TextView) findViewById(R.id.study_chpater_title)).setText(getResources().getString(R.string.study_preview));

	    Button homeButton = (Button) findViewById(R.id.home);
	    // Outside wordbook mode the home button acts like back; in wordbook mode it opens
	    // MyWordActivity and leaves this activity on the stack.
	    if(!wordBookMode) {
	    	homeButton.setBackgroundResource(R.drawable.navi_stage);
	    	homeButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			ButtonSound();
	    			onBackPressed();
	    		}
	    	});
	    }
	    else {
	    	homeButton.setBackgroundResource(R.drawable.navi_word);
	    	homeButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			ButtonSound();
	    			Intent intent = new Intent(StudyPreviewActivity.this, MyWordActivity.class);
	    			startActivity(intent);
	    		}
	    	});
	    }
	    
	    Button okStart = (Button) findViewById(R.id.mode_study_auto_on);
	    okStart.setBackgroundResource(R.drawable.navi_start);
		okStart.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	StartSound();
		    	goNext();
		    }
		});
		
		// 미리보기에 해당하는 단어장을 가져온다.
		if(!wordBookMode) {
			dbManager = (DatabaseManager) getApplication();
			dbManager.openContentDB();
			myWordList = dbManager.queryWordSetByChapterAndStage(stage, chapter, wordBookMode);
			dbManager.closeContentsDB();
		}
		else {
			dbManager = (DatabaseManager) getApplication();
            dbManager.openContentDB();			
			// Local stage and chapter shadow the fields, so the fields keep the Intent values.
			// Example: pairs {1,2} and {1,3} append chapter 2's words and then chapter 3's to
			// myWordList, in list order.
			for (int i=0; i< sendNyWordList.size(); i++) {
				int stage = sendNyWordList.get(i)[0];
				int chapter = sendNyWordList.get(i)[1];				
				ArrayList<Word> getReviewWord = dbManager.queryWordSetByChapterAndStage(stage, chapter, wordBookMode);
				myWordList.addAll(getReviewWord);
			}
			dbManager.closeContentsDB();
		}
		
		
		// 리스트 생성
		wordList = (LinearLayout) findViewById(R.id.wordList);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// One preview_item row per word, added in list order.
		for(int i=0; i<myWordList.size(); i++) {
			View view = inflater.inflate(R.layout.preview_item, null);
			TextView eng = (TextView) view.findViewById(R.id.eng);
			TextView kor = (TextView) view.findViewById(R.id.kor);

			eng.setText(myWordList.get(i).getWordEng());
			kor.setText(myWordList.get(i).getWordKor());
			wordList.addView(view);			
		}
	}
	
	public void goNext() {

		// A chapter whose status is 0 is set to 1 on its first start; a chapter already past 0
		// keeps its status, and setStudyContinue runs in both cases.
		if(!wordBookMode) {
			dbManager.openContentDB();
			if(dbManager.queryStatusByStageAndChapter(stage, chapter) == 0) {
				// 해당일차의 상태값을 0에서 1로 바꾼다.
				dbManager.setStatus(stage, chapter, 1);
			}
			dbManager.setStudyContinue(stage, chapter);
			dbManager.closeContentsDB();	
			setNextMove(this, stage, chapter, studyNextSteps);
		}
		else {
			// Wordbook mode skips the status update and passes the whole pair list with step 0.
			setWordbookModeNextMove(this, 0, sendNyWordList);
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(StudyPreviewActivity.this, StartStudyMenuActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	}
}
