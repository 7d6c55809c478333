/*
 * Plays a listening-study sequence of word sound clips while showing each word's English and
 * Korean text, and lets the user step by word block, pause, resume or restart. onCreate reads the
 * listening settings and loads wordSoundList from the database, either from the word book or from
 * a range of chapters. getMakePaths expands that list into paths: each word adds listeningWord
 * English clips, then listeningInter Korean clips. getSoundCall starts playback at the position
 * stored in the database, and each clip completion waits 500 ms, advances idx, saves it and plays
 * the next clip. The buttons and the call listener share idx, paths and nowPlay, and they save idx
 * to the database before calling getSoundCall, because getSoundCall reloads idx from there.
 */
package com.jalnozo.app.hackerstransfer.voca.listening;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.dataset.ListeningWord;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.startfinish.StartStudyMenuActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.voca.util.AudioUtil;
import com.jalnozo.app.hackerstransfer.voca.util.ViewAttrUtil;

import java.util.ArrayList;

public class ListeningStudyActivity extends UIBaseActivity {
	/**
	 * Source of the displayed word text. In word-book mode it holds the first listening chapter's
	 * words; in normal mode it is the same list object as wordSoundList.
	 */
	ArrayList<ListeningWord> listeningWordList;
	Button left, play, right,reset,setting;
	TextView txtEng, txtKor;

	int listeningStudyMode; // 리스닝 학습 모드
	int listeningWord;	// 영어 단어 횟수
	int listeningInter;// 간격 횟수
	int listeningRepeatMode;	// 반복 횟수

	/**
	 * idx is the position in paths of the current clip. nfirst_idx comes from the intent; the
	 * value 1 makes the first getSoundCall start at 0 instead of the stored position.
	 */
	int idx, nfirst_idx;
	private ArrayList<ListeningWord> wordSoundList = null;// 시작부터 마지막까지 단어리스트에서 소리가 있는 단어만 리스트
	private ArrayList<String> paths = null; // 재생에 필요한 단어 주소 List

	int repeatIdx=0;

	boolean nowPlay = false; //재생중 판단 변수
	/**
	 * Created anew on each clip completion to post the delayed step; getSoundCall and onPause drop
	 * it.
	 */
	Handler mHandler;
	Handler mHandler_txt;


