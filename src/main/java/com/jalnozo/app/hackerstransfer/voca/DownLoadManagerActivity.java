/*
 * Downloads two groups of media files into one folder on external storage, each group listed by
 * the DatabaseManager application object, with dialogs for unwritable storage, no network, low
 * space, timeouts and progress. onCreate sizes the per-group arrays, and onDownloadMode or
 * onDownloadMode2 must then run to fill them, compare each expected length with the size on disk
 * and, when any file differs, ask before downloading. The confirm dialog builds the list of
 * incomplete files and starts DownloadFileAsync or DownloadFileAsync_2, which append the missing
 * bytes to each file, record each finished file via updateDownload and recheck the group when
 * done. One boolean flag per group, polled on every 2048-byte chunk, stops a running download.
 * Both flows share i_max, i_max_count and mProgressDialog.
 */
package com.jalnozo.app.hackerstransfer.voca;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.voca.util.ExternalStorage;
import com.jalnozo.app.hackerstransfer.voca.util.HttpClient;
import com.jalnozo.app.hackerstransfer.voca.util.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;

public class DownLoadManagerActivity extends AppCompatActivity {
    //////////////////////////download/////////////////////////////////////
    public static final String FOLDER_NAME =DatabaseManager.FOLDER_NAME;
    public String TAG ="DownLoadManagerActivity";
	/**
	 * File names of the first group by position; each name is both the local file name and the
	 * suffix appended to TransConf.DOWNLOAD_URL when downloading.
	 */
	public String [] mMediaGroupFiles;
	/**
	 * Expected size in bytes of each first-group file; a file counts as complete only when its
	 * on-disk length equals this value exactly.
	 */
	public int [] mMediaGroupLengths;
	public int [] mMediaGroupRebuilds;
	/**
	 * Names of the first group's incomplete files, rebuilt on each confirm in the order of
	 * array_remaind and passed as the task's arguments; doInBackground relies on that shared
	 * order.
	 */
	public String [] mMediaGroupUrls;
	/**
	 * Number of files in the first group, read once in onCreate; every first-group array is sized
	 * by it.
	 */
	public int mMediaFileCount=0;

	/**
	 * Second-group counterparts of the arrays above, filled by onDownloadMode2 and downloaded from
	 * TransConf.DOWNLOAD_URL_2.
	 */
	public String [] mMediaGroupFiles2;
	public int [] mMediaGroupLengths2;
	public int [] mMediaGroupRebuilds2;
	public String [] mMediaGroupUrls2;
	public int mMediaFileCount2=0;

	/**
	 * Storage figure from ExternalStorage.getFileSystemSize, set just before the low-space dialog
	 * so it can be formatted into that message.
	 */
	int i_useMB=0;

	// 다운로드 확인용
    long[] mRemains;
    /**
     * Indices, as decimal strings, of first-group files still to fetch; mRemains holds expected
     * minus on-disk bytes per file, so a file larger than expected gives a negative remainder and
     * is listed too.
     */
    ArrayList<String> array_remaind = new ArrayList<String>();

    /**
     * Second-group counterparts of mRemains and array_remaind, kept by onDownloadMode2 and
     * DownloadFileAsync_2.
     */
    long[] mRemains2;
    ArrayList<String> array_remaind2 = new ArrayList<String>();

////////////////DB 변수///////////////
	private SQLiteDatabase _DB = null;
	/**
	 * Application object cast in onCreate; supplies names, lengths and counts for both groups and
	 * records each finished file via updateDownload.
	 */
	DatabaseManager mApp;

	//////////////////////////network/////////////////////////////////////
	NetworkManager mNetManager;

	/**
	 * Sizes every per-group array from the counts the application reports; the arrays hold no data
	 * until onDownloadMode or onDownloadMode2 fills them, and the URL arrays are only made in the
	 * confirm dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* for force network on main thread */
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
	    
		super.onCreate(savedInstanceState);
        mNetManager = new NetworkManager();

		mApp = (DatabaseManager)getApplicationContext();
		mMediaFileCount =mApp.get_MediaGroup_length();
		
