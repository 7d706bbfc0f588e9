/*
 * Sends an SMS as the teacher and follows it through the SMS list, the compose screen's checks and
 * 300-character limit, and the receiver picker. It then checks the backend's outbox and the new
 * message's detail screen. setUp moves user 104 into class 11 before any screen opens, so the
 * picker has a second teacher to offer.
 */
package com.almetor.babysafety_teacher.ui.send.sms;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class SmsJobTest {

    /**
     * Fresh for each test from Jobs.begin, then edited in setUp.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Jobs.begin();
        // a second teacher in the teacher's class, to be picked beside a parent
        backend.user(104).put("classid", 11);
    }

    @Test
    public void teacherSendsSmsToPickedParentAndTeacher() {
        SmsListActivity list = Jobs.sendTile(Jobs.login(Jobs.TEACHER), R.id.send_main_icon5);
        ListView rows = Jobs.list(list, R.id.common_list_view_id);
        // One SMS is seeded, so one row marks the list as loaded.
        Jobs.await(() -> Jobs.rows(rows) == 1);

        Jobs.click(list, R.id.right_text_id);
        SendSmsActivity send = Jobs.forResult(list);
        // The sender line is the school, the class and the teacher's name, comma-separated.
        assertEquals("阳光幼儿园, 大一班, 王老师老师", Jobs.text(send, R.id.sender_info_text_id));
        // no text: refused
        Jobs.click(send, R.id.right_text_id);
        assertEquals("内容不能为空", Jobs.lastToast());

        Jobs.click(send, R.id.right_text_view_id);
        SmsRecvActivity picker = Jobs.forResult(send);
        ListView people = Jobs.list(picker, R.id.receiver_list_view_id);
        Jobs.await(() -> Jobs.rows(people) > 0);
        // the class's teachers and parents: an SMS goes to those two kinds only
        assertEquals(-1, Jobs.rowWith(people, "李园长(园长)"));
        Jobs.clickRow(people, Jobs.rowWith(people, "王小明(妈妈)"));
        Jobs.clickRow(people, Jobs.rowWith(people, "陈老师(老师)"));
        assertEquals("确认(2)", Jobs.text(picker, R.id.image_right_text_view_id));
        Jobs.click(picker, R.id.image_right_text_view_id);
        Jobs.awaitResult(picker);
        // The compose screen's receiver button now carries the number picked.
        assertEquals("添加(2)", Jobs.text(send, R.id.right_text_view_id));

        // at most 300 characters are taken
        StringBuilder text = new StringBuilder("明天春游，请带好水壶。");
        // Starting from an 11-character text, the loop appends until the length is 301, one over
        // the limit.
        while (text.length() <= 300)
            text.append('啊');
        Jobs.type(send, R.id.send_sms_edt_text_id, text.toString());
        // The counter stops at 300, so the field kept only the first 300 characters.
        assertEquals("300 / 300", Jobs.text(send, R.id.sms_word_number_hint));
        // The long text is replaced by the short one that is actually sent.
        Jobs.type(send, R.id.send_sms_edt_text_id, "明天春游，请带好水壶。");
        Jobs.click(send, R.id.right_text_id);
        Jobs.awaitResult(send);

        List<JSONObject> outbox = backend.outbox();
        assertEquals("明天春游，请带好水壶。", outbox.get(outbox.size() - 1).optString("text"));
        // lastSentTo collects the numbers of the last send as a set, so their order does not
        // matter.
        assertEquals(new HashSet<String>(Arrays.asList("13900000001", "13900000002", "13800000004")),
                Jobs.lastSentTo(backend));

        // The list refreshes to two rows once the send returns, with the new SMS at row 0.
        Jobs.await(() -> Jobs.rows(rows) == 2);
        Jobs.clickRow(rows, 0);
        SmsDetActivity det = Jobs.next(list);
        TextView content = (TextView) det.findViewById(R.id.send_content_id);
        // The detail fills its content asynchronously. Empty means not loaded yet.
        Jobs.await(() -> content.getText().length() > 0);
        assertEquals("明天春游，请带好水壶。", content.getText().toString());
        assertEquals("发送人：王老师", Jobs.text(det, R.id.send_info_send_name));
        GridView receivers = (GridView) det.findViewById(R.id.common_grid_view_id);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < receivers.getAdapter().getCount(); i++)
            names.add(((TextView) Jobs.row(receivers, i)).getText().toString());
        // Sorting makes the comparison independent of the grid's order.
        Collections.sort(names);
        assertEquals(Arrays.asList("王小明", "王小明", "陈老师"), names);
    }
}
