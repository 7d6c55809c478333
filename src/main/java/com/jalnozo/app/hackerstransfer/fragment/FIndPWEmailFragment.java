/*
 * Resets a password in two steps. Tapping txt_crt validates ID, name, birthday and email, then
 * asks the server to email a code, and a non-ERROR reply reveals a timer area that counts down ten
 * minutes. Tapping txt_confirm sends the same four fields plus the typed code. An OK status,
 * acknowledged in a modal dialog, opens ReSetPasswordActivity with the user ID, the typed code and
 * the server's EmailCertNo. The single countDownTimer is shared by countDown, userInfo_Emailclear
 * and onDestroyView: it is cancelled before a new one starts and whenever the form is reset.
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

/**
 1.비밀번호 재설정 이메일 보내기 2.비밀번호 이메일 코드인증
 */

public class FIndPWEmailFragment extends BaseFragment {
    public static String TAG = "FIndPWMailFragment";

    private AuthApi authApi;

    private int page;
    private String title;
    View view;

    EditText et_id,et_name,et_birth,et_email,et_crt;
    TextView txt_confirm,txt_timer,txt_send_crt,txt_crt;
    RelativeLayout layout_timer;

    /**
     * Holds at most one running timer. Every path that starts or resets the flow cancels it first,
     * so stale ticks or timeouts never reach the views.
     */
    private CountDownTimer countDownTimer;
    /**
     * authNum is filled from the code field in send_authSms and read later by the dialog's confirm
     * click.
     */
    private String user_id,authNum;


    /**
     * Attaches an empty arguments Bundle; page and title are not stored.
     */
    public static FIndPWEmailFragment newInstance(int page, String title) {
        FIndPWEmailFragment fragment = new FIndPWEmailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.findpw_email, container, false);

        et_id=(EditText) view.findViewById(R.id.et_id);
        et_name=(EditText)view.findViewById(R.id.et_name);
        et_birth=(EditText) view.findViewById(R.id.et_birth);
        et_email=(EditText) view.findViewById(R.id.et_email);
        et_crt=(EditText) view.findViewById(R.id.et_crt);

        txt_confirm=(TextView) view.findViewById(R.id.txt_confirm);
        txt_timer=(TextView) view.findViewById(R.id.txt_timer);
        txt_send_crt=(TextView) view.findViewById(R.id.txt_send_crt);

        layout_timer=(RelativeLayout) view.findViewById(R.id.layout_timer);
            // The timer area stays hidden until the server has accepted a code request in
            // send_authNum.
            layout_timer.setVisibility(View.GONE);

        txt_crt=(TextView)view.findViewById(R.id.txt_crt);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TransConf.AUTH_BASEURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        authApi = retrofit.create(AuthApi.class);

