package com.tencent.qvrplay.model.bean;

/**
 * 推荐列表里的头部
 */
public class VideoRecommendSectionHeader {

}
