package com.jalnozo.app.hackerstransfer.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

// SKELETON: completed by the find-account issue
public class BaseFragment extends Fragment {
    public void custom_dialog(View view, String msg) { }
}
