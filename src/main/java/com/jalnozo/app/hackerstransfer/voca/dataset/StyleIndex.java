/*
 * Mutable record for one style entry: an int key, a title and a shorter title, a styleNo, an
 * orderIndex and styleKe. Nothing here validates or orders the values, and toString prints all six
 * under the label Subject.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

// 데이터 베이스의 컬럼 명과 동일하게 , 변수명 작명할것
public class StyleIndex {
    private int styleIndex; // 키값
    private String title;
    private String simpleTitle;
    private int styleNo;
    /**
     * Only stored here; no code in this class sorts by it or checks its range.
     */
    private int orderIndex;
    private int styleKe;

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSimpleTitle() {
        return simpleTitle;
    }

    public void setSimpleTitle(String simpleTitle) {
        this.simpleTitle = simpleTitle;
    }

    public int getStyleNo() {
        return styleNo;
    }

    public void setStyleNo(int styleNo) {
        this.styleNo = styleNo;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }


    public int getStyleKe() {
        return styleKe;
    }

    public void setStyleKe(int styleKe) {
        this.styleKe = styleKe;
    }
    @Override
    public String toString() {
        // Every field goes through %s, so the int fields print as their decimal strings.
        return String.format("Subject [styleIndex=%s, title=%s, simpleTitle=%s, styleNo=%s, orderIndex=%s, styleKe=%s]",
                styleIndex, title, simpleTitle, styleNo, orderIndex, styleKe);
    }

}
