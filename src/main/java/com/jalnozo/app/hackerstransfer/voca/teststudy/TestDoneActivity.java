/*
 * Shows the screen that appears when a study step is done. It reads the stage, chapter, step
 * position and word coordinates from the launching intent, looks up the current and next step
 * titles for the selected style, then loads the words and shows them as rows. The buttons relaunch
 * the same, previous or next step through setNextMove or setWordbookModeNextMove, depending on
 * wordBookMode. When no step is left they finish the chapter, and another button copies the loaded
 * words into the personal word book. Each block of database work opens the content DB and closes
 * it when done.
 */
package com.jalnozo.app.hackerstransfer.voca.teststudy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.dataset.MyWord;
import com.jalnozo.app.hackerstransfer.voca.dataset.StyleIndex;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.startfinish.FinishOtherQuizAct;
import com.jalnozo.app.hackerstransfer.voca.startfinish.StartStudyMenuActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.MyWordListArrayAdapter;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TestDoneActivity extends UIBottomBtnActivity {
	private ArrayList<MyWord> rWordList = new ArrayList<MyWord>();
	/**
	 * Each int[] holds the three arguments for queryWordList, taken from indexes 0, 1 and 2.
	 * dbUpdate joins the results in list order into rWordList.
	 */
	private ArrayList<int[]> list = new ArrayList<int[]>();
	private int stage;
	private int chapter;
	private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();
	String preStudyTitle,nextStudyTitle; //이전에 학습완료한 단원 이름이빈다.
	/**
	 * Index into styleIndexList. The repeat, previous and next buttons reuse it, subtract one or
	 * add one, and pass it on to the next screen.
	 */
	private int studyNextSteps; // 한바퀴 학습 후 다음번 단원 학습을 위한 단원리스트에서의 단원 position 값
	LinearLayout wordList;
	
	
	//wordbook용 추가 부분 
	private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();
	boolean wordBookMode = false;  // 내단어암기장 일때 풀이 

	private DatabaseManager dbManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_done);
		ViewAttrUtil viewAttrUtil = new ViewAttrUtil(this);
		viewAttrUtil.applyDarkPressedState(this.findViewById(R.id.home), R.id.home);
		viewAttrUtil.applyDarkPressedState(this.findViewById(R.id.repeat), R.id.repeat);
		viewAttrUtil.applyDarkPressedState(this.findViewById(R.id.preview), R.id.preview);
		viewAttrUtil.applyDarkPressedState(this.findViewById(R.id.next), R.id.next);
		viewAttrUtil.applyDarkPressedState(this.findViewById(R.id.addWord), R.id.addWord);
	
		// A missing stage or chapter extra becomes -1 and a missing step becomes 0. The list extra
		// has no default, and dbUpdate iterates over it with no null check, so the caller must
		// always supply it.
		stage=getIntent().getIntExtra("stage", -1);
		chapter=getIntent().getIntExtra("chapter", -1);
		studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
		list = (ArrayList<int[]>)getIntent().getSerializableExtra("list");

		//wordbook mode check
		wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);		
		sendNyWordList = (ArrayList<int[]>) getIntent().getSerializableExtra("sendNyWordList");
		
		
		dbManager = (DatabaseManager) getApplicationContext();
		dbManager.openContentDB();
		int styleNo = dbManager.getSelectStyleNo();
		styleIndexList = dbManager.queryStyleIndexByStyleNo(styleNo);
		// studyNextSteps must be below styleIndexList.size(), or get throws before any view is
		// filled in.
		preStudyTitle = dbManager.queryStyleTitleByStyleIndex(styleIndexList.get(studyNextSteps).getStyleIndex());			
		// nextStudyTitle stays null on the last step, which hides the next-step panel below.
		if(styleIndexList.size()>studyNextSteps+1){
			nextStudyTitle = dbManager.queryStyleTitleByStyleIndex(styleIndexList.get(studyNextSteps+1).getStyleIndex());
		}
		dbManager.closeContentsDB();
		
		((TextView) findViewById(R.id.study_chpater_title)).setText(preStudyTitle +" 학습 완료");
		LinearLayout nextPage = (LinearLayout) findViewById(R.id.nextPage);
		
		TextView doneMsg = (TextView) findViewById(R.id.study_chpater_done_title);
		String dMsg = "|"+preStudyTitle+"|가 완료 되었습니다.";
		// The bars mark the title for red highlighting. dMsg begins with '|', so
		// replaceTextToHtmlText takes its index-0 branch: the title goes in red and the rest of
		// the sentence follows.
		doneMsg.setText(Html.fromHtml(replaceTextToHtmlText("|", dMsg)));
		
		
		TextView nextMsg = (TextView) findViewById(R.id.study_chpater_next_title);
		if(nextStudyTitle!=null){
			String nMsg = "다음 단계는 "+nextStudyTitle+" 입니다.";
			nextMsg.setText(nMsg);	
		}else{
			nextPage.setVisibility(View.INVISIBLE); //빈공간 남게하기
		}
		
		//홈버튼 설정
		Button homeBtn = (Button) findViewById(R.id.home);
		// In normal mode the home button goes through onBackPressed to the study menu. In wordbook
		// mode it opens MyWordActivity instead.
		if(wordBookMode==false){
			//일반 풀이면..
			homeBtn.setBackgroundResource(R.drawable.navi_stage); //풀이에서는 home 모드아님...
			//home button Event
			homeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonSound();
					onBackPressed();				
				}
			});
		}else{
			//wordbook mode
			//홈버튼 설정
			homeBtn.setBackgroundResource(R.drawable.navi_word); //내단어 암기장 모드일때 노출..	
			homeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonSound();
					Intent intent = new Intent(TestDoneActivity.this, MyWordActivity.class);					
					startActivity(intent);					
				}
			});	
		}

		//자동풀이 버튼 숨기기
		Button studyAuto= (Button) findViewById(R.id.mode_study_auto_on);
		studyAuto.setVisibility(View.INVISIBLE);
		

		// This must run before the adapter is built, because the adapter reads rWordList and would
		// otherwise show no rows.
		dbUpdate();
		
		//단어목록 출력 LinearLayout
		ScrollView scrollView = (ScrollView) findViewById(R.id.contents_panel);
		wordList = (LinearLayout) findViewById(R.id.word_list);
		MyWordListArrayAdapter listAdapter = new MyWordListArrayAdapter(this, R.layout.my_word_list , rWordList, false,false,false,false,false);
		// Every row is inflated at once into a plain LinearLayout inside the ScrollView, with
		// convertView null, so no views are recycled and a long word list creates that many views.
		for(int i=0; i < listAdapter.getCount(); i++) {
			View v = listAdapter.getView(i, null, scrollView);		
			wordList.addView(v);
		}			
	}
	
	
	
	/**
	 * Appends to rWordList without clearing it, so a second call would add every word again.
	 */
	public void dbUpdate(){
		ArrayList<MyWord> stageWordList = new ArrayList<MyWord>();

		dbManager = (DatabaseManager) getApplicationContext();
		dbManager.openContentDB();
		for(int i=0; i<list.size();i++){
			stageWordList = dbManager.queryWordList(list.get(i)[0], list.get(i)[1], list.get(i)[2]);			
			rWordList.addAll(stageWordList);
		}
		dbManager.closeContentsDB();					
				
	}
	
	@Override
	public  String replaceTextToHtmlText(String pattern,String msg){
		StringTokenizer tokens = new StringTokenizer(msg, pattern);

		String result;
		int idx = msg.indexOf('|');
		if (idx > 0) {
			result = tokens.nextToken() + "<font color='#e63435'>"+ tokens.nextToken() + "</font>" + tokens.nextToken();
		} else if (idx == 0) {
			result = "<font color='#e63435'>" + tokens.nextToken() + "</font>"+ tokens.nextToken();
		} else {
			result = tokens.nextToken();
		}
		return result;
	}
	
	
	/**
	 * Adds each word in rWordList, keyed by its stage, chapter and number, then shows a notice
	 * whose button only dismisses it.
	 */
	public void goAddWord(View view){
		ButtonSound();
		dbManager = (DatabaseManager) getApplicationContext();
		dbManager.openContentDB();
		for(int i=0;i<rWordList.size();i++){
		 dbManager.setAddMyWord(rWordList.get(i).getStage(), rWordList.get(i).getChapter(), rWordList.get(i).getNo());
		}
		dbManager.closeContentsDB();
				new AlertDialog.Builder(TestDoneActivity.this).setTitle("알림")
				.setMessage("틀린단어가 암기장에 추가되었습니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
	
	/**
	 * Restarts the step that just finished, at the same index.
	 */
	public void goRepeat(View view){
		ButtonSound();
		if(wordBookMode==false){
			setNextMove(TestDoneActivity.this, stage, chapter,studyNextSteps);		
		}else{
			setWordbookModeNextMove(TestDoneActivity.this, studyNextSteps , sendNyWordList);	
		}
	}
	
	public void goPreview(View view){  //이전 단계 학습으로 이동
		ButtonSound();
		// At the first step the button does nothing.
		if(studyNextSteps>0){
			if(wordBookMode==false){
				setNextMove(TestDoneActivity.this, stage, chapter,studyNextSteps-1);	
			}else{
				setWordbookModeNextMove(TestDoneActivity.this, studyNextSteps-1, sendNyWordList);	
			}			
		}
	}
	
	//패턴 리스트 중에서 현재 학습 패턴 index 다음으로 이동한다.
	public void goNext(View view){
		ButtonSound();
		// This is the same bound that decides whether the next-step panel is shown, so the next
		// button moves on exactly when a next title exists.
		if(styleIndexList.size()>studyNextSteps+1){
			if(wordBookMode==false){
				setNextMove(TestDoneActivity.this, stage, chapter,studyNextSteps+1);				
			}else{
				setWordbookModeNextMove(TestDoneActivity.this, studyNextSteps+1, sendNyWordList);				
		}
			
		}else{
			// On the last step, normal mode writes status 2 for this stage and chapter before
			// opening the finish screen. Wordbook mode writes nothing and returns to
			// MyWordActivity.
			if(wordBookMode==false){
				//하나의 이디엄을 다 풀었을 때.
				dbManager = (DatabaseManager) getApplication();
				dbManager.openContentDB();
				dbManager.setStatus(stage, chapter, 2);//다 풀었다.		
				dbManager.closeContentsDB();	
				Intent intent = new Intent(TestDoneActivity.this, FinishOtherQuizAct.class);
				intent.putExtra("chapter", chapter);
				intent.putExtra("stage", stage);
				startActivity(intent);
			}else{
				Intent intent = new Intent(TestDoneActivity.this, MyWordActivity.class);
				intent.putExtra("chapter", chapter);
				intent.putExtra("stage", stage);
				startActivity(intent);
				
			}			
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back does not simply close this screen. It
		// navigates to the study menu instead, and the normal-mode home button takes this same
		// path.
		Intent mainIntent = new Intent(this, StartStudyMenuActivity.class );
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //이미 액티비티가 열려있다면 그 액티비티로 복귀, 만약 그 위에 다른 것들이 살아 있다면 그것들을 모두 없앤다
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
        startActivity( mainIntent );	
	}
	
	
	
	
}
