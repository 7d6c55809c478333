/*
 * Shows a paged grid of study days read from the content database and lets the user select up to
 * five of them before moving on to study settings. onCreate and onResume load stageList through
 * queryStageMenuList, then setChangeViewByResume inflates one cell per list entry across five
 * flipper pages, storing each cell's stage in its view id and its chapter in its tag. onTouch
 * reads those back: drags flip pages through MoveLeftView and MoveRightView, while taps toggle a
 * selection overlay and record it in selectedStageSlots and selectedChapterSlots, from which the
 * comma-joined selectedStages and selectedChapters are rebuilt. goStudySetting passes those
 * strings on, while setNextMove and DialogBox start a quiz activity directly. The current page is
 * saved in shared preferences on pause and restored on resume.
 */
package com.jalnozo.app.hackerstransfer.voca.startfinish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnozo.app.hackerstransfer.IntroActivity;
import com.jalnozo.app.hackerstransfer.MainActivity;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.voca.dataset.StudyStage;
import com.jalnozo.app.hackerstransfer.voca.teststudy.BlankQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.WordQuizAct;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBottomBtnActivity;

import java.util.ArrayList;

/**
 * Registers itself as the touch listener of the flipper and of every grid cell, so onTouch has to
 * tell them apart by view id.
 */
public class StartStudyMenuActivity extends UIBottomBtnActivity implements View.OnTouchListener{
	
	/**
	 * Menu entries in database order; setChangeViewByResume reads it by the running index count up
	 * to index 63, so it must hold at least 64 entries or get(count) throws.
	 */
	private ArrayList<StudyStage> stageList = new ArrayList<StudyStage>();

	/**
	 * Application object cast to DatabaseManager; onTouch relies on it having been assigned by
	 * queryStageMenuList before any tap.
	 */
	private DatabaseManager dbManager;
	/**
	 * 1 when the activity was created in landscape, else 0; compared with getOrientation() in
	 * onCreate and onResume to decide whether the grid is built.
	 */
	int isViewStart;
	/**
	 * Passed to setChangeViewByResume, where 1 selects a 4x3 grid and any other value 3x4; it
	 * starts at 0.
	 */
	int isLandscape = 0;
	private String TAG = "StartStudyMenuActivity";	
	private int IDX = 7;
	
	/**
	 * 스테이지-챕터 메뉴 아이템 이미지 (RelativeLayout으로 ImageView를 감싸고, tag를 달아서 이곳을 터치하도록 하자)
	 */
	
	LinearLayout[] studyMenuLinear;
	
	float touchPosDown;// 터치 다운
	float touchPosUp;// 터치 업
	/**
	 * Compared with the horizontal distance in pixels between the down and up positions; a move of
	 * 50 or less counts as a tap.
	 */
	static int MOVE_SENSITIVITY = 50;// 카드 넘길시 최소한의 이동거리
	/**
	 * Set on ACTION_DOWN and cleared near the end of ACTION_UP; the ACTION_MOVE branch acts only
	 * while it is false.
	 */
	boolean m_bChangeScreen = false; // 스크린 변경준비.	

	/**
	 * Running index into stageList while cells are created; reset to 0 at the start of each
	 * rebuild.
	 */
	int count;
	private static int MAX_BTN = 30;
	
	/**
	 * Holds the last shown page under the key "page", written in onPause and read in onResume.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	/**
	 * Stage and chapter of the cell last touched, taken from its id and tag; used 1-based, so
	 * stage-1 and chapter-1 index the 5x12 arrays.
	 */
	private int stage;
	private int chapter;

	LayoutInflater inflater;
	
	//stageMenuTable
	int pagecount = 0;
	/**
	 * Cell views by row and column; every page reuses the same indexes, so after a rebuild these
	 * reference only the last page's cells.
	 */
	ImageView[][] img_bt_menu = new ImageView[5][12];
	ImageView[][] img_bt_menu_on = new ImageView[5][12];
	RelativeLayout[][] table_item = new RelativeLayout[5][12];
	private ViewFlipper m_viewFlipper;
	
	/**
	 * Selection state by [stage-1][chapter-1]: the stage or chapter number when selected, 0
	 * otherwise. It survives a grid rebuild and is cleared by initSelect.
	 */
	private int [][] selectedStageSlots = new int[5][12];
	private int [][] selectedChapterSlots = new int[5][12];
	
