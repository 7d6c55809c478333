/*
 * Shows a word with up to four letters blanked out and checks guesses for those blanks in
 * left-to-right order. A plain setText picks random positions holding distinct letters and records
 * each position's letter in matchingMap. It then displays the word with those positions turned
 * into '_'. Text passed as a SpannableStringBuilder is shown as given, which lets matchingTest and
 * showAllBlank redraw without picking new blanks. onDraw paints each character itself, centered
 * and spaced by the original word's glyph widths, and draws a red line for each blank.
 */
package com.jalnozo.app.hackerstransfer.voca.ui.blankmachingtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.voca.ui.customtheme.CustomTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class BlankMatchingTextView extends TextView {

	/**
	 * Position of each blank in the original text, mapped to the letter it hides.
	 */
	private HashMap<Integer, Character> matchingMap;
	/**
	 * blankText has every blank in place; originText is the unchanged word that onDraw measures.
	 */
	private String blankText, originText;
	
	public BlankMatchingTextView(Context context) {
		this(context, null);
	}
	public BlankMatchingTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}
	public BlankMatchingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text.getClass() != SpannableStringBuilder.class) {
			matchingMap = new HashMap<Integer, Character>();
			ArrayList<Integer> tempIndexList = getIndexList(text.length());
			Random random = new Random(System.currentTimeMillis());
			StringBuffer stringBuffer = new StringBuffer();
			StringBuffer textBuffer = new StringBuffer(text);
			ArrayList<Integer> blankIgnoreIndex = new ArrayList<Integer>();
				for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);	
				// Characters outside 'A' to '[' and 'a' to 'z' are recorded so they are never
				// blanked.
				if ( (c < 'A' || c > '[') && (c < 'a' || c > 'z') )
				{
					blankIgnoreIndex.add( tempIndexList.get(i) );
				}
			}

				
			// Each pass removes one remaining position, so the loop stops after four blanks or
			// once every position has been tried, and a repeated letter is blanked only once. For
			// "apple" the distinct letters a, p, l and e give exactly four blanks, with one of the
			// two p's chosen at random.
			for (int i = 0; i < 4 && tempIndexList.size() > 0;) {
				int index;
				if (tempIndexList.size() == 1) {
					index = tempIndexList.remove(0);
				} else {
					index = tempIndexList.remove(
							random.nextInt(tempIndexList.size() - 1));
				}
				
				// A non-letter counts as a space: it is skipped and the next pass draws again.
				char ch = blankIgnoreIndex.contains(index) ? ' ' : textBuffer.charAt(index);
				
				if (ch != ' ' && stringBuffer.indexOf(Character.toString(ch)) == -1) {
					stringBuffer.append(ch);
					matchingMap.put(index, ch);
					textBuffer.replace(index, index + 1, "_");
					i++;
				}
			}
			originText = text.toString(); 
			blankText = textBuffer.toString();
			super.setText(blankText, type);

		} else {
			super.setText(text, type);
		}
	}

	protected void onDraw(Canvas canvas) {
		String str = getText().toString();
		
		TextPaint paint = getPaint();
		paint.setStrokeWidth(3);
		
		int width = getWidth();
		float leftX = 0, middle = 0, total = 0, x = 0;
		int length = str.length();
		

		// Widths come from originText, so the shown text must be the same length; each '_'
		// replaces exactly one character, which keeps the two aligned.
		float[] widthArray = new float[length];
		paint.getTextWidths(originText, widthArray);
		// Total width adds a 2-pixel gap between characters: a 5-character word whose glyphs
		// measure 100 pixels takes 108, and in a 300-pixel view drawing starts at (300 - 108) / 2
		// = 96.
		total = paint.measureText(originText) + ((length - 1) * 2);
		
		char[] characterArray = new char[length];
		str.getChars(0, length, characterArray, 0);
		
		leftX = (width - total) / 2.0f;
		x = leftX;
		// The text size doubles as the baseline y for both glyphs and blank lines.
		middle = getTextSize();
		
		for ( int i = 0; i < characterArray.length; i++ )
		{
			if(characterArray[i] == '_') {
				paint.setColor(Color.RED);
				canvas.drawLine(x + 1, middle, x + widthArray[i] - 2, middle, paint);
			} else { 
				paint.setColor( CustomTheme.themeIndex == 0 ? this.getResources().getColor(R.color.test_normal_text) : this.getResources().getColor(R.color.study_yellow_text)); 
				canvas.drawText(characterArray, i, 1, x, middle, paint);
			}
			
			x += (widthArray[i] + 2);
		}
		
	}
	/**
	 * Runs the same draw on text without changing anything. Every position is eventually tried, so
	 * the result is true exactly when the text has at least four distinct non-space characters;
	 * unlike setText, punctuation counts here.
	 */
	public boolean availableText(String text) {
		ArrayList<Integer> tempIndexList = getIndexList(text.length());
		Random random = new Random(System.currentTimeMillis());
		StringBuffer stringBuffer = new StringBuffer();
		
		for (int i = 0; i < 4 && tempIndexList.size() > 0;) {
			int index;
			
			if (tempIndexList.size() == 1) {
				index = tempIndexList.remove(0);
			} else {
				index = tempIndexList.remove(random.nextInt(tempIndexList.size() - 1));
			}
			char ch = text.charAt(index);
			if (ch != ' ' && stringBuffer.indexOf(Character.toString(ch)) == -1) {
				stringBuffer.append(ch);
				i++;
			}
		}
		return stringBuffer.length() >= 4;
	}
	
	private ArrayList<Integer> getIndexList(int size) {
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			indexList.add(i);
		}
		return indexList;
	}
	
	public int getBlankCount() {
		return matchingMap.size();
	}
	/**
	 * An i outside the array gives Character.MIN_VALUE.
	 */
	private char getCharacter(Object[] array, int i) {
		return i > -1 && i < array.length ? (char)matchingMap.get(array[i]) : Character.MIN_VALUE;
	}
	/**
	 * Follows the HashMap's key order rather than position order.
	 */
	public char getRandomCharacter(int i) {
		return getCharacter(matchingMap.keySet().toArray(), i);
	}
	/**
	 * Keys are sorted ascending, so i = 0 is the leftmost blank.
	 */
	public char getCorrectCharacter(int i) {
		Object[] array = matchingMap.keySet().toArray();
		Arrays.sort(array);
		return getCharacter(array, i);
	}
	/**
	 * A correct answer rebuilds the shown text from blankText with blanks 0 to i filled from the
	 * left, which relies on earlier blanks having been answered in order; a wrong answer changes
	 * nothing.
	 */
	public boolean matchingTest(int i, char ch) {
		boolean correct = getCorrectCharacter(i) == ch;
		if (correct) {

			String str = blankText;
			for (int j = 0; j <= i; j++) {
				if (str.indexOf('_') > -1) {
					str = str.replaceFirst("_", 	
							String.format("%c", getCorrectCharacter(j)));
				}
			}
			setText(new SpannableStringBuilder(str));
		}
		return correct;
	}
	
	public void showAllBlank() {
		setText(new SpannableStringBuilder(originText));
	}
}
