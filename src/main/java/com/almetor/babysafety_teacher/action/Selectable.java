/*
 * Read and write access to a boolean selected flag.
 */
package com.almetor.babysafety_teacher.action;

/**
 * 可选择接口
 */
public interface Selectable {

	boolean isSelected();

	void setSelected(boolean isSelected);
}