	/**
	 * Number of flipper pages, and the first dimension of the per-slot arrays.
	 */
	static int TOTAL_STUDY_PAGE = 5;
	/**
	 * Chapter value 13 marks a page's final entry; such entries have no column in the 12-wide
	 * image and slot tables, so every lookup by chapter is guarded by a check against this value.
	 */
	static int TOTAL_STUDY_PAGE_MAX = 13;
	
	/**
	 * Game selection dialog built in onCreate; its close button dismisses it through this field.
	 */
	private DialogBox dialog;
	ImageView btnClose;
	TextView txtStageView;
	int nextStageStatus;
	
	private String selectedStages;
	private String selectedChapters;
	
	private int studyNextSteps;
	
	/**
	 * Number of currently selected days, kept between 0 and 5 by onTouch and reset by initSelect;
	 * goStudySetting needs at least one. nCnt moves in step with it.
	 */
	int nSumCnt = 0;
	int nCnt = 0;
	
	private WebView mWeb;
	private ImageView img_NetError;
	/**
	 * 1 by default and 2 once onCreate finds the stored value "SUCCESS"; with 1, every day except
	 * stage 1 chapter 1 is shown greyed and a tap on it asks for login.
	 */
	int nCrtYN = 1;
	
	/**
	 * Grey covers by row and column, reused per page like img_bt_menu.
	 */
	ImageView[][] img_cartoonGray = new ImageView[5][12];
	
	static final int EXAM_1=13,EXAM_2=26,EXAM_3=39,EXAM_4 =46;
	/**
	 * Selected-state overlay for each [stage-1][chapter-1], 5 by 12; a chapter of 13 must never
	 * index it.
	 */
	int[][] over_img = {{R.drawable.on_01,R.drawable.on_02,R.drawable.on_03,R.drawable.on_04,R.drawable.on_05,R.drawable.on_06,
		R.drawable.on_07,R.drawable.on_08,R.drawable.on_09,R.drawable.on_10,R.drawable.on_11,R.drawable.on_12},
	   {R.drawable.on_13,R.drawable.on_14,R.drawable.on_15,R.drawable.on_16,R.drawable.on_17,R.drawable.on_18,
		R.drawable.on_19,R.drawable.on_20,R.drawable.on_21,R.drawable.on_22,R.drawable.on_23,R.drawable.on_24},
	   {R.drawable.on_25,R.drawable.on_26,R.drawable.on_27,R.drawable.on_28,R.drawable.on_29,R.drawable.on_30,
		R.drawable.on_31,R.drawable.on_32,R.drawable.on_33,R.drawable.on_34,R.drawable.on_35,R.drawable.on_36},
	   {R.drawable.on_37,R.drawable.on_38,R.drawable.on_39,R.drawable.on_40,R.drawable.on_41,R.drawable.on_42,
		R.drawable.on_43,R.drawable.on_44,R.drawable.on_45,R.drawable.on_46,R.drawable.on_47,R.drawable.on_48},
	   {R.drawable.on_49,R.drawable.on_50,R.drawable.on_51,R.drawable.on_52,R.drawable.on_53,R.drawable.on_54,
		R.drawable.on_55,R.drawable.on_56,R.drawable.on_57,R.drawable.on_58,R.drawable.on_59,R.drawable.on_60}
	};
	
	ImageView imageView_outln;
	ImageButton stageClear;
	int status;
	
	/**
	 * Message for a final cell, read at index stage-1 in onTouch.
	 */
	String[] str_final_msg = new String[4];
	/**
	 * Highest page index; pagecount wraps between 0 and this value, giving five pages that match
	 * the five indicator buttons.
	 */
	int Max_pageCount = 4;
	
	Button listeningMode;
	
