/*
 * Homework with a selection flag for batch review, starting unselected.
 */
package com.almetor.babysafety_teacher.bean;

import com.almetor.babysafety_teacher.action.Selectable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可勾选的作业（批量审核列表用），新解析的一项未选中。
 */
public class SelHw extends Homework implements Selectable {

    private boolean selected;

    public SelHw(JSONObject json) throws JSONException {
        super(json);
        // Every newly parsed item starts unselected, so a reload clears earlier choices.
        selected = false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
