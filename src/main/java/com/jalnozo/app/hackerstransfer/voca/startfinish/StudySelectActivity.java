/*
 * Lets the user pick a quiz type for the stage and chapter passed in the launching intent, then
 * hands off to the matching quiz screen. onCreate reads STAGE, CHAPTER and gamemode into fields,
 * loads the selected days' titles from the content database held by the application object, and
 * wires four level buttons plus a popup dialog to the start methods. Each start method calls
 * setNextMove with a numeric game type, which picks the quiz activity, forwards the stored fields
 * as extras and finishes this screen. initData resets the button backgrounds and empties the title
 * list on both stop and finish.
 */
package com.jalnozo.app.hackerstransfer.voca.startfinish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.voca.ExamDayActivity;
import com.jalnozo.app.hackerstransfer.voca.dataset.StudyStage;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.Network;
import com.jalnozo.app.hackerstransfer.voca.util.NetworkManager;

import java.util.ArrayList;

public class StudySelectActivity extends UIBaseActivity {

    private String TAG = "StudySelectActivity";

	private ArrayList<StudyStage> stageArraylist = new ArrayList<>();

	ImageButton btnlevel1;
	ImageButton btnlevel2;
	ImageButton btnlevel3;
	ImageButton btnlevel4;
	String strStage;
	String strChapter;

	int nGameMode;

	TextView  txtExamDay;

	private SharedPreferences pref;

	private SharedPreferences.Editor editor;

	int isLandscape;
	int orientation;

	LinearLayout layoutLand;
	LinearLayout layoutPort;

	ImageView btnClose;

    NetworkManager mNetManager;
    private Network network;

    public static final int DIALOG_NETWORK = 996;

    private DialogBox dialog;