	int settingYN;	
	public static final int TYPE_BANNER1 			= 6;
	/**
	 * Sets up the banner, the layout and the login-dependent display mode, then, only if the
	 * orientation still matches the one recorded at start, loads the menu and builds the grid.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		pref = getSharedPreferences("Pref", 0);
		editor = pref.edit();
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			isViewStart = 1;
		else
			isViewStart = 0;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startstudy_menu);

		// Logs a content-selection event whose page parameter is this screen's title string.
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(StartStudyMenuActivity.this);
		if(firebaseAnalytics != null) {
			String action = getString(R.string.activity_title_day_select);
			Bundle bundle = new Bundle();
			bundle.putString("page", action);
			firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		}
		
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The string from pref_Load_CrtNum decides the display mode; only an exact match with
		// "SUCCESS" switches it.
		DatabaseManager db = (DatabaseManager) getApplicationContext();
		String selectItem = db.pref_Load_CrtNum();
		
		TextView tvCrt = (TextView) findViewById(R.id.tv_crt);
		ImageView img_guide = (ImageView) findViewById(R.id.img_guide);
		img_NetError = (ImageView)findViewById(R.id.img_netError);
		
		// The banner starts loading before the mode check; if loading fails,
		// WebUnderBanner_ViewClient hides it and shows img_NetError.
		mWeb = (WebView)findViewById(R.id.web);
		mWeb.setHorizontalScrollBarEnabled(true);
		mWeb.setHorizontalScrollbarOverlay(true);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setVerticalScrollBarEnabled(false);
		mWeb.clearCache(true);
		mWeb.loadUrl(TransConf.DAY_BANNER_URL);
		mWeb.setInitialScale(100);
		mWeb.setWebViewClient(new WebUnderBanner_ViewClient());
		mWeb.setVisibility(View.VISIBLE);
		mWeb.clearCache(true);
		img_guide.setVisibility(View.GONE);
		tvCrt.setVisibility(View.VISIBLE);
		
		// Repeats the WebView setup, but shows the guide image instead of tvCrt and sets nCrtYN to
		// 2, which lifts the login gate on every day.
		if(selectItem.equals("SUCCESS")){						
			mWeb = (WebView)findViewById(R.id.web);
			mWeb.setHorizontalScrollBarEnabled(true);
			mWeb.setHorizontalScrollbarOverlay(true);
			mWeb.getSettings().setJavaScriptEnabled(true);
			mWeb.setVerticalScrollBarEnabled(false);
			mWeb.clearCache(true);
			mWeb.loadUrl(TransConf.DAY_BANNER_URL);
			mWeb.setInitialScale(100);
			mWeb.setWebViewClient(new WebUnderBanner_ViewClient());
			mWeb.setVisibility(View.VISIBLE);
			img_guide.setVisibility(View.VISIBLE);
			tvCrt.setVisibility(View.GONE);
			nCrtYN = 2;
		}
		
		
		// When the orientation differs from the one at start, the rest of setup is skipped;
		// onResume applies the same check before rebuilding.
		if(isViewStart != getOrientation())
			return;
		
		queryStageMenuList();
		
		for(int j = 0; j < TOTAL_STUDY_PAGE; j++){
			for(int k = 0; k < 12; k++){
				selectedStageSlots[j][k] = 0;
				selectedChapterSlots[j][k] = 0;
			}
		}
		
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		m_viewFlipper = (ViewFlipper)findViewById(R.id.flip_table);
		m_viewFlipper.setOnTouchListener(this);
		
		// Built once here; its constructor reads and sets this activity's btnClose field.
		dialog = new DialogBox(StartStudyMenuActivity.this, R.style.NoTitleTransDialog);

		// isLandscape is 0 here, so the first build uses 3 rows of 4 cells.
		setChangeViewByResume(isLandscape);
		
	}

	/**
	 * Home leaves through the overridden finish; every item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == android.R.id.home)
			finish();
		
		return true;
	}

	/**
	 * Prepares the selected style, then opens the quiz for gameType: 7 pair quiz, 3 OX quiz, 4
	 * word quiz with GameStyle 8, 5 blank quiz with GameStyle 10. mStage and mChapter go out
	 * unchanged as the STAGE and CHAPTER extras.
	 */
	public void setNextMove(Context context, String mStage, String mChapter, int gameType) {
		dbManager = (DatabaseManager)getApplication();
		dbManager.openContentDB();
		
		// A style number of 0 is treated as style 1 before the style index is queried.
		int style = dbManager.getSelectStyleNo();
		
		if(style == 0)
			style = 1;
			
		dbManager.queryStyleIndexByStyleNo(style);
		
		dbManager.closeContentsDB();
		
		Intent intent = new Intent();
		
		if(gameType == 7)
			intent = new Intent(context, PairQuizAct.class);
		else if(gameType == 3)
			intent = new Intent(context, OxQuizAct.class);
		else if(gameType == 4) {
			intent = new Intent(context, WordQuizAct.class);
			intent.putExtra("GameStyle", 8);
		} else if(gameType == 5) {
			intent = new Intent(context, BlankQuizAct.class);
			intent.putExtra("GameStyle", 10); //일단 test식으로 하드코딩
		}

		// studyNextSteps and NEXT are sent as 0 on every call.
		intent.putExtra("studyNextSteps", 0);
		intent.putExtra("NEXT", 0);
		intent.putExtra("CHAPTER", mChapter);
		intent.putExtra("STAGE", mStage);
		// CLEAR_TOP with SINGLE_TOP reuses a running instance of the quiz activity in this task
		// and removes the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The overridden finish() would open MainActivity with CLEAR_TOP over the quiz.
		super.finish();
	}
	
