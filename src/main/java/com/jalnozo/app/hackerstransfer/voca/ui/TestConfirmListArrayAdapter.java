package com.jalnozo.app.hackerstransfer.voca.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;

import java.util.ArrayList;

// SKELETON: completed by the chapter-quiz issue
public class TestConfirmListArrayAdapter extends BaseAdapter {
    public TestConfirmListArrayAdapter(Context context, int resource, ArrayList<TestSet> values, boolean a, boolean b, String s) { }
    public java.util.ArrayList<Integer> getMinAddWord() { return new ArrayList<>(); }
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
