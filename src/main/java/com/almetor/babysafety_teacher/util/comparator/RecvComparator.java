/*
 * Sorts receivers by ascending receive status. Comparing with > and < rather than subtracting
 * keeps the result from overflowing at extreme values.
 */
package com.almetor.babysafety_teacher.util.comparator;

import com.almetor.babysafety_teacher.bean.Receiver;

import java.util.Comparator;

public class RecvComparator implements Comparator<Receiver> {

	@Override
	public int compare(Receiver r1, Receiver r2) {
		return r1.getReceiveStatus() > r2.getReceiveStatus() ?
      			1: r1.getReceiveStatus() < r2.getReceiveStatus() ? -1: 0;
	}

}