	/**
	 * Each of these four wrappers passes the current selection strings with one fixed game type to
	 * setNextMove.
	 */
	private void startPairQuiz() {
		setNextMove(StartStudyMenuActivity.this, selectedStages, selectedChapters, 7);
	}
	
	private void startOxQuiz() {
		setNextMove(StartStudyMenuActivity.this, selectedStages, selectedChapters, 3);
	}	

	private void startWordQuiz() {
		setNextMove(StartStudyMenuActivity.this, selectedStages, selectedChapters, 4);
	}		
	
	private void startBlankQuiz() {
		setNextMove(StartStudyMenuActivity.this, selectedStages, selectedChapters, 5);
	}
	
	/**
	 * Rebuilds every flipper page from stageList: clears the containers, then adds RowCnt rows of
	 * ColCnt cells per page, 12 cells in either orientation, setting each cell's picture, grey
	 * cover, selection overlay, touch listener, id and tag.
	 */
	public void setChangeViewByResume(int landscape){

		// Cell picture by [stage-1][chapter-1], 5 by 12, laid out like over_img.
		int[][] cartoon_down_img = {
				{R.drawable.cartoon_01,R.drawable.cartoon_02,R.drawable.cartoon_03,R.drawable.cartoon_04,R.drawable.cartoon_05,R.drawable.cartoon_06,
				R.drawable.cartoon_07,R.drawable.cartoon_08,R.drawable.cartoon_09,R.drawable.cartoon_10,R.drawable.cartoon_11,R.drawable.cartoon_12},
			   {R.drawable.cartoon_13,R.drawable.cartoon_14,R.drawable.cartoon_15,R.drawable.cartoon_16,R.drawable.cartoon_17,R.drawable.cartoon_18,
				R.drawable.cartoon_19,R.drawable.cartoon_20,R.drawable.cartoon_21,R.drawable.cartoon_22,R.drawable.cartoon_23,R.drawable.cartoon_24},
			   {R.drawable.cartoon_25,R.drawable.cartoon_26,R.drawable.cartoon_27,R.drawable.cartoon_28,R.drawable.cartoon_29,R.drawable.cartoon_30,
				R.drawable.cartoon_31,R.drawable.cartoon_32,R.drawable.cartoon_33,R.drawable.cartoon_34,R.drawable.cartoon_35,R.drawable.cartoon_36},
			   {R.drawable.cartoon_37,R.drawable.cartoon_38,R.drawable.cartoon_39,R.drawable.cartoon_40,R.drawable.cartoon_41,R.drawable.cartoon_42,
				R.drawable.cartoon_43,R.drawable.cartoon_44,R.drawable.cartoon_45,R.drawable.cartoon_46,R.drawable.cartoon_47,R.drawable.cartoon_48},
			   {R.drawable.cartoon_49,R.drawable.cartoon_50,R.drawable.cartoon_51,R.drawable.cartoon_52,R.drawable.cartoon_53,R.drawable.cartoon_54,
				R.drawable.cartoon_55,R.drawable.cartoon_56,R.drawable.cartoon_57,R.drawable.cartoon_58,R.drawable.cartoon_59,R.drawable.cartoon_60}
		};

		//각 해당되는 stage table startTable을 지정 
		LinearLayout[] final_table;
        studyMenuLinear  = new LinearLayout [TOTAL_STUDY_PAGE];
        final_table = new LinearLayout[TOTAL_STUDY_PAGE];
        
        Resources res = getResources();
        int nResId;
        for(int i=0; i<TOTAL_STUDY_PAGE; i++){
            // Containers are looked up by name, studyMenu_table1 to studyMenu_table5 and
            // final_table1 to final_table5, so the layout must define all ten ids.
            nResId = res.getIdentifier("studyMenu_table" + (i+1), "id", getPackageName());
            View view = findViewById(nResId);
            studyMenuLinear[i] =  (LinearLayout)view;
            studyMenuLinear[i].removeAllViews();
            
            nResId = res.getIdentifier("final_table" + (i+1), "id", getPackageName());
            final_table[i] = (LinearLayout)findViewById(nResId);
            // Removes the child at index 1 when a final table has more than one child.
            if(final_table[i].getChildCount() > 1)
            {
    			final_table[i].removeViewAt(1);
            }
        }
        count = 0;
        
        int RowCnt,ColCnt;
        
		for(int j = 0; j < TOTAL_STUDY_PAGE; j++)
		{
			//---------- STAGE START ----------
			
			if(landscape == 1){
				// 4x3 in landscape and 3x4 otherwise; both give 12 cells per page.
				RowCnt = 4;
				ColCnt = 3;
			}else{
				RowCnt = 3;
				ColCnt = 4;
			}
			
			for (int i=0; i<RowCnt; i++){
				LinearLayout linear = new LinearLayout(this);
				for(int k=0; k<ColCnt; k++){
					//table_item은 제작하려는 relative  layout임
					table_item[i][k] =  (RelativeLayout) inflater.inflate(R.layout.table_item, null);
					
					txtStageView = (TextView)table_item[i][k].findViewById(R.id.stage_unlock_icon);
					
					img_cartoonGray[i][k] = (ImageView)table_item[i][k].findViewById(R.id.cartoon_gray);
					img_bt_menu[i][k] = (ImageView)table_item[i][k].findViewById(R.id.chapter_img);
					img_bt_menu_on[i][k] = (ImageView)table_item[i][k].findViewById(R.id.chapter_img2);
					
					// Without login, every non-final day except stage 1 chapter 1 gets its picture
					// plus the grey cover; stage 1 chapter 1 only has its cover hidden.
					if(nCrtYN == 1){
						if(stageList.get(count).getChapter() != TOTAL_STUDY_PAGE_MAX){	
							if(stageList.get(count).getStage() != 1 || stageList.get(count).getChapter() != 1){
								img_bt_menu[i][k].setBackgroundResource(cartoon_down_img[stageList.get(count).getStage()-1][stageList.get(count).getChapter()-1]);
								img_bt_menu[i][k].setVisibility(View.VISIBLE);
								img_cartoonGray[i][k].setVisibility(View.VISIBLE);
							}else{
								img_cartoonGray[i][k].setVisibility(View.INVISIBLE);
								img_bt_menu[i][k].setVisibility(View.VISIBLE);
							}
						}
						
					}else if(nCrtYN ==2){
						// After login, each non-final entry gets its picture and the grey cover is
						// removed.
						if(stageList.get(count).getChapter() != TOTAL_STUDY_PAGE_MAX){	
							img_bt_menu[i][k].setBackgroundResource(cartoon_down_img[stageList.get(count).getStage()-1][stageList.get(count).getChapter()-1]);
							img_cartoonGray[i][k].setVisibility(View.GONE);
						}
					}
					
					RelativeLayout table_layout_1 =  (RelativeLayout) table_item[i][k].findViewById(R.id.table_layout_1);
					
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					linear.addView(table_item[i][k], linearParams);

					table_layout_1.setOnTouchListener(this);

					// onTouch takes the stage from this id and the chapter from the tag; stages
					// run 1 to 5, which is why onTouch ignores ids above 5.
					table_item[i][k].setId(stageList.get(count).getStage());

					// day setting
					table_item[i][k].setTag(stageList.get(count).getChapter());

					// A day picked before the grid was rebuilt shows its overlay again.
					if(stageList.get(count).getChapter() != TOTAL_STUDY_PAGE_MAX && selectedStageSlots[stageList.get(count).getStage()-1][stageList.get(count).getChapter()-1] != 0){
						img_bt_menu_on[i][k].setBackgroundResource(over_img[stageList.get(count).getStage()-1][stageList.get(count).getChapter()-1]);
						img_bt_menu_on[i][k].setVisibility(View.VISIBLE);
					}
										
					//final번째 step
					if(count == 11 || count == 24 || count == 37 || count == 50 || count == 63){
						//final은 그냥 넘어가기//
						count++;
					}
					// With the extra step just above at counts 11, 24, 37, 50 and 63, page j reads
					// entries 13j to 13j+11 and skips entry 13j+12; page 0 reads 0 to 11 and skips
					// 12, page 4 reads 52 to 63.
					count++;
				}
				
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				studyMenuLinear[j].addView(linear, linearParams);
				
			}
		}

		
		// Refreshes the indicator for the current pagecount; the flipper's shown child is not
		// changed here.
		pageNavigation(pagecount);
		
	}	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Drags longer than MOVE_SENSITIVITY flip pages; a shorter drag ending on a cell is a tap that
	 * toggles its selection, rebuilds the selection strings and updates the day's study status in
	 * the database.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		
		// only menu items carry a stage (1-5) as their id
		if(v.getId() > 5) return false;
		else{
			stage = v.getId();
			chapter = (Integer)v.getTag();
		}
		
