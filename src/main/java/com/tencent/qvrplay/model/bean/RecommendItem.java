/*
 * Recommend-page card item that adds header data to MultiSectionItem: whether the card is a
 * header, whether the header shows a more link, its title texts, and the action, target id and
 * target url of that link. It extends the raw MultiSectionItem, so getContent returns Object and
 * callers must cast it.
 */
package com.tencent.qvrplay.model.bean;

/**
 * 推荐页卡片 实体类
 */
public class RecommendItem extends MultiSectionItem {

    /**
     * Prints the header fields only; sectionType and content from the parent are left out, and the
     * header flag is printed under the label isHeader.
     */
    @Override
    public String toString() {
        return "RecommendItem{" +
                "isHeader=" + header +
                ", hasHeaderMore=" + hasHeaderMore +
                ", headerTitle='" + headerTitle + '\'' +
                ", headerMoreTitle='" + headerMoreTitle + '\'' +
                ", headerMoreAction=" + headerMoreAction +
                ", headerMoreActionTargetId=" + headerMoreActionTargetId +
                ", headerMoreActionTargetUrl='" + headerMoreActionTargetUrl + '\'' +
                '}';
    }


    /**
     * Header flag read by isHeader; it starts false.
     */
    protected boolean header = false;
    /**
     * 头部更多 flag
     */
    protected boolean hasHeaderMore = false;
    /**
     * 头部标题
     */
    protected String headerTitle = "";
    /**
     * 头部更多标题
     */
    protected String headerMoreTitle = "";
    /**
     * 头部更多 对应跳转 action
     */
    protected int headerMoreAction = -1;
    /**
     * 头部更多 对应跳转 id
     */
    protected int headerMoreActionTargetId = -1;
    /**
     * 头部更多 对应跳转 url
     */
    protected String headerMoreActionTargetUrl = "";


    /**
     * NO_ACTION has the same value as the -1 defaults of headerMoreAction and
     * headerMoreActionTargetId, so a new item reports no action until one is set.
     */
    public static final int NO_ACTION = -1;

    /**
     * Action codes are spaced 0x1000 apart (4096, 8192, 12288, 16384), so each differs from
     * NO_ACTION and from the others.
     */
    public static final int ACTION_ONE = 0x1000;
    public static final int ACTION_TWO = 0x2000;
    public static final int ACTION_THREE = 0x3000;
    public static final int ACTION_FOUR = 0x4000;

    /**
     * super() leaves sectionType 0 and content null; the header fields keep their declared
     * defaults.
     */
    public RecommendItem() {
        super();
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean hasHeaderMoreFlag() {
        return hasHeaderMore;
    }

    public void setHasHeaderMoreFlag(boolean hasHeaderMore) {
        this.hasHeaderMore = hasHeaderMore;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderMoreTitle() {
        return headerMoreTitle;
    }

    public void setHeaderMoreTitle(String headerMoreTitle) {
        this.headerMoreTitle = headerMoreTitle;
    }

    public int getHeaderMoreAction() {
        return headerMoreAction;
    }

    public void setHeaderMoreAction(int headerMoreAction) {
        this.headerMoreAction = headerMoreAction;
    }

    public int getHeaderMoreActionTargetId() {
        return headerMoreActionTargetId;
    }

    public void setHeaderMoreActionTargetId(int headerMoreActionTargetId) {
        this.headerMoreActionTargetId = headerMoreActionTargetId;
    }

    public String getHeaderMoreActionTargetUrl() {
        return headerMoreActionTargetUrl;
    }

    public void setHeaderMoreActionTargetUrl(String headerMoreActionTargetUrl) {
        this.headerMoreActionTargetUrl = headerMoreActionTargetUrl;
    }
}
