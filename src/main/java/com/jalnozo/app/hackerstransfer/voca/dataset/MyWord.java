/*
 * Plain Serializable bean filled through setters, so it can travel in an Intent or a Bundle.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

import java.io.Serializable;

// tbl_word 한 행 중 단어장 화면과 결과 화면이 쓰는 값
public class MyWord implements Serializable {
    private int idx;
    /**
     * stage, chapter and no are what MyWordListArrayAdapter passes to setDelMyWord to remove the
     * word from the word book.
     */
    private int stage;
    private int chapter;
    private int no;
    private int day;
    /**
     * wordEng and wordKor are the two texts a word book row shows, as text01 and text03, and
     * either can be hidden there.
     */
    private String wordEng;
    private String wordKor;
    private String examEng;
    private String examKor;
    private String wordbook_input;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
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

    public void setDay(int day) {
        this.day = day;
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

    public void setExamEng(String examEng) {
        this.examEng = examEng;
    }

    public void setExamKor(String examKor) {
        this.examKor = examKor;
    }

    public void setWordbook_input(String wordbook_input) {
        this.wordbook_input = wordbook_input;
    }
}
