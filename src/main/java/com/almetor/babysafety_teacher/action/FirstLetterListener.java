/*
 * Single accessor returning an item's first-letter string.
 */
package com.almetor.babysafety_teacher.action;

public interface FirstLetterListener {

	String getFirstLetter();
	
}
