/*
 * Login screen that ends in MainActivity with a flag telling a server login from guest use. A
 * login runs HttpPostLoginAsync with the URL, the "LOGIN" action, the ID and the password, and
 * hears back through a Handler. Only a reply with a non-null object stores the encrypted ID, the
 * password and the auto-login choice in DatabaseManager before moving on. Join and the two find
 * buttons open other screens and leave this one open.
 */
package com.jalnozo.app.hackerstransfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnozo.app.hackerstransfer.common.CryptoUtil;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.HttpPostLoginAsync;
import com.jalnozo.app.hackerstransfer.common.TransConf;

public class IntroLoginActivity extends AppCompatActivity {

    /**
     * Named by string and opened with setClassName; FindAccountActivity reads its int extra "page"
     * as 1 for the password reset and anything else for the ID search.
     */
    private static final String FIND_ACCOUNT = "com.jalnozo.app.hackerstransfer.voca.setting.FindAccountActivity";

    private DatabaseManager dbManager;
    private EditText etId, etPw;
    private CheckBox cbAutoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_login);

        // The application object itself is the DatabaseManager; the cast throws if the app runs
        // with another Application class.
        dbManager = (DatabaseManager) getApplicationContext();
        etId = (EditText) findViewById(R.id.et_login_id);
        etPw = (EditText) findViewById(R.id.et_login_pw);
        cbAutoLogin = (CheckBox) findViewById(R.id.cb_auto_login);
        cbAutoLogin.setChecked(dbManager.getAutoLogin());
    }

    public void onLogin(View v) {
        final String id = etId.getText().toString().trim();
        // The password is not trimmed, so spaces in it are kept.
        final String pw = etPw.getText().toString();
        if (id.isEmpty()) {
            Toast.makeText(this, R.string.login_empty_id, Toast.LENGTH_SHORT).show();
            return;
        }
        if (pw.isEmpty()) {
            Toast.makeText(this, R.string.login_empty_pw, Toast.LENGTH_SHORT).show();
            return;
        }
        // The pressed view stays disabled until the Handler gets the reply, so repeat taps can't
        // start a second login.
        v.setEnabled(false);
        new HttpPostLoginAsync(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                v.setEnabled(true);
                if (msg.obj == null) {
                    Toast.makeText(IntroLoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                dbManager.pref_Save_userid_crypto(CryptoUtil.INSTANCE.encodeAES256(CryptoUtil.INSTANCE.getPackageKey(IntroLoginActivity.this), id));
                dbManager.saveUserPw(pw);
                dbManager.setAutoLogin(cbAutoLogin.isChecked());
                goMain(MainActivity.LOGIN_OK);
            }
        }).execute(TransConf.URL_LOGIN, "LOGIN", id, pw);
    }

    public void onGuest(View v) {
        goMain(MainActivity.LOGIN_GUEST);
    }

    public void onJoin(View v) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_KEY, TransConf.URL_JOIN));
    }

    public void onFindId(View v) {
        startActivity(new Intent().setClassName(this, FIND_ACCOUNT).putExtra("page", 0));
    }

    public void onFindPw(View v) {
        startActivity(new Intent().setClassName(this, FIND_ACCOUNT).putExtra("page", 1));
    }

    private void goMain(String loginFlag) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.KEY_LOGIN_FLAG, loginFlag);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and closes the
        // screens above it, and finish drops the login screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
