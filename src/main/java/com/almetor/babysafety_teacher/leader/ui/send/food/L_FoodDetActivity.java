/*
 * Recipe detail screen with a manage menu for editing or deleting. The title's right button opens
 * ManageFoodWindow, whose edit item opens L_ModFoodActivity and whose delete item opens a
 * DelFoodDialog. Confirming the dialog sends L_DelFoodReq for the current recipe id, and
 * parseObserver reports success to the caller with RESULT_OK and closes the screen. The window,
 * dialog and request are each created on first use and kept for reuse.
 */
package com.almetor.babysafety_teacher.leader.ui.send.food;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.L_DelFoodReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.ui.send.food2.FoodDetActivity;
import com.almetor.babysafety_teacher.ui.widget.DelFoodDialog;
import com.almetor.babysafety_teacher.ui.window.ManageFoodWindow;

/**
 * 
 * 食谱详情，可修改和删除食谱。删除请求为L_DelFoodReq
 * 
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_detail_food, showRightText = R.string.manager)
public class L_FoodDetActivity extends FoodDetActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
	}
	
	/**
	 * The activity-for-result form lets the caller learn through RESULT_OK that the recipe was
	 * deleted.
	 */
	public static void _startActivity(Activity context, int foodID,
			int requestCode) {
		context.startActivityForResult(
				new Intent(context, L_FoodDetActivity.class).putExtra(TAG,
						foodID), requestCode);
	}

	public static void _startActivity(Context context, int foodID) {
		context.startActivity(new Intent(context, L_FoodDetActivity.class)
				.putExtra(TAG, foodID));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The dialog is hidden before the checks, so it closes even when there is no recipe to
			// delete.
			case R.id.dialog_confirm_id://点击删除按钮 
				delFoodDialog.hide();
				if (this.foodDetAll == null) {
					displayToast("没有可删除的食谱");
					break;
				}
				// The first confirm only builds the request from the recipe id, this activity and
				// parseObserver; later confirms call startRequest on that same request.
				if (delFoodReq == null) {
					delFoodReq = new L_DelFoodReq(this.foodDetAll.getId(), this,
							parseObserver, this);
				} else {
					delFoodReq.startRequest();
				}
				
				
				break;
			case R.id.manager_mod_id://点击修改按钮
				if (this.foodDetAll == null) {
					displayToast("没有可修改的食谱");
					break;
				}
				// Edits open with request code 200, and the manage window is dismissed after the
				// edit screen is started.
				L_ModFoodActivity._startActivity(this, foodDetAll, 200);
				managefoodWindow.dismiss();
				break;
			// Deleting takes two steps: this item closes the menu and opens the confirm dialog,
			// and dialog_confirm_id sends the request.
			case R.id.manager_del_id:// 点击删除食谱
				managefoodWindow.dismiss();
				if (delFoodDialog == null) {
					delFoodDialog = new DelFoodDialog(this, this);
				}
				delFoodDialog.show();
				break;
			// The manage window is created once and then shown again at the top of the screen on
			// each tap.
			case R.id.right_text_id://这是点击管理按钮
				if (managefoodWindow == null) {
					managefoodWindow = new ManageFoodWindow(this, this);
				}
				managefoodWindow.showAtTop(this);
				break;
		}
	}

	private DelFoodDialog delFoodDialog;
	private ManageFoodWindow managefoodWindow;
	private L_DelFoodReq delFoodReq;
	/*
	 * 删除食谱请求的回调
	 */
	private OnParseObserver<Void> parseObserver = new OnParseObserver<Void>() {

		@Override
		public void onParseSuccess(Void t) {
			displayToast("删除成功");
			// RESULT_OK is set before finish so that a caller that started this screen for a
			// result, such as L_FoodListActivity, refreshes its list.
			setResult(Activity.RESULT_OK);
			L_FoodDetActivity.this.finish();
		}
	};
	
}
