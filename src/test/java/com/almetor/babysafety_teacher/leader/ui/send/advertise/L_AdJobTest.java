package com.almetor.babysafety_teacher.leader.ui.send.advertise;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Advertisement;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.fragment.BaseTagFragment;
import com.almetor.babysafety_teacher.leader.ui.send.L_SendMainActivity;
import com.almetor.babysafety_teacher.request.SendAdRequest;
import com.almetor.babysafety_teacher.ui.send.SendJobs;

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

    private static ListView people(BaseTagFragment picker) {
        return SendJobs.list(picker.getVisibleFragment().getView(), R.id.receiver_list_view_id);
    }

    @Test
    public void leaderInvitesPeopleWithoutApp() {
        L_SendMainActivity hub = SendJobs.hub(Jobs.LEADER);
        Jobs.click(hub, R.id.send_main_icon6);
        L_AdListActivity list = Jobs.next(hub);
        ListView rows = SendJobs.list(list, R.id.common_list_view_id);
        SendJobs.waitFor(() -> SendJobs.rows(rows) == 1);

        Jobs.click(list, R.id.right_text_id);
        L_SendAdActivity send = SendJobs.nextForResult(list);
        String text = ((TextView) send.findViewById(R.id.send_ad_text_context)).getText().toString();
        assertEquals("您好！我是阳光幼儿园李园长(园长)，邀请您安装手机客户端，随时接收园所通知、作业和孩子在园的动态。", text);

        Jobs.click(send, R.id.right_text_view_id);
        BaseTagFragment picker = (BaseTagFragment) send.getSupportFragmentManager().findFragmentByTag(L_SendAdActivity.TAG);
        // teachers without the app first; a fresh install has no contacts stored yet, so the leader pulls the list
        SendJobs.waitFor(() -> picker.getVisibleFragment() != null && picker.getVisibleFragment().getView() != null);
        SendJobs.pull(picker.getVisibleFragment().getView(), R.id.receiver_list_view_id);
        SendJobs.waitFor(() -> SendJobs.rowWith(people(picker), "张老师(老师)") >= 0);
        assertEquals(1, SendJobs.rows(people(picker)));
        SendJobs.clickRow(people(picker), 0);
        // then a class's parents without the app
        SendJobs.clickIn(picker.getView(), R.id.text_title_id);
        GridView classes = (GridView) SendJobs.waitForView(picker.getView(), GridView.class);
        SendJobs.waitFor(() -> SendJobs.gridIndex(classes, "大一班") >= 0);
        SendJobs.clickGrid(classes, SendJobs.gridIndex(classes, "大一班"));
        SendJobs.waitFor(() -> SendJobs.rowWith(people(picker), "王小明(爸爸)") >= 0);
        assertEquals(1, SendJobs.rows(people(picker)));
        SendJobs.clickRow(people(picker), 0);
        SendJobs.clickIn(picker.getVisibleFragment().getView(), R.id.image_right_text_view_id);
        assertEquals("收件人：张老师(老师)、王小明(爸爸)", ((TextView) send.findViewById(R.id.left_text_view_id)).getText().toString());

        Jobs.click(send, R.id.right_text_id);
        SendJobs.returnResult(list, send);
        assertEquals(new HashSet<String>(Arrays.asList("13800000003", "13900000002")), SendJobs.lastSentTo(backend));
        SendJobs.waitFor(() -> SendJobs.rows(rows) == 2);
        assertEquals(text, ((Advertisement) SendJobs.row(rows, 0)).getMessage());
    }

    @Test
    public void leaderPagesThroughManyInvitations() throws Exception {
        L_SendMainActivity hub = SendJobs.hub(Jobs.LEADER);
        // the school has sent 31 invitations: more than one page of the list
        ContactReceiver father = new ContactReceiver(new JSONObject("{\"userid\":501,\"usertype\":5,\"parentid\":202}"));
        for (int i = 0; i < 30; i++)
            new SendAdRequest(Collections.singletonList(father), "邀请" + i, null, null, null);
        SendJobs.waitFor(() -> backend.outbox().size() == 30);

        Jobs.click(hub, R.id.send_main_icon6);
        L_AdListActivity list = Jobs.next(hub);
        ListView rows = SendJobs.list(list, R.id.common_list_view_id);
        SendJobs.waitFor(() -> SendJobs.rows(rows) == 30);
        // scrolling down to the last row loads the next page
        for (int i = 0; i < 30; i++)
            rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
        SendJobs.waitFor(() -> SendJobs.rows(rows) > 30);
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < SendJobs.rows(rows); i++)
            ids.add(((Advertisement) SendJobs.row(rows, i)).getId());
        assertEquals(31, SendJobs.rows(rows));
        assertEquals(31, ids.size());
    }
}
