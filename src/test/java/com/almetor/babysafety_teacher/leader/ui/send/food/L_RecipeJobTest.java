/*
 * Walks the leader's weekly recipes through add, edit and delete on Robolectric. The list starts
 * with one recipe. A new one is added for a week and opened in its detail pager. It is then
 * changed through the manage popup's edit screen and deleted through the same popup and a confirm
 * dialog, after which only the first recipe remains.
 */
package com.almetor.babysafety_teacher.leader.ui.send.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FoodDetAdapter;
import com.almetor.babysafety_teacher.bean.Food;
import com.almetor.babysafety_teacher.ui.send.food2.ModFoodActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class L_RecipeJobTest {

    @Before
    public void setUp() {
        // Resets the backend; this test checks the screens only, so the returned backend is not
        // kept.
        Jobs.begin();
    }

    @Test
    public void leaderAddsEditsAndDeletesRecipe() {
        L_FoodListActivity list = Jobs.sendTile(Jobs.login(Jobs.LEADER), R.id.send_main_icon4);
        ListView rows = Jobs.list(list, R.id.common_list_view_id);
        Jobs.await(() -> Jobs.rows(rows) == 1);

        Jobs.click(list, R.id.right_text_id);
        L_AddFoodActivity add = Jobs.forResult(list);
        // April 6 to April 10 spans five days, which is why the detail pager later has five pages.
        Jobs.pickWeek(add, Jobs.day(Calendar.APRIL, 6), Jobs.day(Calendar.APRIL, 10));
        Jobs.addDish(add, 2, "红烧肉");
        Jobs.click(add, R.id.right_text_id);
        Jobs.awaitResult(add);
        Jobs.await(() -> Jobs.rows(rows) == 2);

        // The new recipe is listed first.
        Jobs.clickRow(rows, 0);
        L_FoodDetActivity det = Jobs.forResult(list);
        ViewPager pager = (ViewPager) det.findViewById(R.id.common_view_pager_id);
        Jobs.await(() -> pager.getAdapter() != null);
        assertEquals(5, pager.getAdapter().getCount());

        // 管理 → 修改
        Jobs.click(det, R.id.right_text_id);
        Jobs.clickInPopup(R.id.manager_mod_id);
        ModFoodActivity mod = Jobs.forResult(det);
        Jobs.await(() -> ((ViewPager) mod.findViewById(R.id.common_view_pager_id)).getAdapter() != null);
        Jobs.addDish(mod, 2, "青菜");
        Jobs.touch(mod.findViewById(R.id.right_text_id));
        Jobs.awaitResult(mod);
        // Page 0's view may not exist yet, so the check waits until it does and its slot 2 lists
        // the old dish followed by the new one.
        Jobs.await(() -> {
            View page = ((FoodDetAdapter) pager.getAdapter()).getItem(0).getView();
            return page != null && Jobs.dishes(page, 2).equals(Arrays.asList("红烧肉", "青菜"));
        });

        // 管理 → 删除 → 确定
        Jobs.click(det, R.id.right_text_id);
        Jobs.clickInPopup(R.id.manager_del_id);
        // Delete asks first; the confirm button is on the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm_id).performClick();
        Jobs.awaitResult(det);
        // The detail finishes with RESULT_OK, and the list reloads and drops the deleted recipe.
        assertEquals(Activity.RESULT_OK, shadowOf(det).getResultCode());
        Jobs.await(() -> Jobs.rows(rows) == 1);
        assertEquals("第一周", ((Food) Jobs.item(rows, 0)).getName());
    }
}
