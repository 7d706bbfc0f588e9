/*
 * One day's menu page with five meal sections from breakfast to dinner, each a FoodItemLayout with
 * a food type number 1 to 5. Every constructor reduces to a date tag formatted year-month-day and
 * an optional FoodInfo list, which getView files into the section whose type matches. Outside edit
 * mode, onActivityCreated shows a no-food badge when every section is empty. getCommit gathers the
 * meals of all sections under the date tag for sending.
 */
package com.almetor.babysafety_teacher.ui.send.food2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.FoodInfo;
import com.almetor.babysafety_teacher.bean.FoodSubCommit;
import com.almetor.babysafety_teacher.bean.Meal;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.ui.widget.FoodItemLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FoodDetFragment extends BaseFragment{

    /**
     * Year, two-digit month and two-digit day joined by hyphens, used as each page's date tag.
     */
    public static final String TAG_PATTERN = "%tY-%<tm-%<td";
    private String dateTag;
    private List<FoodInfo> foodInfoList;
    private boolean editMode;
    private List<FoodItemLayout> layouts;

    /**
     * Leaves both the date tag and the food list null.
     */
    public FoodDetFragment(){
        this((String) null, null);
    }

    public FoodDetFragment(Date day){
        this(day.getTime());
    }

    public FoodDetFragment(Calendar day){
        this(day.getTimeInMillis());
    }
    public FoodDetFragment(long mills){
        this(String.format("%tY-%<tm-%<td", mills), null);
    }

    public FoodDetFragment(Date day, List<FoodInfo> foodInfoList){
        this(day.getTime(), foodInfoList);
    }

    public FoodDetFragment(Calendar day, List<FoodInfo> foodInfoList){
        this(day.getTimeInMillis(), foodInfoList);
    }

    public FoodDetFragment(long mills, List<FoodInfo> foodInfoList){
        this(String.format(TAG_PATTERN, mills),foodInfoList);
    }


    /**
     * Every other constructor ends here; editMode starts false, so setEditMode must come before
     * the view is built to affect addChild.
     */
    public FoodDetFragment(String dataTag, List<FoodInfo> foodInfoList){
        this.editMode = false;
        this.layouts = new ArrayList<>(4);
        this.dateTag = dataTag;
        this.foodInfoList = foodInfoList;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        // The id lets onActivityCreated find this container to anchor the badge.
        linearLayout.setId(R.id.common_linear_layout_id);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);


        // Sections are added so that index equals type minus 1, which the filing loop below relies
        // on.
        layouts.add(new FoodItemLayout(getActivity(), "早餐", R.drawable.food_breakfast,1));
        layouts.add(new FoodItemLayout(getActivity(), "早点", R.drawable.food_breakfast_snack,2));
        layouts.add(new FoodItemLayout(getActivity(), "午餐", R.drawable.food_launch,3));
        layouts.add(new FoodItemLayout(getActivity(), "午点", R.drawable.food_launch_snack,4));
        layouts.add(new FoodItemLayout(getActivity(), "晚餐", R.drawable.food_dinner,5));
        panel.addView(layouts.get(0),params);
        panel.addView(layouts.get(1),params);
        panel.addView(layouts.get(2),params);
        panel.addView(layouts.get(3),params);
        panel.addView(layouts.get(4),params);
        // Items whose type is not 1 to 5 are dropped; a null or empty list leaves every section
        // blank.
        if(foodInfoList != null && !foodInfoList.isEmpty()){
            for (FoodInfo info : foodInfoList){
                if(info.getFoodType() == 1){
                    layouts.get(0).addChild(info, editMode, true);
                }else if(info.getFoodType() == 2){
                    layouts.get(1).addChild(info, editMode, true);
                }else if(info.getFoodType() == 3){
                    layouts.get(2).addChild(info, editMode, true);
                }else if(info.getFoodType() == 4){
                    layouts.get(3).addChild(info, editMode, true);
                }else if(info.getFoodType() == 5){
                    layouts.get(4).addChild(info, editMode, true);
                }
            }
        }
        scrollView.addView(panel, -1, -2);
        linearLayout.addView(scrollView, -1, -2);
        return linearLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Display mode only: each section updates its own visibility, then the badge shows if none
        // has content.
        if(!editMode){
            for(FoodItemLayout item : layouts) item.setVisibility();
            boolean empty = true;
            for(FoodItemLayout item : layouts){
                if(!item.isEmpty()) {
                    empty = false;
                    break;
                }
            }
            // The badge attaches to the outer container found by its id; its position, colours and
            // padding are fixed styling.
            BadgeView view = new BadgeView(getActivity(), getView().findViewById(R.id.common_linear_layout_id));
            Drawable drawable = getResources().getDrawable(R.drawable.food_no_record_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            view.setCompoundDrawables(null, drawable, null, null);
            view.setBadgePosition(5);
            view.setBadgeBackgroundColor(Color.TRANSPARENT);
            view.setTextColor(Color.LTGRAY);
            view.setCompoundDrawablePadding(AppManager.getInstance().getPadding() * 20);
            view.setText(getString(R.string.text_no_food));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if(empty) view.show();
            else view.hide();
        }
    }

    public String getDateTag(){
        return dateTag;
    }

    /**
     * Collects meals section by section in breakfast-to-dinner order, tagged with this page's
     * date.
     */
    public FoodSubCommit getCommit() {
        List<Meal> meals = new ArrayList<>();
        for(FoodItemLayout item : layouts) meals.addAll(item.getMeals());
        return new FoodSubCommit(getDateTag(), meals);
    }

    /**
     * Read in getView and onActivityCreated, so it only takes effect when set before they run.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }
}
