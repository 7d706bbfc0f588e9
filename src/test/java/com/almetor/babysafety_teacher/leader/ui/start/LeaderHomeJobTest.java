/*
 * Checks that a leader's login lands on the leader home screen with her name and role, and that
 * each of the six send-hub tiles starts its matching list screen. It also checks that the
 * class-management entry starts the class hub and that a later launch goes straight back to the
 * leader home. Starts are read from Robolectric's record of started activities, so the started
 * screens never run.
 */
package com.almetor.babysafety_teacher.leader.ui.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.leader.ui.clazz.L_CMActivity;
import com.almetor.babysafety_teacher.leader.ui.send.L_SendMainActivity;
import com.almetor.babysafety_teacher.leader.ui.send.advertise.L_AdListActivity;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ChatMainActivity;
import com.almetor.babysafety_teacher.leader.ui.send.food.L_FoodListActivity;
import com.almetor.babysafety_teacher.leader.ui.send.homework.L_HWListActivity;
import com.almetor.babysafety_teacher.leader.ui.send.notice.L_NoticeListActivity;
import com.almetor.babysafety_teacher.leader.ui.send.sms.L_SmsListActivity;
import com.almetor.babysafety_teacher.ui.start.LauncherTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderHomeJobTest {

    @Rule
    public final TestRule leftovers = Jobs.leftovers();

    @Test
    public void leaderReachesHerHomeAndItsSendListsAndClassHub() throws Exception {
        Jobs.begin();
        L_MainActivity home = Jobs.login(Jobs.LEADER);
        assertEquals(L_MainActivity.class, home.getClass());
        assertEquals("李园长(园长)", Jobs.text(home, R.id.user_name_id));

        L_SendMainActivity hub = Jobs.sendHub(home);
        // tiles[i] and lists[i] are paired by index, so both arrays must keep the same length and
        // order; for example, tile 5 must start L_SmsListActivity.
        int[] tiles = {R.id.send_main_icon1, R.id.send_main_icon2, R.id.send_main_icon3, R.id.send_main_icon4,
                R.id.send_main_icon5, R.id.send_main_icon6};
        Class<?>[] lists = {L_ChatMainActivity.class, L_NoticeListActivity.class, L_HWListActivity.class,
                L_FoodListActivity.class, L_SmsListActivity.class, L_AdListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            Jobs.click(hub, tiles[i]);
            // getNextStartedActivity removes the record it returns, so each click is checked
            // against the one start it caused; a tile that starts nothing gives null and the test
            // fails.
            assertEquals(lists[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }

        Jobs.click(home, R.id.main_class_manage_id);
        // The home screen keeps its own record of starts, separate from the hub's, so this reads
        // only the class-management start.
        assertEquals(L_CMActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a later start opens the leader's home again
        Intent later = shadowOf(LauncherTest.launch()).getNextStartedActivity();
        assertEquals(L_MainActivity.class.getName(), later.getComponent().getClassName());
    }
}
