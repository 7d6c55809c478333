/*
 * Serializable bean holding one stage row, filled through setters.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

import java.io.Serializable;

// tbl_stage 한 행: 스테이지, 챕터(DAY), 제목, 학습 상태
public class StudyStage implements Serializable {
    private int stage;
    private int chapter;
    /**
     * title is stored as given, null included.
     */
    private String title;
    private int status;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
