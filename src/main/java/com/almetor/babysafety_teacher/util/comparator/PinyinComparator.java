/*
 * Orders sort entries by their sort letters. Entries marked "@" are pushed to the front and
 * entries marked "#" to the back, and all other letters compare as plain strings.
 */
package com.almetor.babysafety_teacher.util.comparator;

import com.almetor.babysafety_teacher.bean.BaseSort;

import java.util.Comparator;

/**
 * 
 * 拼音的比较器
 * 
 */
@Deprecated
public class PinyinComparator implements Comparator<BaseSort> {

	@Override
	public int compare(BaseSort o1, BaseSort o2) {
		if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
