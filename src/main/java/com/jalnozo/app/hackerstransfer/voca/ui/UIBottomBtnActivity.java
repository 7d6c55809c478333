/*
 * Base screen for study activities: it opens the next quiz screen, builds small HTML strings for
 * list items, auto-scrolls a bottom button strip and shows a timed guide dialog. setNextMove,
 * setWordbookModeNextMove and initGuideDialog each read the selected style's row list from
 * DatabaseManager, reading a stored style of 0 as 1. setNextMove and initGuideDialog index that
 * list by the step number passed between screens as the "studyNextSteps" extra. The guide dialog
 * slides its picture in and out in onShow, and guideFinished turns true when that animation ends
 * or when the guide is skipped; subclasses poll it through isGuideFinished. isAutoScroll is shared
 * by setOpenMenu and BottomLayoutObserver, so scrolling pauses while a menu is open.
 */
package com.jalnozo.app.hackerstransfer.voca.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.voca.dataset.StyleIndex;
import com.jalnozo.app.hackerstransfer.voca.teststudy.BlankQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.OxQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.PairQuizWordAct;
import com.jalnozo.app.hackerstransfer.voca.teststudy.WordQuizAct;

import java.util.ArrayList;
import java.util.StringTokenizer;

public abstract class UIBottomBtnActivity extends UIBaseActivity implements DialogInterface.OnShowListener{
	private HorizontalScrollView scrollView;
	/**
	 * When true, each global layout pass scrolls the strip to the current step's page.
	 */
	private boolean isAutoScroll = false;
	/**
	 * Step whose page the strip scrolls to; four steps share one page width.
	 */
	private int studyStep;
	private DatabaseManager	dbManager;
	private Dialog mInstantDialog;
	private ImageView mInstantImageView;
	private String TAG = "UIBottomBtnActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both policies detect every kind of violation but only log it, so main-thread disk or
		// network work and leaked resources show up in the log instead of crashing the app.
		StrictMode.setThreadPolicy( new StrictMode.ThreadPolicy.Builder()
	            .detectAll()
	            .penaltyLog()
	            .build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		      .detectAll()
		      .penaltyLog()
		      .build());
	}
	
	/**
	 * openState is the menu's current state, so false opens it and true closes it. Opening shows
	 * the menu at once but only switches auto-scroll off after 500 ms, so the previous setting
	 * still holds for that half second; closing hides the menu and resumes scrolling right away.
	 */
	public void setOpenMenu(final LinearLayout linearLayout, final LinearLayout menuLayout, boolean openState)
	{
		if (!openState)
		{
			menuLayout.setVisibility(View.VISIBLE);
			menuLayout.postDelayed(new Runnable() {
				public void run() {
					isAutoScroll = false;
				}
			}, 500);
		}
		else
		{
			menuLayout.setVisibility(View.GONE);
			isAutoScroll = true;
		}		
	}
	
	/**
	 * index selects a row of the style list for the selected style and must be within its bounds.
	 * Style index 7 opens the pair quiz, 12 the word quiz, 13 the OX quiz and 14 the blank quiz.
	 */
	public void setNextMove( Context context, int stage, int chapter, int index)
	{
		ArrayList<StyleIndex> styleIndex;
		
		// The Application object is cast to DatabaseManager, so the app's application class must
		// be that type; the content DB stays open only for the two reads.
		dbManager = (DatabaseManager)getApplication();
		dbManager.openContentDB();
		int styleNo = dbManager.getSelectStyleNo();
		
		if ( styleNo == 0 ) styleNo = 1;
		styleIndex = dbManager.queryStyleIndexByStyleNo( styleNo );
		dbManager.closeContentsDB();

		// The row's style value, not index itself, chooses the screen; index goes on unchanged as
		// "studyNextSteps" so the next screen can find its own row in the same list.
		int itemIndex = styleIndex.get( index ).getStyleIndex();
		
		Intent intent = new Intent();

		if ( itemIndex == 7 )
		{
			intent = new Intent( context, PairQuizAct.class );
		}
		else if ( itemIndex == 13 )
		{
			intent = new Intent( context , OxQuizAct.class );
		}
		else if ( itemIndex == 12 )
		{
			intent = new Intent( context, WordQuizAct.class );
		}
		else if ( itemIndex == 14 )
		{
			intent = new Intent( context, BlankQuizAct.class );
		}
		
		intent.putExtra("studyNextSteps", index);
		intent.putExtra("chapter", chapter);
		intent.putExtra("stage", stage);
		// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task and
		// removes the activities above it, and finish() also drops this screen, so back navigation
		// does not return to it.
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity( intent );
		finish();
	}

	/**
	 * Always opens PairQuizWordAct in word-book mode and passes wordList as the "sendNyWordList"
	 * extra.
	 */
	public void setWordbookModeNextMove( Context context, int index, ArrayList<int[]> wordList)
	{
		ArrayList<StyleIndex> styleIndex;
		
		dbManager = (DatabaseManager)getApplication();
		dbManager.openContentDB();
		int styleNo = dbManager.getSelectStyleNo();
		
		if ( styleNo == 0 ) styleNo = 1;
		styleIndex = dbManager.queryStyleIndexByStyleNo( styleNo );
		dbManager.closeContentsDB();

		Intent intent = new Intent( context, PairQuizWordAct.class );
		
		intent.putExtra("studyNextSteps", index);
		intent.putExtra("wordBookMode", true);
		// ArrayList is Serializable, so the list of int arrays travels as a Serializable extra and
		// must be read back under this exact key.
		intent.putExtra("sendNyWordList", wordList);
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity( intent );
		finish();
	}
	
	
	/**
	 * Keeps the strip scrolled to the page of studyStep after every layout pass while isAutoScroll
	 * is true; creating one switches auto-scroll on.
	 */
	class BottomLayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener
	{
		public BottomLayoutObserver() 
		{
		    isAutoScroll = true;
		}

		public void onGlobalLayout() 
		{
			if (isAutoScroll)
			{
				ViewGroup parent = (ViewGroup) scrollView.getParent();
		        // Integer division puts four steps on a page as wide as the scroll view's parent:
		        // with studyStep 9 and a 320-pixel parent, 9 / 4 = 2 and the target x is 640.
		        scrollView.smoothScrollTo(studyStep / 4 * parent.getWidth(), 0);
			}
	    }		
	}

	/**
	 * StringTokenizer treats every character of pattern as a delimiter; alternate tokens are
	 * wrapped in white-font parentheses, and which ones depends on where the bar U+2502 first
	 * appears in text.
	 */
	public String replaceTextToHtmlText( String pattern , String text )
	{

		StringTokenizer st = new StringTokenizer( text, pattern );
		String itemText = text;
		// position of the vertical bar separator
		int bulletIndex = text.indexOf( '\u2502' );
		
		if ( bulletIndex > 0 )
		{
			int tokenCount = st.countTokens();

			itemText = st.nextToken();

			if ( tokenCount == 2 )	// 마지막 처리
			{
				itemText += ( "(<font color='#ffffff'>" + st.nextToken() + "</font>)" );
			}
			else	// 처음부터 시작될때 또는 item 항목 단순추가시
			{
				// After the first token the rest are taken as (wrapped, plain) pairs: one token
				// adds nothing, and with an even count above 2 the last token is not appended.
				tokenCount --;
				tokenCount = tokenCount / 2;
				for ( int i = 0; i < tokenCount; i++ )
				{
					itemText += ( "(<font color='#ffffff'>" + st.nextToken() + "</font>)" + st.nextToken() );
				}
			}
		}
		else if ( bulletIndex == 0 )
		{
			// Text that starts with the bar gets its first token wrapped and the second appended
			// plain; fewer than two tokens makes nextToken throw NoSuchElementException.
			itemText = "(<font color='#ffffff'>" + st.nextToken() + "</font>)" + st.nextToken();
		}
		else
		{
			// Without the bar only the first token is kept; text made only of delimiters, or empty
			// text, makes nextToken throw NoSuchElementException.
			itemText = st.nextToken();
		}
		
		return itemText;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Only ever set to true in this class, never reset.
	 */
	private boolean guideFinished = false;
	/**
	 * A missing "studyNextSteps" extra returns at once and leaves guideFinished unchanged.
	 * Otherwise step > 0 or a "finalMode" extra skips the dialog and marks the guide finished
	 * immediately. iconType picks the picture for 7, 12, 13 and 14, the same style values
	 * setNextMove routes on.
	 */
	public void initGuideDialog(int step, int iconType){
		
		int studyNextSteps = getIntent().getIntExtra("studyNextSteps", -1);
		if(studyNextSteps < 0)
			return;

		ArrayList<StyleIndex> styleIndex;
		
		dbManager = (DatabaseManager)getApplication();
		dbManager.openContentDB();
		int styleNo = dbManager.getSelectStyleNo();
		
		if ( styleNo == 0 ) styleNo = 1;
		styleIndex = dbManager.queryStyleIndexByStyleNo( styleNo );
		dbManager.closeContentsDB();
		
		
		if(step > 0){
			onFinishGuideDialog();
			return;
		}
			
			styleIndex.get(studyNextSteps).getStyleIndex();
			// The dialog and its picture are built only on the first call; later calls reuse them,
			// so a different iconType has no effect then.
			if(mInstantDialog == null){
				mInstantDialog = new Dialog(this, R.style.NoTitleTransDialog){
					@Override
					public boolean onKeyUp(int keyCode, KeyEvent event) {
						// Every uncanceled key release is consumed and never reaches the default
						// handling. For the back key the unqualified onBackPressed call resolves
						// to the Dialog's own method, since this code sits inside a Dialog
						// subclass.
						if(event.isCanceled() == false){
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								onBackPressed();
							}
							return true;
						}
						return super.onKeyUp(keyCode, event);
					}
					
					@Override
					public boolean onTouchEvent(MotionEvent event) {
						// Returning false skips the Dialog's default touch handling, so tapping
						// outside it does not cancel the guide.
						return false;
					}
				};
				// no dimming behind the guide dialog
				mInstantDialog.getWindow().setFlags(~WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				try{
					mInstantDialog.setContentView(R.layout.dialog_instant_guide);	
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// With any other iconType no picture is loaded and mInstantImageView stays as it
				// was, so onShow's startAnimation call can fail inside its try block.
				switch (iconType) {
				case 7:
				{
					// A view left from an earlier dialog has its bitmap recycled before the new
					// dialog's view replaces it.
					if(mInstantImageView != null){
						((BitmapDrawable)mInstantImageView.getDrawable()).getBitmap().recycle();
						mInstantImageView = (ImageView) mInstantDialog.findViewById(R.id.IMG_DLG_INSTANT_GUIDE);
						mInstantImageView.setImageResource(R.drawable.study_intro_test1);
					}else{
						try{
							mInstantImageView = (ImageView) mInstantDialog.findViewById(R.id.IMG_DLG_INSTANT_GUIDE);
							mInstantImageView.setImageResource(R.drawable.study_intro_test1);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					break;
				}
				case 13:{
					if(mInstantImageView != null){
						((BitmapDrawable)mInstantImageView.getDrawable()).getBitmap().recycle();
						mInstantImageView = (ImageView) mInstantDialog.findViewById(R.id.IMG_DLG_INSTANT_GUIDE);
						mInstantImageView.setImageResource(R.drawable.study_intro_test5);
					}else{
						try{
							mInstantImageView = (ImageView) mInstantDialog.findViewById(R.id.IMG_DLG_INSTANT_GUIDE);
							mInstantImageView.setImageResource(R.drawable.study_intro_test5);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					break;
				}
				case 14:{
					if(mInstantImageView != null){
						((BitmapDrawable)mInstantImageView.getDrawable()).getBitmap().recycle();
						mInstantImageView = (ImageView) mInstantDialog.findViewById(R.id.IMG_DLG_INSTANT_GUIDE);
						mInstantImageView.setImageResource(R.drawable.study_intro_test2_kor);
					}else{
						try{
							mInstantImageView = (ImageView) mInstantDialog.findViewById(R.id.IMG_DLG_INSTANT_GUIDE);
							mInstantImageView.setImageResource(R.drawable.study_intro_test2_kor);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					break;
				}
				case 12:{
					if(mInstantImageView != null){
						((BitmapDrawable)mInstantImageView.getDrawable()).getBitmap().recycle();
						mInstantImageView = (ImageView) mInstantDialog.findViewById(R.id.IMG_DLG_INSTANT_GUIDE);
						mInstantImageView.setImageResource(R.drawable.study_intro_test4);
					}else{
						try{
							mInstantImageView = (ImageView) mInstantDialog.findViewById(R.id.IMG_DLG_INSTANT_GUIDE);
							mInstantImageView.setImageResource(R.drawable.study_intro_test4);
						}catch(Exception e){
							LogUtil.e("Hackers", TAG+" 372Line 죽는다---->"+e.toString());
							e.printStackTrace();
						}
					}
					
					break;
				}
				default:
					break;
				}
			}
			// The listener is set before show() so that onShow starts the slide as soon as the
			// dialog appears.
			mInstantDialog.setOnShowListener(this);		
			 boolean isFinalMode = getIntent().getBooleanExtra("finalMode", false);
			if(isFinalMode)
				onFinishGuideDialog();
			else
				mInstantDialog.show();
	}
	
	public boolean isGuideFinished(){
		return guideFinished;
	}
	
	public void onFinishGuideDialog(){
		guideFinished = true;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// The picture slides in from one parent width to the left over 200 ms and holds. From 1000
		// ms it slides one parent width to the right over 500 ms, so the whole set ends at 1500
		// ms.
		TranslateAnimation slideIn = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		TranslateAnimation slideOut = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF,0);
		// true makes both children share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		slideIn.setDuration(200);
		slideOut.setStartOffset(1000);
		slideOut.setDuration(500);
		animationSet.addAnimation(slideIn);
		animationSet.addAnimation(slideOut);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The isShowing check covers a dialog already closed before the animation ends,
				// for example by the back key; in either case the guide is marked finished.
				if(mInstantDialog != null && mInstantDialog.isShowing())
					mInstantDialog.dismiss();
				onFinishGuideDialog();
			}
		});
		
		try{
			mInstantImageView.startAnimation(animationSet);
		}catch(Exception ignore){
            ignore.printStackTrace();
		}
		animationSet.start();
	}
}