		mMediaGroupFiles=new String [mMediaFileCount];
		mMediaGroupLengths=new int [mMediaFileCount];
		mMediaGroupRebuilds=new int [mMediaFileCount];
		
		mRemains=new long [mMediaFileCount];

		mMediaFileCount2 =mApp.get_MediaGroup_length2();

		mMediaGroupFiles2=new String [mMediaFileCount2];
		mMediaGroupLengths2 =new int [mMediaFileCount2];
		mMediaGroupRebuilds2=new int [mMediaFileCount2];

		mRemains2=new long [mMediaFileCount2];
	}
    /**
     * Called when the first group has nothing left to fetch, from onDownloadMode and from
     * onPostExecute; its body is empty in this class.
     */
    public void onDownloadCompleteListener(){
    }  
    /**
     * Second-group counterpart, called from onDownloadMode2 and DownloadFileAsync_2.onPostExecute;
     * empty in this class.
     */
    public void onDownloadCompleteListener2(){
    }  
	/**
	 * Scans the first group and picks what to show: the storage dialog if storage isn't writable,
	 * the prompt or network dialog when any file is incomplete, else the completion hook. Example:
	 * lengths 1000, 2000, 3000 with 1000, 500 and 0 bytes on disk give mRemains 0, 1500, 3000,
	 * array_remaind ["1","2"], i_max 6000 and i_max_count 3.
	 */
	public void onDownloadMode(){
		if (ExternalStorage.getExternalStorageWriteable()) {
			if (!array_remaind.isEmpty())
                array_remaind.removeAll(array_remaind);
            // Both totals are reset before summing so a repeated call starts from zero; the
            // download task reads them later.
            i_max=0;
            i_max_count=0;
			for (int i_cnt = 0; i_cnt<mMediaFileCount ; i_cnt ++){
			i_max_count++;
			mMediaGroupFiles[i_cnt]=mApp.get_MediaGroup_File(i_cnt);
			mMediaGroupLengths[i_cnt]=mApp.get_MediaGroup_Length(i_cnt);
			mMediaGroupRebuilds[i_cnt]=mApp.get_MediaGroup_Rebuild(i_cnt);
			// File.length() is 0 for a file that doesn't exist yet, so a never-downloaded file's
			// remainder is its full length.
			long i_file_state=new File(ExternalStorage.getPath(getApplicationContext(),FOLDER_NAME, mMediaGroupFiles[i_cnt])).length();
			mRemains[i_cnt]= mMediaGroupLengths[i_cnt]-i_file_state;
			if (mRemains[i_cnt]!= 0 )
                array_remaind.add(i_cnt+"");
            i_max+=mMediaGroupLengths[i_cnt];
  		    }
			if (!array_remaind.isEmpty()){				
				if(mNetManager.isNetworkConneted(DownLoadManagerActivity.this))
					showDialog(DIALOG_DOWNLOAD);
				else	
					showDialog(DIALOG_NETWORK);
			}
			else
				onDownloadCompleteListener();
		}
		else showDialog(DIALOG_SDCARD_CHECK);	
	}
	/**
     * Dialog
     */
    public static final int DIALOG_TIMEOUT = 993;
    /**
     * Ids passed to showDialog; the activity keeps each created dialog by id, so onCreateDialog
     * runs for an id only until removeDialog discards it.
     */
    public static final int DIALOG_DOWNLOAD = 995;
    public static final int DIALOG_NETWORK = 996;
    public static final int DIALOG_SDCARD_USE = 997;
    public static final int DIALOG_SDCARD_CHECK = 998;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 999;
    
    /**
     * Download Dialog
     */
    public ProgressDialog mProgressDialog; 
    /**
     * Latest first-group task; the confirm handler checks its status before starting a new one.
     */
    DownloadFileAsync downLoad;
    boolean b_check_cancle; //다운로드 Cancle을 읽고 있는지 확인용

	/**
	 * Only raises the flag; the running task notices it before its next chunk, returns, and
	 * onCancelled then closes the streams and dismisses the progress dialog.
	 */
	public void onDownLoadCancle() {
		b_check_cancle=true;
	}
	
	/**
	 * Sum of expected bytes over the group after the scan; doInBackground divides it into
	 * kilobytes for the progress maximum.
	 */
	int i_max;
	/**
	 * Number of files in the group, used for the done-over-total text.
	 */
	int i_max_count;
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
	        case DIALOG_SDCARD_CHECK:{
	        	MaterialAlertDialogBuilder builder= new MaterialAlertDialogBuilder(this);
	    	    builder.setMessage(getString(R.string.dialog_sdcard_message));
	    		builder.setPositiveButton(R.string.dialog_ok, null);		
	    		return builder.create();	
	        }
	        case DIALOG_SDCARD_USE:{
	        	MaterialAlertDialogBuilder builder= new MaterialAlertDialogBuilder(this);
	        	builder.setTitle(R.string.dialog_sdcard_connect_title);
	    		builder.setMessage(String.format(getString(R.string.download_message_use_storage),i_useMB));
	    		builder.setPositiveButton(R.string.dialog_ok, null);		
	    		return builder.create();	
	        }
	        case DIALOG_NETWORK:{
	        	MaterialAlertDialogBuilder builder= new MaterialAlertDialogBuilder(this);
	        	builder.setTitle(R.string.dialog_network_title);
	    		builder.setMessage(R.string.dialog_network_message);
	    		builder.setPositiveButton(R.string.dialog_ok, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK here ends the whole process with System.exit(0), not just this
						// activity.
						System.exit(0);
					}
				});
	    		
	    		return builder.create();	
	        }	
	        case DIALOG_TIMEOUT:{
	        	AlertDialog.Builder builder= new  AlertDialog.Builder(this);
	    	    builder.setMessage(R.string.dialog_timeout_message);
	    		return builder.setPositiveButton(R.string.dialog_ok, null).create();	       
	        }
	        case DIALOG_DOWNLOAD:{
	        	DialogInterface.OnClickListener dialogButtons =new AlertDialog.OnClickListener() {					
		        	@Override
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		// Only the OK button starts anything; Cancel just closes the dialog.
		        		if (whichButton == AlertDialog.BUTTON_POSITIVE) {
		        			long missingBytes=0;
		        			// With array_remaind ["1","2"] and mRemains 0, 1500, 3000, this yields
		        			// the names of files 1 and 2 and missingBytes 4500, which is then
		        			// checked against free space.
		        			mMediaGroupUrls =new String [array_remaind.size()];
		        			for (int i_init = 0; i_init < array_remaind.size(); i_init ++){
			   					//url
		        				mMediaGroupUrls[i_init]=mMediaGroupFiles[Integer.parseInt(array_remaind.get(i_init))];
		        				missingBytes+=mRemains[Integer.parseInt(array_remaind.get(i_init))];
		        			}
		        			if (ExternalStorage.isFileSystemAvailable(missingBytes)) {
		        				// An unfinished earlier task is only flagged to stop, not awaited,
		        				// before the new one starts.
		        				if( downLoad!=null && downLoad .getStatus() != AsyncTask.Status.FINISHED)
		        					onDownLoadCancle();
		        				downLoad = new DownloadFileAsync(); 
		        				downLoad.execute(mMediaGroupUrls);
		        			} else {
		        				// Too little space: the figure from getFileSystemSize is stored
		        				// for the low-space message.
		        				i_useMB = ExternalStorage.getFileSystemSize(missingBytes);
		        				showDialog(DIALOG_SDCARD_USE);
		        			}
		        		}				
		        	}
		        };
	    	    MaterialAlertDialogBuilder builder1= new MaterialAlertDialogBuilder(this);
		        builder1.setMessage(R.string.dialog_firstDown_message);
		        builder1.setPositiveButton(R.string.dialog_ok,  dialogButtons);
		        builder1.setNegativeButton(R.string.dialog_cancle, dialogButtons);
		        return builder1.create();
			   
	        }
	        // Creates, shows and stores the progress dialog in mProgressDialog, which
	        // doInBackground and onProgressUpdate use; with setCancelable(false) Back does not
	        // close it, and its button only raises the stop flag.
	        case DIALOG_DOWNLOAD_PROGRESS: {
	        	String message_title=getString(R.string.app_book_name);
	        	String message_subject =getString(R.string.dialog_download_message);
	        	String button_name=getString(R.string.dialog_download_cancel);
	        		
	        	 DialogInterface.OnClickListener messageClick =new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDownLoadCancle();						
					}        	
	        	};        	
	            mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
	            mProgressDialog.setTitle(message_title);
	            mProgressDialog.setMessage(message_subject);
	            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	            mProgressDialog.setCancelable(false);
	            mProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, button_name,  messageClick);           
	            mProgressDialog.show();
	            return mProgressDialog;  
	        }    
	        // Second-group dialogs repeat the ones above under the _2 ids; the confirm handler
	        // starts DownloadFileAsync_2.
	        case DIALOG_SDCARD_CHECK_2:{
	        	AlertDialog.Builder builder= new AlertDialog.Builder(this);
	    	    builder.setMessage(getString(R.string.dialog_sdcard_message));
	    		builder.setPositiveButton(R.string.dialog_ok, null);		
	    		return builder.create();	
	        }
	        case DIALOG_SDCARD_USE_2:{
	        	AlertDialog.Builder builder= new AlertDialog.Builder(this);
	        	builder.setTitle(R.string.dialog_sdcard_connect_title);
	    		builder.setMessage(String.format(getString(R.string.download_message_use_storage),i_useMB));
	    		builder.setPositiveButton(R.string.dialog_ok, null);		
	    		return builder.create();	
	        }
	        case DIALOG_NETWORK_2:{
	        	AlertDialog.Builder builder= new AlertDialog.Builder(this);
	        	builder.setTitle(R.string.dialog_network_title);
	    		builder.setMessage(R.string.dialog_network_message);
				builder.setPositiveButton(R.string.dialog_ok, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});

	    		return builder.create();	
	        }	
	        case DIALOG_TIMEOUT_2:{
	        	AlertDialog.Builder builder= new  AlertDialog.Builder(this);
    	    builder.setMessage(R.string.dialog_timeout_message);				
    	    
    		return builder.setPositiveButton(R.string.dialog_ok, null).create();	       
	        }
	        case DIALOG_DOWNLOAD_2:{
	        	DialogInterface.OnClickListener dialogButtons =new AlertDialog.OnClickListener() {					
		        	@Override
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		if (whichButton == AlertDialog.BUTTON_POSITIVE) {
		        			long missingBytes=0;
		        			
		        			mMediaGroupUrls2=new String [array_remaind2.size()];
		        			for (int i_init = 0; i_init < array_remaind2.size(); i_init ++){
			   					//url
		        				mMediaGroupUrls2[i_init]=mMediaGroupFiles2[Integer.parseInt(array_remaind2.get(i_init))];
		        				missingBytes+=mRemains2[Integer.parseInt(array_remaind2.get(i_init))];
		        			}
		        			if (ExternalStorage.isFileSystemAvailable(missingBytes)) {
		        				if( downLoad2!=null && downLoad2 .getStatus() != AsyncTask.Status.FINISHED)
		        					onDownLoadCancle(); 
		        				downLoad2 = new DownloadFileAsync_2(); 
		        				downLoad2.execute(mMediaGroupUrls2);
		        			} else {
		        				i_useMB = ExternalStorage.getFileSystemSize(missingBytes);
		        				showDialog(DIALOG_SDCARD_USE_2);
		        			}
		        		}				
		        	}
		        };
	    	    AlertDialog.Builder builder1= new AlertDialog.Builder(this);
		        builder1.setMessage(R.string.dialog_firstDown_message);
		        builder1.setPositiveButton(R.string.dialog_ok,  dialogButtons);
		        builder1.setNegativeButton(R.string.dialog_cancle, dialogButtons);
		        return builder1.create();
			   
	        }
	        case DIALOG_DOWNLOAD_PROGRESS_2: {
	        	// The second progress dialog is titled with app_name2, uses the default theme, and
	        	// its button raises b_check_cancle2.
	        	String message_title=getString(R.string.app_name2);
	        	String message_subject =getString(R.string.dialog_download_message);
	        	String button_name=getString(R.string.dialog_download_cancel);
	        		
	        	 DialogInterface.OnClickListener messageClick =new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDownLoadCancle2();						
					}        	
	        	};        	
	            mProgressDialog = new ProgressDialog(this);
	            mProgressDialog.setTitle(message_title);
	            mProgressDialog.setMessage(message_subject);
	            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	            mProgressDialog.setCancelable(false);
	            mProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, button_name,  messageClick);           
	            mProgressDialog.show();
	            return mProgressDialog;  
	        }    
        }
        return null;
	}    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
 	//다운로드 비동기 방식 
 	class DownloadFileAsync extends AsyncTask<String, String, String> {	 	
 		//다운로드 과정에서 예외 처리를 위해서 App 에서 실행되는 stream 들을 액세스 할 수 있도록 전역 변수화 시켜서 선언
 		InputStream input;
 		FileOutputStream output;
 		
 		/**
 		 * Runs on the main thread before doInBackground, so mProgressDialog already refers to the
 		 * new dialog when the download reads it, and the stop flag is cleared for this run.
 		 */
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			// A cached dialog skips onCreateDialog, which sets mProgressDialog: the dialog is made anew.
 			removeDialog(DIALOG_DOWNLOAD_PROGRESS);
 			showDialog(DIALOG_DOWNLOAD_PROGRESS);
 			b_check_cancle =false;
 		}
	 
	 /**
	  * Runs off the main thread: first works out how many bytes of the group are already on disk
	  * so the bar starts there, then downloads each listed file in order by appending to it.
	  * Returns null in every case; a cancelled run goes to onCancelled instead of onPostExecute.
	  */
	 @Override
	 protected String doInBackground(String... aurl) {	 
		 if (b_check_cancle){
         	cancel(true);
		 	return null;
		 }
		 
	int count;
	byte data[] = new byte[2048];
	long total2 = 0;
	String [] str_temp = new String[2];
	long i_myload=0,i_table=0;

	// aurl[l] and array_remaind.get(l) must name the same file, which holds because the confirm
	// handler built aurl from array_remaind in order.
	for (int l = 0; l < aurl.length; l++) { 		
		String	str_path =ExternalStorage.getPath(getApplicationContext(),FOLDER_NAME, aurl[l]);
		File localFile = new File(str_path);
		int myLength = (int) localFile.length();
		//처음가져오는 테이블값을 적어놓는다.
		i_table=mMediaGroupLengths[Integer.parseInt(array_remaind.get(l))];
		i_myload=myLength;
		total2 =total2+i_table-i_myload;	
	}//End Of l 
					
	// Turns the missing total into the already-present total: with i_max 6000 and 4500 missing,
	// total starts at 1500 bytes.
	total2=i_max-total2;
	long total = total2;
	long totalKB = 0;
	// Progress runs in kilobytes: 6000 bytes gives a maximum of 5, and the 1500-byte start shows
	// as 1.
	i_max/=1024;
	mProgressDialog.setMax(i_max);
	str_temp[0] = ""+total/1024;
	// Text such as "1/3" plus a suffix: files already complete over files in the group.
	str_temp[1] = ""+(i_max_count-aurl.length)+"/"+i_max_count+getString(R.string.download_message_subject);
	publishProgress(str_temp);						
	try {
		// 외부 저장소
		ExternalStorage.createFolder(
				getApplicationContext(), FOLDER_NAME
		);
		
		for (int m = 0; m < aurl.length; m++) {				
			String str_file_path =ExternalStorage.getPath(getApplicationContext(),FOLDER_NAME, aurl[m]);					
			File localFile = new File(str_file_path);
			long myLength2 = localFile.length();

			String d_url = TransConf.DOWNLOAD_URL;
			LogUtil.e(TAG, "Exsting Voca Address to received---->"+TransConf.DOWNLOAD_URL);
			// The on-disk length goes with the request, and the output below opens in append mode,
			// so received bytes land after the part already saved.
			input = HttpClient.getInputStream(d_url + aurl[m], myLength2);
			// No stream means the request failed; it ends the task as a dropped connection does.
			if (input == null) throw new SocketException();
			output = new FileOutputStream(str_file_path, true);
			// read returns -1 at end of stream; the flag is checked before each chunk is written,
			// and a stop returns at once, leaving the open streams for onCancelled to close.
			while ((count = input.read(data)) != -1) {
				if (b_check_cancle){
				cancel(true);
		        return null;
					}
				total += count;
				// publishing the progress....
				totalKB = total / 1024;
				output.write(data, 0, count);
				str_temp [0]= totalKB+"";
				publishProgress(str_temp);
			}					
			// sync forces the data to the device before the file is recorded as done.
			output.flush();
			output.getFD().sync();
			output.close();	
			input.close();
			HttpClient.connect_close();
			
			// Each file is recorded as soon as it finishes, so a later failure leaves earlier
			// files recorded.
			mApp.updateDownload(aurl[m]);
		}
			
		} catch (SocketException e) {
			// The dialogs belong to the main thread, so they are changed there; this thread ends.
			onDownLoadCancle();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
					showDialog(DIALOG_TIMEOUT);
				}
			});
			// cancel(true) marks the task cancelled, so onCancelled runs after this method returns
			// instead of onPostExecute.
			cancel(true);
		}  catch (IOException e) {
            onDownLoadCancle();
            cancel(true);
		}  //end of try~catch
		
	
	return null;
}//End Of doInBackground		
		
	/**
	 * Runs on the main thread after a cancelled doInBackground returns: closes whichever streams
	 * were opened, closes the connection, dismisses the progress dialog and leaves the stop flag
	 * raised.
	 */
	@Override
	protected void onCancelled() {
		try {
			super.onCancelled();
			if (output != null) {
				output.flush();
				output.getFD().sync();
				output.close();
			}
			if (input != null) {
				input.close();
			}
			HttpClient.connect_close();
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			} catch (IOException e) {
				e.printStackTrace();
			}
		onDownLoadCancle();
	}
		    
	/**
	 * Main-thread side of publishProgress: the first element, the kilobyte count, moves the bar.
	 */
	protected void onProgressUpdate(String... progress) {
		mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	/**
	 * Runs only when the task was not cancelled; rescans the group as onDownloadMode does and
	 * calls the completion hook only if every file now has its expected length.
	 */
	@Override
	protected void onPostExecute(String unused) {
		if (mProgressDialog!= null)
            mProgressDialog.dismiss();
		b_check_cancle =false; 
		if (!array_remaind.isEmpty()) array_remaind.removeAll(array_remaind);
		for (int i_cnt = 0; i_cnt<mMediaFileCount ; i_cnt ++){
			long i_file_state=new File(ExternalStorage.getPath(getApplicationContext(),FOLDER_NAME, mMediaGroupFiles[i_cnt])).length();
			mRemains[i_cnt]= mMediaGroupLengths[i_cnt]-i_file_state;
			if (mRemains[i_cnt]!= 0 ) array_remaind.add(i_cnt+"");
			i_max+=mMediaGroupLengths[i_cnt];
		}		
		if (array_remaind.isEmpty()) onDownloadCompleteListener();
	}

}// 다운로드 비동기 방식 END
	
 	/**
 	 * Same scan as onDownloadMode for the second group, with the _2 dialogs and
 	 * onDownloadCompleteListener2; it overwrites the shared i_max and i_max_count.
 	 */
 	public void onDownloadMode2(){
		if (ExternalStorage.getExternalStorageWriteable()) {
			if (!array_remaind2.isEmpty())
				array_remaind2.removeAll(array_remaind2);
			i_max=0;
			i_max_count=0;
			for (int i_cnt = 0; i_cnt<mMediaFileCount2 ; i_cnt ++){
				i_max_count++;
				mMediaGroupFiles2[i_cnt]=mApp.get_MediaGroup_File2(i_cnt);
				mMediaGroupLengths2[i_cnt]=mApp.get_MediaGroup_Length2(i_cnt);
				mMediaGroupRebuilds2[i_cnt]=mApp.get_MediaGroup_Rebuild2(i_cnt);
				long i_file_state=new File(ExternalStorage.getPath(getApplicationContext(),FOLDER_NAME, mMediaGroupFiles2[i_cnt])).length();
				mRemains2[i_cnt]= mMediaGroupLengths2[i_cnt]-i_file_state;
				if (mRemains2[i_cnt]!= 0 )
					array_remaind2.add(i_cnt+"");
				i_max+=mMediaGroupLengths2[i_cnt];
			}
			if (!array_remaind2.isEmpty()){
				if(mNetManager.isNetworkConneted(DownLoadManagerActivity.this))
					showDialog(DIALOG_DOWNLOAD_2);
				else
					showDialog(DIALOG_NETWORK_2);
			}
			else
				onDownloadCompleteListener2();
		}
		else showDialog(DIALOG_SDCARD_CHECK_2);
	}
	
	/**
	 * Download2 Dialog
	 */
	public static final int DIALOG_TIMEOUT_2 = 1005;	
	/**
	 * Second-group ids, 1000-1005, kept apart from the first group's 993-999 so the cached dialogs
	 * of the two flows never share an id.
	 */
	public static final int DIALOG_DOWNLOAD_2 = 1004;
	public static final int DIALOG_NETWORK_2 = 1003;
	public static final int DIALOG_SDCARD_USE_2 = 1002;
	public static final int DIALOG_SDCARD_CHECK_2 = 1001;
	public static final int DIALOG_DOWNLOAD_PROGRESS_2 = 1000;

	/**
	 * Latest second-group task; its confirm handler checks its status before starting another.
	 */
	DownloadFileAsync_2 downLoad2;

	/**
	 * Raises the second group's flag, which DownloadFileAsync_2 polls as DownloadFileAsync polls
	 * b_check_cancle.
	 */
	public void onDownLoadCancle2() {
		b_check_cancle2=true;
	}
	boolean b_check_cancle2; //다운로드 Cancle을 읽고 있는지 확인용

 	//다운로드 비동기 방식 
 	class DownloadFileAsync_2 extends AsyncTask<String, String, String> {	 	
 		//다운로드 과정에서 예외 처리를 위해서 App 에서 실행되는 stream 들을 액세스 할 수 있도록 전역 변수화 시켜서 선언
 		InputStream input;
 		FileOutputStream output;
 		
 		/**
 		 * Discards any cached second progress dialog and shows a new one, as DownloadFileAsync
 		 * does, then clears the second flag.
 		 */
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			removeDialog(DIALOG_DOWNLOAD_PROGRESS_2);
 			showDialog(DIALOG_DOWNLOAD_PROGRESS_2);
 			b_check_cancle2 =false;
 		}
	 
	 /**
	  * Same steps as the first task for the second group: measures what is on disk, then appends
	  * each listed file from TransConf.DOWNLOAD_URL_2 and records it.
	  */
	 @Override
	 protected String doInBackground(String... aurl) {	 
		 if (b_check_cancle2){
         	cancel(true);
		 	return null;
		 }
		 
	int count;
	byte data[] = new byte[2048];
	long total2 = 0;
	String [] str_temp = new String[2];
	long i_myload,i_table;

	for (int l = 0; l < aurl.length; l++) { 		
		String	str_path =ExternalStorage.getPath(getApplicationContext(),FOLDER_NAME, aurl[l]);
		LogUtil.e(TAG, "str_path 경로는---->"+str_path);
		File localFile = new File(str_path);
		int myLength = (int) localFile.length();
		//처음가져오는 테이블값을 적어놓는다.
		i_table=mMediaGroupLengths2[Integer.parseInt(array_remaind2.get(l))];
		i_myload=myLength;
		total2 =total2+i_table-i_myload;	
	}//End Of l 
	
		    			
	total2=i_max-total2;
	long total = total2;
	long totalKB = 0;
	i_max=i_max/1024;
	mProgressDialog.setMax(i_max);
	str_temp[0] = ""+total/1024;
	str_temp[1] = ""+(i_max_count-aurl.length)+"/"+i_max_count+getString(R.string.download_message_subject);
	publishProgress(str_temp);						
	try {
		// 외부 저장소
		ExternalStorage.createFolder(
				getApplicationContext(), FOLDER_NAME
		);			
		
		for (int m = 0; m < aurl.length; m++) {				
			String str_file_path =ExternalStorage.getPath(getApplicationContext(),FOLDER_NAME, aurl[m]);					
			File localFile = new File(str_file_path);
			long myLength2 = localFile.length();
			
			String d_url = TransConf.DOWNLOAD_URL_2;
			LogUtil.e(TAG, "2Nd Edition Address to received---->"+TransConf.DOWNLOAD_URL_2);

			input = HttpClient.getInputStream(d_url + aurl[m], myLength2);
			// A null stream ends the task through the same path as a dropped connection.
			if (input == null) throw new SocketException();
			output = new FileOutputStream(str_file_path, true);
			while ((count = input.read(data)) != -1) {
				if (b_check_cancle2){
						cancel(true);
				        return null;
		        }
		        total += count;
	        //publishing the progress....
			    totalKB = total / 1024;
			    output.write(data, 0, count);
			    str_temp [0]= totalKB+"";
			    publishProgress(str_temp);
		    }					
			output.flush();
			output.getFD().sync();
			output.close();	
            input.close();
			HttpClient.connect_close();
			mApp.updateDownload(aurl[m]);
			}
			
		} catch (SocketException e) {
			onDownLoadCancle();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissDialog(DIALOG_DOWNLOAD_PROGRESS_2);
					showDialog(DIALOG_TIMEOUT_2);
				}
			});
            cancel(true);
		}  catch (IOException e) {
            onDownLoadCancle();
            cancel(true);
		}  //end of try~catch
		
	
	return null;
}//End Of doInBackground		
		
	/**
	 * Closes the open streams and the connection and dismisses the second progress dialog after a
	 * stop.
	 */
	@Override
	protected void onCancelled() {
		try {
			super.onCancelled();
			if (output != null) {
				output.flush();
				output.getFD().sync();
				output.close();
			}
			if (input != null) {
				input.close();
			}
			HttpClient.connect_close();
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS_2);
			} catch (IOException e) {
				e.printStackTrace();
			}
		onDownLoadCancle();
	}
		    
	protected void onProgressUpdate(String... progress) {
		mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	/**
	 * Rescans the second group and calls onDownloadCompleteListener2 once nothing is left.
	 */
	@Override
	protected void onPostExecute(String unused) {
		if (mProgressDialog != null)mProgressDialog.dismiss();
		b_check_cancle2 =false; 
		if (!array_remaind2.isEmpty()) array_remaind2.removeAll(array_remaind2);
		for (int i_cnt = 0; i_cnt<mMediaFileCount2 ; i_cnt ++){
			long i_file_state =new File(ExternalStorage.getPath(getApplicationContext(),FOLDER_NAME, mMediaGroupFiles2[i_cnt])).length();
			mRemains2[i_cnt]= mMediaGroupLengths2[i_cnt]-i_file_state;
			if (mRemains2[i_cnt]!= 0 ) array_remaind2.add(i_cnt+"");
			i_max+=mMediaGroupLengths2[i_cnt];
		}		
		if (array_remaind2.isEmpty()) onDownloadCompleteListener2();
	}

}// 다운로드 비동기 방식 END

   /**
    * On API 23 and up, asks for WRITE_EXTERNAL_STORAGE on every resume while it is not granted,
    * using request code 1.
    */
   @Override
    protected void onResume() {
        super.onResume();
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(getApplicationContext(),
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			}
		}
	}

    /**
     * Raises the first group's stop flag whenever the activity leaves the foreground, so a running
     * DownloadFileAsync ends before its next chunk.
     */
    @Override
    protected void onPause(){
        super.onPause();
        onDownLoadCancle();
    }
}
