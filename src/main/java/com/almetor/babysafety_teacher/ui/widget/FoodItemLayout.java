/*
 * One meal section of a menu editor, with a header showing name, icon and add button above a
 * container of FoodSubItem rows. The add button appends blank rows up to six, addChild fills rows
 * from existing FoodInfo, and each row reports its own removal back through delete. foodSubItems
 * mirrors the container's rows, and getMeals turns the finished ones into Meal objects tagged with
 * this section's type, one of type_breakfast through type_dinner.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.FoodInfo;
import com.almetor.babysafety_teacher.bean.Meal;

import java.util.ArrayList;
import java.util.List;

public class FoodItemLayout extends LinearLayout implements View.OnClickListener, FoodSubItem.deleteListener {
	public static final int type_breakfast = 1;
	public static final int type_breakfast_snack = 2;
	public static final int type_launch = 3;
	public static final int type_launch_snack = 4;
	public static final int type_dinner = 5;
	
	/**
	 * Meal type stamped on every Meal from getMeals; only the four-argument constructor sets it,
	 * otherwise it stays 0.
	 */
	private int type;
	
	private List<FoodSubItem> foodSubItems = new ArrayList<FoodSubItem>();
	private LinearLayout containerLayout;
	private View divider;

	public FoodItemLayout(Context context) {
		super(context);
		
	}

	public FoodItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FoodItemLayout(Context context, String foodName, int srcId, int type) {
		super(context);
		init(context);
		setNameAndImg(foodName, srcId);
		this.type = type;
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.food_item_layout, this);
		findViewById(R.id.food_add_icon).setOnClickListener(this);
		containerLayout = (LinearLayout) findViewById(R.id.food_detail_container_id);
		divider = findViewById(R.id.divider);
	}
	
	@Override
	public void onClick(View v) {
		divider.setVisibility(View.VISIBLE);
		// size > 5 means six rows already exist, so a further tap only shows a toast; the divider
		// is made visible in either case.
		if(foodSubItems.size() > 5){
			Toast.makeText(getContext(), "亲，最多能创建六个餐点", Toast.LENGTH_SHORT).show();
		}else{
			FoodSubItem foodSubItem = new FoodSubItem(getContext());
			foodSubItem.setDelListener(this);
			foodSubItems.add(foodSubItem);
			containerLayout.addView(foodSubItem);
		}
	}
	
	/**
	 * 删除其中一个sub item
	 */
	@Override
	public void delete(View view) {
		// The list and the container are both updated so they stay in step; the divider under the
		// header hides once the last row is gone.
		foodSubItems.remove(view);
		containerLayout.removeView(view);
		if(foodSubItems.size() == 0) {
			divider.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only rows whose editComplete() is true become Meals, so the result can be shorter than the
	 * row count, or empty.
	 */
	public List<Meal> getMeals(){
		List<Meal> meals = new ArrayList<Meal>(foodSubItems.size());
		for (FoodSubItem item : foodSubItems) {
			if(item.editComplete()){
				meals.add(new Meal(item.getName(), item.getDesc(),type));
			}
		}
		return meals;
	}
	
	/**
	 * Counts rows rather than finished ones, so a section holding only blank rows is not empty.
	 */
	public boolean isEmpty() {
		return foodSubItems.isEmpty();
	}

	/**
	 * Hides the whole section when it has no rows.
	 */
	public void setVisibility(){
		setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * 设置某一种样式的名称（ 例如早点，需要把名称由xml中的属性更改）
	 * @param name
	 */
	public void setName(CharSequence name) {
		((TextView)findViewById(R.id.food_style_name)).setText(name);
	}
	
	public void setIconResource(int resId) {
		((ImageView)findViewById(R.id.common_image_id)).setImageResource(resId);
	}
	
	/**
	 * 
	 * @param isVisible 是否显示添加按钮
	 */
	public void setAddIconVisibility(boolean isVisible) {
		findViewById(R.id.food_add_icon).setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	public void setNameAndImg(CharSequence name, int resId) {
		setName(name);
		setIconResource(resId);
	}
	

	/**
	 * 增加一个孩子欠item,用来显示已经有的食谱
	 * @param foodInfo
	 */
	public void addChild(FoodInfo foodInfo, boolean addIconVisibility, boolean dividerVisibility) {
		FoodSubItem foodSubItem =  new FoodSubItem(getContext());
		foodSubItem.setName(foodInfo.getName());
		foodSubItem.setDesc(foodInfo.getMaterial());
		foodSubItem.setDelListener(this);
		foodSubItems.add(foodSubItem);
		containerLayout.addView(foodSubItem);
		setAddIconVisibility(addIconVisibility);
		// The same flag that shows the add button also decides whether the new row can be edited,
		// so a read-only section shows neither.
		foodSubItem.setEditable(addIconVisibility);
		foodSubItem.setDefaultFocus();
		foodSubItem.switchState();   //切换状态
		findViewById(R.id.divider).setVisibility(dividerVisibility ? View.VISIBLE :View.GONE); //这个控制食谱名称下面的横线是否显示
	}
	
	public void addChild(FoodInfo foodInfo, boolean addIconVisibility) {
		// The two-argument form always hides the divider.
		addChild(foodInfo, addIconVisibility, false);
	}
	

}
