/*
 * Keeps the list and display flags set by setChangeMode and rebinds every row from them in
 * getView, since rows are recycled. Delete buttons carry their row position as a tag. onClick
 * removes that entry from the shared list, also deletes the word from the database when wordBook
 * is set, and refreshes the list.
 */
package com.jalnozo.app.hackerstransfer.voca.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.voca.dataset.MyWord;

import java.util.ArrayList;

/**
 * Word book list. Each row shows the word and its meaning, either of which can be hidden. In edit
 * mode every row gets a delete button that takes the word out of the word book.
 */
public class MyWordListArrayAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private int viewResourceId;
	private ArrayList<MyWord> values;
	private boolean wordHideMode;
	private boolean interpretationHideMode;
	private boolean editMode;
	private boolean wordBook;	// 단어장의 단어들이면 삭제가 DB 에도 반영된다

	public MyWordListArrayAdapter(Context context, int viewResourceId, ArrayList<MyWord> values, boolean wordHideMode,
			boolean interpretationHideMode, boolean editMode, boolean searchMode, boolean wordBook) {
		super();
		this.viewResourceId = viewResourceId;
		setResources(context);
		setChangeMode(values, wordHideMode, interpretationHideMode, editMode, searchMode, wordBook);
	}

	/**
	 * Only stores the new list and flags; the caller has to call notifyDataSetChanged for the rows
	 * to change.
	 */
	public void setChangeMode(ArrayList<MyWord> values, boolean wordHideMode, boolean interpretationHideMode,
			boolean editMode, boolean searchMode, boolean wordBook) {
		// The list is kept by reference, so deletions in onClick also shrink the caller's list.
		this.values = values;
		this.wordHideMode = wordHideMode;
		this.interpretationHideMode = interpretationHideMode;
		this.editMode = editMode;
		this.wordBook = wordBook;
	}

	public void setResources(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return values.size();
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
		// A recycled row still holds the last word's texts and flags, so every view below is set
		// again each time.
		View view = v != null ? v : inflater.inflate(viewResourceId, parent, false);
		MyWord oneWord = values.get(position);

		TextView txt01 = (TextView) view.findViewById(R.id.text01);
		TextView txt03 = (TextView) view.findViewById(R.id.text03);
		txt01.setText(oneWord.getWordEng());
		txt03.setText(oneWord.getWordKor());
		txt01.setVisibility(wordHideMode ? View.INVISIBLE : View.VISIBLE);
		txt03.setVisibility(interpretationHideMode ? View.INVISIBLE : View.VISIBLE);
		view.findViewById(R.id.img_ox).setVisibility(View.GONE);

		Button delete = (Button) view.findViewById(R.id.star_img);
		// The tag is reset on each bind, so after a deletion the rows below carry their new
		// positions.
		delete.setTag(position);
		delete.setText(R.string.myword_row_delete);
		delete.setOnClickListener(this);
		delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
		return view;
	}

	/** The edit-mode delete button of a row. */
	@Override
	public void onClick(View v) {
		// intValue picks remove(int), by index, not remove(Object); deleting row 1 of three words
		// removes the second word, and the third becomes row 1.
		MyWord word = values.remove(((Integer) v.getTag()).intValue());
		if (wordBook) {
			DatabaseManager dbManager = (DatabaseManager) context.getApplicationContext();
			// The content database is opened just for this delete and closed right after.
			dbManager.openContentDB();
			dbManager.setDelMyWord(word.getStage(), word.getChapter(), word.getNo());
			dbManager.closeContentsDB();
		}
		notifyDataSetChanged();
	}
}
