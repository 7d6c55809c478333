/*
 * Finds a user ID from name, birthday and email: the confirm handler checks that each field is
 * filled, then sends the three trimmed values through Retrofit. On a successful HTTP response it
 * opens AuthResultActivity with the returned name, user ID, message and status. onCreateView
 * inflates the layout, builds the AuthApi client and wires the confirm click. That click first
 * hides every error marker with clearAll; errorAlert then shows the marker for the first empty
 * field, and findId_email runs only when none is empty. onStop empties the inputs, so coming back
 * to the screen starts with blank fields.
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
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.voca.dataset.InfoData;
import com.jalnozo.app.hackerstransfer.voca.setting.AuthResultActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FIndIDEmailFragment extends BaseFragment{
    public static String TAG = "FIndIDEmailFragment";

    private AuthApi authApi;

    EditText et_name,et_birth,et_email;
    TextView txt_confirm;


    /**
     * The page and title go into the arguments Bundle because arguments survive the framework
     * recreating the fragment through its no-argument constructor.
     */
    public static FIndIDEmailFragment newInstance(int page, String title) {
        FIndIDEmailFragment fragment = new FIndIDEmailFragment();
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
        View view = inflater.inflate(R.layout.findid_email, container, false);

        et_name=(EditText) view.findViewById(R.id.et_name);
        et_birth=(EditText) view.findViewById(R.id.et_birth);
        et_email=(EditText) view.findViewById(R.id.et_email);

        txt_confirm=(TextView) view.findViewById(R.id.txt_confirm);


        // A fresh Retrofit client is built each time the view is created; the Gson converter maps
        // the JSON response body onto InfoData.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TransConf.AUTH_BASEURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        authApi = retrofit.create(AuthApi.class);

         // The order matters: markers left from an earlier attempt are hidden before validation,
         // so at most one marker is visible afterward.
         txt_confirm.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 clearAll(view);//reset error
                 if(!errorAlert(view)){
                     findId_email();
                 }
             }
         });

        return view;
    }//end of onCreateView

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void findId_email() {
        String flag = "find_id_by_email";
        // Inputs are trimmed the same way errorAlert trims them, so the values sent are the ones
        // that passed validation.
        String user_name = et_name.getText().toString().trim();
        String birthday = et_birth.getText().toString().trim();
        String user_email = et_email.getText().toString().trim();

        Call<InfoData> call = authApi.findID_byEmail(flag, user_name, birthday, user_email);
        // enqueue runs the request off the main thread, and Retrofit delivers onResponse or
        // onFailure back on the Android main thread.
        call.enqueue(new Callback<InfoData>() {
            @Override
            public void onResponse(Call<InfoData> call, Response<InfoData> response) {
                // The reply can arrive after the user has left the screen; without this guard,
                // getActivity and getResources would be used on a detached fragment.
                if (!isAdded()) return;
                // A non-2xx status is only logged with its code, and the user sees no message for
                // it.
                if (!response.isSuccessful()) {
                    LogUtil.e(TAG,"error msg--->"+response.code());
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
                // AuthResultActivity receives these extras; the phone variant sends the same keys
                // with FIND_MODE set to PHONE.
                intent.putExtra("USER_NAME", postResponse.getName());
                intent.putExtra("USER_ID", postResponse.getUserId());
                intent.putExtra("USER_MSG", postResponse.getMsg());
                intent.putExtra("USER_STATUS", postResponse.getStatus());
                intent.putExtra("USER_TITLE",getResources().getString(R.string.find_id));
                intent.putExtra("FIND_MODE","EMAIL");
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<InfoData> call, Throwable t) {
                if (!isAdded()) return;
                // Network or conversion failures land here, and the user sees the throwable's
                // message in a short toast.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }//end of findId_email

    /**
     * INVISIBLE rather than GONE keeps each marker's space in the layout, so the fields don't
     * shift when a marker appears.
     */
    private void clearAll(View v){
        v.findViewById(R.id.name_error).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.birth_error).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.email_error).setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true when a field is missing, checking name, then birthday, then email, and stopping
     * at the first empty one. For example, a name of "  " trims to length 0, so only name_error is
     * shown and the birthday is not checked.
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
        else if(et_email.getText().toString().trim().length()<1){
            view.findViewById(R.id.email_error).setVisibility(View.VISIBLE);
            return true;
        }
        else{
            return false;//검증성공
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing in onStop means the typed personal data is gone whenever the screen leaves
        // view.
        et_name.setText("");
        et_birth.setText("");
        et_email.setText("");
    }


}
