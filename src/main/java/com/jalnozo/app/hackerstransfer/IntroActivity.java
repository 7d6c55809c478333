/*
 * Runs the app's launch sequence: a version popup, then runtime permissions, then an optional
 * one-time push consent dialog, then a background database update, and finally either an automatic
 * login or the login screen. Each step starts the next from a callback: PopupDialog's onComplete
 * leads to the permission request, whose result leads to alertPushDialog, which calls
 * goMainActivity; CheckDBAsync then posts "OK" to IntroHandler, which picks the next screen.
 * Denied permissions loop through the app settings screen and request code 500 back into the same
 * request. Stored credentials and preferences are shared through the application object cast to
 * DatabaseManager and through mHapp.
 */
package com.jalnozo.app.hackerstransfer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalnozo.app.common.ui.permission.PermissionDialog;
import com.jalnozo.app.common.ui.permission.PermissionModel;
import com.jalnozo.app.common.ui.popup.PopupDialog;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.HackersApplication;
import com.jalnozo.app.hackerstransfer.common.HttpPostLoginAsync;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.version.CallBackListener;
import com.jalnozo.app.hackerstransfer.voca.util.UpdateDB;
import com.igaworks.adbrix.IgawAdbrix;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class IntroActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    public static String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    public static String TYPE_LOGIN = "ACTIVITY_TYPE_LOGIN";
    /**
     * The application context cast to DatabaseManager in onCreate; it holds the auto-login flag,
     * the stored credentials and the access and push-agree preferences.
     */
    DatabaseManager dbManager;
    private String TAG = "IntroActivity";
    /**
     * A separately constructed HackersApplication, used for the push preferences and for the saved
     * encrypted id and password read at auto-login.
     */
    private HackersApplication mHapp;
    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires. The result maps each permission to whether it was
     * granted; a single false sends the user to the settings popup, otherwise the flow moves on to
     * the push dialog. When every permission is already granted, the contract answers at once with
     * all true, so launching it continues the flow without a system prompt.
     */
    private final ActivityResultLauncher<String[]> requestMultiplePermissions = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                if (result.containsValue(Boolean.FALSE)) {
                    showAllowPermissionPopup();
                } else {
                    alertPushDialog();
                }
            });
    CallBackListener callBackListener;
    /**
     * Copy of the stored flag taken in alertPushDialog; true means the consent dialog is still to
     * be shown.
     */
    boolean bPush_agree; // 푸시 동의 여부 확인

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Works only if the application class is a DatabaseManager; otherwise this cast throws
        // ClassCastException.
        dbManager = (DatabaseManager) getApplicationContext();
        mHapp = new HackersApplication();

        IgawAdbrix.firstTimeExperience("진입 화면");

        //자동 로그인
        if (!dbManager.getAutoLogin()) {
            // With auto-login off, the stored id, password, log key and encrypted id are cleared
            // before the launch sequence starts.
            dbManager.deleteUserId();
            dbManager.deleteUserPw();
            dbManager.setLogKey("");
            dbManager.pref_Save_userid_crypto("");
            dbManager.remove_userid_crypto();
        }

        // The launch sequence starts here; nothing else runs until the popup reports back.
        showPopupDialog();
    }

    private void showPopupDialog() {
        // Stays empty if the package lookup fails, and the empty name is then passed to the popup
        // and logged on error.
        String versionName = "";

        try {
            //앱 버전 네임 받아오기
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A final copy so the anonymous listener can capture it for the crash log.
        final String finalVersion = versionName;

        // The popup gets the app code and version; its callbacks decide the next step: finish the
        // activity, show an error and finish, or go on to permissions.
        PopupDialog dialog = PopupDialog.Companion.newInstance(HackersApplication.mAPP_CODE, versionName, new PopupDialog.PopupListener() {
            @Override
            public void onFinish() {
                IntroActivity.this.finish();
            }

            @Override
            public void onError(Throwable error) {
                // The version is logged before the exception so the crash report shows which build
                // failed.
                FirebaseCrashlytics.getInstance().log("version = " + finalVersion);
                FirebaseCrashlytics.getInstance().recordException(error);

                // An IOException counts as a network failure and any other error as a server
                // failure; neither dialog can be cancelled, so the only way out is OK, which
                // closes the activity.
                if (error instanceof IOException) {
                    // Network error
                    new AlertDialog.Builder(IntroActivity.this).setCancelable(false).setTitle(IntroActivity.this.getString(R.string.app_name)).setMessage(IntroActivity.this.getString(R.string.network_error_message)).setPositiveButton(IntroActivity.this.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            IntroActivity.this.finish();
                        }
                    }).show();
                } else {
                    // Server error
                    new AlertDialog.Builder(IntroActivity.this).setCancelable(false).setTitle(IntroActivity.this.getString(R.string.app_name)).setMessage("데이터를 받아오는데 실패했습니다.\n관리자에게 문의하세요.").setPositiveButton(IntroActivity.this.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            IntroActivity.this.finish();
                        }
                    }).show();
                }
            }

            @Override
            public void onComplete() {

                // If either the phone-state or the storage permission is missing, an explanation
                // dialog comes first and requests them when dismissed; with both granted the
                // request is launched anyway and returns all true at once, continuing to
                // alertPushDialog.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionInfoDialog();
                } else {
                    String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE };
                    requestMultiplePermissions.launch(permissions);
                }
            }
        });
        // The tag lets onActivityResult find this fragment later and forward results to it.
        dialog.show(getSupportFragmentManager(), "PopupDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the app's settings (showAllowPermissionPopup): ask for the permissions again
        if (requestCode == 500) {
            // Code 500 is started only by showAllowPermissionPopup; asking again after settings
            // either moves on or shows the settings popup once more.
            requestMultiplePermissions.launch(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE});
        }
        // the version popup was started for the PopupDialog: hand its result on
        Fragment popup = getSupportFragmentManager().findFragmentByTag("PopupDialog");
        // Every result, code 500 included, is passed on; the fragment is found by the tag used in
        // showPopupDialog, and nothing is forwarded once it has been removed.
        if (popup != null) popup.onActivityResult(requestCode, resultCode, data);
    }

    private void showPermissionInfoDialog() {
        // The list is shown in order: an entry labelled as required, the phone-state and storage
        // permissions, an entry labelled as optional, then the camera permission. Only the two
        // required permissions are requested when the dialog is dismissed; the camera is not
        // requested in this class.
        PermissionDialog dialog = PermissionDialog.Companion.newInstance(
                new ArrayList<>(Arrays.asList(
                        new PermissionModel.Permission(
                                "필수적",
                                0,
                                "",
                                "",
                                ""
                        ),
                        new PermissionModel.Permission(
                                "",
                                0,
                                "",
                                "",
                                Manifest.permission.READ_PHONE_STATE
                        ),
                        new PermissionModel.Permission(
                                "",
                                0,
                                "",
                                "",
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        new PermissionModel.Permission(
                                "선택적",
                                0,
                                "",
                                "",
                                ""
                        ),
                        new PermissionModel.Permission(
                                "",
                                0,
                                "",
                                "",
                                Manifest.permission.CAMERA
                        )
                )),
                new PermissionDialog.PermissionListener() {
                    @Override
                    public void onDismiss() {
                        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE };
                        // Dismissal is the only path forward from this dialog, and the access
                        // preference is saved as true whatever the user answers to the request.
                        requestMultiplePermissions.launch(permissions);
                        dbManager.pref_Save_Access(true);
                    }

                    @Override
                    public void onSetting() {

                    }

                }
        );
        dialog.show(getSupportFragmentManager(), "PermissionDialog");
    }

    /**
     * Builds an OkHttp builder whose TLS socket factory comes from an SSLContext initialised with
     * the platform default trust managers. Any failure, including a ClassCastException if the
     * first trust manager is not an X509TrustManager, is rethrown unchecked, so callers need no
     * try block.
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        try {
            // The platform's default trust manager, which validates certificate chains
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default set of trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // Install the default trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // No key managers are passed, so no client certificate is offered.
            sslContext.init(null, trustManagers, new java.security.SecureRandom());

            // Create an ssl socket factory with the default trust manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // The builder keeps its default host name check
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp takes the trust manager together with the factory; index 0 is taken as the
            // X509 manager the default factory returns.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback ends the main screen opens and this activity finishes, so Back does not
        // return to the intro.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        finish();
    }

    private void alertPushDialog() {

        //푸시 클릭 여부 확인
        bPush_agree = dbManager.pref_Load_PushAgree();
        // Both buttons store the flag as false, so the consent dialog appears at most once; when
        // the flag is false the flow goes straight to goMainActivity.
        if (bPush_agree) {

            // The toast view is inflated before any button is pressed and handed to
            // NoPushNotification, which fills in its text.
            final TextView msgView = (TextView) getLayoutInflater().inflate(R.layout.toast_message, null).findViewById(R.id.tv_toast_message);

            /** 푸시알림 설명 **/
            // Push Notification
            AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = vi.inflate(R.layout.view_push, null);

            //Night push ad 체크여부
            CheckBox cb_check = (CheckBox) v.findViewById(R.id.night_cb_check);
            // The night push choice is saved on every toggle, before any button is pressed; the
            // cancel button later overwrites it with false.
            cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        // 체크되었을 경우
                        mHapp.pref_Save_Night_Push_AD(true);

                    } else {
                        // 체크 풀렸을 경우
                        mHapp.pref_Save_Night_Push_AD(false);
                    }

                }
            });
            alert_box.setView(v).setTitle("").setMessage(getString(R.string.permission_grant_1_1)).setPositiveButton(getString(R.string.push_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Accepting turns on general and advertising push, keeps the night setting as
                    // the checkbox left it, and shows a dated confirmation toast.
                    NoPushNotification(msgView, 0); //푸시 켬

                    mHapp.pref_Save_Push(true);
                    mHapp.pref_Save_Push_AD(true);
                    dbManager.pref_Save_PushAgree(false);

                    goMainActivity();
                }
            }).setNegativeButton(getString(R.string.push_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Declining turns off all three push settings, the night one included,
                    // whatever the checkbox showed.
                    mHapp.pref_Save_Push(false);
                    mHapp.pref_Save_Push_AD(false);
                    mHapp.pref_Save_Night_Push_AD(false);

                    dbManager.pref_Save_PushAgree(false);
                    NoPushNotification(msgView, 1); //거부
                    goMainActivity();
                }
            }).setCancelable(false).create().show();

        } else {

            goMainActivity();
        }

    }

    private void goMainActivity() {
        // The task updates the database off the main thread and then posts "OK" to a new
        // IntroHandler, which picks the next screen; the progress bar is visible only while the
        // task runs.
        new CheckDBAsync(this, getPackageName(), new IntroHandler(), (ProgressBar) findViewById(R.id.progress)).execute();
    }

    //앱 전화 접근 권한 안내 팝업
    protected void showAllowPermissionPopup() {

        // Uses the platform AlertDialog rather than the AppCompat one used elsewhere here; it
        // cannot be cancelled, so the user must choose between settings and closing.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder.setMessage("해커스보카를 사용하려면 저장소, 전화 접근 권한이 필요합니다.");
        builder.setCancelable(false);
        builder.setPositiveButton("권한설정", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                // Code 500 is what onActivityResult checks to request the permissions again on
                // return.
                IntroActivity.this.startActivityForResult(intent, 500);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("취소", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Without the permissions the activity closes instead of continuing.
                IntroActivity.this.finish();
            }
        });

        builder.show();
    }


    /**
     * Builds text of the form year, month, day, each followed by its unit string, then a message
     * chosen by index: 0 for accepted, 1 for declined, 2 for the no-permission text; any other
     * index leaves only the date. The caller supplies the view to fill.
     */
    public void NoPushNotification(TextView msgView, int index) {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January gives 0 and is shown as 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        StringBuilder toastMessageText = new StringBuilder();


        toastMessageText.append(year).append(this.getString(R.string.year));
        toastMessageText.append(month).append(this.getString(R.string.month));
        toastMessageText.append(day).append(this.getString(R.string.day));

        switch (index) {
            //메시지 수신 동의 한 경우
            case 0:
                toastMessageText.append(this.getString(R.string.no_push_noti_su));
                break;

            case 1:
                toastMessageText.append(this.getString(R.string.no_push_noti_me));
                break;

            case 2:
                toastMessageText.append(this.getString(R.string.no_push_noti_no_permission));
                break;
        }
        msgView.setText(toastMessageText);

        // msgView was inflated without a parent, which lets it serve as the toast's own view.
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(msgView);
        toast.show();

    }

    /**
     * Created in goMainActivity on the main thread, so its messages arrive there and it can change
     * views and start activities.
     */
    public class IntroHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.e(TAG, "LoginHandler :: handleMessage : " + msg.obj);

            // CheckDBAsync always sets obj to "OK", so this branch runs once the update task
            // finishes.
            if (msg.obj.equals("OK")) {

                // A saved encrypted id means a previous login is reused; the background image is
                // shown while the login request runs.
                if (!"".equals(mHapp.pref_Load_userid_crypto())) {
                    findViewById(R.id.img_bg).setVisibility(View.VISIBLE);
                    // Passed as one String array: the login URL, the literal LOGIN, the encrypted
                    // id and the stored password.
                    String[] strParam = {TransConf.URL_LOGIN, "LOGIN", mHapp.pref_Load_userid_crypto(), mHapp.getUserPw()};
                    new HttpPostLoginAsync(IntroActivity.this, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            // Any non-null reply opens MainActivity; SINGLE_TOP with CLEAR_TOP
                            // reuses an existing MainActivity on the stack and removes the
                            // activities above it. With a null reply no navigation happens and
                            // this activity stays on screen.
                            if (msg.obj != null) {

                                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                IntroActivity.this.startActivity(intent);
                                IntroActivity.this.finish();
                            }

                        }
                    }).execute(strParam);
                } else {
                    // With no saved id the user goes to the manual login screen and the intro
                    // closes.
                    Intent intent = new Intent(IntroActivity.this, IntroLoginActivity.class);
                    IntroActivity.this.startActivity(intent);
                    IntroActivity.this.finish();
                }
            }
        }
    }

    /**
     * Runs the database update in the background and signals completion through a Message obtained
     * up front from the handler.
     */
    public class CheckDBAsync extends AsyncTask<Void, Void, Boolean> {
        private Activity activity;
        private String packageName;
        private ProgressBar progress;
        private Handler handler;
        private Message msg;

        public CheckDBAsync(Activity _activity, String _packageName, Handler _handler, ProgressBar _progress) {
            activity = _activity;
            packageName = _packageName;
            progress = _progress;
            handler = _handler;
            // Obtaining the message here ties its target to the handler, so onPostExecute only has
            // to set obj and send it.
            msg = _handler.obtainMessage();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Both calls run on a worker thread and must return before onPostExecute runs, so the
            // next screen opens only after the update and media setup finish.
            UpdateDB uDB = new UpdateDB(activity, "hackers.db", packageName);
            uDB.startUpdate();

            DatabaseManager dbManager = (DatabaseManager) activity.getApplicationContext();
            dbManager.setMediaFileGroup();
            // The result is always true and onPostExecute does not read it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progress.setVisibility(View.GONE);
            // "OK" is the exact value IntroHandler compares against; changing one without the
            // other stops the flow here.
            msg.obj = "OK";
            handler.sendMessage(msg);
        }
    }

}
