/*
 * Runs the phone branch of password recovery as a two-step exchange with the auth server. Tapping
 * txt_crt hides old error markers, checks that ID, name, birth date and phone are filled in, then
 * asks the server to send a code; a reply whose status is not ERROR reveals the timer row and
 * starts a ten-minute countdown. Tapping confirm sends the same four fields plus the typed code,
 * and an OK reply opens ReSetPasswordActivity with the user ID and both codes as extras. The input
 * fields, the countdown and the Retrofit client are shared instance state. userInfo_clear resets
 * them after success and when the view is destroyed.
 */
package com.jalnozo.app.hackerstransfer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.api.AuthApi;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.voca.dataset.InfoData;
import com.jalnozo.app.hackerstransfer.voca.setting.ReSetPasswordActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FIndPWPhoneFragment extends BaseFragment {

    public static String TAG = "FIndPWPhoneFragment";

    /**
     * Root of the inflated layout. Click listeners reach it as FIndPWPhoneFragment.this.view
     * because their own parameter is also named view.
     */
    View view;

    EditText et_id,et_name,et_birth, et_phone, et_crt;
    TextView txt_confirm, txt_timer, txt_send_crt, txt_crt;
    /**
     * Holds the code typed at confirm time, so it can be handed to ReSetPasswordActivity as
     * USER_AUTH_NUM after the server replies.
     */
    private String  authNum;
    RelativeLayout layout_timer;

    /**
     * At most one countdown is live. countDown cancels the old one before replacing it, and
     * userInfo_clear cancels it so its callbacks never touch a form that has been reset or
     * destroyed.
     */
    private CountDownTimer countDownTimer;
    private AuthApi authApi;

    /**
     * Puts page and title into the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static FIndPWPhoneFragment newInstance(int page, String title) {
        FIndPWPhoneFragment fragment = new FIndPWPhoneFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.findpw_phone, container, false);

        et_id = view.findViewById(R.id.et_id);
        et_name = view.findViewById(R.id.et_name);
        et_birth = view.findViewById(R.id.et_birth);
        et_phone = view.findViewById(R.id.et_phone);
        et_crt = view.findViewById(R.id.et_crt);
        txt_confirm = view.findViewById(R.id.txt_confirm);
        txt_timer = view.findViewById(R.id.txt_timer);
        txt_send_crt = view.findViewById(R.id.txt_send_crt);
        layout_timer = view.findViewById(R.id.layout_timer);
        txt_crt = view.findViewById(R.id.txt_crt);

        // The timer row stays hidden until the server accepts a code request.
        layout_timer.setVisibility(View.GONE);

        // A fresh client is built with each view, and Gson maps every reply to InfoData.
        authApi = new Retrofit.Builder()
                .baseUrl(TransConf.AUTH_BASEURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AuthApi.class);

        txt_crt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Old error markers are hidden first, so only the field flagged by this check
                // shows one.
                clearAll();
                if(!errorAlert(FIndPWPhoneFragment.this.view)){
                    send_authNum();
                }
            }
        });

        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed code is saved before the empty check, so authNum holds whatever was
                // typed even when no request follows.
                authNum = et_crt.getText().toString().trim();
                if(et_crt.getText().toString().trim().length()<1){
                    custom_dialog(FIndPWPhoneFragment.this.view,  getResources().getString(R.string.phone_crt_alert));
                }else{
                    send_authSms();
                }
            }
        });

        return view;
    }

    private void clearAll(){
        view.findViewById(R.id.id_error).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.name_error).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.birth_error).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.phone_error).setVisibility(View.INVISIBLE);
    }

    /**
     * Checks ID, name, birth and phone in that order, flags only the first empty one and moves
     * focus there, and returns true when any is empty. For example, with ID filled and name blank,
     * only name_error appears and birth and phone are not checked.
     */
    private boolean errorAlert(View view){
        boolean return_bool = false;
        if(et_id.getText().toString().trim().length()<1){
            view.findViewById(R.id.id_error).setVisibility(View.VISIBLE);
            et_id.requestFocus();
            et_id.setCursorVisible(true);
            return_bool = true;
        }else if(et_name.getText().toString().trim().length()<1){
            view.findViewById(R.id.name_error).setVisibility(View.VISIBLE);
            et_name.requestFocus();
            et_name.setCursorVisible(true);
            return_bool = true;
        }else if(et_birth.getText().toString().trim().length()<1){
            view.findViewById(R.id.birth_error).setVisibility(View.VISIBLE);
            et_birth.requestFocus();
            et_birth.setCursorVisible(true);
            return_bool = true;
        }else if( et_phone.getText().toString().trim().length() < 1){
            view.findViewById(R.id.phone_error).setVisibility(View.VISIBLE);
            et_phone.requestFocus();
            et_phone.setCursorVisible(true);
            return_bool = true;
        }
        return return_bool;
    }

    // Input format: "HHMMSS"; only the minute and second parts are used.
    public void countDown(String inputTime){
        // The digits are read at fixed positions, so inputTime needs at least six characters or
        // substring throws.
        String STR_MIN = inputTime.substring(2, 4);
        String STR_SEC  = inputTime.substring(4, 6);
        if (STR_MIN.substring(0, 1)=="0"){
            STR_MIN=STR_MIN.substring(1, 2);
        };
        if (STR_SEC.substring(0, 1)=="0"){
            STR_SEC=STR_SEC.substring(1, 2);
        };
        // With "001000", minutes are "10" and seconds "00", so millisInput is (10*60+0)*1000 =
        // 600000, ten minutes; the hour digits play no part.
        long millisInput = ((Long.valueOf(STR_MIN)*60)+(Long.valueOf(STR_SEC)))*1000;

        // A code asked for again starts a new window: the earlier timer must not end it.
        if(countDownTimer!=null){countDownTimer.cancel();}
        // Ticks once a second, and onTick receives the milliseconds left.
        countDownTimer =new CountDownTimer(millisInput,1000){
            @Override
            public void onTick(long l) {
                // For windows under an hour h is 0, so rest equals l. For example, l = 599000
                // gives min 9, secRest 59000 and sec 59.
                long h = l / (1000*60*60);
                long rest = l - h;
                String min = String.valueOf(rest / (1000*60));
                long secRest = rest % (1000*60);
                String sec = String.valueOf(secRest / 1000);

                // Single digits get a leading zero, so 9 minutes 5 seconds shows as 09 and 05.
                if (min.length()==1){min="0"+min;}
                if(sec.length()==1){sec="0"+sec;}

                txt_timer.setText(min+"분"+sec+"초");
            }

            @Override
            public void onFinish() {
                // When the window runs out, the typed code is wiped and the code row is hidden, so
                // a new code must be requested through txt_crt.
                txt_timer.setVisibility(View.INVISIBLE);
                layout_timer.setVisibility(View.GONE);
                et_crt.setText("");
                txt_send_crt.setVisibility(View.GONE);
                custom_dialog(FIndPWPhoneFragment.this.view, getResources().getString(R.string.timeout_msg));
            }
        }.start();
    }

    private void send_authNum(){
        String findMode = "find_pass_by_phone";
        authApi.findPW_byPhone(findMode,
                        et_id.getText().toString().trim(),
                        et_name.getText().toString().trim(),
                        et_birth.getText().toString().trim(),
                        et_phone.getText().toString().trim())
                .enqueue(new Callback<InfoData>() {
                    @Override
                    public void onResponse(Call<InfoData> call, Response<InfoData> response) {
                        // The reply can arrive after the fragment is detached, when getResources
                        // and getActivity no longer work, so it is dropped.
                        if (!isAdded()) return;
                        // An HTTP error status shows nothing; only a parsed reply reaches the
                        // dialog.
                        if(response.isSuccessful()){
                            InfoData postResponse = response.body();
                            // The server message is shown whatever the status. An ERROR status
                            // stops here and leaves the timer row hidden.
                            custom_dialog(FIndPWPhoneFragment.this.view, postResponse.getMsg());
                            if(postResponse.getStatus().equals("ERROR")){
                                return;
                            }else{
                                String content = "";
                                content += "Code : " + response.code() + "\n";
                                content += "Status: " + postResponse.getStatus() + "\n";
                                content += "MSG: " + postResponse.getMsg() + "\n";
                                LogUtil.e(TAG, "[비밀번호 찾기>휴대폰인증1단계]--->" + content);

                                layout_timer.setVisibility(View.VISIBLE);
                                txt_timer.setVisibility(View.VISIBLE);
                                txt_send_crt.setVisibility(View.VISIBLE);
                                txt_send_crt.setText(postResponse.getMsg());
                                // Each accepted request restarts a ten-minute window.
                                countDown("001000");
                                et_crt.requestFocus();
                                et_crt.setCursorVisible(true);
                            }

                        }
                    }
                    @Override
                    public void onFailure(Call<InfoData> call, Throwable t) {
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void send_authSms(){
        String findMode = "find_pass_by_phone_sms";
        authApi.findPW_byPhoneSms(findMode,
                        et_id.getText().toString().trim(),
                        et_name.getText().toString().trim(),
                        et_birth.getText().toString().trim(),
                        et_phone.getText().toString().trim(),
                        et_crt.getText().toString().trim()
                ).enqueue(new Callback<InfoData>() {
                    @Override
                    public void onResponse(Call<InfoData> call, Response<InfoData> response) {
                        if (!isAdded()) return;
                        // As in the first step, an HTTP error status ends here with no message.
                        if(!response.isSuccessful()){
                                return;
                        }else{
                            InfoData postResponse = response.body();
                            String content = "";
                            content += "Code : " + response.code() + "\n";
                            content += "Status: " + postResponse.getStatus() + "\n";
                            content += "MSG: " + postResponse.getMsg() + "\n";
                            LogUtil.e(TAG, "[비밀번호 찾기>휴대폰인증2단계]--->" + content);

                            // The dialog cannot be cancelled, so the user must tap its confirm
                            // button, and that tap is where the outcome is acted on.
                            View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog, null);

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setView(dialogLayout);
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            TextView txt_msg = dialogLayout.findViewById(R.id.txt_msg);
                            txt_msg.setText(postResponse.getMsg());
                            TextView txt_confirm = dialogLayout.findViewById(R.id.confirm);
                            txt_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only OK moves on. Any other status clears the code field for
                                    // another try while the countdown keeps running.
                                    if(postResponse.getStatus().equals("OK")){
                                        Intent intent=new Intent(getActivity(), ReSetPasswordActivity.class);
                                        intent.putExtra("USER_ID", et_id.getText().toString().trim());
                                        intent.putExtra("USER_STATUS", postResponse.getStatus());
                                        intent.putExtra("USER_AUTH_NUM", authNum);
                                        // Both the code the user typed and the code number
                                        // returned by the server are passed on.
                                        intent.putExtra("USER_SMS_NUM", postResponse.getSmsCertNo());
                                        intent.putExtra("USER_TITLE", getResources().getString(R.string.find_pw));
                                        intent.putExtra("FIND_MODE", "PHONE");
                                        
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                        alertDialog.dismiss();
                                        // Clearing after startActivity resets this form and stops
                                        // the timer, so its timeout dialog cannot fire after the
                                        // user has moved on.
                                        userInfo_clear();
                                    }else{
                                        et_crt.setText("");
                                        alertDialog.dismiss();
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(Call<InfoData> call, Throwable t) {
                        // Same detach guard as the first step; the transport error text is shown
                        // as a short toast.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Cancels the countdown and empties every input, returning the form to its state before a code
     * was requested.
     */
    private void userInfo_clear(){
        if(countDownTimer!=null){countDownTimer.cancel();}
        et_id.setText("");
        et_name.setText("");
        et_birth.setText("");
        et_phone.setText("");
        et_crt.setText("");
        txt_send_crt.setVisibility(View.GONE);
        layout_timer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps onTick and onFinish from writing into views that belong to the
        // destroyed layout.
        userInfo_clear();
    }

}
