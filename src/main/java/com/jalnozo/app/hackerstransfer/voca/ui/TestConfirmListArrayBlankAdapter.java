/*
 * Shows a finished test's results in a list, one row per TestSet_Exam in values, and tracks which
 * rows the user has checked. The constructor checks every row whose result code is not 3, and
 * getView draws each row's word, meaning, result mark and check button from that state. Each
 * button's tag carries its row position, and the adapter is its click listener, so onClick adds or
 * removes that position in checkedPositions. A button's selected flag is always the inverse of its
 * check, and getView and onClick keep the two in step. A per-row layout listener scrolls the
 * parent when spreadLayout is a row whose bottom runs past the visible area.
 */
package com.jalnozo.app.hackerstransfer.voca.ui;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;

import java.util.ArrayList;

/**
 * Result list for a finished test. Each row shows the word, its meaning, a correct/incorrect mark
 * and a check toggle. Checked row positions are collected in checkedPositions.
 */
public class TestConfirmListArrayBlankAdapter extends BaseAdapter implements View.OnClickListener {
	
	private ArrayList<TestSet_Exam> addWord = new ArrayList<TestSet_Exam>();
    private ArrayList<TestSet_Exam> values;
    private Context context;
	
    private String      TAG = "TestConfirmListArrayAdapter6";
    private int         viewResourceId;
    private ArrayList<Integer> arrayWord = new ArrayList<Integer>();
    private ArrayList<Integer> checkedPositions = new ArrayList<Integer>();
    /**
     * One pair of flags per row, sized to values; notifyDataSetChanged replaces it with a fresh
     * all-false array.
     */
    private boolean[][] blindText;
    private boolean wordHideMode;	
    int[] correctNum;

    private LinearLayout spreadLayout;
    private boolean interpretationHideMode;
    
    Button star_img;
       
    String strCorrectNumArray;
    String correctWordIdxArray[];
    Display display;

