package com.android.mainbo.bean;

/**
 * 关注的话题。
 */
public class TopicBean extends ResponseObject {
}
