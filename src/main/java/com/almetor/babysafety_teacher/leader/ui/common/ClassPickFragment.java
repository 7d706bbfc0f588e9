/*
 * Shows a dimmed vertical panel holding a white three-column grid of classes supplied by a
 * ClGridAdapter, and reports the class the user taps. Tapping a cell detaches the fragment, then
 * passes that cell's ClassInfo to pickedListener and records the position in the adapter. Tapping
 * the dimmed background only detaches the fragment. When the adapter reports more than
 * SHRINK_COUNT items through onActualCount, a toggle row is added under the grid, and each tap on
 * it switches the adapter between shrink(SHRINK_COUNT) and expand(). The listener comes from the
 * host activity in onAttach or from setPickedListener.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.ClGridAdapter;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.ui.widget.DraCentTextView;

public class ClassPickFragment extends BaseFragment implements View.OnClickListener,ClGridAdapter.OnActualCountListener,AdapterView.OnItemClickListener{

    private LinearLayout linearLayout;
    private GridView gridView;
    private ClGridAdapter adapter;
    /**
     * Threshold for the toggle row and the count passed to shrink: 12 classes add the row and
     * start at 9 shown, while 9 or fewer classes add no row.
     */
    public static final int SHRINK_COUNT = 9;
    private OnClPickedListener pickedListener;

    public interface OnClPickedListener
    {
        void onPick(ClassInfo info);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is taken from the activity only when the activity implements the interface.
        // Otherwise pickedListener keeps its current value, and if that is null a pick only
        // detaches the fragment.
        if(activity instanceof OnClPickedListener)
            pickedListener = (OnClPickedListener) activity;
    }

    @Override
	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.dialog_back_dim_color));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // This id lets onClick tell a background tap apart from a tap on the toggle row, which
        // uses R.id.common_id.
        linearLayout.setId(R.id.common_linear_layout_id);
        linearLayout.setOnClickListener(this);
        gridView = new GridView(getActivity());
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setBackgroundColor(Color.WHITE);
        gridView.setOnItemClickListener(this);
		gridView.setPadding(0, 0, 0, 0);
		// A ColorDrawable of color 0 is fully transparent, so pressed cells show no highlight.
		gridView.setSelector(new ColorDrawable(0));
        linearLayout.addView(gridView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The adapter field is assigned before start(), so onActualCount and onItemClick can rely
		// on it. linearLayout already exists, so a count reported from start() can append the
		// toggle row to it. Subclasses can swap the adapter through getAdapterHook.
		gridView.setAdapter(adapter = getAdapterHook(getActivity(), this));
		adapter.start();
		return linearLayout;
	}

    @Override
    public void onResume() {
        super.onResume();
        gridView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.common_linear_layout_id:
                // Detaching keeps the fragment in the FragmentManager while its view hierarchy is
                // removed.
                getFragmentManager().beginTransaction().setTransition(8194).detach(this).commit();
                break;
            case R.id.common_id:
                // The selected state records the current mode: not selected means the next tap
                // shrinks, selected means it expands. The state flips after each tap.
                if(v.isSelected())
                {
                    adapter.expand();
                }
                else
                {
                    adapter.shrink(SHRINK_COUNT);
                }
                v.setSelected(!v.isSelected()); 
                break;
        }
    }

    @Override
    public void onActualCount(int count) {
        if(count <=SHRINK_COUNT)
            return;
        // The shared padding unit is used eight times above and below the toggle's icon.
        int padding = AppManager.getInstance().getPadding();
        Drawable tDwTop = getActivity().getResources().getDrawable(R.drawable.class_pick_bottom_text);
        // Compound drawables are drawn at their bounds, so the bounds are set to the drawable's
        // minimum size first.
        tDwTop.setBounds(0, 0, tDwTop
                .getMinimumWidth(), tDwTop.getMinimumHeight());
        TextView bottomTx = new DraCentTextView(getActivity());
        bottomTx.setBackgroundColor(Color.WHITE);
        bottomTx.setText("");
        bottomTx.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomTx.setId(R.id.common_id);
        bottomTx.setCompoundDrawables(tDwTop, null, null, null);
        bottomTx.setOnClickListener(this);
        bottomTx.setCompoundDrawablePadding(1);
        bottomTx.setPadding(0, padding*8, 0, padding*8);
        bottomTx.setSelected(false);
        bottomTx.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_bg_selector));
        linearLayout.addView(bottomTx,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The simulated tap runs onClick while selected is false, so the grid starts shrunk to 9
        // items and the toggle becomes selected.
        bottomTx.performClick();
    }


    /**
     * This hook lets subclasses supply a different ClGridAdapter. The listener passed in receives
     * the item count.
     */
    protected ClGridAdapter getAdapterHook(Context context,
                                                       ClGridAdapter.OnActualCountListener listener) {
        return new ClGridAdapter(context, listener);
    }


    public void setPickedListener(OnClPickedListener pickedListener) {
        this.pickedListener = pickedListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getFragmentManager().beginTransaction().setTransition(8194).detach(this).commit();//先消失再回调
        if(pickedListener != null){
            // The listener is called only after the detach has been committed, and it receives the
            // ClassInfo at the tapped position.
            pickedListener.onPick(adapter.getItem(position));
        }
        // The adapter is told about the new position after the listener has run.
        adapter.setCurrentPosition(position);
    }
    
    /**
     * get the first class, or null if there is none
     */
    public ClassInfo getFirstClass(){
        // The adapter is only created in getView, so this also returns null before the view has
        // been built.
        return adapter != null && !adapter.isEmpty() ? adapter.getItem(0) : null;
    }
}
