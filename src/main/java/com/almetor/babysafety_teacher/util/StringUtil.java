/*
 * Builds comma-separated id strings for request parameters from lists of strings, integers,
 * classes or receivers. All of these go through concactStrings. Also provides a content check and
 * a random six-digit suffix. The receiver variants keep first-seen order and drop repeats with a
 * LinkedHashSet.
 */
package com.almetor.babysafety_teacher.util;

import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.NewReceiver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 字符串工具：判断是否有内容，以及把id列表拼成以","分隔的请求参数
 */
public class StringUtil {

    /**
     * Shared by all calls; this generator is not meant for secrets.
     */
    private static final Random RANDOM = new Random();

    /**
     * 注意：字符串<b>有内容</b>时返回true（null、""或只有空白时返回false），
     * 调用方都按"有内容"来读它。
     */
    public static boolean isEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * 以","连接，如["1","2"]得到"1,2"；null或空列表得到""
     */
    public static String concactStrings(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (String s : list) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                // A null element is appended as "null", so ["a", null] gives "a,null".
                builder.append(s);
            }
        }
        return builder.toString();
    }

    public static String concactInteger(List<Integer> list) {
        List<String> strings = new ArrayList<String>();
        if (list != null) {
            for (Integer i : list) {
                // String.valueOf turns a null Integer into "null".
                strings.add(String.valueOf(i));
            }
        }
        return concactStrings(strings);
    }

    /**
     * 班级id列表
     */
    public static String concactClass(List<ClassInfo> classes) {
        List<String> strings = new ArrayList<String>();
        if (classes != null) {
            for (ClassInfo c : classes) {
                strings.add(String.valueOf(c.getId()));
            }
        }
        return concactStrings(strings);
    }

    /**
     * 接收对象中家长（uType 5）所属孩子的id，每个孩子只出现一次。
     * 班级成员列表按孩子分组显示（NewReceiverTbL.getDistintByClassId），所以选中的家长行代表这个孩子。
     */
    public static String concactChildren(List<NewReceiver> receivers) {
        // Insertion order is kept and repeats dropped, so children 7, 3, 7 give "7,3".
        Set<String> ids = new LinkedHashSet<String>();
        if (receivers != null) {
            for (NewReceiver r : receivers) {
                if (r.isParent()) {
                    ids.add(String.valueOf(r.getChildId()));
                }
            }
        }
        return concactStrings(new ArrayList<String>(ids));
    }

    /**
     * 接收对象中教职工（uType 2、3）的用户id
     */
    public static String concactTeachers(List<NewReceiver> receivers) {
        Set<String> ids = new LinkedHashSet<String>();
        if (receivers != null) {
            for (NewReceiver r : receivers) {
                // A receiver matching both checks is added once.
                if (r.isTeacher() || r.isPresident()) {
                    ids.add(String.valueOf(r.getUserId()));
                }
            }
        }
        return concactStrings(new ArrayList<String>(ids));
    }

    /**
     * 6位随机数字，接在毫秒时间后面组成唯一的请求号
     */
    public static String getRandom() {
        // nextInt gives 0 to 999999, and %06d pads with zeros, so 42 becomes "000042".
        return String.format("%06d", RANDOM.nextInt(1000000));
    }
}
