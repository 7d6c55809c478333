/*
 * Full word row that extends WordControl, holding a day, a wordbook number, word text, example
 * text, sound strings and a question string, all stored and returned as given. toString combines
 * these fields with the inherited stage, chapter and no, so changes to WordControl's fields show
 * up in its output.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

// 데이터 베이스의 컬럼 명과 동일하게 , 변수명 작명할것
public class Word extends WordControl{
    private String TAG = "Word";

    /**
     * Read and written through getWordBook and setWordBook, whose capitalisation differs from the
     * field name.
     */
    private int wordbook;

    protected int day;
    private String word_eng;
    private String word_kor;

    private String sound_eng;
    private String sound_kor;

    private String exam_eng;
    private String exam_kor;

    private String word_class;
    private String question;


                            /*---------- 공통 작업--------*/

    // 타이틀 단어   ( day단위 ) 공통
    public void setDay(int i){
        day = i;
    }


    /**
     * Returns the day value set by setDay; it stays 0 until setDay has been called.
     */
    public int getDay(){
        return day;
    }






    public String getWordEng() {
        return word_eng;
    }

    public void setWordEng(String word_eng) {
        this.word_eng = word_eng;
    }

    public String getWordKor() {
        return word_kor;
    }

    public void setWordKor(String word_kor) {
        this.word_kor = word_kor;
    }




    public String getExamEng() {
        return exam_eng;
    }

    public void setExamEng(String exam_eng) {
        this.exam_eng = exam_eng;
    }

    public String getExamKor() {
        return exam_kor;
    }

    public void setExamKor(String exam_kor) {
        this.exam_kor = exam_kor;
    }

    public String getSoundEng() {
        return sound_eng;
    }

    public void setSoundEng(String sound_eng) {
        this.sound_eng = sound_eng;
    }

    public String getSoundKor() {
        return sound_kor;
    }

    public void setSoundKor(String sound_kor) {
        this.sound_kor = sound_kor;
    }





    public int getWordBook(){return  wordbook; }

    public void setWordBook(int i){
        wordbook = i;
    }




    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }




    @Override
    public String toString() {
        // Uses %d for day and %s for stage, chapter and no. Both print ints as decimals, but %d
        // would throw if day's type stopped being an integer.
        return String.format("Subject [day=%d," +
                        "stage=%s," +
                        "chapter=%s," +
                        "no=%s," +

                        "word_eng=%s, word_kor=%s," +
                        " exam_eng=%s, exam_kor=%s," +
                        " sound_eng=%s, sound_kor=%s]",

                day, stage, chapter, no,
                word_eng, word_kor, exam_eng, exam_kor, sound_eng, sound_kor);
    }




}
