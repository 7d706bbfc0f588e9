/*
 * Moves names whose pinyin starts with the pinyin of a keyword ahead of names whose pinyin does
 * not. Call sort() with the keyword rather than passing this comparator to a sort directly.
 */
package com.almetor.babysafety_teacher.util.comparator;

import com.almetor.babysafety_teacher.action.NameListener;
import com.almetor.babysafety_teacher.util.PingYinUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 按关键字拼音前缀排序的比较器，以关键字开头的排在前面
 * 
 */
public class PinyinComparator2 implements Comparator<NameListener> {
	
	private String keyword = "";
	
	public PinyinComparator2() {
		
	}

	@Override
	public int compare(NameListener n1, NameListener n2) {

		// The keyword is converted to pinyin again on every comparison.
		String py = PingYinUtil.getPingYin(keyword);

		String n1sub = PingYinUtil.getPingYin(n1.getName());
		String n2sub = PingYinUtil.getPingYin(n2.getName());

		if (!n1sub.startsWith(py) && n2sub.startsWith(py)) {
			return 1;
		} else if (n1sub.startsWith(py) && !n2sub.startsWith(py)) {
			return -1;
		} else {
			// When both names match, or neither does, they tie. Collections.sort is stable, so
			// tied names keep their earlier order: if [B, A] both match, they stay [B, A].
			return 0;
		}

	}
	
	/**
	 * Stores the keyword before sorting because compare reads the field. Sorting with two keywords
	 * at once on the same instance would mix them.
	 */
	public void sort(String keyword, List<? extends NameListener> nameListener) {
		this.keyword = keyword;
		Collections.sort(nameListener, PinyinComparator2.this);
	}
	
	public String getKeyword() {
		return keyword;
	}

}
