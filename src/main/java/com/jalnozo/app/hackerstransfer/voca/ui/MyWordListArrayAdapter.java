package com.jalnozo.app.hackerstransfer.voca.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnozo.app.hackerstransfer.voca.dataset.MyWord;

import java.util.ArrayList;

// SKELETON: completed by the my-words issue
public class MyWordListArrayAdapter extends BaseAdapter {
    public MyWordListArrayAdapter(Context context, int resource, ArrayList<MyWord> values, boolean a, boolean b, boolean c, boolean d, boolean e) { }
    public void setChangeMode(ArrayList<MyWord> values, boolean a, boolean b, boolean c, boolean d, boolean e) { }
    public void setResources(Context context) { }
    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
