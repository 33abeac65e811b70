/*
 * Abstract base that pairs an integer card type with card content of any type T; subclasses add
 * their own fields on top.
 */
package com.tencent.qvrplay.model.bean;

public abstract class MultiSectionItem<T> {

    /**
     * 卡种类型
     */
    protected int sectionType;
    /**
     * 卡片数据
     */
    protected T content;

    /**
     * Leaves sectionType at 0 and content null until the setters run.
     */
    public MultiSectionItem() {
    }

    public MultiSectionItem(int sectionType, T content) {
        this.sectionType = sectionType;
        this.content = content;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
