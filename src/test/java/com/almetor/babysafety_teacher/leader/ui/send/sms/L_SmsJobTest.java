package com.almetor.babysafety_teacher.leader.ui.send.sms;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Sms;
import com.almetor.babysafety_teacher.fragment.BaseTagFragment;
import com.almetor.babysafety_teacher.leader.ui.send.L_SendMainActivity;
import com.almetor.babysafety_teacher.ui.send.SendJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class L_SmsJobTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    /** The list of people the picker shows now. */
    private static ListView people(BaseTagFragment picker) {
        return SendJobs.list(picker.getVisibleFragment().getView(), R.id.receiver_list_view_id);
    }

    @Test
    public void leaderSendsSmsThroughPicker() {
        L_SendMainActivity hub = SendJobs.hub(Jobs.LEADER);
        Jobs.click(hub, R.id.send_main_icon5);
        L_SmsListActivity list = Jobs.next(hub);
        ListView rows = SendJobs.list(list, R.id.common_list_view_id);

        Jobs.click(list, R.id.right_text_id);
        L_SendSmsActivity send = SendJobs.nextForResult(list);
        Jobs.type(send, R.id.send_sms_edt_text_id, "本周五下午放假半天。");
        // nobody picked: refused
        Jobs.click(send, R.id.right_text_id);
        assertEquals("接收人不能为空", Jobs.lastToast());

        Jobs.click(send, R.id.right_text_view_id);
        BaseTagFragment picker = (BaseTagFragment) send.getSupportFragmentManager().findFragmentByTag(L_SendSmsActivity.TAG);
        // first the teachers; a fresh install has no contacts stored yet, so the leader pulls the list
        SendJobs.waitFor(() -> picker.getVisibleFragment() != null && picker.getVisibleFragment().getView() != null);
        SendJobs.pull(picker.getVisibleFragment().getView(), R.id.receiver_list_view_id);
        SendJobs.waitFor(() -> SendJobs.rowWith(people(picker), "王老师(老师)") >= 0);
        SendJobs.clickRow(people(picker), SendJobs.rowWith(people(picker), "王老师(老师)"));
        // then a class, by the title's class picker
        SendJobs.clickIn(picker.getView(), R.id.text_title_id);
        GridView classes = (GridView) SendJobs.waitForView(picker.getView(), GridView.class);
        SendJobs.waitFor(() -> SendJobs.gridIndex(classes, "大一班") >= 0);
        SendJobs.clickGrid(classes, SendJobs.gridIndex(classes, "大一班"));
        SendJobs.waitFor(() -> SendJobs.rowWith(people(picker), "王小明(妈妈)") >= 0);
        SendJobs.clickRow(people(picker), SendJobs.rowWith(people(picker), "王小明(妈妈)"));
        // 完成
        SendJobs.clickIn(picker.getVisibleFragment().getView(), R.id.image_right_text_view_id);
        assertEquals("收件人：王老师(老师)、王小明(妈妈)", ((TextView) send.findViewById(R.id.left_text_view_id)).getText().toString());
        assertEquals("添加(2)", ((TextView) send.findViewById(R.id.right_text_view_id)).getText().toString());

        Jobs.click(send, R.id.right_text_id);
        SendJobs.returnResult(list, send);
        assertEquals(new HashSet<String>(Arrays.asList("13800000002", "13900000001", "13900000002")),
                SendJobs.lastSentTo(backend));
        SendJobs.waitFor(() -> SendJobs.rows(rows) == 1);
        assertEquals("本周五下午放假半天。", ((Sms) SendJobs.row(rows, 0)).getContent());
    }
}
