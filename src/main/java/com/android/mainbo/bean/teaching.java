package com.android.mainbo.bean;

/**
 * 用户的教学信息（JSON 键 "teaching"）；其内容由 User.parseJson 读入 User。
 */
public class teaching extends ResponseObject {
}
