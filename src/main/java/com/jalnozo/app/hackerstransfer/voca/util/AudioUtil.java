/*
 * Plays short effect sounds through one SoundPool and longer audio through one shared MediaPlayer,
 * both held in static fields and both silenced when isSoundOn is false. Effects must be registered
 * with load before play can use them. Longer audio goes through playMediaSources, which creates or
 * resets the player, has loadMediaSource point it at a byte range inside a packed file found
 * through the DatabaseManager application, and then starts it. The pause, resume, seek, stop and
 * time methods all act on that same player.
 */
package com.jalnozo.app.hackerstransfer.voca.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 효과음 재생을 담당하는 패키지
 * 
 */
public class AudioUtil {

	private static SoundPool soundPool;

	private static MediaPlayer mediaPlayer;

	/**
	 * Key is the Android resource id given to load; value is the sample id SoundPool returned for
	 * it.
	 */
	private static HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	/**
	 * Filled by load from the music stream's maximum and passed as both channel volumes in play.
	 */
	private static int maxVolume = 0;

	/**
	 * Stream started by the last play call, stopped before the next one so a new effect cuts off
	 * the previous one.
	 */
	private static int streamID;

	private static boolean isSoundOn = true;

	private static String TAG  = "AudioUtil";


	/**
	 * Set on every loadMediaSource call from the context's application object, which must be a
	 * DatabaseManager.
	 */
	private static DatabaseManager  application;

	public static void  setApplications(final Context context){
		application = (DatabaseManager)context.getApplicationContext();
	}


	/**
	 * Resolves the name to an entry of a packed file via getZfileInfo. z_info[0] is the file under
	 * FOLDER_NAME, z_info[1] the byte offset and z_info[2] the byte length, both parsed as long.
	 * mediaPlayer must already exist and be reset before this call.
	 */
	public static  boolean loadMediaSource(final Context context, final  String url) {
		boolean b_res = false;
		StringBuffer path_url = new StringBuffer(url);
		FileInputStream in = null;


		// A name without any dot gets ".mp3", and only the part after the last "/" is the lookup
		// key, so "unit1/apple" is looked up as "apple.mp3".
		if(!url.contains("."))
			path_url.append(".mp3");

		String str_url = path_url.toString();

		String fileName = str_url.substring(str_url.lastIndexOf("/")+1);
		setApplications(context);
		String[] z_info = null;
		// Book version 1 uses getZfileInfo; every other version uses getZfileInfo2.
		if(DatabaseManager.nBookVer == 1) {
			z_info = application.getZfileInfo(fileName);
		}else {
			z_info = application.getZfileInfo2(fileName);
		}
		try {
			String file_path = ExternalStorage.getPath(context.getApplicationContext(), DatabaseManager.FOLDER_NAME,  z_info[0]);
			in = new FileInputStream(file_path);
			LogUtil.e(TAG, "파일경로는----------->" +path_url.toString());
			mediaPlayer.setDataSource(in.getFD(), Long.parseLong(z_info[1]), Long.parseLong(z_info[2]));
			mediaPlayer.prepare();
			b_res = true;
		}catch ( final IllegalArgumentException e) {
			e.printStackTrace();
			b_res = false;
		}catch(final  IllegalStateException e) {
			e.printStackTrace();
			b_res = true;
		}catch ( final IOException e) {
			e.printStackTrace();
			b_res = false;
		}finally {
			if(in != null) {
				try {
					in.close();
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
			}
		}
		return  b_res;
	}



	public static boolean isSoundOn() {
		return isSoundOn;
	}

	public static void setSoundOn(boolean isSoundOn) {
		AudioUtil.isSoundOn = isSoundOn;
	}

	public static void setMaxVolume(int maxVolume) {
		AudioUtil.maxVolume = maxVolume;
	}

	/**
	 * The pool is built once and kept, so later calls only add samples; a repeated resource id
	 * overwrites its map entry with the new sample id.
	 */
	public static void load(Context context, int[] soundIDs) {
		if (soundPool == null) {
			// Lollipop and later build the pool from attributes, and older versions use the
			// constructor with the music stream; both allow one stream at a time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttrib = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttrib)
                        .setMaxStreams(1)
                        .build();
            }else {
				soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0); //0번째 인자-입력 가능한 최대 스트림의 총 가산된 수
				// 1번째 인자-스트림 타입
				// 2번째 인자-샘플코드의 퀄리티
			}
		}

		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		for (int resourceId : soundIDs)
			soundMap.put(resourceId, soundPool.load(context, resourceId, 1)); //1-우선순위
	}


	//play-->지정된 주파수 뿐만 아니라 채널, 음량 등 각종 파라미터를 설정할 수 있다.
	public static void play(int resourceId) {
		// resourceId must have been passed to load earlier, since its sample id is read from
		// soundMap.
		if (isSoundOn() && soundPool != null) {
			soundPool.stop(streamID);
			streamID = soundPool.play(soundMap.get(resourceId), maxVolume, maxVolume, 1, 0, 1);
			//1번째 인자-재생할 SAmple코드
			//2번째 인자-left채널의 볼륨
			//3번째 인자-오른쪽 채널의 볼륨
			//4번째 인자-재생할 우선순위
			//5번째 인자-루프 : 0-1번 재생, -1 계속 재생
			//6번째 인자-재생속도. 값은 0.5-2 정도. 1은 표준 속도
		}
	}


	public static void stop() {
		if (isSoundOn() && soundPool != null) {
			soundPool.stop(streamID);
		}
	}

	//외부 파일 재생
	public static boolean playMediaSources(final Context context, final List<String> sources,
										   final int index, final MediaPlayer.OnCompletionListener listener){

		// Sound off or an empty list counts as success, so callers see no error; index must be a
		// valid position in sources.
		if(!isSoundOn())
			return true;
		
		if(sources.size() == 0)
			return true;

		if(mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			// On a playback error the shared player is released and cleared, so the next call
			// creates a new one.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mediaPlayer.release();
					mediaPlayer = null;
					return true;
				}
			});
		}
		else if(mediaPlayer.isPlaying())
			mediaPlayer.stop();

		// reset returns the player to its idle state, which loadMediaSource needs before a new
		// source is set.
		mediaPlayer.setOnCompletionListener(listener);
		mediaPlayer.reset();

		boolean rtn = loadMediaSource(context, sources.get(index));
		// A failed load returns false without starting playback.
		if(rtn == false) 	return false;

		mediaPlayer.start();

		return true;
	}



	public static boolean playMediaSources(final Context context, final List<String> sources,
										   final MediaPlayer.OnCompletionListener listener){

		return playMediaSources(context, sources, 0, listener);
	}


	public static void stopMediaSources() {

		// Only a playing player is stopped and released; a paused one stays alive for
		// resumeMediaSources.
		if(mediaPlayer != null && mediaPlayer.isPlaying() ) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public static void seekMediaSources(int msec) {

		if(mediaPlayer != null) {	mediaPlayer.seekTo(msec); }

	}




	public static void pauseMediaSources(){
		if(mediaPlayer != null)
			mediaPlayer.pause();
	}

	public static void resumeMediaSources(){
		if(mediaPlayer != null)
			mediaPlayer.start();
	}


	/**
	 * Duration in milliseconds of the loaded source, or 0 when there is no player.
	 */
	public static int getPlayTime() {

		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;

	}

	/**
	 * Playback position in milliseconds, or 0 when there is no player.
	 */
	public static int getCurrentTime() {

		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}


}
