/*
 * Base record shared by Word, ListeningWord, TestSet and TestSet_Exam that holds an index, a
 * correct-answer value and the stage, chapter and no that place an item. The fields are protected,
 * so subclasses read them directly in their toString and parcel code.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

public class WordControl {

    protected int idx;
    protected int correctWord;

    protected int stage;
    protected int chapter;
    protected int no;

    public void setIdx(int i){
        idx = i;
    }
    public int getIdx(){
        return  idx;
    }


    public int getCorrectWord(){
        return correctWord;
    }

    public void setCorrectWord(int i){
        correctWord = i;
    }

    // chapter (스테이지 안에서) 고유값 코드
    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }


    // 스테이지 정의하는 값이다
    public int getStage(){
        return stage;
    }



    public void setStage(int i){
        stage = i;
    }



    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

}
