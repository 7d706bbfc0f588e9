/*
 * Orders items by first letter, with "@" first, "#" last, and every other letter compared as a
 * plain string.
 */
package com.almetor.babysafety_teacher.util.comparator;

import com.almetor.babysafety_teacher.action.FirstLetterListener;

import java.util.Comparator;

/**
 * 
 * 首字母的比较器
 * 
 */
public class PinyinComparator3 implements Comparator<FirstLetterListener> {

	@Override
	public int compare(FirstLetterListener o1, FirstLetterListener o2) {
		// Equal letters are tested first, so two "@" items or two "#" items compare as 0 instead
		// of falling into the rules below.
		if (o1.getFirstLetter().equals(o2.getFirstLetter())) {
			return 0;
		} else if (o1.getFirstLetter().equals("@") || o2.getFirstLetter().equals("#")) {
			return -1;
		} else if (o1.getFirstLetter().equals("#") || o2.getFirstLetter().equals("@")) {
			return 1;
		} else {
			return o1.getFirstLetter().compareTo(o2.getFirstLetter());
		}
	}

}
