/*
 * Finds a user ID from name, birthday and phone number, following the same validate, request and
 * forward flow as the email variant. The confirm click hides the error markers, and errorAlert
 * marks the first empty field. Only when all three are filled does findId_phone send the trimmed
 * values through AuthApi.findID_byPhone. A successful HTTP response opens AuthResultActivity with
 * the returned fields and FIND_MODE PHONE, and onStop blanks the inputs.
 */
package com.jalnozo.app.hackerstransfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.api.AuthApi;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.voca.dataset.InfoData;
import com.jalnozo.app.hackerstransfer.voca.setting.AuthResultActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FIndIDPhoneFragment extends BaseFragment {
    public static String TAG = "FIndIDPhoneFragment";

    private AuthApi authApi;

    EditText et_name,et_birth,et_phone;
    TextView txt_confirm;
    View view;

    /**
     * Stores page and title as arguments, so they survive the fragment being recreated by the
     * framework.
     */
    public static FIndIDPhoneFragment newInstance(int page, String title) {
        FIndIDPhoneFragment fragment = new FIndIDPhoneFragment();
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

        // The inflated root is kept in a field; the click listener passes it to clearAll and
        // errorAlert, which look up the markers inside it.
        view = inflater.inflate(R.layout.findid_phone, container, false);

        et_name=(EditText) view.findViewById(R.id.et_name);
        et_birth=(EditText) view.findViewById(R.id.et_birth);
        et_phone=(EditText) view.findViewById(R.id.et_phone);

        txt_confirm=(TextView) view.findViewById(R.id.txt_confirm);

        // Each new view builds its own Retrofit client, with Gson converting the response into
        // InfoData.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TransConf.AUTH_BASEURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        authApi = retrofit.create(AuthApi.class);

         // Validation runs before any request, so a network call is made only when name, birthday
         // and phone are all non-empty after trimming.
         txt_confirm.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 clearAll(view);
                 if(!errorAlert(view)){  //error검증성공
                     findId_phone();
                 }
             }
         });

        return view;
    }//end of onCreateView


    private void findId_phone() {
        String flag = "find_id_by_phone";
        // Values are trimmed as in errorAlert, so the request carries exactly what was validated.
        String user_name = et_name.getText().toString().trim();
        String birthday = et_birth.getText().toString().trim();
        String user_phone = et_phone.getText().toString().trim();

        Call<InfoData> call = authApi.findID_byPhone(flag, user_name, birthday, user_phone);
        // The call is asynchronous, and Retrofit invokes the callback on the main thread once the
        // server answers or the request fails.
        call.enqueue(new Callback<InfoData>() {
            @Override
            public void onResponse(Call<InfoData> call, Response<InfoData> response) {
                // The fragment may already be detached when the reply arrives; returning early
                // avoids touching resources or starting an activity from a detached fragment.
                if (!isAdded()) return;
                // Non-2xx responses end here silently, without a log or a message to the user.
                if (!response.isSuccessful()) {
                    return;
                }

                InfoData postResponse = response.body();

                String content = "";
                content += "Code : " + response.code() + "\n";
                content += "Name: " + postResponse.getName() + "\n";
                content += "User Id: " + postResponse.getUserId() + "\n";
                content += "Status: " + postResponse.getStatus() + "\n";
                content += postResponse.getMsg();
//수신결과를 다음 activity로 전달함...

                Intent intent = new Intent(getActivity(), AuthResultActivity.class);
                // These are the same extras the email variant sends, so AuthResultActivity can
                // tell the two modes apart only through FIND_MODE.
                intent.putExtra("USER_ID", postResponse.getUserId());
                intent.putExtra("USER_MSG", postResponse.getMsg());
                intent.putExtra("USER_STATUS", postResponse.getStatus());
                intent.putExtra("USER_NAME", postResponse.getName());
                intent.putExtra("USER_TITLE",getResources().getString(R.string.find_id));
                intent.putExtra("FIND_MODE","PHONE");
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<InfoData> call, Throwable t) {
                if (!isAdded()) return;
                // Transport or parsing failures show the throwable's message as a short toast.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }//end of findId_phone

    //refresh error
    private void clearAll(View v){
        // Markers are made INVISIBLE rather than GONE, so they keep their layout space and the
        // form doesn't jump.
        v.findViewById(R.id.name_error).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.birth_error).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.phone_error).setVisibility(View.INVISIBLE);
    }

    /**
     * Checks name, birthday and phone in that order and marks only the first empty field. For
     * example, with the name filled and the birthday blank, birth_error is shown and true is
     * returned without the phone being checked.
     */
    private boolean errorAlert(View view) {
        if(et_name.getText().toString().trim().length()<1){
            view.findViewById(R.id.name_error).setVisibility(View.VISIBLE);
            return true;
        }
        else if(et_birth.getText().toString().trim().length()<1){
            view.findViewById(R.id.birth_error).setVisibility(View.VISIBLE);
            return true;
        }
        else if(et_phone.getText().toString().trim().length()<1){
            view.findViewById(R.id.phone_error).setVisibility(View.VISIBLE);
            return true;
        }
        else{
            return false;//error검증성공
        }
    }
    @Override
    public void onStop() {
        // Blanking the inputs on stop keeps personal data from staying on screen after the user
        // leaves.
        super.onStop();
        et_name.setText("");
        et_birth.setText("");
        et_phone.setText("");
    }


}//end of view fragment
