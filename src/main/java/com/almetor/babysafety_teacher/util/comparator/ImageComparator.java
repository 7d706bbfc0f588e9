/*
 * Orders images by bucket id using that id's natural compareTo, so a sort places images of the
 * same bucket next to each other.
 */
package com.almetor.babysafety_teacher.util.comparator;

import com.almetor.babysafety_teacher.bean.Image;

import java.util.Comparator;

public class ImageComparator implements Comparator<Image> {

	@Override
	public int compare(Image lhs, Image rhs) {
		return lhs.getBucketId().compareTo(rhs.getBucketId());
	}

}