        // Requesting a code requires all four identity fields, and errorAlert focuses the first
        // empty one.
        txt_crt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll(view);//reset error
                if(!errorAlert(view)){//error검증성공
                    send_authNum();
                }
            }
        });

        // Only a non-empty code is required here. After a timeout onFinish empties et_crt, so this
        // tap then shows the retry dialog instead of sending a request.
        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(et_crt.getText().toString().trim().length()<1){
                    custom_dialog(view, getResources().getString(R.string.email_crt_retry));
                }else {//인증번호 입력시
                    send_authSms();
                }
            }
        });

        return view;
    }//end of onCreateView


    //비밀번호 재설정 이메일 보내기
    private void send_authNum() {
        String user_id = et_id.getText().toString().trim();
        String user_name = et_name.getText().toString().trim();
        String birthday = et_birth.getText().toString().trim();
        String user_email = et_email.getText().toString().trim();

        // The request runs asynchronously, and the callback arrives on the main thread.
        Call<InfoData> call = authApi.findPW_byEmail("find_pass_by_email", user_id, user_name, birthday, user_email);
        call.enqueue(new Callback<InfoData>() {
            @Override
            public void onResponse(Call<InfoData> call, Response<InfoData> response) {
                // This skips all UI work if the reply comes after the fragment has been detached.
                if (!isAdded()) return;
                if (!response.isSuccessful()) {
                    return;
                }

                InfoData postResponse = response.body();
                // The server's message is shown whatever the outcome, before the status decides
                // whether the code step begins.
                custom_dialog(view, postResponse.getMsg());

                // An ERROR status stops here with the timer area still hidden; any other status
                // starts the code-entry step.
                if(postResponse.getStatus().equals("ERROR")){ return; }

                String content = "";
                content += "Code : " + response.code() + "\n";
                content += "Status: " + postResponse.getStatus() + "\n";
                content += postResponse.getMsg();

                // Revealing the timer area and starting a new countdown after each accepted
                // request restarts the ten-minute window from full.
                layout_timer.setVisibility(View.VISIBLE);
                txt_timer.setVisibility(View.VISIBLE);
                txt_send_crt.setVisibility(View.VISIBLE);

                countDown("001000");//10분 설정
                et_crt.requestFocus();
                et_crt.setCursorVisible(true);
            }

            @Override
            public void onFailure(Call<InfoData> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }//end sendAuthNum


    /**
     * Only the four identity markers are reset; the code field has no marker and is checked
     * separately in the confirm click.
     */
    private void clearAll(View v){
        v.findViewById(R.id.id_error).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.name_error).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.birth_error).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.email_error).setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true at the first empty field in the order ID, name, birthday, email. It shows that
     * field's marker and moves focus and cursor there so the user can type at once.
     */
    private boolean errorAlert(View view) {
        if(et_id.getText().toString().trim().length()<1){
            view.findViewById(R.id.id_error).setVisibility(View.VISIBLE);
            et_id.requestFocus();
            et_id.setCursorVisible(true);
            return true;
        }
        else if(et_name.getText().toString().trim().length()<1){
            view.findViewById(R.id.name_error).setVisibility(View.VISIBLE);
            et_name.requestFocus();
            et_name.setCursorVisible(true);
            return true;
        }
        else if(et_birth.getText().toString().trim().length()<1){
            view.findViewById(R.id.birth_error).setVisibility(View.VISIBLE);
            et_birth.requestFocus();
            et_birth.setCursorVisible(true);
            return true;
        }

        else if(et_email.getText().toString().trim().length()<1){
            view.findViewById(R.id.email_error).setVisibility(View.VISIBLE);
            et_email.requestFocus();
            et_email.setCursorVisible(true);
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Reads minutes from characters 2 to 4 and seconds from characters 4 to 6 of countSec; the
     * first two characters are not read. For example, "001000" gives "10" minutes and "00"
     * seconds.
     */
    public void countDown(String countSec) {
        String tmpSec = "";
        String tmpMin = "";

        String min = countSec.substring(2, 4);//분
        String sec = countSec.substring(4, 6);//초

        if (min.substring(0, 1) == "0") {
            tmpMin = min.substring(1, 2);
        } else {
            tmpMin = min;
        }
        if (sec.substring(0, 1) == "0") {
            tmpSec = sec.substring(1, 2);
        } else {
            tmpSec = sec;
        }

        // Long.valueOf accepts a leading zero, so "001000" gives 10 × 60 × 1000 + 0 × 1000 =
        // 600000 ms.
        long totalTime = (Long.valueOf(tmpMin) * 60 * 1000) + (Long.valueOf(tmpSec) * 1000);
        // 이전 타이머가 남아 있으면 중지한다.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // onTick fires about once a second, and onFinish runs once when the full time has elapsed
        // without a cancel.
        countDownTimer = new CountDownTimer(totalTime, 1000) {
            // 첫번째 인자 : 동작시킬 시간(milliSeconds), 두번째 인자 : 도는 간격(milliSeconds)
            public void onTick(long millisUntilFinished) {
                // 특정 간격마다 동작할 코드입니다.

                long Hour = millisUntilFinished / (1000 * 60 * 60);
                String sHour = String.valueOf(Hour);
                millisUntilFinished -= Hour;

                // Example: at 125000 ms left, Min = 125000 / 60000 = 2 and the remainder is 5000,
                // so Sec = 5, shown as "02" and "05" after padding.
                long Min = (millisUntilFinished) / (1000 * 60);
                String sMin = String.valueOf(Min);
                millisUntilFinished %= (1000 * 60);

                long Sec = (millisUntilFinished) / (1000);
                String sSec = String.valueOf(Sec);
                millisUntilFinished %= (1000);

                String Mill = String.valueOf(millisUntilFinished);


                // Single-digit values get a leading zero, so the display keeps a fixed two-digit
                // width.
                if (sHour.length() == 1) {
                    sHour = "0" + sHour;
                }
                if (sMin.length() == 1) {
                    sMin = "0" + sMin;
                }
                if (sSec.length() == 1) {
                    sSec = "0" + sSec;
                }
                // int 형태인 Hour, min, sec 를 string 형태로 바꿔주고 한 자리 수일 때 0을 넣어주는 코드입니다.
                txt_timer.setText(sMin + getResources().getString(R.string.minute_msg) + sSec + getResources().getString(R.string.second_msg));

            }

            // Hiding the timer area and clearing the code means the user must tap txt_crt again to
            // get a new code.
            public void onFinish() {
                // 제한 시간이 모두 소진되었을 때 동작할 코드입니다.
                txt_timer.setVisibility (View.INVISIBLE);
                et_crt.setText("");//인증번호입력창 다시 리셋됨
                layout_timer.setVisibility(View.GONE);
                txt_send_crt.setVisibility(View.GONE);
                //사용자가 인증번호 발송 타임아웃됐다고 알려준다.
                custom_dialog(view,getResources().getString(R.string.timeout_msg));
            }

        }.start();
    }//end of count down....




    //SEND as to api server, return destination authNumber page...
    private void send_authSms() {
        // The code is copied into a field now, so the dialog click later forwards the value that
        // was actually verified.
        authNum=et_crt.getText().toString().trim();

        // All four identity fields are read again from the inputs, so edits made after the code
        // was requested are what this request carries.
        Call<InfoData> call = authApi.findPW_byEmailSms("find_pass_by_email_auth",
                et_id.getText().toString().trim(),
                et_name.getText().toString().trim(),
                et_birth.getText().toString().trim(),
                et_email.getText().toString().trim(),
                et_crt.getText().toString().trim());

        call.enqueue(new Callback<InfoData>() {
            @Override
            public void onResponse(Call<InfoData> call, Response<InfoData> response) {
                if (!isAdded()) return;
                if (!response.isSuccessful()) {
                    return;
                }

                InfoData postResponse = response.body();//이메일인증 2단계 결과

                String content = "";
                content += "Code : " + response.code() + "\n";
                content += "Status: " + postResponse.getStatus() + "\n";
                content += "MSG: " + postResponse.getMsg() + "\n";
                LogUtil.e(TAG,"[비밀번호 찾기>이메일 인증2단계]--->"+content);

                // A dialog is built here instead of using custom_dialog, because its confirm
                // button must branch on the returned status.
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alert_dialog, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(dialogLayout);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);//dialog밖 선택시 다이알로그가 종료안되게 한다.
                // A transparent window background lets the alert_dialog layout draw its own shape,
                // without the default dialog frame around it.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                TextView txt_msg = (TextView) dialogLayout.findViewById(R.id.txt_msg);
                txt_msg.setText(postResponse.getMsg());

                TextView confirm = (TextView) dialogLayout.findViewById(R.id.confirm);
                // The dialog can't be cancelled, so this click is the only way forward after
                // verification.
                confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //성공시 다음 페이지로 이동!...
                                if (postResponse.getStatus().equals("OK")) {
                                    // The reset screen gets the typed ID, the code the user
                                    // entered, and EmailCertNo from the server reply.
                                    Intent intent = new Intent(getActivity(), ReSetPasswordActivity.class);
                                    intent.putExtra("USER_ID", et_id.getText().toString().trim());
                                    intent.putExtra("USER_STATUS", postResponse.getStatus());
                                    intent.putExtra("USER_AUTH_NUM",authNum);//authNum는 사용자가 입력한번호...
                                    intent.putExtra("EMAIL_CERT_NO",postResponse.getEmailCertNo());
                                    intent.putExtra("USER_TITLE",getResources().getString(R.string.find_pw));
                                    intent.putExtra("FIND_MODE","EMAIL");
                                    startActivity(intent);
                                    // The slide animation must be set right after startActivity to
                                    // apply to this transition.
                                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                                    alertDialog.dismiss();//팝업창 닫기
                                    // Clearing after the new activity starts cancels the timer, so
                                    // a later timeout dialog can't pop up over the finished flow.
                                    userInfo_Emailclear();
                                } else {
                                    // On a rejected code only the code field is emptied; the timer
                                    // keeps running, so the user can retry within the remaining
                                    // time.
                                    et_crt.setText("");
                                    alertDialog.dismiss();//팝업창 닫기
                                }
                            }//end onClick
                        }
                );//end confirm...
            }// end onResponse.....

            @Override
            public void onFailure(Call<InfoData> call, Throwable t) {
                if (!isAdded()) return;
                // Transport or parsing failures show the throwable's message as a short toast, and
                // the timer is left running.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Resets the whole form to its state before a code request: the timer is cancelled, every
     * input is emptied, and the timer area and send notice are hidden.
     */
    private void userInfo_Emailclear() {
        // Cancelling first stops onTick and onFinish from firing later and touching the views just
        // reset.
        if(countDownTimer !=null){
            countDownTimer.cancel();
        }
        et_id.setText("");
        et_name.setText("");
        et_birth.setText("");
        et_email.setText("");
        et_crt.setText("");

        layout_timer.setVisibility(View.GONE);
        txt_send_crt.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Resetting here cancels the timer along with the view, so no tick or timeout dialog runs
        // against a destroyed layout.
        super.onDestroyView();
        userInfo_Emailclear();
    }


}//end of fragment.........
