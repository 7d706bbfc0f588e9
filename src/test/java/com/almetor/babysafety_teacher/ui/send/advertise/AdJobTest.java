package com.almetor.babysafety_teacher.ui.send.advertise;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Advertisement;
import com.almetor.babysafety_teacher.ui.send.SendJobs;
import com.almetor.babysafety_teacher.ui.send.SendMainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AdJobTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    @Test
    public void teacherInvitesParentWithoutApp() {
        SendMainActivity2 hub = SendJobs.hub(Jobs.TEACHER);
        Jobs.click(hub, R.id.send_main_icon6);
        AdListActivity list = Jobs.next(hub);
        ListView rows = SendJobs.list(list, R.id.common_list_view_id);
        SendJobs.waitFor(() -> SendJobs.rows(rows) == 1);

        Jobs.click(list, R.id.right_text_id);
        SendAdActivity send = SendJobs.nextForResult(list);
        String text = ((TextView) send.findViewById(R.id.send_ad_text_context)).getText().toString();
        assertEquals("您好！我是阳光幼儿园大一班,王老师(教师)，邀请您安装手机客户端，随时接收园所通知、作业和孩子在园的动态。", text);
        // nobody picked: refused
        Jobs.click(send, R.id.right_text_id);
        assertEquals("接收人不能为空", Jobs.lastToast());

        Jobs.click(send, R.id.right_text_view_id);
        AdReceiverActivity picker = SendJobs.nextForResult(send);
        ListView people = SendJobs.list(picker, R.id.receiver_list_view_id);
        // only the parents who have not installed the app are offered
        SendJobs.waitFor(() -> SendJobs.rows(people) > 0);
        assertEquals(1, SendJobs.rows(people));
        SendJobs.clickRow(people, SendJobs.rowWith(people, "王小明(爸爸)"));
        Jobs.click(picker, R.id.image_right_text_view_id);
        SendJobs.returnResult(send, picker);
        assertEquals("收件人：王小明(爸爸)", ((TextView) send.findViewById(R.id.left_text_view_id)).getText().toString());

        Jobs.click(send, R.id.right_text_id);
        SendJobs.returnResult(list, send);
        assertEquals(Collections.singleton("13900000002"), SendJobs.lastSentTo(backend));
        SendJobs.waitFor(() -> SendJobs.rows(rows) == 2);
        Advertisement ad = (Advertisement) SendJobs.row(rows, 0);
        assertEquals(text, ad.getMessage());

        SendJobs.clickRow(rows, 0);
        AdDetActivity det = Jobs.next(list);
        TextView count = (TextView) det.findViewById(R.id.all_receiver_state_info);
        SendJobs.waitFor(() -> count.getText().toString().startsWith("总共"));
        assertEquals("总共1人", count.getText().toString());
        GridView receivers = (GridView) det.findViewById(R.id.common_grid_view_id);
        assertEquals("王小明", ((TextView) receivers.getAdapter().getView(0, null, receivers)).getText().toString());
    }
}
