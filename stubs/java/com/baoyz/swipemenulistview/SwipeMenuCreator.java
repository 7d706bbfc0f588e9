/*
 * Small working replacement for SwipeMenuListView's SwipeMenuCreator, written for this project
 * from its callers (ui/send/BaseListFragment, ui/send/BaseListActivity2).
 */
package com.baoyz.swipemenulistview;

/**
 * Fills the swipe menu of a list row; called once for each row view the list builds.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
