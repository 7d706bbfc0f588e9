/*
 * Sorts and searches contact lists grouped by the first pinyin letter of each user name.
 * setListSortLetters must run before sortList, because sortList reads the letter that it stores.
 * filterData and hasData match a keyword against the name or its pinyin, and return a new list
 * while leaving the input unchanged.
 */
package com.almetor.babysafety_teacher.util;

import android.text.TextUtils;

import com.almetor.babysafety_teacher.bean.BaseSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 按姓名拼音首字母分组、排序和搜索联系人列表
 */
public class CallUtil<T extends BaseSort> {

    /**
     * 首字母排序："@"最前，"#"（非字母开头）最后，其余按字母；同一字母保持原来的顺序
     */
    private final Comparator<T> comparator = new Comparator<T>() {
        @Override
        public int compare(T o1, T o2) {
            // A missing letter counts as "#", so it sorts last.
            String l1 = letterOf(o1);
            String l2 = letterOf(o2);
            int r1 = rank(l1);
            int r2 = rank(l2);
            if (r1 != r2) {
                // The rank decides first: "@" is 0, letters 1 and "#" 2. For example, the letters
                // [#, B, @, A] sort to [@, A, B, #].
                return r1 < r2 ? -1 : 1;
            }
            // Equal letters compare as 0, and Collections.sort is stable, so entries with the same
            // letter keep their input order.
            return l1.compareTo(l2);
        }
    };

    /**
     * 用userName的拼音首字母（大写）设置每项的sortLetters，不是字母时为"#"
     *
     * @return 传入的列表
     */
    public List<T> setListSortLetters(List<T> list) {
        if (list != null) {
            for (T t : list) {
                String pinyin = PingYinUtil.getPingYin(t.getUserName());
                // An empty pinyin gives an empty letter, which the pattern below turns into "#".
                // For example, "zhangsan" gives "Z", and a name whose pinyin starts with a digit
                // gives "#".
                String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase(Locale.US) : "";
                // Only a single letter from A to Z is kept; this method never sets "@".
                t.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            }
        }
        return list;
    }

    /**
     * 按首字母原地排序
     *
     * @return 传入的列表
     */
    public List<T> sortList(List<T> list) {
        if (list != null) {
            // The list is sorted in place, so the caller's list is reordered.
            Collections.sort(list, comparator);
        }
        return list;
    }

    /**
     * 姓名包含关键字（不分大小写）或姓名拼音包含关键字的项；关键字为空时返回全部
     *
     * @return 新的列表
     */
    public List<T> filterData(String key, List<T> list) {
        List<T> result = new ArrayList<T>();
        if (list != null) {
            for (T t : list) {
                if (hasData(key, t.getUserName())) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /**
     * @return 关键字为空，或name（不分大小写）或name的拼音包含关键字时为true
     */
    public boolean hasData(String key, String name) {
        // A keyword that is blank or only spaces matches every name.
        if (TextUtils.isEmpty(key) || key.trim().length() == 0) {
            return true;
        }
        // The keyword is trimmed and lower-cased with Locale.US on both sides, so case never
        // blocks a match. For example, "ZS" finds a name whose pinyin contains "zs".
        String k = key.trim().toLowerCase(Locale.US);
        // A null name is treated as empty, so it matches only through a blank keyword.
        String n = name == null ? "" : name;
        return n.toLowerCase(Locale.US).contains(k)
                || PingYinUtil.getPingYin(n).toLowerCase(Locale.US).contains(k);
    }

    private static String letterOf(BaseSort s) {
        return s.getSortLetters() == null || s.getSortLetters().length() == 0 ? "#" : s.getSortLetters();
    }

    private static int rank(String letter) {
        return "@".equals(letter) ? 0 : "#".equals(letter) ? 2 : 1;
    }
}
