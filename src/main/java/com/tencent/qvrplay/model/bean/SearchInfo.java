/*
 * Search-result item that extends MultiSectionItem with header data (flag, more flag, titles, more
 * action, target id and url) and footer data (flag, title, action, target id). Each field starts
 * at an empty, false or -1 default and changes only through its setter; nothing ties the flags to
 * the other fields. Like RecommendItem, it extends the raw parent, so getContent returns Object
 * and callers must cast it.
 */
package com.tencent.qvrplay.model.bean;

public class SearchInfo extends MultiSectionItem {
    /**
     * These action codes belong to this class; their values differ from RecommendItem's constants
     * of the same names (here ACTION_ONE is 0x2000 and ACTION_TWO is 0x1000), so a code taken from
     * one class does not mean the same-named action in the other.
     */
    public static final int NO_ACTION = -1;
    public static final int ACTION_ONE = 0x2000;
    public static final int ACTION_TWO = 0x1000;
    public static final int ACTION_THREE = 0x3000;
    public static final int ACTION_FOUR = 0x4000;
    public static final int ACTION_FIVE = 0x5000;
    public static final int ACTION_SIX = 0x6000;
    public static final int ACTION_SEVEN = 0x7000;
    /**
     * ACTION_EIGHT and ACTION_NINE sit just above ACTION_ONE (0x2001 and 0x2002 against 0x2000),
     * so they stay distinct from it and from every other code here.
     */
    public static final int ACTION_EIGHT = 0x2001;
    public static final int ACTION_NINE = 0x2002;
    /**
     * 头部 flag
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
     * 尾部 flag
     */
    protected boolean hasFooter = false;
    /**
     * 尾部 标题
     */
    protected String footerTitle = "";
    /**
     * 尾部标题 对应跳转 action
     */
    protected int footerAction = -1;
    /**
     * 尾部 对应跳转 id
     */
    protected int footerActionTargetId = -1;

    /**
     * super() leaves sectionType 0 and content null; header and footer fields keep their declared
     * defaults, so hasFooterFlag() is false and getFooterAction() equals NO_ACTION.
     */
    public SearchInfo() {
        super();
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    /**
     * Returns the more flag as it was set; it does not check whether headerMoreTitle is empty.
     */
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

    /**
     * Reports the footer flag only; it is not derived from footerTitle, so an item with a title
     * but no flag still returns false.
     */
    public boolean hasFooterFlag() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public String getFooterTitle() {
        return footerTitle;
    }

    public void setFooterTitle(String footerTitle) {
        this.footerTitle = footerTitle;
    }

    public int getFooterAction() {
        return footerAction;
    }

    public void setFooterAction(int footerAction) {
        this.footerAction = footerAction;
    }

    public int getFooterActionTargetId() {
        return footerActionTargetId;
    }

    public void setFooterActionTargetId(int footerActionTargetId) {
        this.footerActionTargetId = footerActionTargetId;
    }

    /**
     * Covers the header fields only; footer fields, sectionType and content do not appear in the
     * output.
     */
    @Override
    public String toString() {
        return "SearchInfo{" +
                "isHeader=" + header +
                ", hasHeaderMore=" + hasHeaderMore +
                ", headerTitle='" + headerTitle + '\'' +
                ", headerMoreTitle='" + headerMoreTitle + '\'' +
                ", headerMoreAction=" + headerMoreAction +
                ", headerMoreActionTargetId=" + headerMoreActionTargetId +
                ", headerMoreActionTargetUrl='" + headerMoreActionTargetUrl + '\'' +
                '}';
    }
}