	/**
	 * Popup offering the same four quiz choices as the level buttons, each routed through the
	 * outer start methods so the stage, chapter and game mode fields set in onCreate are reused.
	 */
	public class DialogBox extends Dialog {
		public DialogBox(Context context, int theme) {
			super(context, theme);
			//팝업 view layout설정
			setContentView(R.layout.select_game);
			Button btnPair = (Button)findViewById(R.id.btnPair);
			btnPair.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startPairQuiz();
				}
			});		
			Button btnTest = (Button)findViewById(R.id.btnExam);
			btnTest.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startBlankQuiz();
				}
			});
			Button btnOX = (Button)findViewById(R.id.btnOX);
			btnOX.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startOxQuiz();
				}
			});		
			Button btn4Qtn = (Button)findViewById(R.id.btn4Qtn);
			btn4Qtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startWordQuiz();
				}
			});		                        
                        
                        // btnClose starts null for a new activity, so only a second DialogBox
                        // built in the same activity takes the recycle branch and frees the
                        // previous close image's bitmap before rebinding the field.
                        if(btnClose != null) {// 멤버 변수로 선언된 이미지 메모리 해제
                            ((BitmapDrawable)btnClose.getDrawable()).getBitmap().recycle();
                            btnClose = (ImageView)findViewById(R.id.btnclose);
                        } else {
                            btnClose = (ImageView)findViewById(R.id.btnclose);	
                        }
                        
			// The outer dialog field is assigned only after this constructor returns, but it is
			// read here only on click, by which time onCreate has set it.
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});				
		}
	}


	/**
	 * Opens the content DB just long enough to resolve the selected style number, then builds the
	 * quiz intent from gameType and the stage, chapter and game mode values.
	 */
	public void setNextMove(Context context, String sstage, String schapter, int gameType) {
		Intent intent = new Intent();


	    dbManager = (DatabaseManager) getApplication();
	    dbManager.openContentDB();

	    int selectStyleNo = dbManager.getSelectStyleNo();
	    // A stored style number of 0 means none was chosen, so style 1 is queried instead.
	    if(selectStyleNo == 0)
	    	selectStyleNo = 1; // 기본값
	    dbManager.queryStyleIndexByStyleNo(selectStyleNo);
		

		dbManager.closeContentsDB();

		// Game types map as 7 to pair, 3 to OX, 4 to word and 5 to blank quiz; any other value
		// leaves the empty Intent built above.
		if(gameType == 7)
			intent = new Intent(context, com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizAct.class);
		else if(gameType == 3)	    
			intent = new Intent(context, com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizAct.class);
		else if(gameType == 4)
		{
			intent = new Intent(context, com.jalnozo.app.hackerstransfer.voca.teststudy.WordQuizAct.class);
			// Word and blank quizzes also get a GameStyle extra, 8 and 10 respectively; pair and
			// OX quizzes get none.
			intent.putExtra("GameStyle", 8);
		}	
		else if(gameType == 5)
		{
			intent = new Intent(context, com.jalnozo.app.hackerstransfer.voca.teststudy.BlankQuizAct.class);
			intent.putExtra("GameStyle", 10);
		}	

		intent.putExtra("studyNextSteps", 0);
		intent.putExtra("gamemode", nGameMode);
		intent.putExtra("NEXT", 0);		
		intent.putExtra("CHAPTER", schapter);
		intent.putExtra("STAGE", sstage);

		// If the quiz activity is already in the back stack, CLEAR_TOP removes the screens above
		// it and SINGLE_TOP delivers this intent to the existing instance instead of creating
		// another.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// Goes through the overridden finish, so the right-push transition and initData also apply
		// when a quiz is launched.
		this.finish();
	}

	private void game1()
	{	
		this.setNextMove(this, strStage, strChapter, 12);
	}

	private void startPairQuiz()
	{
		this.setNextMove(this, strStage, strChapter, 7);
	}	

	private void startOxQuiz()
	{
		this.setNextMove(this, strStage, strChapter, 3);
	}	

	private void startWordQuiz()
	{
		this.setNextMove(this, strStage, strChapter, 4);
	}	

	private void startBlankQuiz()
	{
		this.setNextMove(this, strStage, strChapter, 5);
	}		

	private DatabaseManager dbManager;

	void Toast_print() {
		Toast.makeText(this, "학습할 어휘를 선택해주세요.", Toast.LENGTH_SHORT).show();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.study_select);
		// [START analytics]
		// firebase analytics 정보 수집
		FirebaseAnalytics mFirebaseAnalytics;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		if (mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString("page", "문제선택");
			mFirebaseAnalytics.logEvent("select_content", bundle);
		}
		// [END analytics]
        int titleId = R.string.activity_title_problem_select;
        String screenName = getString(titleId);
        LogUtil.i(TAG, "Setting screen name: " + screenName);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(screenName);

		Intent in = getIntent();
		strStage = in.getStringExtra("STAGE");
		strChapter = in.getStringExtra("CHAPTER");
		// Bundle.getInt yields 0 when the gamemode key is absent, and that 0 is forwarded
		// unchanged by setNextMove.
		nGameMode = in.getExtras().getInt("gamemode");
		
		TextView txtChapter = (TextView) findViewById(R.id.seltxt1);		
		TextView txtSelTitle = (TextView) findViewById(R.id.txtSelTitle);
		
		txtExamDay = (TextView)findViewById(R.id.TXT_EXAM_DAY);


		// The application object is itself the DatabaseManager, so the cast gives the shared
		// database helper.
		dbManager = (DatabaseManager) getApplicationContext();
		dbManager.openContentDB();


		dialog = new DialogBox(this, R.style.NoTitleTransDialog);
		
		pref = getSharedPreferences("Pref", MODE_PRIVATE);
		editor = pref.edit();

		network = new Network(this);		

		txtExamDay = (TextView)findViewById(R.id.TXT_EXAM_DAY);
		txtExamDay.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent examintent = new Intent(getApplication(), ExamDayActivity.class);
				startActivity(examintent);
			}
		});
		
		// A null result returns early, before the level buttons are wired and before the content
		// DB is closed. The dialog and btnClose are already set up by this point.
		if(dbManager.getTitle(strStage, strChapter) == null){
			return;
		}
		// The query runs a second time here to obtain the list; the earlier call served only as
		// the null check.
		stageArraylist = dbManager.getTitle(strStage, strChapter);
		String result = "";
		String title = "";
		// Each title is joined with a trailing comma and the first replacement strips the final
		// one, so titles 3 and 4 give result "3,4," and a displayed title of "DAY 3,4".
		for(int i = 0;  i < stageArraylist.size(); i++){
			result += stageArraylist.get(i).getTitle() + ",";			
			title = result.replaceAll(",$", "");
			title = title.replaceAll("$,", "");
		}

		txtSelTitle.setText("DAY "+title);

		// Shows how many days were selected, taken from the size of the returned list.
		txtChapter.setText(String.format("선택된 Day - %d개", stageArraylist.size()));
		

		dbManager.closeContentsDB();
		
		// Level order differs from game type numbers: level 1 is OX (3), level 2 word (4), level 3
		// pair (7) and level 4 blank (5).
		btnlevel1 = (ImageButton) findViewById(R.id.level1);
		btnlevel1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startOxQuiz();
			}
		});
		btnlevel2 = (ImageButton) findViewById(R.id.level2);
		btnlevel2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startWordQuiz();
			}
		});
		btnlevel3 = (ImageButton) findViewById(R.id.level3);
		btnlevel3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPairQuiz();
			}
		});
		btnlevel4 = (ImageButton) findViewById(R.id.level4);
		btnlevel4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startBlankQuiz();
			}
		});
		ImageButton btnStart =(ImageButton)findViewById(R.id.btnStart);

		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so all menu selections are reported as consumed, with only
		// the home arrow closing the screen.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return true;
	}
		
	@Override
	protected void onDestroy() {
		// btnClose is always set by the DialogBox constructor, which runs in onCreate before any
		// early return.
		super.onDestroy();
		
		//Bitmap 해제
		btnClose.setImageDrawable(null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();		
		
		// Resets the level buttons and clears the loaded titles whenever the screen leaves view.
		initData();

	}	
	
	public void initData(){
		btnlevel1.setBackgroundResource(R.drawable.stage1);
		btnlevel2.setBackgroundResource(R.drawable.stage2);
		btnlevel3.setBackgroundResource(R.drawable.stage3);
		btnlevel4.setBackgroundResource(R.drawable.stage4);
		stageArraylist.clear();
		
	}
	
	@Override
	public void onResume() {		
		super.onResume();


	}
	
	@Override
	public void onBackPressed() {				
		
		// Calls finish directly rather than the superclass handler, so back presses get the same
		// cleanup and right-push animation as the home arrow.
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();		
        // initData runs after super.finish on every close path, including the one from
        // setNextMove.
        initData();
		// Must follow finish to replace the default exit animation for this transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		// Only the network id builds a dialog; any other id returns null.
		switch (id) {
		case DIALOG_NETWORK:

			dialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(
									R.string.dialog_network_title))
					.setMessage(
							getResources().getString(
									R.string.dialog_network_message))
					.setPositiveButton(
							getResources().getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Confirming sends the task to the background, finishes this
									// activity and then ends the whole app process.
									moveTaskToBack(true);
									finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());

								}
							}).create();

			break;
		}
		return dialog;
	}
}
