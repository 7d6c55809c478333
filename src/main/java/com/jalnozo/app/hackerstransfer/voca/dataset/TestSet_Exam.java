/*
 * Exam-style test item that extends WordControl with day, a correct-answer value, an order, word
 * strings, sound strings and two example strings, and is parcelled for passing between Android
 * components. The parcel carries day, idx, no, correctWord, wordEng, wordKor, examEng and
 * wordExamEng in that order. Stage, chapter, orderWord and both sound strings are left out, so a
 * rebuilt copy has 0 or null for them. Unlike TestSet, its word getters and setters store and
 * return text unchanged.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

import android.os.Parcel;
import android.os.Parcelable;

// 데이터 베이스의 컬럼 명과 동일하게 , 변수명 작명할것
public class TestSet_Exam extends WordControl implements Parcelable {
    String TAG = "TestSet_Exam";

    protected int day;

    /**
     * Hides WordControl's correctWord as TestSet does; getCorrectWord and the parcel code both use
     * this copy.
     */
    private int correctWord;
    private int orderWord;

    private String wordEng; //	영어값
    private String wordKor; //	한글값

    private String soundEng;
    private String soundKor;

    private String examEng;

    private String wordExamEng;

    public TestSet_Exam(){

    }




    public TestSet_Exam(Parcel in){
        readFromParcel(in);
    }

    public String getWordExamEng() {
        return wordExamEng;
    }

    public void setWordExamEng(String wordExamEng) {
        this.wordExamEng = wordExamEng;
    }

    public String getSoundEng() {
        return soundEng;
    }

    public void setSoundEng(String soundEng) {
        this.soundEng = soundEng;
    }

    public String getSoundKor() {
        return soundKor;
    }

    public void setSoundKor(String soundKor) {
        this.soundKor = soundKor;
    }

    public String getExamEng() {
        return examEng;
    }

    public void setExamEng(String examEng) {
        this.examEng = examEng;
    }

    public void setDay(int i){
        day = i;
    }

    public int getDay(){
        return day;
    }

    public int getCorrectWord(){
        return correctWord;
    }

    public void setOrderWord(int no){ this.orderWord = no; }

    public int getOrderWord(){
        return orderWord;
    }

    public void setCorrectWord(int i){
        correctWord = i;
    }

    public String getWordEng() {
        return wordEng;
    }

    public void setWordEng(String wordEng) {
        this.wordEng = wordEng;
    }

    public String getWordKor() {
        return wordKor;
    }

    public void setWordKor(String wordKor) {
        this.wordKor = wordKor;
    }


        /**
         * Prints examEng first and leaves out the sound strings, stage, chapter and orderWord.
         */
        @Override
    public String toString() {
        return String.format("Subject [exam_eng=%s,day=%d,idx=%d ,no=%d, correctWord =%d ,wordEng=%s, wordKor=%s,wordExamEng=%s]",
                examEng,day,idx ,no, correctWord ,wordEng, wordKor,wordExamEng);
    }

    // Parcelable interface
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TestSet_Exam createFromParcel(Parcel in) {
            return new TestSet_Exam(in);
        }

        public TestSet_Exam[] newArray(int size) {
            return new TestSet_Exam[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be appended at the same
     * position on both sides, or every later read shifts onto the wrong data.
     */
    private void readFromParcel(Parcel in) {

        day = in.readInt();
        idx = in.readInt();
        no = in.readInt();

        correctWord = in.readInt();

        wordEng = in.readString();
        wordKor = in.readString();
        examEng = in.readString();
        wordExamEng = in.readString();


    }
    /**
     * Each int is written before the strings, and the two example strings come last to match
     * readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeInt(idx);
        dest.writeInt(no);

        dest.writeInt(correctWord);

        dest.writeString(wordEng);
        dest.writeString(wordKor);

         dest.writeString(examEng);
         dest.writeString(wordExamEng);

    }
    @Override
    public int describeContents() {
        return 0;
    }


}
