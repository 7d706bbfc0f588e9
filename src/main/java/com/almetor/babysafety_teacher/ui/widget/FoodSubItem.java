/*
 * A form row with an editable name, an optional description and a handler label whose selected
 * flag holds the row's state: selected while editing, unselected once finished. Clicking the
 * handler validates and finishes a row that is being edited, or hands a finished row to the delete
 * listener. Clicking either field returns the row to editing.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;

public class FoodSubItem extends LinearLayout implements View.OnClickListener {
	
	public interface deleteListener { void delete(View vew);}
	
private TextView icon;
private EditText name,desc;
private deleteListener delListener;
	
	public FoodSubItem(Context context) {
		super(context);
		init(context);
	}
	
	public FoodSubItem(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.food_sub_item_layout, this);
		icon = (TextView)findViewById(R.id.food_sub_item_handler);
		name = (EditText)findViewById(R.id.food_edit_name_id);
		desc = (EditText)findViewById(R.id.food_edit_desc_id);
		
		icon.setOnClickListener(this);
		name.setOnClickListener(this);
		desc.setOnClickListener(this);
		// Rows start in the editing state, so editComplete() stays false until the first
		// successful finish.
		icon.setSelected(true);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.food_sub_item_handler: 
				switchState(true);
			break;
			case R.id.food_edit_name_id:case R.id.food_edit_desc_id:
				((EditText)v).setCursorVisible(true);
				
				// A click on either field re-selects the handler, so the next handler click
				// validates again instead of deleting the row.
				icon.setSelected(true);
				icon.setText("完成");
			break;
		}
	}
	
	/**
	 * The regex removes every run of one or more backslashes, so a typed a\b comes back as ab;
	 * getDesc strips them the same way.
	 */
	public CharSequence getName() {return name.getText().toString().replaceAll("\\\\+" ,"");}
	public CharSequence getDesc() {return desc.getText().toString().replaceAll("\\\\+" ,"");}
	public void setName(String val) {name.setText(val);}
	public void setDesc(String val) {desc.setText(val);}
	
	public void setEditable ( boolean flag ) {
		icon.setVisibility(flag ? VISIBLE : GONE);
		name.setEnabled(flag);
		desc.setEnabled(flag);
	}
	
	/**
	 * The simulated click also re-selects the handler, so the row is in the editing state when the
	 * name field takes focus.
	 */
	public void setDefaultFocus() {
		name.performClick();
		name.requestFocus();
	}
	
	public void setDelListener(deleteListener listener) {this.delListener = listener;}
	public boolean editComplete() {return !icon.isSelected();}
	
	/**
	 * This path skips the character and length checks; only an empty name still stops the row from
	 * finishing.
	 */
	public void switchState() {switchState(false);}
	private void switchState(boolean check) {
		// The checks run in this order: empty name, allowed characters, name over 50 characters,
		// description over 50 characters. The first one that fails shows a toast and keeps the row
		// in editing.
		if( icon.isSelected() ) {
			if ( TextUtils.isEmpty(name.getText()) ) {
				Toast.makeText(getContext(), "请先填写餐名", Toast.LENGTH_SHORT).show();
				return;
			} else if (check && (!name.getText().toString().matches("^[\\p{Alnum}\u4e00-\u9fa5\\s~`!！@#$￥%^…&*()（）\\-+=,，.。?？;；‘’':：\"“”/、]+$")
					||!TextUtils.isEmpty(desc.getText()) && !desc.getText().toString().matches( "^[\\p{Alnum}\u4e00-\u9fa5\\s~`!！@#$￥%^…&*()（）\\-+=,，.。?？;；‘’':：\"“”/、]+$" )) ) {
				// The pattern allows letters, digits, CJK ideographs from 4E00 to 9FA5, whitespace
				// and the listed ASCII and full-width punctuation. An empty description is never
				// matched against it.
				Toast.makeText(getContext(), getContext().getString(R.string.invalid_data_tip), Toast.LENGTH_SHORT).show();
				return;
			} else 	if (check && name.getText().toString().length() > 50){
				Toast.makeText(getContext(), getContext().getString(R.string.long_desc_about_food), Toast.LENGTH_SHORT).show();
				return;
			} else 	if (check && desc.getText().toString().length() > 50) {
				Toast.makeText(getContext(), getContext().getString(R.string.long_desc_about_stuff), Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Focus moves to the handler before both fields lose it and the soft keyboard is
				// hidden; unselecting the handler afterwards marks the row finished.
				icon.requestFocus();
				name.setCursorVisible(false);
				desc.setCursorVisible(false);
				name.clearFocus();
				desc.clearFocus();
				((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(icon.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				icon.setText("删除");
				icon.setSelected(false);
			}
		} else if (delListener != null) delListener.delete(this);
	}
	
}
