package com.almetor.babysafety_teacher.leader.ui.send.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FoodDetAdapter;
import com.almetor.babysafety_teacher.bean.Food;
import com.almetor.babysafety_teacher.leader.ui.send.L_SendMainActivity;
import com.almetor.babysafety_teacher.ui.send.SendJobs;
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
        Jobs.begin();
    }

    @Test
    public void leaderAddsEditsAndDeletesRecipe() {
        L_SendMainActivity hub = SendJobs.hub(Jobs.LEADER);
        Jobs.click(hub, R.id.send_main_icon4);
        L_FoodListActivity list = Jobs.next(hub);
        ListView rows = SendJobs.list(list, R.id.common_list_view_id);
        SendJobs.waitFor(() -> SendJobs.rows(rows) == 1);

        Jobs.click(list, R.id.right_text_id);
        L_AddFoodActivity add = SendJobs.nextForResult(list);
        SendJobs.pickWeek(add, SendJobs.day(Calendar.APRIL, 6), SendJobs.day(Calendar.APRIL, 10));
        SendJobs.addDish(add, 2, "红烧肉");
        Jobs.click(add, R.id.right_text_id);
        SendJobs.returnResult(list, add);
        SendJobs.waitFor(() -> SendJobs.rows(rows) == 2);

        SendJobs.clickRow(rows, 0);
        L_FoodDetActivity det = SendJobs.nextForResult(list);
        ViewPager pager = (ViewPager) det.findViewById(R.id.common_view_pager_id);
        SendJobs.waitFor(() -> pager.getAdapter() != null);
        assertEquals(5, pager.getAdapter().getCount());

        // 管理 → 修改
        Jobs.click(det, R.id.right_text_id);
        SendJobs.popup().findViewById(R.id.manager_mod_id).performClick();
        ModFoodActivity mod = SendJobs.nextForResult(det);
        SendJobs.waitFor(() -> ((ViewPager) mod.findViewById(R.id.common_view_pager_id)).getAdapter() != null);
        SendJobs.addDish(mod, 2, "青菜");
        SendJobs.touch(mod.findViewById(R.id.right_text_id));
        SendJobs.returnResult(det, mod);
        SendJobs.waitFor(() -> {
            android.view.View page = ((FoodDetAdapter) pager.getAdapter()).getItem(0).getView();
            return page != null && SendJobs.dishes(SendJobs.sections(page).get(2)).equals(Arrays.asList("红烧肉", "青菜"));
        });

        // 管理 → 删除 → 确定
        Jobs.click(det, R.id.right_text_id);
        SendJobs.popup().findViewById(R.id.manager_del_id).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm_id).performClick();
        SendJobs.returnResult(list, det);
        assertEquals(Activity.RESULT_OK, shadowOf(det).getResultCode());
        SendJobs.waitFor(() -> SendJobs.rows(rows) == 1);
        assertEquals("第一周", ((Food) SendJobs.row(rows, 0)).getName());
    }
}
