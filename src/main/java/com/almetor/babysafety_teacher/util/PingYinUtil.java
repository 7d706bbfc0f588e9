/*
 * Converts Chinese text to toneless lowercase pinyin and leaves other characters untouched.
 * getPingYin walks the text by code point, gathers runs of Han characters and flushes each run
 * through appendHan. appendHan calls toLatin and removes the spaces between syllables. The two ICU
 * transliterators are created on first use and shared, and toLatin is synchronized around them.
 */
package com.almetor.babysafety_teacher.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：汉字换成不带声调的小写拼音，音节之间不加空格，ü写作v（与拼音输入法相同），
 * 其它字符原样保留，如"张三abc"得到"zhangsanabc"、"吕"得到"lv"。
 * 用系统ICU的"Han-Latin"和"Latin-ASCII"转换。
 */
public class PingYinUtil {

    private static Transliterator hanLatin;
    private static Transliterator latinAscii;

    /**
     * @return 拼音；null得到""
     */
    public static String getPingYin(String src) {
        if (src == null || src.length() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(src.length() * 4);
        StringBuilder hanRun = new StringBuilder();
        // Stepping by code point keeps surrogate pairs together, so Han characters outside the BMP
        // are recognized as well.
        for (int i = 0; i < src.length(); ) {
            int cp = src.codePointAt(i);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                // 连续的汉字一起转换，多音字可按词读音
                hanRun.appendCodePoint(cp);
            } else {
                appendHan(builder, hanRun);
                builder.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        appendHan(builder, hanRun);
        return builder.toString();
    }

    private static void appendHan(StringBuilder builder, StringBuilder hanRun) {
        if (hanRun.length() > 0) {
            // Clears the run after converting it, so the next run starts empty.
            builder.append(toLatin(hanRun.toString()).replace(" ", "").toLowerCase());
            hanRun.setLength(0);
        }
    }

    /**
     * synchronized guards the one-time creation and makes calls take turns on the shared
     * instances.
     */
    private static synchronized String toLatin(String han) {
        if (hanLatin == null) {
            hanLatin = Transliterator.getInstance("Han-Latin");
            latinAscii = Transliterator.getInstance("Latin-ASCII");
        }
        // ü forms are replaced before Latin-ASCII would turn them into plain u, so "lǚ" becomes
        // "lv" rather than "lu".
        String latin = hanLatin.transliterate(han).replaceAll("[üǖǘǚǜ]", "v");
        return latinAscii.transliterate(latin);
    }
}
