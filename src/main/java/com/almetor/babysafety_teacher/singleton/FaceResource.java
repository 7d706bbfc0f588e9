/*
 * Converts between emoji drawables named smile_NNN and text tokens [ex_NNN]. The first
 * changeTextToFace finds tokens in received text and lays an ImageSpan, scaled to two thirds of
 * the drawable's minimum size, over each one. The second inserts one token at an EditText's cursor
 * and spans it at once, and format does the name-to-token rewrite that both rely on.
 */
package com.almetor.babysafety_teacher.singleton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceResource {

	public static final String localRegex = "smile_(\\d{3})";
	public static final String transRegex = "\\[ex_(\\d{3})]";
	public static SpannableString changeTextToFace(Context context, CharSequence text) {
		String content = text.toString();
		SpannableString spannableString = new SpannableString(text);
		Pattern pattern = Pattern.compile(transRegex);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			// The three captured digits go through parseInt and then %03d, so [ex_007] gives 7 and
			// then the resource name smile_007.
			int resId = context.getResources().getIdentifier(String.format("smile_%03d",
					Integer.parseInt(matcher.group(1))), "drawable", context.getPackageName());
			// getIdentifier returns 0 when no such drawable exists, and the token then stays as
			// plain text.
			if (resId > 0) {
				Drawable draw = context.getResources().getDrawable(resId);
				draw.setBounds(0, 0, draw.getMinimumWidth() * 2 / 3, draw.getMinimumHeight() * 2 / 3);
				ImageSpan span = new ImageSpan(draw);
				spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
	
	public static void changeTextToFace(Context context, EditText text_et, String key) {
		 int drawable = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
		 int selStart = text_et.getSelectionStart();//所谓表情替换功能就是向 EditText 中输入一个 [ex_xxx] 字串 
		 // For key smile_012 the inserted str is "[ex_012] ", nine characters, so the span below
		 // also covers the trailing space.
		 String str = format(key).toString();
		 Spannable spn = text_et.getText().insert(selStart, str);
		 Drawable draw = context.getResources().getDrawable(drawable);
		 draw.setBounds(0, 0, draw.getMinimumWidth() * 2 / 3, draw.getMinimumHeight() * 2 / 3);
		 ImageSpan drawSpan = new ImageSpan(draw, ImageSpan.ALIGN_BASELINE);
		 spn.setSpan(
				 drawSpan,
				 selStart,
				 selStart + str.length(),
				 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public static CharSequence format(CharSequence text) {
		Pattern imgurl = Pattern.compile(localRegex);
		Matcher m = imgurl.matcher(text);
		if (m.find()) {
			CharSequence charSequence = m.replaceAll("[ex_$1] ");
			return charSequence;
		}
		return text;
	}
	
}
