package com.belrovio.net.bean;

/**
 * 车站标志（只被声明为列表/表的元素类型）
 */
public class CzlogoModel {
}