	DatabaseManager dbManager = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listening_study);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.listening));

		// Both StrictMode policies only log the violations they detect, so they never stop the
		// app.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build();
		StrictMode.setVmPolicy(vmpolicy);

		this.wordSoundList = new ArrayList<ListeningWord>();
		this.paths = new ArrayList<String>();
		this.paths.clear();


		ViewAttrUtil viewAttrUtil=new ViewAttrUtil(this);

		viewAttrUtil.applyDarkPressedState(findViewById(R.id.left), R.id.left);
		viewAttrUtil.applyDarkPressedState(findViewById(R.id.play), R.id.play);
		viewAttrUtil.applyDarkPressedState(findViewById(R.id.right), R.id.right);
		viewAttrUtil.applyDarkPressedState(findViewById(R.id.reset), R.id.reset);
		viewAttrUtil.applyDarkPressedState(findViewById(R.id.setting), R.id.setting);



		// Defaults to -1 when the extra is absent; only the value 1 changes behavior.
		nfirst_idx=getIntent().getIntExtra("first_idx", -1);

		txtKor = (TextView) findViewById(R.id.txtKor);
		txtEng = (TextView) findViewById(R.id.txtEng);

		left = (Button) findViewById(R.id.left);

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ButtonSound();

				paths.clear();
				getMakePaths();

				// Steps back by block, where one block is one word's clips. With blockLength 3, idx 4
				// becomes 2 and idx 3 becomes 0. blockLength must not be 0, or the modulo throws
				// ArithmeticException.
				int blockLength = listeningWord+listeningInter;
				int blockOffset = idx % blockLength;
				idx=idx-  (blockLength-blockOffset);


				// Stepping back from the first block wraps near the end of paths. With 12 entries,
				// idx becomes 10.
				if (idx < 0) {
					idx= paths.size()-2; //라스트 인터벌크리
				}

				// Saved because getSoundCall reloads idx from the database; without this the step
				// would be lost.
				dbManager.openContentDB();
				dbManager.setListeningSeq(idx ,b_check_wordStudy);
				dbManager.closeContentsDB();


				play.setBackgroundResource(R.drawable.study_listen_pause);
				getSoundCall();
			}
		});

		//정지 버튼 클릭이벤트
		play = (Button) findViewById(R.id.play);
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ButtonSound();
				left.setEnabled(true);
				right.setEnabled(true);
				left.getBackground().clearColorFilter();
				right.getBackground().clearColorFilter();

				// A non-empty paths list means a session is already built, so the button only
				// toggles between stopping and playing.
				if (paths.size() > 0) {// 재생 할 파일리스트가 존재

					if(nowPlay) {//음악이 플레이 중이면
						play.setBackgroundResource(R.drawable.study_listen_play);
						AudioUtil.stopMediaSources();
						nowPlay =false;
					}
					else //음악이 플레이 중이지 않으면,
					{
						play.setBackgroundResource(R.drawable.study_listen_pause);
						getSoundCall();
						nowPlay=true;
					}

				} else {

					// paths is empty on the first tap and after a finished run cleared it. It is
					// rebuilt, and if it is still empty a notice is shown that depends on the
					// mode: 1 for finished words, MODE_WORD for the word book.
					paths.clear();
					getMakePaths();

					if (paths.size() > 0) {// 재생 할 파일리스트가 존재
						play.setBackgroundResource(R.drawable.study_listen_pause);
						getSoundCall();
						nowPlay=true;
						return;
					}
					if(listeningStudyMode == 1  )
					{
						new AlertDialog.Builder(ListeningStudyActivity.this).setTitle("알림").setMessage("학습이 끝난 단어가 없습니다.").setPositiveButton("확인", null).show();
					}
					else if (listeningStudyMode == MODE_WORD)
					{
						new AlertDialog.Builder(ListeningStudyActivity.this).setTitle("알림").setMessage("암기장에 저장된 단어가 없습니다.").setPositiveButton("확인", null).show();
					}
				}
			}

		});

		right = (Button) findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ButtonSound();
				paths.clear();
				getMakePaths();

				if (paths.size() > 0) {

					// Already past the end: unless repeat mode is 5, only the play icon is reset
					// and nothing plays.
					if (idx >= paths.size()) {
						if(listeningRepeatMode!=5) {
							nowPlay = false;
							play.setBackgroundResource(R.drawable.study_listen_play);
						}


					} else if (idx < paths.size()) {

						// Moves to the start of the next block. With blockLength 3, idx 4 becomes 6
						// and idx 3 becomes 6.
						int blockLength = listeningWord+listeningInter;
						int blockOffset = idx % blockLength;
						idx=idx+  (blockLength-blockOffset);
						// Stepping past the last block rewinds to 0 in both repeat modes, saves it
						// and restarts playback.
						if(idx>=paths.size())
						{
							if(listeningRepeatMode==5) {
								idx=0 ;
								dbManager.openContentDB();
								dbManager.setListeningSeq(idx ,b_check_wordStudy);
								dbManager.closeContentsDB();
								getSoundCall();

							}
							else
							{
								idx=0 ;
								dbManager.openContentDB();
								dbManager.setListeningSeq(idx ,b_check_wordStudy);
								dbManager.closeContentsDB();
								getSoundCall();
							}

							return;
						}
						dbManager.openContentDB();
						dbManager.setListeningSeq(idx ,b_check_wordStudy);
						dbManager.closeContentsDB();
						play.setBackgroundResource(R.drawable.study_listen_pause);
						getSoundCall();

					}
				}
			}
		});

		reset = (Button) findViewById(R.id.reset); // 초기화
		reset.bringToFront();
		// Rewinds to the first clip, saves position 0 and starts playing from there.
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonSound();
				left.setEnabled(true);
				right.setEnabled(true);
				left.getBackground().clearColorFilter();
				right.getBackground().clearColorFilter();

				paths.clear();
				idx=0 ;
				dbManager.openContentDB();
				dbManager.setListeningSeq(idx ,b_check_wordStudy);
				dbManager.closeContentsDB();

				repeatIdx=0;
				play.setBackgroundResource(R.drawable.study_listen_pause);
				getSoundCall();
			}
		});

		setting = (Button) findViewById(R.id.setting);
		setting.bringToFront();
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The application object doubles as the database manager. The content DB opened here stays
		// open for every settings and word query until it is closed after loading.
		dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();
		listeningStudyMode = dbManager.getListeningStudyMode(); // 리스닝 학습 모드
		listeningWord = dbManager.getListeningWord();    // 영어 단어 횟수
		listeningInter = dbManager.getListeningInter();// 간격 횟수
		// The stored value is shifted by one, so stored 0 gives one pass. Stored 4 gives 5, which
		// getMakePaths and the completion step treat as endless repeat.
		listeningRepeatMode = dbManager.getListeningRepeatMode()+1;    // 반복 횟수

		// The "word_study" extra selects word-book mode. It also picks the screen finish returns
		// to, and it is passed with every position save and load.
		b_check_wordStudy=getIntent().getBooleanExtra("word_study",false); //단어암기 리스닝인지 판단

		if(b_check_wordStudy)//암기장 리스닝이면
		{
			listeningStudyMode=MODE_WORD;
			ArrayList<int[]> stageAndChapterList = dbManager.queryMyWordStageAndChapter();

			// Runs only while the saved flag is false. It derives start and end values from the
			// study counts of the first and last word-book chapters, then sets the flag so this
			// happens once.
			if(dbManager.pref_Load_WordSetting() == false){

				// An empty word book starts at DAY 01, as MyWordActivity's reset does.
				int first[] = stageAndChapterList.size() > 0 ? stageAndChapterList.get(0) : new int[]{1, 1}; // 처음
				int startCount = dbManager.queryStudyCount(first[0], first[1]);
				// Adjusts the count by range: above 48 subtract 3, 37 to 48 subtract 2, 25 to 36
				// subtract 1, 12 or less add 1, 13 to 24 unchanged. Example: 40 becomes 38 and 10
				// becomes 11.
				if(startCount > 48)
					startCount = startCount - 3;
				else if( 36 < startCount){
					startCount = startCount-2;
				}else if(24 < startCount){
					startCount = startCount -1;
				}else if(startCount <= 12 ){
					startCount = startCount +1;
				}
				dbManager.setListeningStart(startCount,b_check_wordStudy);
				// With an empty word book the end is saved as 1.
				if(stageAndChapterList.size() >0){


					int last[] = stageAndChapterList.get(stageAndChapterList.size()-1); //마지막번째 값들을 저장
					int endCount = dbManager.queryStudyCount(last[0], last[1]);

					if(endCount > 48)
						endCount = endCount - 3;
					else if( 36 < endCount){
						endCount = endCount-2;
					}else if(24 < endCount){
						endCount = endCount -1;
					}else if(endCount <= 12 ){
						endCount = endCount +1;
					}
					dbManager.setListeningEnd(endCount,b_check_wordStudy);



				}
				else{
					dbManager.setListeningEnd(1,b_check_wordStudy);
				}

				dbManager.pref_Save_WordSetting(true);
			}



			ArrayList<int[]> listeningStageAndChapterList = dbManager.queryListeningStageAndChapter();

			
			// The loop runs only for i = 0, so only the first listening chapter's words are
			// loaded; an empty chapter list makes get(0) throw IndexOutOfBoundsException.
			for (int i = 0; i < 1; i++) {
				int a[] = listeningStageAndChapterList.get(i);
				this.listeningWordList = dbManager.queryWordSoundList(a[0], a[1],b_check_wordStudy);
				wordSoundList.addAll(listeningWordList);
			}



		}
		else {	// 일반 단어리스트
			ArrayList<int[]> stageAndChapterList = dbManager.queryListeningStageAndChapter();



			int listeningModeSetting = dbManager.getListeningModeSetting();
			int nStart=0,nEnd=0;

			// Setting 0 loads entries 0 through 59 inclusive, 60 chapters. Otherwise it loads the
			// stored start through end inclusive. Either way, stageAndChapterList must hold at
			// least nEnd+1 entries or get throws.
			if(listeningModeSetting==0) // 전체학습이면
			{
				nStart=0;
				nEnd=59;
			}
			else
			{
				nStart=dbManager.getListeningStart(b_check_wordStudy);
				nEnd=dbManager.getListeningEnd(b_check_wordStudy);
			}
			for (int i = nStart; i < nEnd+1; i++) {
				int a[] = stageAndChapterList.get(i);
				ArrayList<ListeningWord> word_list = dbManager.queryWordSoundList(a[0], a[1],b_check_wordStudy);
				wordSoundList.addAll(word_list);
			}
			// Aliases the same list, so text lookups and sound paths index the same words.
			listeningWordList = wordSoundList;

		}

		dbManager.closeContentsDB();

		restore();
		// Registers the call listener; onDestroy unregisters it with LISTEN_NONE.
		phoneState();
	}

	/**
	 * Ringing stops playback. Idle runs the same toggle as the play button, so playback stopped by
	 * ringing starts again once the call ends.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING: // 전화가 오면 재생 정지
					play.setBackgroundResource(R.drawable.study_listen_play);
					AudioUtil.stopMediaSources();
					nowPlay =false;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				// 전화 끊었을때 다시 시작
				case TelephonyManager.CALL_STATE_IDLE:
					if (paths.size() > 0 ) {
						if (nowPlay)
						{
							play.setBackgroundResource(R.drawable.study_listen_play);
							AudioUtil.stopMediaSources();
							nowPlay =false;
						}
						else
						{
							play.setBackgroundResource(R.drawable.study_listen_pause);
							getSoundCall();
							nowPlay=true;
						}
					}
					else {
						paths.clear();
						getMakePaths();
						if (paths.size() > 0) {// 재생 할 파일리스트가 존재
							play.setBackgroundResource(R.drawable.study_listen_pause);
							getSoundCall();
							nowPlay=true;
						} else if (listeningStudyMode == 1 ) {
							new AlertDialog.Builder(ListeningStudyActivity.this).setTitle("알림").setMessage("학습이 끝난 단어가 없습니다.").setPositiveButton("확인", null).show();
						}
						else if (listeningStudyMode == MODE_WORD) {
							new AlertDialog.Builder(ListeningStudyActivity.this).setTitle("알림").setMessage("암기장에 저장된 단어가 없습니다.").setPositiveButton("확인", null).show();
						}
					}
					break;
			}
		}
	};

	public void phoneState() { //전화 할 때 나오는 상태
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	/**
	 * Example: two words A and B with listeningWord 2, listeningInter 1 and repeat 2 give
	 * A,A,a,B,B,b twice, 12 entries. Mode 5 builds a single pass, and endless play comes from the
	 * completion step wrapping to 0.
	 */
	private void getMakePaths() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}

		//반복 횟수가 5면(무한대!!)
		if(listeningRepeatMode!=5){ // 무한대 아닐때만


		paths.clear();
		for (int i = 0; i < listeningRepeatMode; i++) {
			for (int k = 0; k < wordSoundList.size(); k++) {
				if (listeningWord > 0) {
					String s_word = wordSoundList.get(k).getSoundEng();
					for (int j = 0; j < listeningWord; j++) {
						paths.add(s_word);
					}
				}
				if (listeningInter > 0) {
					String s_word = wordSoundList.get(k).getSoundKor();
					for (int j = 0; j < listeningInter; j++) {
						paths.add(s_word);
					}
				}
			}

		}

		}
		else {// 반복 무제한이면

			paths.clear();

			for (int k = 0; k < wordSoundList.size(); k++) {
				if (listeningWord > 0) {
					String s_word = wordSoundList.get(k).getSoundEng();
					for (int j = 0; j < listeningWord; j++) {
						paths.add(s_word);
					}
				}
				if (listeningInter > 0) {
					String s_word = wordSoundList.get(k).getSoundKor();
					for (int j = 0; j < listeningInter; j++) {
						paths.add(s_word);
					}
				}
			}
		}
	}

	/**
	 * Re-enables left and right and clears their color filters only while idx is before the last
	 * block. In the last block it leaves their state as it is.
	 */
	public void setButtonEnabled()
	{
		int blockLength = listeningWord+listeningInter;


		 if(idx >= (paths.size()-blockLength)  )

		{
			// 마지막 구간에서는 버튼 상태를 바꾸지 않음
			if(listeningRepeatMode==5)
			{
			}
		}
		else
		{
			left.setEnabled(true);
			right.setEnabled(true);
			left.getBackground().clearColorFilter();
			right.getBackground().clearColorFilter();
		}
	}



	/**
	 * Stops any current audio, rebuilds paths, reloads idx and starts playback from that position.
	 * Both handlers have their what-0 messages removed and their references cleared, so a step
	 * still pending from an earlier session cannot run on a new one.
	 */
	private void getSoundCall() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
			mHandler.removeMessages(0);
			mHandler = null;
		}

		if (mHandler_txt != null) {
			mHandler_txt.sendEmptyMessage(0);
			mHandler_txt.removeMessages(0);
			mHandler_txt = null;
		}

		// A word's block holds listeningWord+listeningInter positions and the list repeats, so with
		// blocks of 2 position 5 shows word 2. This runs before idx is reloaded from the database.
		if (listeningWordList.size() > 0) {
			txtKor.setText(listeningWordList.get(idx/(listeningWord+listeningInter)%listeningWordList.size()).getWordKor());
			txtEng.setText(listeningWordList.get(idx/(listeningWord+listeningInter)%listeningWordList.size()).getWordEng());
		}
		AudioUtil.stopMediaSources();

		paths.clear();
		getMakePaths();


		// Set before playback starts, because the completion listener stops as soon as it sees
		// nowPlay false.
		nowPlay=true;
		dbManager.openContentDB();
		// Only the first call after launch with first_idx 1 starts at 0; nfirst_idx is set to 0
		// after the call.
		if(nfirst_idx==1) {
			idx = 0;
		}
		else {
			idx = dbManager.getListeningSeq(b_check_wordStudy);
		}
		dbManager.closeContentsDB();
		setButtonEnabled();

		// After each clip ends, and while nowPlay is true, it waits 500 ms, advances and saves
		// idx, loads the next path through AudioUtil.loadMediaSource and restarts the same player.
		AudioUtil.playMediaSources(this,paths, idx,new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {

				if(nowPlay==false){
					AudioUtil.stopMediaSources();
					return;
				}

				mHandler= new Handler();

				mHandler.postDelayed(new Runnable() {

					@Override

					public void run() {

						// Checked again because stop, pause or a ringing call may have cleared
						// nowPlay during the 500 ms wait.
						if(nowPlay==false){
							AudioUtil.stopMediaSources();
							return;
						}

						idx=idx+1;
						dbManager.openContentDB();
						dbManager.setListeningSeq(idx, b_check_wordStudy);
						dbManager.closeContentsDB();

						setButtonEnabled();


						if (idx < paths.size()) {
							mp.reset();
							txtKor.setText(listeningWordList.get(idx/(listeningWord+listeningInter)%listeningWordList.size()).getWordKor());
							txtEng.setText(listeningWordList.get(idx/(listeningWord+listeningInter)%listeningWordList.size()).getWordEng());
							AudioUtil.loadMediaSource(ListeningStudyActivity.this, paths.get(idx));
							mp.start();

						} else if (idx >= paths.size()) { //반복 도달 했을때.
							// Repeat mode 5 wraps to 0 and keeps playing. Any other mode clears
							// paths, so the next play tap rebuilds them, and rewinds the saved
							// position to 0.
							if(listeningRepeatMode==5)
							{
								idx=0 ;
								dbManager.openContentDB();
								dbManager.setListeningSeq(idx ,b_check_wordStudy);
								dbManager.closeContentsDB();

								mp.reset();
								AudioUtil.loadMediaSource(ListeningStudyActivity.this, paths.get(idx));
								mp.start();

							}
							else
							{
								left.setEnabled(true);
								right.setEnabled(true);
								left.getBackground().clearColorFilter();
								right.getBackground().clearColorFilter();

								paths.clear();
								idx = 0;
								dbManager.openContentDB();
								dbManager.setListeningSeq(idx, b_check_wordStudy);
								dbManager.closeContentsDB();
								repeatIdx = 0;
								// The set repeats are played: playing stops until play is tapped.
								nowPlay = false;
								play.setBackgroundResource(R.drawable.study_listen_play);

							}
						}
					}
				}, 500);
			}});
		nfirst_idx=0;

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		onNotClearPause();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
			mHandler.removeMessages(0);
			mHandler = null;
		}
	}



 boolean b_check_wordStudy=false; //단어암기 판단
	/**
	 * Word-book mode forces listeningStudyMode to this value, and the empty-list notices compare
	 * against it.
	 */
	private int MODE_WORD = 2;
private String TAG="ListeningStudyActivity";








	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();

		AudioUtil.stopMediaSources();


		Intent mIntent ;
		if(b_check_wordStudy)
		{
			mIntent = new Intent(this, MyWordActivity.class);
		}
		else
		{
			mIntent = new Intent(this, StartStudyMenuActivity.class);
		}
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}


	private void restore() {
	}


}
