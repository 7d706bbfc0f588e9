package com.almetor.babysafety_teacher.bean;

/**
 * 可按姓名拼音排序、检索的联系人信息的基类（姓名与首字母来自 BaseSort）。
 */
public class BaseInfo extends BaseSort {
}
