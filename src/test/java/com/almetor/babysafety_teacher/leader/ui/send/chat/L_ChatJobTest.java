package com.almetor.babysafety_teacher.leader.ui.send.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.ClasContactAdapter;
import com.almetor.babysafety_teacher.adapter.L_AllContactAdapter;
import com.almetor.babysafety_teacher.adapter.L_AllImRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_AllTcRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_IMReceiverAdapter;
import com.almetor.babysafety_teacher.adapter.L_TcContactAdapter;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.L_SendMainActivity;
import com.almetor.babysafety_teacher.leader.ui.start.L_MainActivity;
import com.almetor.babysafety_teacher.push.ParentPhone;
import com.almetor.babysafety_teacher.push.PushApp;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class L_ChatJobTest {

    @Rule
    public final PushApp jobs = new PushApp();

    /**
     * J6, J7: the unread count on the badges; the conversations and the contacts of the whole
     * school, of the teachers or of a class picked under the title; a contact's card opens a chat.
     */
    @Test
    public void leaderListsConversationsAndContactsByTeachersAllOrClass() throws Exception {
        L_MainActivity home = jobs.login(Jobs.LEADER, 101);
        jobs.phone(201).say("101", "园长好");
        BadgeView homeBadge = ReflectionHelpers.getField(home, "msgBadgeView");
        jobs.waitFor(() -> "1".equals(homeBadge.getText().toString()) && homeBadge.getVisibility() == View.VISIBLE);
        L_SendMainActivity hub = Jobs.sendHub(home);
        BadgeView hubBadge = ReflectionHelpers.getField(hub, "chatBadgeView");
        assertEquals("1", hubBadge.getText().toString());
        Jobs.click(hub, R.id.send_main_icon1);
        L_ChatMainActivity chat = Jobs.next(hub);

        ListView talks = Jobs.listOf(chat, L_AllImRecvAdapter.class);
        View row = Jobs.rowShowing(talks, "王小明(妈妈)");
        assertEquals("园长好", Jobs.text(row, R.id.common_content_text_id));
        assertEquals("1", Jobs.views(row, BadgeView.class).get(0).getText().toString());
        // the latest conversation first, then everyone else with the app
        List<String> all = Jobs.column(talks, R.id.common_name_text_id);
        assertEquals("王小明(妈妈)", all.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("王小明(妈妈)", "王老师(老师)", "陈老师(老师)", "李乐乐(妈妈)",
                "陈豆豆(妈妈)", "吴天天(爸爸)")), new HashSet<String>(all));
        assertEquals(6, all.size());
        ListView contacts = Jobs.listOf(chat, L_AllContactAdapter.class);
        jobs.waitFor(() -> Jobs.rows(contacts) == 9);

        pick(chat, "全部老师");
        ListView tcTalks = Jobs.listOf(chat, L_AllTcRecvAdapter.class);
        assertEquals(new HashSet<String>(Arrays.asList("王老师(老师)", "陈老师(老师)")),
                new HashSet<String>(Jobs.column(tcTalks, R.id.common_name_text_id)));
        // pulled, the receivers are fetched again and the list keeps to its own rows
        pull(tcTalks);
        assertEquals(2, Jobs.rows(tcTalks));
        ListView teachers = Jobs.listOf(chat, L_TcContactAdapter.class);
        jobs.waitFor(() -> Jobs.rows(teachers) == 3);
        assertEquals(Arrays.asList("陈老师(老师)", "王老师(老师)", "张老师(老师)"), Jobs.column(teachers, R.id.receiver_name));

        pick(chat, "大一班");
        assertEquals("大一班", Jobs.text(chat, R.id.text_title_id));
        ListView clTalks = Jobs.listOf(chat, L_IMReceiverAdapter.class);
        List<String> clazz = Jobs.column(clTalks, R.id.common_name_text_id);
        assertEquals("王小明(妈妈)", clazz.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("王小明(妈妈)", "王老师(老师)", "李乐乐(妈妈)")), new HashSet<String>(clazz));
        assertEquals(3, clazz.size());
        pull(clTalks);
        assertEquals(3, Jobs.rows(clTalks));
        ListView members = Jobs.listOf(chat, ClasContactAdapter.class);
        jobs.waitFor(() -> Jobs.rows(members) == 4);
        // by letter: L, then the three W
        List<String> byLetter = Jobs.column(members, R.id.receiver_name);
        assertEquals("李乐乐(妈妈)", byLetter.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("王老师(老师)", "王小明(妈妈)", "王小明(爸爸)")),
                new HashSet<String>(byLetter.subList(1, 4)));

        Jobs.clickRow(members, Jobs.rowWith(members, "王小明(妈妈)"));
        L_ReceiverActivity2 card = Jobs.next(chat);
        assertEquals("王小明(妈妈)", Jobs.text(card, R.id.user_name_id));
        Jobs.click(card, R.id.send_msg_btn_text_id);
        L_ChatActivity talk = Jobs.next(card);
        assertEquals("王小明(妈妈)", Jobs.text(talk, R.id.text_title_id));
        // read now: the badges clear
        talk.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(hub);
        assertEquals(View.GONE, hubBadge.getVisibility());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(View.GONE, homeBadge.getVisibility());
    }

    /** J6: the leader chats with a parent and forwards a message to a teacher, from the list and by search. */
    @Test
    public void leaderChatsAndForwards() throws Exception {
        L_MainActivity home = jobs.login(Jobs.LEADER, 101);
        ParentPhone mother = jobs.phone(201);
        ParentPhone teacher = jobs.phone(104);
        L_ChatMainActivity chat = openChat(home);
        ListView talks = Jobs.listOf(chat, L_AllImRecvAdapter.class);
        Jobs.clickRow(talks, Jobs.rowWith(talks, "王小明(妈妈)"));
        L_ChatActivity talk = Jobs.next(chat);
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(chat);
        in.callActivityOnStop(chat);
        Jobs.onTop(talk);
        ListView messages = Jobs.list(talk, R.id.common_list_view_id);

        Jobs.type(talk, R.id.common_edit_text_id, "明天体检");
        Jobs.click(talk, R.id.common_send_id);
        assertEquals("明天体检", mother.awaitPush().getString("ct"));
        jobs.waitFor(() -> Jobs.lastMessage(messages).getStatus() == ChatMsg.Status.sent);
        mother.say("101", "知道了");
        jobs.waitFor(() -> "知道了".equals(Jobs.lastMessage(messages).getContent()));
        assertEquals(0, L_SendMainActivity.queryLeaderUnread());

        // forward the leader's text to a teacher picked from the list
        Jobs.longPressMessage(talk, messages, 0, R.id.text_view_mid_id);
        L_SwitchReceiverActivity pick = Jobs.next(talk);
        ListView receivers = Jobs.list(pick, R.id.common_list_view_id);
        Jobs.clickRow(receivers, Jobs.rowWith(receivers, "陈老师(老师)"));
        L_ChatActivity toTeacher = Jobs.next(pick);
        assertEquals("陈老师(老师)", Jobs.text(toTeacher, R.id.text_title_id));
        assertEquals("明天体检", teacher.awaitPush().getString("ct"));

        // and once more to the same teacher, found by search
        Jobs.longPressMessage(talk, messages, 0, R.id.text_view_mid_id);
        pick = Jobs.next(talk);
        Jobs.click(pick, R.id.seek_text_id);
        ListView found = Jobs.search("chenlao");
        assertEquals(1, found.getAdapter().getCount());
        Jobs.clickRow(found, 0);
        Jobs.next(pick);
        assertEquals("明天体检", teacher.awaitPush().getString("ct"));

        // J27: back on the conversations, the teacher's row shows the leader's own text
        jobs.waitFor(() -> {
            List<ChatMsg> sent = DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().query(104, 10);
            return sent.size() == 2 && sent.stream().allMatch(m -> m.getStatus() == ChatMsg.Status.sent);
        });
        in.callActivityOnRestart(chat);
        in.callActivityOnStart(chat);
        in.callActivityOnResume(chat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明天体检", Jobs.text(Jobs.rowShowing(talks, "陈老师(老师)"), R.id.common_content_text_id));
    }

    // ---------------------------------------------------------------- helpers

    private static L_ChatMainActivity openChat(Activity home) {
        L_ChatMainActivity chat = Jobs.sendTile(home, R.id.send_main_icon1);
        // the tabs show their first lists once resumed
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Pulls the list down as a user refreshes it and waits until the refresh has ended. */
    private void pull(ListView list) {
        View v = list;
        while (!(v instanceof PullToRefreshBase))
            v = (View) v.getParent();
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) v;
        ptr.setRefreshing();
        jobs.waitFor(() -> !ReflectionHelpers.<Boolean>getField(ptr, "refreshing"));
    }

    /** Taps the title and the class (or "all teachers") in the picker shown under it. */
    private static void pick(L_ChatMainActivity chat, String name) {
        Jobs.click(chat, R.id.text_title_id);
        Jobs.pickInGrid(chat.findViewById(R.id.common_container_layout_id), name);
    }
}
