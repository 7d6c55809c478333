/*
 * Test item that extends WordControl with a day, a correct-answer value, an order and word and
 * sound strings, and travels between Android components as a Parcelable. writeToParcel and
 * readFromParcel move day, idx, no, correctWord, the two word strings and the two sound strings in
 * one fixed order. Stage, chapter and orderWord are not written, so a copy rebuilt from a Parcel
 * has them at 0. setWordKor cleans text on entry and getWordEng normalises it on exit.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

import android.os.Parcel;
import android.os.Parcelable;

// 데이터 베이스의 컬럼 명과 동일하게 , 변수명 작명할것
public class TestSet extends WordControl implements Parcelable {
    String TAG = "TestSet";

    protected int day;

    /**
     * Redeclares correctWord and hides WordControl's field of the same name. This class's
     * accessors and parcel code use this copy, so only direct field access through a
     * WordControl-typed reference reaches the other one.
     */
    private int correctWord;
    private int orderWord;

    private String wordEng; //	영어값
    private String wordKor; //	한글값

    private String soundEng;
    private String soundKor;

    public TestSet(){

    }



    public TestSet(Parcel in){
        readFromParcel(in);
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

    String wor_eng;

    /**
     * Same normalisation as ListeningWord: a value containing "purchas" returns "purchase".
     * wordEng must be set before this is called, because contains runs on it.
     */
    public String getWordEng() {
        if(wordEng.contains("purchas")){
            wor_eng = "purchase";
        } else{
            wor_eng = wordEng;
        }

        return wor_eng;
    }
    public String StringReplace(String str){


        return str.replaceAll("[\u009e]", " ");


    }

    public void setWordEng(String wordEng) {


            this.wordEng = wordEng;


    }



    public String getWordKor() {
        return wordKor;
    }

    public void setWordKor(String korean) {


        this.wordKor = StringReplace(korean);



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




    @Override
    public String toString() {
        return String.format("Subject [day=%d,idx=%d ,no=%d, correctWord =%d ,wordEng=%s, wordKor=%s, soundEng=%s, soundKor=%s]",
                day,idx ,no, correctWord ,wordEng, wordKor, soundEng, soundKor);
    }

    // Parcelable interface
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TestSet createFromParcel(Parcel in) {
            return new TestSet(in);
        }

        public TestSet[] newArray(int size) {
            return new TestSet[size];
        }
    };

    /**
     * Must match writeToParcel field for field; soundKor comes before soundEng on both sides.
     */
    private void readFromParcel(Parcel in) {


        day = in.readInt();
        idx = in.readInt();
        no = in.readInt();

        correctWord = in.readInt();

        wordEng = in.readString();
        wordKor = in.readString();

        soundKor = in.readString();
        soundEng = in.readString();



    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(day);
        dest.writeInt(idx);
        dest.writeInt(no);

        dest.writeInt(correctWord);

        dest.writeString(wordEng);
        dest.writeString(wordKor);

        dest.writeString(soundKor);
        dest.writeString(soundEng);




    }
    @Override
    public int describeContents() {
        return 0;
    }

}
