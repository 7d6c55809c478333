/*
 * Listening entry that extends WordControl with two sound strings and two word strings. setWordKor
 * cleans text on the way in and getWordEng normalises it on the way out, while toString shows the
 * raw stored values.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

// 데이터 베이스의 컬럼 명과 동일하게 , 변수명 작명할것
public class ListeningWord extends WordControl{
    private String soundEng;
    private String soundKor;

    private String wordEng; //	영어값
    private String wordKor; //	한글값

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

    String wor_eng;

    /**
     * Any stored value containing "purchas" comes back as "purchase", so "purchased" returns
     * "purchase". wordEng must be set first, because contains runs on it, and wor_eng is
     * overwritten on each call.
     */
    public String getWordEng() {

        if(wordEng.contains("purchas")){
            wor_eng = "purchase";
        } else{
            wor_eng = wordEng;
        }

        return  wor_eng;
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

    @Override
    public String toString() {
        return String.format("Sound [soundEng=%s, soundKor=%s ,wordEng=%s ,wordKor=%s ]",
                soundEng, soundKor, wordEng, wordKor);
    }


    /**
     * Replaces each occurrence of the single character inside the brackets with a space; str must
     * not be null.
     */
    public String StringReplace(String str){


        return str.replaceAll("[\u009e]", " ");


    }
}