    /**
     * values must be non-null because its size is read at once, and strCorrectNumArray must be
     * non-null because it is split straight away.
     */
    public TestConfirmListArrayBlankAdapter(Context context, int viewResourceId, ArrayList<TestSet_Exam> values , boolean wordHideMode, boolean interpretationHideMode, String strCorrectNumArray) {
        super();
        this.context = context;
        this.viewResourceId = viewResourceId;
        this.values = values;
        this.wordHideMode = wordHideMode;
        this.interpretationHideMode = interpretationHideMode;
        this.blindText = new boolean[values.size()][2];
        this.strCorrectNumArray = strCorrectNumArray;
        
        WindowManager  wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);        
        display = wm.getDefaultDisplay();
        // Splits the comma-separated list, so "2,5,7" gives the three strings "2", "5" and "7".
        correctWordIdxArray = this.strCorrectNumArray.split(",");
        // Every incorrect row starts checked.
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getCorrectWord() != 3) checkedPositions.add(i);
        }
    }
	
    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * Returns the same list the rows are drawn from, so a caller that changes it should call
     * notifyDataSetChanged afterwards.
     */
    public ArrayList<TestSet_Exam> getAddWord() {
    	return values;
    }
    /**
     * Positions whose check is on, each once.
     */
    public ArrayList<Integer> getCheckedPositions() {
    	// The caller gets the live list, so later clicks keep changing what it holds.
    	return checkedPositions;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view;
    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(viewResourceId, null);
            // Only a newly inflated row gets a listener, so each row view has exactly one, tied to
            // the parent it was first inflated for.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new OnItemLayoutListener(view, parent));
        } else {
        	view = v;
        }
    	
        
    	TestSet_Exam oneWord = values.get(position);
        TextView txt01 = (TextView) view.findViewById(R.id.text01);
        TextView txt03 = (TextView) view.findViewById(R.id.text03);
        
        // Recycled views are re-tagged on every bind, so tags always match the current position.
        txt01.setTag(position);
        txt01.setSelected(false);
        
        txt01.setText(oneWord.getWordExamEng());        	
		
	    ImageView img_ox = (ImageView) view.findViewById(R.id.img_ox);
	    
		display.getWidth();   // 화면 width   
 
 
        txt03.setTag(position);
        txt03.setSelected(false);
       
        txt03.setText(oneWord.getWordKor());
 
        DatabaseManager dbManager = (DatabaseManager)context.getApplicationContext();
        
        Button starButton = (Button)view.findViewById(R.id.star_img);
	    // onClick reads this tag to learn which position the button belongs to.
	    starButton.setTag(position);
	    starButton.setOnClickListener(this);

	    
	    // Only 3 counts as correct. Any other value shows the incorrect mark. The check shows
	    // whether the position is in checkedPositions.
	    if(oneWord.getCorrectWord() == 3){
	    	img_ox.setBackgroundResource(R.drawable.img_correct);	
	    }
	    else{
	    	img_ox.setBackgroundResource(R.drawable.img_incorrect);	
	    }
	    boolean checked = checkedPositions.contains(position);
	    starButton.setBackgroundResource(checked ? R.drawable.list_check_on : R.drawable.list_check_off);
	    starButton.setSelected(!checked); // onClick reads selected as the check being off
	    // INVISIBLE rather than GONE keeps the hidden column's space, so row layout does not shift
	    // between modes.
	    if ( this.wordHideMode ) {
	    	txt01.setVisibility(View.INVISIBLE);	
	    } else {
	    	txt01.setVisibility(View.VISIBLE);
	    }
	    if ( this.interpretationHideMode ) {
	    	txt03.setVisibility(View.INVISIBLE);	
	    } else {
	    	txt03.setVisibility(View.VISIBLE);
	    }
	    return view;
    }
	
	@Override
	public void notifyDataSetChanged() {
		// Resized before the views redraw, so growing values from 10 to 12 gives a 12 by 2 array,
		// all false.
		blindText = new boolean[values.size()][2];
		super.notifyDataSetChanged();
	}
	
	/**
	 * Runs on every layout pass of one row and acts only when that row is spreadLayout. It then
	 * scrolls a ListView or ScrollView parent so the row's bottom edge comes into view.
	 */
	class OnItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private Object target;
		private ViewGroup parent;
		
		public OnItemLayoutListener(Object target, ViewGroup parent) {
			this.target = target;
			this.parent = parent;
		}
		
		@Override
		public void onGlobalLayout() {
			if (spreadLayout != null && target.equals(spreadLayout)) {
				if (parent instanceof ListView) {
					ListView listView = (ListView) parent;
					// With top 500, height 200 and scrollY 0, the bottom is at 700, which exceeds
					// a 600-high list, so the row is selected.
					if ((spreadLayout.getTop() + spreadLayout.getHeight() - listView.getScrollY()) > listView.getHeight()) {
						int firstPosition = listView.getFirstVisiblePosition();
						int lastPosition = listView.getLastVisiblePosition();
						// Compares child indices from the first to the last visible position
						// against spreadLayout and selects the first match.
						for (int i = firstPosition; i <= lastPosition; i++) {
							if (spreadLayout.equals(listView.getChildAt(i))) {
								listView.setSelection(i);
								break;
							}
						}
					}
				} else if (parent instanceof ScrollView) {
					final ScrollView scrollView = (ScrollView) parent;
					int layoutTop = ((ViewGroup) spreadLayout.getParent()).getTop();
					// Bottom of the row in scroll content: parent top 300, row top 100 and height
					// 150 give 550.
					final int contentsHeight = layoutTop + spreadLayout.getTop() + spreadLayout.getHeight();
					if (contentsHeight >= (scrollView.getScrollY() + scrollView.getHeight())) {
						// The scroll is posted so it runs after the current layout pass. With
						// scrollY 200 and height 300 the visible bottom is 500, so the view
						// scrolls by 50.
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								scrollView.scrollBy(0, contentsHeight - (scrollView.getScrollY() + scrollView.getHeight()));
							}});
					}
				}
			}
		}
	}
 
	@Override
	public void onClick(View v) {
		int position = 0;
		switch(v.getId()) {
			case R.id.star_img:
	      
	    	star_img = (Button)v;
        
	    	// A selected button means the check is off, so this branch turns it on.
	    	if(star_img.isSelected() == true ){
				star_img.setSelected(false);

		    	star_img.setBackgroundResource(R.drawable.list_check_on);
				checkedPositions.add((Integer)v.getTag());
		
			} else {
				star_img.setSelected(true);
				star_img.setBackgroundResource(R.drawable.list_check_off);
				
				position = (Integer)v.getTag();
				// Drops the unchecked position from checkedPositions.
				for(int i = 0 ; i < checkedPositions.size() ; i++){
		        	
					if(position == checkedPositions.get(i)){
						// remove(int) removes by index. The i-- re-tests the element that slides
						// into slot i, so every copy of the position is dropped.
						checkedPositions.remove(i--);
					}
				}
			}
			break;
		}
	}    
}
