/*
 * Covers the leader's invitations to people who have not installed the app. The first test goes
 * from the list to the compose screen and its picker, picks a teacher and a parent by class, and
 * sends. It then checks the phones the backend sent to and the new top row. The second test fills
 * the backend outbox with requests made directly, then scrolls the list to load a second page.
 */
package com.almetor.babysafety_teacher.leader.ui.send.advertise;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Advertisement;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.fragment.BaseTagFragment;
import com.almetor.babysafety_teacher.leader.ui.send.L_SendMainActivity;
import com.almetor.babysafety_teacher.request.SendAdRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class L_AdJobTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    @Test
    public void leaderInvitesPeopleWithoutApp() {
        L_AdListActivity list = Jobs.sendTile(Jobs.login(Jobs.LEADER), R.id.send_main_icon6);
        ListView rows = Jobs.list(list, R.id.common_list_view_id);
        // The school starts with a single invitation in the list.
        Jobs.await(() -> Jobs.rows(rows) == 1);

        Jobs.click(list, R.id.right_text_id);
        L_SendAdActivity send = Jobs.forResult(list);
        String text = Jobs.text(send, R.id.send_ad_text_context);
        // The compose screen is prefilled with the greeting built for the logged-in leader, kept
        // in text to compare with the new row later.
        assertEquals("您好！我是阳光幼儿园李园长(园长)，邀请您安装手机客户端，随时接收园所通知、作业和孩子在园的动态。", text);

        // teachers without the app first
        BaseTagFragment picker = Jobs.openPicker(send, L_SendAdActivity.TAG);
        Jobs.await(() -> Jobs.rowWith(Jobs.pickerList(picker), "张老师(老师)") >= 0);
        // Only one teacher lacks the app, so the picker shows just that row.
        assertEquals(1, Jobs.rows(Jobs.pickerList(picker)));
        Jobs.clickRow(Jobs.pickerList(picker), 0);
        // then a class's parents without the app
        Jobs.click(picker.getView(), R.id.text_title_id);
        Jobs.pickInGrid(picker.getView(), "大一班");
        Jobs.await(() -> Jobs.rowWith(Jobs.pickerList(picker), "王小明(爸爸)") >= 0);
        assertEquals(1, Jobs.rows(Jobs.pickerList(picker)));
        Jobs.clickRow(Jobs.pickerList(picker), 0);
        // The done button lives in the picker's visible child fragment, not in the activity.
        Jobs.click(picker.getVisibleFragment().getView(), R.id.image_right_text_view_id);
        assertEquals("收件人：张老师(老师)、王小明(爸爸)", Jobs.text(send, R.id.left_text_view_id));

        Jobs.click(send, R.id.right_text_id);
        Jobs.awaitResult(send);
        // Phones are compared as a set because the test does not fix the order in which the
        // backend records them.
        assertEquals(new HashSet<String>(Arrays.asList("13800000003", "13900000002")), Jobs.lastSentTo(backend));
        Jobs.await(() -> Jobs.rows(rows) == 2);
        // The newest invitation sits at row 0 and holds the prefilled text unchanged.
        assertEquals(text, ((Advertisement) Jobs.item(rows, 0)).getMessage());
    }

    @Test
    public void leaderPagesThroughManyInvitations() throws Exception {
        L_SendMainActivity hub = Jobs.sendHub(Jobs.login(Jobs.LEADER));
        // the school has sent 31 invitations: more than one page of the list
        ContactReceiver father = new ContactReceiver(new JSONObject("{\"userid\":501,\"usertype\":5,\"parentid\":202}"));
        for (int i = 0; i < 30; i++)
            new SendAdRequest(Collections.singletonList(father), "邀请" + i, null, null, null);
        Jobs.await(() -> backend.outbox().size() == 30);

        Jobs.click(hub, R.id.send_main_icon6);
        L_AdListActivity list = Jobs.next(hub);
        ListView rows = Jobs.list(list, R.id.common_list_view_id);
        // With the one invitation already there the school has 31, and the first page holds 30 of
        // them.
        Jobs.await(() -> Jobs.rows(rows) == 30);
        // scrolling down to the last row loads the next page
        for (int i = 0; i < 30; i++)
            Jobs.row(rows, i);
        Jobs.await(() -> Jobs.rows(rows) > 30);
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < Jobs.rows(rows); i++)
            ids.add(((Advertisement) Jobs.item(rows, i)).getId());
        assertEquals(31, Jobs.rows(rows));
        // Distinct ids show the second page appended the one remaining invitation without
        // repeating any row of the first.
        assertEquals(31, ids.size());
    }
}
