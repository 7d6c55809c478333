package com.jalnozo.app.hackerstransfer.voca.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;

import java.util.ArrayList;

/**
 * Result list of the OX, word and pair quizzes, the TestSet twin of TestConfirmListArrayBlankAdapter.
 * Each row shows the word, its meaning, a correct/incorrect mark and a check toggle. Wrong rows start
 * checked; checked row positions are collected in checkedPositions for the word book.
 */
public class TestConfirmListArrayAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<TestSet> values;
    private Context context;
    private int viewResourceId;
    private boolean wordHideMode;
    private boolean interpretationHideMode;
    private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();

    public TestConfirmListArrayAdapter(Context context, int viewResourceId, ArrayList<TestSet> values, boolean wordHideMode, boolean interpretationHideMode, String strCorrectNumArray) {
        super();
        this.context = context;
        this.viewResourceId = viewResourceId;
        this.values = values;
        this.wordHideMode = wordHideMode;
        this.interpretationHideMode = interpretationHideMode;
        // Every wrong answer starts checked.
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getCorrectWord() != 3) checkedPositions.add(i);
        }
    }

    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * Positions in the list whose check is on.
     */
    public ArrayList<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(viewResourceId, null);
        }
        TestSet oneWord = values.get(position);
        TextView txt01 = (TextView) view.findViewById(R.id.text01);
        TextView txt03 = (TextView) view.findViewById(R.id.text03);
        txt01.setText(oneWord.getWordEng());
        txt03.setText(oneWord.getWordKor());
        txt01.setVisibility(wordHideMode ? View.INVISIBLE : View.VISIBLE);
        txt03.setVisibility(interpretationHideMode ? View.INVISIBLE : View.VISIBLE);

        ImageView img_ox = (ImageView) view.findViewById(R.id.img_ox);
        Button starButton = (Button) view.findViewById(R.id.star_img);
        starButton.setTag(position);
        starButton.setOnClickListener(this);

        // Only 3 counts as correct (set by the result screens); any other value is a wrong answer.
        boolean correct = oneWord.getCorrectWord() == 3;
        img_ox.setBackgroundResource(correct ? R.drawable.img_correct : R.drawable.img_incorrect);
        starButton.setBackgroundResource(checkedPositions.contains(position) ? R.drawable.list_check_on : R.drawable.list_check_off);
        return view;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        // Toggles the row's check: a checked row is dropped from checkedPositions, an unchecked one added.
        if (checkedPositions.remove(position)) {
            v.setBackgroundResource(R.drawable.list_check_off);
        } else {
            checkedPositions.add(position);
            v.setBackgroundResource(R.drawable.list_check_on);
        }
    }
}
