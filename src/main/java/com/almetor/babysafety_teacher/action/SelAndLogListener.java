package com.almetor.babysafety_teacher.action;

/**
 * 可以选择且需要登录的Model
 */
public interface SelAndLogListener extends Selectable, Loginable {

}
