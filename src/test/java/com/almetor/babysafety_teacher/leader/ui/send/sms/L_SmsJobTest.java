package com.almetor.babysafety_teacher.leader.ui.send.sms;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Sms;
import com.almetor.babysafety_teacher.fragment.BaseTagFragment;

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

    @Test
    public void leaderSendsSmsThroughPicker() {
        L_SmsListActivity list = Jobs.sendTile(Jobs.login(Jobs.LEADER), R.id.send_main_icon5);
        ListView rows = Jobs.list(list, R.id.common_list_view_id);

        Jobs.click(list, R.id.right_text_id);
        L_SendSmsActivity send = Jobs.forResult(list);
        Jobs.type(send, R.id.send_sms_edt_text_id, "本周五下午放假半天。");
        // nobody picked: refused
        Jobs.click(send, R.id.right_text_id);
        assertEquals("接收人不能为空", Jobs.lastToast());

        // first the teachers
        BaseTagFragment picker = Jobs.openPicker(send, L_SendSmsActivity.TAG);
        Jobs.await(() -> Jobs.rowWith(Jobs.pickerList(picker), "王老师(老师)") >= 0);
        Jobs.clickRow(Jobs.pickerList(picker), Jobs.rowWith(Jobs.pickerList(picker), "王老师(老师)"));
        // then a class, by the title's class picker
        Jobs.click(picker.getView(), R.id.text_title_id);
        Jobs.pickInGrid(picker.getView(), "大一班");
        Jobs.await(() -> Jobs.rowWith(Jobs.pickerList(picker), "王小明(妈妈)") >= 0);
        Jobs.clickRow(Jobs.pickerList(picker), Jobs.rowWith(Jobs.pickerList(picker), "王小明(妈妈)"));
        // the class tab's search looks in that class
        Jobs.click(picker.getVisibleFragment().getView(), R.id.seek_text_id);
        assertEquals(1, Jobs.rows(Jobs.search("李乐乐")));
        ((DialogFragment) picker.getVisibleFragment().getFragmentManager().findFragmentByTag("search")).dismiss();
        // 完成
        Jobs.click(picker.getVisibleFragment().getView(), R.id.image_right_text_view_id);
        assertEquals("收件人：王老师(老师)、王小明(妈妈)", Jobs.text(send, R.id.left_text_view_id));
        assertEquals("添加(2)", Jobs.text(send, R.id.right_text_view_id));

        Jobs.click(send, R.id.right_text_id);
        Jobs.awaitResult(send);
        assertEquals(new HashSet<String>(Arrays.asList("13800000002", "13900000001", "13900000002")),
                Jobs.lastSentTo(backend));
        Jobs.await(() -> Jobs.rows(rows) == 1);
        assertEquals("本周五下午放假半天。", ((Sms) Jobs.item(rows, 0)).getContent());
    }
}