		switch(event.getAction()){
			// Consuming the down event is what makes the view deliver the later move and up events
			// here.
			case MotionEvent.ACTION_DOWN:
			{
				m_bChangeScreen = true;
				touchPosDown = event.getX();
			}
			return true;

			case MotionEvent.ACTION_MOVE:
			{
				if(!m_bChangeScreen)
				{
					touchPosUp = event.getX();
					
					if(touchPosDown - touchPosUp < -MOVE_SENSITIVITY)
					{
						touchPosDown = event.getX();
						MoveRightView();
						return true;
					}
					else if(touchPosDown - touchPosUp > MOVE_SENSITIVITY)
					{
						touchPosDown = event.getX();
						MoveLeftView();
						return true;
					}
				}
			}
			break;
			case MotionEvent.ACTION_UP:
			{
				// For a down at x 300 and an up at x 200 the difference is 100, above 50, so the
				// next page is shown; the same drag in the other direction shows the previous
				// page.
				touchPosUp = event.getX();
				if(touchPosDown - touchPosUp < -MOVE_SENSITIVITY)
				{
					MoveRightView();
					return true;
				}
				else if(touchPosDown - touchPosUp > MOVE_SENSITIVITY)
				{
					MoveLeftView();
					return true;
				}
				else 
				{
					 // Tag 13 is a final entry: instead of being selected, it shows a message when
					 // the stage's step value is above 1.
					 if((Integer)v.getTag() == TOTAL_STUDY_PAGE_MAX){
						 
						//check status
						dbManager.openContentDB();
						
						int finish = dbManager.queryStudyStageByStage(v.getId());//steps 받는거
						
						dbManager.closeContentsDB();
						
						if(finish > 1){
				  			new AlertDialog.Builder(this)
							.setTitle("")
							.setMessage(str_final_msg[v.getId()-1])
							.setPositiveButton(android.R.string.ok, null)
							.show();
						}
						
					}else{
						
						// Without login only stage 1 chapter 1 can be selected; any other tap
						// offers to open IntroActivity in login mode and stops here.
						if(nCrtYN == 1 && !(stage == 1 && chapter == 1)){
							new AlertDialog.Builder(this)
							.setTitle(getString(R.string.app_name))
							.setMessage("학습을 하려면 로그인이 필요합니다.\n로그인 하시겠습니까?")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(StartStudyMenuActivity.this, IntroActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra(IntroActivity.ACTIVITY_TYPE, IntroActivity.TYPE_LOGIN);
									startActivity(intent);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);									
								}
							})
							.setNegativeButton("취소", null)
							.show();
							return true;
						}

						dbManager.openContentDB();
						
						//get status
						status = dbManager.queryStatusByStageAndChapter(v.getId(), (Integer)v.getTag());
						
						dbManager.closeContentsDB();
							
						// This overlay's visibility is the cell's selection state on screen.
						ImageView bg_layout = (ImageView)v.findViewById(R.id.chapter_img2);
						
						if(bg_layout.getVisibility() == View.VISIBLE){ 
							
							bg_layout.setVisibility(View.INVISIBLE);
							nSumCnt--;
							nCnt--;
							
							// A zero in a slot means it is not selected.
							selectedStageSlots[stage-1][chapter-1] = 0;
							selectedChapterSlots[stage-1][chapter-1] = 0;
							
						}else{
							
							// A sixth selection is refused with a toast; deselecting has no limit
							// check.
							if(nSumCnt >= 5){
								Toast();
								return true;								
							}else{
								
									nSumCnt++;
									nCnt++;
									
									bg_layout.setBackgroundResource(over_img[stage-1][chapter-1]);
									bg_layout.setVisibility(View.VISIBLE);
									
									// Non-zero values mark the slot for the string rebuild below
									// and for overlay redraws after a rebuild.
									selectedStageSlots[stage-1][chapter-1] = stage;
									selectedChapterSlots[stage-1][chapter-1] = chapter;
									
									
							}
							
							
						}
						
						// The lists are rebuilt in stage-then-chapter order, so the two strings
						// stay aligned by position. For example, selecting stage 1 chapter 3 and
						// stage 2 chapter 1 gives selectedStages "1,2" and selectedChapters "3,1". When
						// nothing is selected, neither string is reassigned; goStudySetting relies
						// on nSumCnt instead.
						String stageData = "";
						String chapterData = "";
						
						for(int l = 0; l < TOTAL_STUDY_PAGE; l++){ //기본 stage수
							for(int m = 0; m < 12; m++){ //기본 chapter 수
								if(selectedStageSlots[l][m] != 0 || selectedStageSlots[l][m] != 0){
									stageData += String.valueOf(selectedStageSlots[l][m])+",";
									chapterData+= String.valueOf(selectedChapterSlots[l][m])+",";									
									
									//replaceAll(",$", "") - 마지막 "," 제거
									String joinedStages  = stageData.replaceAll(",$", "").replaceAll("$,", "");
									String joinedChapters= chapterData.replaceAll(",$", "").replaceAll("$,", "");
									
									selectedStages = receiveStageData(joinedStages);
									selectedChapters = receiveChapterData(joinedChapters);
								}
							}
						}
						
						// studyNextSteps from the starting intent is stored in the field.
						studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
						boolean wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
						ArrayList<StudyStage> sendNyWordList = (ArrayList<StudyStage>) getIntent().getSerializableExtra("sendNyWordList");
							
						// Outside word-book mode, every tap that gets this far, selecting or
						// deselecting, marks an unstarted day (status 0) as started (1) and
						// records it as the day to continue.
						if(!wordBookMode) {
							dbManager.openContentDB();
							
							if(dbManager.queryStatusByStageAndChapter(this.stage, this.chapter) == 0)
								dbManager.setStatus(this.stage, this.chapter, 1);
							
							dbManager.setStudyContinue(this.stage, this.chapter);
							
							dbManager.closeContentsDB();
						}
				}
					
				}
				
				m_bChangeScreen=false;
			}
			break;
			default:
		}

		return false;
	}
	
	
	/**
	 * A method name does not hide a class name, so Toast.makeText here still refers to the widget
	 * class.
	 */
	void Toast() {

		Toast.makeText(this, "5개까지만 선택가능합니다.", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Shown by goStudySetting when no day is selected.
	 */
	void Toast_goGame() {

		Toast.makeText(this, "DAY를 선택해주세요", Toast.LENGTH_SHORT).show();

	}
	
	/**
	 * Shows the flipper's next page and advances pagecount, wrapping 4 to 0 as the flipper wraps
	 * from its last child to its first, so the indicator stays in step.
	 */
	private void MoveLeftView() //왼족 화살표
	{
		if(m_viewFlipper != null)
		{
			m_viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			m_viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			m_viewFlipper.showNext();
			
			pagecount++;
			if(pagecount > Max_pageCount){
				pagecount = 0;
			}
			pageNavigation(pagecount);
		}
	}

	/**
	 * Mirror of MoveLeftView: shows the previous page and wraps pagecount from 0 to 4.
	 */
	private void MoveRightView() //오른쪽 화살표
	{
		if(m_viewFlipper != null)
		{
			m_viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			m_viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			m_viewFlipper.showPrevious();
			
			pagecount--;
			if(pagecount < 0){
				pagecount = Max_pageCount;
			}
			pageNavigation(pagecount);
		}
	}

	/**
	 * Focuses the indicator button at index selected and sets the others to normal; an index
	 * outside 0 to 4 leaves all five normal.
	 */
	private void pageNavigation(int selected){
		Button btn_pageing;
		int[] pageIndex = {R.id.pageing_1, R.id.pageing_2, R.id.pageing_3, R.id.pageing_4, R.id.pageing_5};
		
		for(int i=0; i<TOTAL_STUDY_PAGE; i++){
			if(i == selected){
				btn_pageing = (Button)findViewById(pageIndex[selected]);
				btn_pageing.setBackgroundResource(R.drawable.menu_navi_focus);
			}else{
				btn_pageing = (Button)findViewById(pageIndex[i]);
				btn_pageing.setBackgroundResource(R.drawable.menu_navi_normal);
			}
		}
	}
	/**
	 * Replaces stageList with the menu rows from the content database, opening and closing it
	 * around the query.
	 */
	private void queryStageMenuList() {
        dbManager = (DatabaseManager)getApplication();
        dbManager.openContentDB();
        
		stageList = dbManager.queryStudyStageMenu();
		
        dbManager.closeContentsDB(); 
        
	}
	
	/**
	 * Needs at least one selected day; sends the comma-joined strings as STAGE and CHAPTER with
	 * gamemode 1 to StudySelectActivity.
	 */
	public void goStudySetting(View v)
	{
		if (nSumCnt < 1) {
			
			Toast_goGame();
			
		}else{
			Intent intent = new Intent(this, StudySelectActivity.class);
			intent.putExtra("STAGE", selectedStages);
			intent.putExtra("CHAPTER", selectedChapters);
			intent.putExtra("gamemode", 1);
			startActivity(intent);
			
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// Clearing after startActivity leaves the overlays on screen until the grid is
			// rebuilt; onResume rebuilds it from the zeroed slots when its orientation check
			// passes.
			initSelect();			
		}

	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
		
	/**
	 * Empties both selection strings and every slot and sets both counters to 0.
	 */
	void initSelect()
	{
		selectedStages="";
		selectedChapters="";
		nSumCnt = 0;
		nCnt = 0;
		for(int j = 0; j < TOTAL_STUDY_PAGE; j++){
			for(int k = 0; k < 12; k++){
				selectedStageSlots[j][k] = 0;
				selectedChapterSlots[j][k] = 0;
			}
		}
	}
	
	public void goMovePage(View v)
	{
		ButtonSound();
		// The clicked view's tag is parsed as the target page index.
		setPageMove(Integer.parseInt(String.valueOf(v.getTag())));
	}

	/**
	 * Moves one page at a time toward cnt so each step animates and updates pagecount. From page 1
	 * to page 4 it calls MoveLeftView three times (1 to 2 to 3 to 4); from page 3 to page 0 it
	 * calls MoveRightView three times.
	 */
	public void setPageMove(int cnt)
	{
		if(cnt < pagecount)
		{
			cnt = pagecount - cnt;
			for(int i = 0; i < cnt; i++)
			{
				MoveRightView();
			}
		}
		else if(cnt > pagecount)
		{
			cnt = cnt - pagecount;
			for(int i = 0; i < cnt; i++)
			{
				MoveLeftView();
			}
		}
	}
	
	/**
	 * Saves the page so onResume can return to it.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		editor.putInt("page", pagecount);
		editor.commit();
	}

	/**
	 * Reloads the list and rebuilds the grid, keeping the current selections, then moves to the
	 * saved page. On first launch this runs right after onCreate, so the grid is built twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		queryStageMenuList();//get List
		if(isViewStart == getOrientation())
			setChangeViewByResume(isLandscape);
		
		setPageMove(pref.getInt("page", 0));		
	}
	
	/**
	 * Back goes through the overridden finish, so it also opens MainActivity.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
    /**
     * finish() always starts MainActivity with CLEAR_TOP and NO_HISTORY. The home button and back
     * leave through here.
     */
    @Override
    public void finish() 
    {
        super.finish();
            
        Intent intent = new Intent(this, MainActivity.class); 
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
	
    /**
     * Both return their argument unchanged.
     */
    public String receiveStageData(String data)
	{
		return data;
	}
    public String receiveChapterData(String data)
	{
		return data;
	}

	/**
	 * Dialog for choosing a game type. Each button calls setNextMove with the stored selectedStages
	 * and selectedChapters.
	 */
	public class DialogBox extends Dialog{
		
		/**
		 * Binds btnPair to the pair quiz, btnExam to the blank quiz, btnOX to the OX quiz and
		 * btn4Qtn to the word quiz; each choice ends this activity through setNextMove.
		 */
		public DialogBox(Context context,int theme) {
	        super(context,theme);
	        setContentView(R.layout.select_game);
	        Button btnPair = (Button)findViewById(R.id.btnPair);
	        btnPair.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPairQuiz();
				}
			});
	        
	        Button btnExam = (Button)findViewById(R.id.btnExam);
	        btnExam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startBlankQuiz();
				}
			});

	        Button btnOX = (Button)findViewById(R.id.btnOX);
	        btnOX.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startOxQuiz();
				}
			});
	        
	        Button btn4Qtn = (Button)findViewById(R.id.btn4Qtn);
	        btn4Qtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startWordQuiz();
				}
			});
	        
			 // btnClose is a field of the activity; if an earlier dialog set it, that view's
			 // bitmap is recycled before the close view from this dialog's layout replaces it.
			 if(btnClose != null){
					((BitmapDrawable) btnClose.getDrawable()).getBitmap().recycle();
					btnClose = (ImageView)findViewById(R.id.btnclose);
				}else{
					btnClose = (ImageView)findViewById(R.id.btnclose);
				}
			 // Dismisses through the activity's dialog field, which onCreate sets to this dialog.
			 btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	    }
	}
	
	public class WebUnderBanner_ViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		/**
		 * Each link the banner tries to load is opened with ACTION_VIEW in another app; returning
		 * true keeps the WebView on the banner.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			 
			return true;
		}
		
		/**
		 * On a load error the banner is hidden and the network-error image is shown in its place.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			mWeb.setVisibility(View.GONE);
			img_NetError.setVisibility(View.VISIBLE);
		
		}
		
	}	

}
