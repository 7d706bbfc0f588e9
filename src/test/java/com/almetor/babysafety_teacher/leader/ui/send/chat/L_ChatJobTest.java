package com.almetor.babysafety_teacher.leader.ui.send.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ScreenSteps;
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
import com.almetor.babysafety_teacher.ui.send.SendJobs;
import com.almetor.babysafety_teacher.ui.send.chat.ChatJobs;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.ui.window.Popups;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class L_ChatJobTest {

    private ChatJobs jobs;

    @Before
    public void setUp() {
        jobs = new ChatJobs();
    }

    @After
    public void tearDown() throws Exception {
        jobs.end();
    }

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
        Jobs.click(home, R.id.main_send_info_id);
        L_SendMainActivity hub = Jobs.next(home);
        BadgeView hubBadge = ReflectionHelpers.getField(hub, "chatBadgeView");
        assertEquals("1", hubBadge.getText().toString());
        Jobs.click(hub, R.id.send_main_icon1);
        L_ChatMainActivity chat = Jobs.next(hub);

        ListView talks = list(chat, L_AllImRecvAdapter.class);
        View row = row(talks, "王小明(妈妈)");
        assertEquals("园长好", ScreenSteps.text(row, R.id.common_content_text_id));
        assertEquals("1", ScreenSteps.views(row, BadgeView.class).get(0).getText().toString());
        // the latest conversation first, then everyone else with the app
        List<String> all = names(talks, R.id.common_name_text_id);
        assertEquals("王小明(妈妈)", all.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("王小明(妈妈)", "王老师(老师)", "陈老师(老师)", "李乐乐(妈妈)",
                "陈豆豆(妈妈)", "吴天天(爸爸)")), new HashSet<String>(all));
        assertEquals(6, all.size());
        ListView contacts = list(chat, L_AllContactAdapter.class);
        jobs.waitFor(() -> SendJobs.rows(contacts) == 9);

        pick(chat, "全部老师");
        assertEquals(new HashSet<String>(Arrays.asList("王老师(老师)", "陈老师(老师)")),
                new HashSet<String>(names(list(chat, L_AllTcRecvAdapter.class), R.id.common_name_text_id)));
        ListView teachers = list(chat, L_TcContactAdapter.class);
        jobs.waitFor(() -> SendJobs.rows(teachers) == 3);
        assertEquals(Arrays.asList("陈老师(老师)", "王老师(老师)", "张老师(老师)"), names(teachers, R.id.receiver_name));

        pick(chat, "大一班");
        assertEquals("大一班", ScreenSteps.text(chat, R.id.text_title_id));
        List<String> clazz = names(list(chat, L_IMReceiverAdapter.class), R.id.common_name_text_id);
        assertEquals("王小明(妈妈)", clazz.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("王小明(妈妈)", "王老师(老师)", "李乐乐(妈妈)")), new HashSet<String>(clazz));
        assertEquals(3, clazz.size());
        ListView members = list(chat, ClasContactAdapter.class);
        jobs.waitFor(() -> SendJobs.rows(members) == 4);
        // by letter: L, then the three W
        List<String> byLetter = names(members, R.id.receiver_name);
        assertEquals("李乐乐(妈妈)", byLetter.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("王老师(老师)", "王小明(妈妈)", "王小明(爸爸)")),
                new HashSet<String>(byLetter.subList(1, 4)));

        SendJobs.clickRow(members, SendJobs.rowWith(members, "王小明(妈妈)"));
        L_ReceiverActivity2 card = Jobs.next(chat);
        assertEquals("王小明(妈妈)", ScreenSteps.text(card, R.id.user_name_id));
        Jobs.click(card, R.id.send_msg_btn_text_id);
        L_ChatActivity talk = Jobs.next(card);
        assertEquals("王小明(妈妈)", ScreenSteps.text(talk, R.id.text_title_id));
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
        ChatJobs.Phone mother = jobs.phone(201);
        ChatJobs.Phone teacher = jobs.phone(104);
        L_ChatMainActivity chat = openChat(home);
        ListView talks = list(chat, L_AllImRecvAdapter.class);
        SendJobs.clickRow(talks, SendJobs.rowWith(talks, "王小明(妈妈)"));
        L_ChatActivity talk = Jobs.next(chat);
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(chat);
        in.callActivityOnStop(chat);
        jobs.onTop(talk);
        ListView messages = SendJobs.list(talk, R.id.common_list_view_id);

        Jobs.type(talk, R.id.common_edit_text_id, "明天体检");
        Jobs.click(talk, R.id.common_send_id);
        assertEquals("明天体检", mother.awaitPush().getString("ct"));
        jobs.waitFor(() -> last(messages).getStatus() == ChatMsg.Status.sent);
        mother.say("101", "知道了");
        jobs.waitFor(() -> "知道了".equals(last(messages).getContent()));
        assertEquals(0, L_SendMainActivity.queryLeaderUnread());

        // forward the leader's text to a teacher picked from the list
        longPress(talk, messages, 0);
        Popups.find(R.id.text_view_mid_id).performClick();
        L_SwitchReceiverActivity pick = Jobs.next(talk);
        ListView receivers = SendJobs.list(pick, R.id.common_list_view_id);
        SendJobs.clickRow(receivers, SendJobs.rowWith(receivers, "陈老师(老师)"));
        L_ChatActivity toTeacher = Jobs.next(pick);
        assertEquals("陈老师(老师)", ScreenSteps.text(toTeacher, R.id.text_title_id));
        assertEquals("明天体检", teacher.awaitPush().getString("ct"));

        // and once more to the same teacher, found by search
        longPress(talk, messages, 0);
        Popups.find(R.id.text_view_mid_id).performClick();
        pick = Jobs.next(talk);
        Jobs.click(pick, R.id.seek_text_id);
        View dialog = Popups.find(R.id.common_edit_text_id).getRootView();
        ((EditText) dialog.findViewById(R.id.common_edit_text_id)).setText("chenlao");
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = dialog.findViewById(R.id.common_list_view_id);
        assertEquals(1, found.getAdapter().getCount());
        SendJobs.clickRow(found, 0);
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
        assertEquals("明天体检", ScreenSteps.text(row(talks, "陈老师(老师)"), R.id.common_content_text_id));
    }

    // ---------------------------------------------------------------- helpers

    private L_ChatMainActivity openChat(Activity home) {
        Jobs.click(home, R.id.main_send_info_id);
        Activity hub = Jobs.next(home);
        Jobs.click(hub, R.id.send_main_icon1);
        L_ChatMainActivity chat = Jobs.next(hub);
        // the tabs show their first lists once resumed
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Taps the title and the class (or "all teachers") in the picker shown under it. */
    private void pick(L_ChatMainActivity chat, String name) {
        Jobs.click(chat, R.id.text_title_id);
        GridView grid = ScreenSteps.views(chat.findViewById(R.id.common_container_layout_id), GridView.class).get(0);
        jobs.waitFor(() -> SendJobs.gridIndex(grid, name) >= 0);
        SendJobs.clickGrid(grid, SendJobs.gridIndex(grid, name));
    }

    /** The shown list of the screen whose adapter is exactly of that class. */
    private static ListView list(Activity screen, Class<? extends ListAdapter> type) {
        for (ListView l : ScreenSteps.views(screen.getWindow().getDecorView(), ListView.class)) {
            if (l.isShown() && ScreenSteps.rows(l) != null && ScreenSteps.rows(l).getClass() == type)
                return l;
        }
        throw new AssertionError("no list of " + type.getSimpleName());
    }

    private static View row(ListView list, String name) {
        int i = SendJobs.rowWith(list, name);
        assertTrue(name + " not in the list", i >= 0);
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static List<String> names(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < SendJobs.rows(list); i++)
            out.add(ScreenSteps.text(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list), id));
        return out;
    }

    private static ChatMsg last(ListView messages) {
        return (ChatMsg) SendJobs.row(messages, SendJobs.rows(messages) - 1);
    }

    private static void longPress(Activity talk, ListView messages, int i) {
        View row = messages.getAdapter().getView(i + messages.getHeaderViewsCount(), null, messages);
        ChatMsg msg = (ChatMsg) SendJobs.row(messages, i);
        View bubble = row.findViewById(msg.isSelf() ? R.id.sender_send_text_id : R.id.receiver_send_text_id);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 300, 0));
        bubble.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
