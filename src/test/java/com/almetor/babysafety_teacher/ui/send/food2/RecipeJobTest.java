package com.almetor.babysafety_teacher.ui.send.food2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FoodDetAdapter;
import com.almetor.babysafety_teacher.bean.Food;
import com.almetor.babysafety_teacher.ui.send.SendJobs;
import com.almetor.babysafety_teacher.ui.send.SendMainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecipeJobTest {

    @Before
    public void setUp() {
        Jobs.begin();
    }

    private static FoodListActivity2 openList() {
        SendMainActivity2 hub = SendJobs.hub(Jobs.TEACHER);
        Jobs.click(hub, R.id.send_main_icon4);
        FoodListActivity2 list = Jobs.next(hub);
        SendJobs.waitFor(() -> SendJobs.rows(SendJobs.list(list, R.id.common_list_view_id)) > 0);
        return list;
    }

    private static FoodDetFragment page(Activity screen, int day) {
        return ((FoodDetAdapter) ((ViewPager) screen.findViewById(R.id.common_view_pager_id)).getAdapter()).getItem(day);
    }

    @Test
    public void teacherAddsWeekRecipeAndSeesIt() {
        FoodListActivity2 list = openList();
        ListView rows = SendJobs.list(list, R.id.common_list_view_id);
        int before = SendJobs.rows(rows);

        Jobs.click(list, R.id.right_text_id);
        AddFoodActivity2 add = SendJobs.nextForResult(list);
        // eight days span more than a week: refused
        SendJobs.pickWeek(add, SendJobs.day(Calendar.MARCH, 2), SendJobs.day(Calendar.MARCH, 9));
        assertEquals(add.getString(R.string.text_max_select_days), Jobs.lastToast());
        assertNull(add.findViewById(R.id.stop_time_selector).getTag());
        assertEquals("第一周", ((TextView) add.findViewById(R.id.week_selector)).getText().toString());
        Jobs.click(add, R.id.stop_time_selector);
        SendJobs.pickDate(SendJobs.day(Calendar.MARCH, 6));
        assertEquals(5, add.adapter.getCount());
        SendJobs.addDish(add, 0, "小米粥");
        SendJobs.addDish(add, 2, "番茄炒蛋");
        Jobs.click(add, R.id.right_text_id);
        SendJobs.returnResult(list, add);

        SendJobs.waitFor(() -> SendJobs.rows(rows) == before + 1);
        assertEquals("第一周", ((Food) SendJobs.row(rows, 0)).getName());
        SendJobs.clickRow(rows, 0);
        FoodDetActivity det = SendJobs.nextForResult(list);
        SendJobs.waitFor(() -> det.foodDetAll != null);
        assertEquals("第一周食谱", ((TextView) det.findViewById(R.id.text_title_id)).getText().toString());
        assertEquals(5, ((ViewPager) det.findViewById(R.id.common_view_pager_id)).getAdapter().getCount());
        assertEquals(Arrays.asList("小米粥"), SendJobs.dishes(SendJobs.sections(page(det, 0).getView()).get(0)));
        assertEquals(Arrays.asList("番茄炒蛋"), SendJobs.dishes(SendJobs.sections(page(det, 0).getView()).get(2)));
    }

    @Test
    public void teacherModifiesRecipe() {
        FoodListActivity2 list = openList();
        SendJobs.clickRow(SendJobs.list(list, R.id.common_list_view_id), 0);
        FoodDetActivity det = SendJobs.nextForResult(list);
        SendJobs.waitFor(() -> det.foodDetAll != null);

        Jobs.click(det, R.id.right_text_id);
        ModFoodActivity mod = SendJobs.nextForResult(det);
        SendJobs.waitFor(() -> mod.adapter != null);
        assertEquals("第一周", ((TextView) mod.findViewById(R.id.week_selector)).getText().toString());
        assertEquals(3, mod.adapter.getCount());
        SendJobs.addDish(mod, 4, "南瓜粥");
        SendJobs.touch(mod.findViewById(R.id.right_text_id));
        SendJobs.returnResult(det, mod);

        // the detail reloads the changed recipe, which replaces the old one in the list
        SendJobs.waitFor(() -> page(det, 0).getView() != null
                && SendJobs.dishes(SendJobs.sections(page(det, 0).getView()).get(4)).equals(Arrays.asList("南瓜粥")));
        assertEquals(Arrays.asList("小米粥"), SendJobs.dishes(SendJobs.sections(page(det, 0).getView()).get(0)));
        det.finish();
        SendJobs.returnResult(list, det);
        ListView rows = SendJobs.list(list, R.id.common_list_view_id);
        SendJobs.waitFor(() -> !"2024-10-05 12:00:00".equals(((Food) SendJobs.row(rows, 0)).getPostTime()));
        assertEquals(1, SendJobs.rows(rows));
    }

    @Test
    public void teacherWithoutRecipeModuleIsRefused() {
        SendMainActivity2 hub = SendJobs.hub("13800000004");
        Jobs.click(hub, R.id.send_main_icon4);
        assertEquals("您没有该功能的权限", Jobs.lastToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
