/*
 * Checks the invitation flow from the send hub's sixth tile: a new invitation opens with prefilled
 * text, refuses to send without a recipient, offers only parents who have not installed the app,
 * and once sent heads the list and opens to its recipients. Backend.lastSentTo shows which numbers
 * the send reached.
 */
package com.almetor.babysafety_teacher.ui.send.advertise;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Advertisement;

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
        AdListActivity list = Jobs.sendTile(Jobs.login(Jobs.TEACHER), R.id.send_main_icon6);
        ListView rows = Jobs.list(list, R.id.common_list_view_id);
        // The seed holds one earlier invitation.
        Jobs.await(() -> Jobs.rows(rows) == 1);

        Jobs.click(list, R.id.right_text_id);
        SendAdActivity send = Jobs.forResult(list);
        String text = Jobs.text(send, R.id.send_ad_text_context);
        assertEquals("您好！我是阳光幼儿园大一班,王老师(教师)，邀请您安装手机客户端，随时接收园所通知、作业和孩子在园的动态。", text);
        // nobody picked: refused
        Jobs.click(send, R.id.right_text_id);
        // Refused before any request, since no recipient is picked.
        assertEquals("接收人不能为空", Jobs.lastToast());

        Jobs.click(send, R.id.right_text_view_id);
        AdReceiverActivity picker = Jobs.forResult(send);
        ListView people = Jobs.list(picker, R.id.receiver_list_view_id);
        // only the parents who have not installed the app are offered
        Jobs.await(() -> Jobs.rows(people) > 0);
        // Exactly one parent lacks the app, so the picker offers one row.
        assertEquals(1, Jobs.rows(people));
        Jobs.clickRow(people, Jobs.rowWith(people, "王小明(爸爸)"));
        Jobs.click(picker, R.id.image_right_text_view_id);
        // Waits for the picker to finish and its choice to reach the send screen.
        Jobs.awaitResult(picker);
        assertEquals("收件人：王小明(爸爸)", Jobs.text(send, R.id.left_text_view_id));

        Jobs.click(send, R.id.right_text_id);
        Jobs.awaitResult(send);
        // The send reached exactly one number, the father's.
        assertEquals(Collections.singleton("13900000002"), Jobs.lastSentTo(backend));
        // The new invitation joins the list at the top, making 2 rows.
        Jobs.await(() -> Jobs.rows(rows) == 2);
        Advertisement ad = (Advertisement) Jobs.item(rows, 0);
        assertEquals(text, ad.getMessage());

        Jobs.clickRow(rows, 0);
        AdDetActivity det = Jobs.next(list);
        TextView count = (TextView) det.findViewById(R.id.all_receiver_state_info);
        Jobs.await(() -> count.getText().toString().startsWith("总共"));
        // The detail counts one recipient.
        assertEquals("总共1人", count.getText().toString());
        GridView receivers = (GridView) det.findViewById(R.id.common_grid_view_id);
        assertEquals("王小明", ((TextView) Jobs.row(receivers, 0)).getText().toString());
    }
}
