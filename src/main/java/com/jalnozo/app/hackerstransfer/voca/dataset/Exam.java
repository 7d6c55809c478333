/*
 * Plain mutable record keyed by stage, chapter and no, carrying the exam_eng and exam_kor strings
 * and a sound string. It keeps its own copies of these keys instead of extending WordControl.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

public class Exam {
    private int stage;
    private int chapter;
    private int no;

    private String exam_eng;
    private String exam_kor;

    private String sound;

    /**
     * Stage has no matching getter in this class, so outside code can write it but not read it
     * back.
     */
    public void setStage(int i){
        stage = i;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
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

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
