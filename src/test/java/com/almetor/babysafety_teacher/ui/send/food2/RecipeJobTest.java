/*
 * Robolectric tests drive the teacher's weekly recipe screens end to end through the Jobs helpers.
 * Each test logs in, opens the recipe list from the send hub's fourth tile, then adds, views or
 * modifies a recipe and checks how the change shows up back in the list. Each screen is taken from
 * the one that opened it with Jobs.forResult and closed with awaitResult, so the opener's result
 * handling runs before the next check.
 */
package com.almetor.babysafety_teacher.ui.send.food2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FoodDetAdapter;
import com.almetor.babysafety_teacher.bean.Food;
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
        // Runs before every test so each one starts from the same fixture state; the value it
        // returns is not needed here.
        Jobs.begin();
    }

    /**
     * Blocks until the list holds at least one row, so callers can click row 0 or count rows right
     * away.
     */
    private static FoodListActivity2 openList() {
        FoodListActivity2 list = Jobs.sendTile(Jobs.login(Jobs.TEACHER), R.id.send_main_icon4);
        Jobs.await(() -> Jobs.rows(Jobs.list(list, R.id.common_list_view_id)) > 0);
        return list;
    }

    /**
     * The pager adapter hands out one fragment per day; its getView() stays null until the
     * fragment is laid out, so callers must wait for that before reading dishes.
     */
    private static FoodDetFragment page(Activity screen, int day) {
        return ((FoodDetAdapter) ((ViewPager) screen.findViewById(R.id.common_view_pager_id)).getAdapter()).getItem(day);
    }

    @Test
    public void teacherAddsWeekRecipeAndSeesIt() {
        FoodListActivity2 list = openList();
        ListView rows = Jobs.list(list, R.id.common_list_view_id);
        int before = Jobs.rows(rows);

        Jobs.click(list, R.id.right_text_id);
        AddFoodActivity2 add = Jobs.forResult(list);
        // eight days span more than a week: refused
        Jobs.pickWeek(add, Jobs.day(Calendar.MARCH, 2), Jobs.day(Calendar.MARCH, 9));
        assertEquals(add.getString(R.string.text_max_select_days), Jobs.lastToast());
        // The refused range leaves no end date stored in the stop-time selector's tag.
        assertNull(add.findViewById(R.id.stop_time_selector).getTag());
        assertEquals("第一周", Jobs.text(add, R.id.week_selector));
        Jobs.click(add, R.id.stop_time_selector);
        // With 2 March as start, an end of 6 March covers 2 to 6 March, five days, hence five
        // adapter entries.
        Jobs.pickDate(Jobs.day(Calendar.MARCH, 6));
        assertEquals(5, add.adapter.getCount());
        Jobs.addDish(add, 0, "小米粥");
        Jobs.addDish(add, 2, "番茄炒蛋");
        Jobs.click(add, R.id.right_text_id);
        Jobs.awaitResult(add);

        Jobs.await(() -> Jobs.rows(rows) == before + 1);
        assertEquals("第一周", ((Food) Jobs.item(rows, 0)).getName());
        Jobs.clickRow(rows, 0);
        FoodDetActivity det = Jobs.forResult(list);
        // foodDetAll is filled by the detail's asynchronous load, and the pager is empty until
        // then.
        Jobs.await(() -> det.foodDetAll != null);
        assertEquals("第一周食谱", Jobs.text(det, R.id.text_title_id));
        assertEquals(5, ((ViewPager) det.findViewById(R.id.common_view_pager_id)).getAdapter().getCount());
        // The second argument is the slot index within a day page, so the dishes entered at slots
        // 0 and 2 come back at the same slots on day 0.
        assertEquals(Arrays.asList("小米粥"), Jobs.dishes(page(det, 0).getView(), 0));
        assertEquals(Arrays.asList("番茄炒蛋"), Jobs.dishes(page(det, 0).getView(), 2));
    }

    @Test
    public void teacherModifiesRecipe() {
        FoodListActivity2 list = openList();
        Jobs.clickRow(Jobs.list(list, R.id.common_list_view_id), 0);
        FoodDetActivity det = Jobs.forResult(list);
        Jobs.await(() -> det.foodDetAll != null);

        Jobs.click(det, R.id.right_text_id);
        ModFoodActivity mod = Jobs.forResult(det);
        Jobs.await(() -> mod.adapter != null);
        assertEquals("第一周", Jobs.text(mod, R.id.week_selector));
        assertEquals(3, mod.adapter.getCount());
        Jobs.addDish(mod, 4, "南瓜粥");
        Jobs.touch(mod.findViewById(R.id.right_text_id));
        Jobs.awaitResult(mod);

        // the detail reloads the changed recipe, which replaces the old one in the list
        Jobs.await(() -> page(det, 0).getView() != null
                && Jobs.dishes(page(det, 0).getView(), 4).equals(Arrays.asList("南瓜粥")));
        assertEquals(Arrays.asList("小米粥"), Jobs.dishes(page(det, 0).getView(), 0));
        det.finish();
        Jobs.awaitResult(det);
        ListView rows = Jobs.list(list, R.id.common_list_view_id);
        // Waiting for the first row's post time to change shows the list reloaded; a single row
        // then shows the edit replaced the old recipe instead of adding one.
        Jobs.await(() -> !"2024-10-05 12:00:00".equals(((Food) Jobs.item(rows, 0)).getPostTime()));
        assertEquals(1, Jobs.rows(rows));
    }

    @Test
    public void teacherWithoutRecipeModuleIsRefused() {
        // This account lacks the recipe module, so the tile must not open the recipe list.
        SendMainActivity2 hub = Jobs.sendHub(Jobs.login("13800000004"));
        Jobs.click(hub, R.id.send_main_icon4);
        assertEquals("您没有该功能的权限", Jobs.lastToast());
        // No queued intent means the tap launched nothing.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
