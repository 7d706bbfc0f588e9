package com.almetor.babysafety_teacher.ui.send.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ScreenSteps;
import com.almetor.babysafety_teacher.adapter.ContactsAdapter;
import com.almetor.babysafety_teacher.adapter.IMReceiverAdapter2;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.broadcast.NotifyReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.ui.image.DefaultPhotoActivity;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.send.SendJobs;
import com.almetor.babysafety_teacher.ui.send.SendMainActivity2;
import com.almetor.babysafety_teacher.ui.send.advertise.SendAdActivity;
import com.almetor.babysafety_teacher.ui.send.notice.DevicePhotos;
import com.almetor.babysafety_teacher.ui.send.notice.Screens;
import com.almetor.babysafety_teacher.ui.start.MainActivity;
import com.almetor.babysafety_teacher.ui.user.OfficialActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.ui.widget.SideBar;
import com.almetor.babysafety_teacher.ui.window.Popups;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    private static final int MOTHER = 201;

    private ChatJobs jobs;

    @Before
    public void setUp() {
        jobs = new ChatJobs();
    }

    @After
    public void tearDown() throws Exception {
        jobs.end();
    }

    /** J1: the conversations with the last text, time and unread count; the contacts by letter. */
    @Test
    public void chatScreenListsConversationsAndContacts() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        jobs.phone(MOTHER).say("102", "老师好");
        jobs.waitFor(() -> ChatJobs.notification(NotifyReceiver.MODULE_IM_CODE) != null);

        ChatMainActivity chat = openChat(home);
        ListView talks = list(chat, IMReceiverAdapter2.class);
        View row = row(talks, "王小明(妈妈)");
        assertEquals("老师好", ScreenSteps.text(row, R.id.common_content_text_id));
        assertEquals(CusDateFormatter.getFormatterTime3(System.currentTimeMillis()),
                ScreenSteps.text(row, R.id.common_time_text_id));
        BadgeView badge = ScreenSteps.views(row, BadgeView.class).get(0);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        ListView contacts = list(chat, ContactsAdapter.class);
        jobs.waitFor(() -> SendJobs.rows(contacts) == 4);
        assertEquals(Arrays.asList("李园长(园长)", "李乐乐(妈妈)", "王小明(妈妈)", "王小明(爸爸)"), names(contacts));
        assertEquals(Arrays.asList("L", "", "W", ""), letters(contacts));
        // the side bar's W goes to the first W row, after the refresh header and the service row
        SideBar bar = (SideBar) around(contacts, R.id.sidebar);
        touch(bar, 22);
        assertEquals(2 + contacts.getHeaderViewsCount(), contacts.getSelectedItemPosition());

        // the service row on top opens the official account
        View service = contacts.getAdapter().getView(contacts.getHeaderViewsCount() - 1, null, contacts);
        assertEquals("宝贝安客服", ScreenSteps.text(service, R.id.receiver_name));
        service.performClick();
        OfficialActivity official = Jobs.next(chat);
        // its avatar is the drawable the code names by number
        assertEquals(2130837716, R.drawable.official_mm);
        int officialPixel = BitmapFactory.decodeResource(official.getResources(), R.drawable.official_mm).getPixel(48, 48);
        ImageView avatar = official.findViewById(R.id.user_avatar_id);
        jobs.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(48, 48) == officialPixel);
        assertEquals(chat.getString(R.string.app_name2), ScreenSteps.text(official, R.id.user_name_id));
    }

    /** J2: a contact's card opens a chat; a contact without the app is offered an invitation. */
    @Test
    public void contactCardOpensChatOrOffersInvitation() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ChatMainActivity chat = openChat(home);
        ListView contacts = list(chat, ContactsAdapter.class);
        jobs.waitFor(() -> SendJobs.rows(contacts) == 4);

        SendJobs.clickRow(contacts, SendJobs.rowWith(contacts, "王小明(妈妈)"));
        ReceiverActivity2 card = Jobs.next(chat);
        assertEquals("他人资料", ScreenSteps.text(card, R.id.text_title_id));
        assertEquals("王小明(妈妈)", ScreenSteps.text(card, R.id.user_name_id));
        assertTrue(ScreenSteps.text(card, R.id.bind_phone_text_view_id).endsWith("13900000001"));
        Jobs.click(card, R.id.send_msg_btn_text_id);
        ChatActivity talk = Jobs.next(card);
        assertEquals("王小明(妈妈)", ScreenSteps.text(talk, R.id.text_title_id));
        talk.finish();
        card.finish();

        // the father has not installed the app
        SendJobs.clickRow(contacts, SendJobs.rowWith(contacts, "王小明(爸爸)"));
        card = Jobs.next(chat);
        Jobs.click(card, R.id.send_msg_btn_text_id);
        assertNull(shadowOf(card).getNextStartedActivity());
        View invite = Popups.find(R.id.text_view_up_id);
        assertNotNull("no invitation offered", invite);
        invite.performClick();
        assertEquals(SendAdActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * J3: texts and faces go to the parent, a picked picture is uploaded and sent, the parent's
     * replies show in the open chat and come as a notification once it is left, older messages
     * come by pulling.
     */
    @Test
    public void teacherChatsWithParent() throws Exception {
        DevicePhotos photos = DevicePhotos.install();
        photos.add("Camera", "IMG_1", 1000);
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ChatJobs.Phone mother = jobs.phone(MOTHER);
        for (int i = 1; i <= 11; i++)
            mother.say("102", "消息" + i);
        jobs.waitFor(() -> unread() == 11);
        ChatMainActivity chat = openChat(home);
        ChatActivity talk = openTalk(chat, "王小明(妈妈)");
        jobs.onTop(talk);
        ListView messages = SendJobs.list(talk, R.id.common_list_view_id);

        // the latest ten; pulling shows the older one
        assertEquals(10, SendJobs.rows(messages));
        assertEquals("消息2", message(messages, 0).getContent());
        SendJobs.pull(talk.getWindow().getDecorView(), R.id.common_list_view_id);
        jobs.waitFor(() -> SendJobs.rows(messages) == 11);
        assertEquals("消息1", message(messages, 0).getContent());

        // a text
        Jobs.type(talk, R.id.common_edit_text_id, "明天见");
        Jobs.click(talk, R.id.common_send_id);
        assertEquals("明天见", mother.awaitPush().getString("ct"));
        jobs.waitFor(() -> last(messages).getStatus() == ChatMsg.Status.sent);

        // a face from the face panel
        Jobs.click(talk, R.id.face_text_id);
        GridView faces = ScreenSteps.views(talk.findViewById(R.id.common_container_layout_id), GridView.class).get(0);
        faces.getAdapter().getView(1, null, faces).performClick();
        Jobs.click(talk, R.id.common_send_id);
        assertEquals("[ex_001] ", mother.awaitPush().getString("ct"));

        // a picture picked from the device's album
        Jobs.click(talk, R.id.add_img_icon_idd);
        pickFirstPicture(talk);
        JSONObject picture = mother.awaitPush();
        assertNotNull(jobs.backend.file(picture.getString("parms")));
        jobs.waitFor(() -> last(messages).getStatus() == ChatMsg.Status.sent);

        // the mother's reply shows in the open chat, with no notification
        mother.say("102", "好的");
        jobs.waitFor(() -> "好的".equals(last(messages).getContent()));
        assertNull(ChatJobs.notification(NotifyReceiver.MODULE_IM_CODE));
        // once the teacher is back home, a reply comes as a notification that opens the chat
        leave(talk);
        chat.finish();
        jobs.onTop(home);
        mother.say("102", "谢谢老师");
        jobs.waitFor(() -> ChatJobs.notification(NotifyReceiver.MODULE_IM_CODE) != null);
        ChatActivity again = Jobs.start(shadowOf(ChatJobs.notification(NotifyReceiver.MODULE_IM_CODE).contentIntent)
                .getSavedIntent());
        assertEquals("谢谢老师", last(SendJobs.list(again, R.id.common_list_view_id)).getContent());
    }

    /** J3: a picture that could not go out is resent; a message is copied, and one deleted. */
    @Test
    public void failedMessageIsResentCopiedAndDeleted() throws Exception {
        DevicePhotos photos = DevicePhotos.install();
        photos.add("Camera", "IMG_1", 1000);
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ChatJobs.Phone mother = jobs.phone(MOTHER);
        ChatActivity talk = openTalk(openChat(home), "王小明(妈妈)");
        ListView messages = SendJobs.list(talk, R.id.common_list_view_id);
        Jobs.type(talk, R.id.common_edit_text_id, "下午好");
        Jobs.click(talk, R.id.common_send_id);
        mother.awaitPush();

        // the upload host is out of service: the picture is marked undelivered
        jobs.uploads(false);
        Jobs.click(talk, R.id.add_img_icon_idd);
        pickFirstPicture(talk);
        jobs.waitFor(() -> last(messages).getStatus() == ChatMsg.Status.failure);
        View row = lastRow(messages);
        assertEquals("未送达", ScreenSteps.text(row, R.id.sender_text_send_state_id));
        // back in service, the teacher taps the mark and confirms the resend
        jobs.uploads(true);
        row.findViewById(R.id.sender_text_send_state_id).performClick();
        Popups.find(R.id.common_confirm_id).performClick();
        JSONObject picture = mother.awaitPush();
        assertNotNull(jobs.backend.file(picture.getString("parms")));
        jobs.waitFor(() -> last(messages).getStatus() == ChatMsg.Status.sent);

        // copy the text
        longPress(talk, messages, 0);
        Popups.find(R.id.left_text_view_id).performClick();
        ClipboardManager clip = (ClipboardManager) talk.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("下午好", clip.getText().toString());
        // delete it, here and in the stored conversation
        longPress(talk, messages, 0);
        Popups.find(R.id.right_text_view_id).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SendJobs.rows(messages));
        assertEquals(1, chatRows(MOTHER).size());
    }

    /** J4: a message is forwarded to another contact, picked from the list or found by search. */
    @Test
    public void messageIsForwardedToAnotherContact() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ChatJobs.Phone mother = jobs.phone(MOTHER);
        ChatJobs.Phone other = jobs.phone(203);
        ChatMainActivity chat = openChat(home);
        ChatActivity talk = openTalk(chat, "王小明(妈妈)");
        ListView messages = SendJobs.list(talk, R.id.common_list_view_id);
        Jobs.type(talk, R.id.common_edit_text_id, "周五开家长会");
        Jobs.click(talk, R.id.common_send_id);
        mother.awaitPush();
        jobs.waitFor(() -> last(messages).getStatus() == ChatMsg.Status.sent);

        longPress(talk, messages, 0);
        Popups.find(R.id.text_view_mid_id).performClick();
        SwitchReceiverActivity pick = Jobs.next(talk);
        ListView contacts = SendJobs.list(pick, R.id.common_list_view_id);
        assertEquals(Arrays.asList("王小明(妈妈)", "李园长(园长)", "李乐乐(妈妈)"), names(contacts));
        SendJobs.clickRow(contacts, SendJobs.rowWith(contacts, "李乐乐(妈妈)"));
        ChatActivity forwarded = Jobs.next(pick);
        assertEquals("李乐乐(妈妈)", ScreenSteps.text(forwarded, R.id.text_title_id));
        assertEquals("周五开家长会", other.awaitPush().getString("ct"));

        // by search: "li" finds the leader by pinyin
        longPress(talk, messages, 0);
        Popups.find(R.id.text_view_mid_id).performClick();
        pick = Jobs.next(talk);
        Jobs.click(pick, R.id.seek_text_id);
        ListView found = search("liyuan");
        assertEquals(Arrays.asList("李园长(园长)"), searchNames(found));
        SendJobs.clickRow(found, 0);
        ChatActivity toLeader = Jobs.next(pick);
        assertEquals("李园长(园长)", ScreenSteps.text(toLeader, R.id.text_title_id));
        assertEquals("周五开家长会", last(SendJobs.list(toLeader, R.id.common_list_view_id)).getContent());
    }

    /** J5: the chat tab's search finds a conversation, the contacts tab's a contact. */
    @Test
    public void searchesFindConversationsAndContacts() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ChatMainActivity chat = openChat(home);
        ListView contacts = list(chat, ContactsAdapter.class);
        jobs.waitFor(() -> SendJobs.rows(contacts) == 4);

        around(list(chat, IMReceiverAdapter2.class), R.id.seek_text_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = search("wangxiao");
        // the father has no app: no conversation with him
        assertEquals(Arrays.asList("王小明(妈妈)"), searchNames(found));
        SendJobs.clickRow(found, 0);
        ChatActivity talk = Jobs.next(chat);
        assertEquals("王小明(妈妈)", ScreenSteps.text(talk, R.id.text_title_id));

        around(contacts, R.id.seek_text_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        found = search("李");
        assertEquals(Arrays.asList("李园长(园长)", "李乐乐(妈妈)"), searchNames(found));
        found = search("wang");
        assertEquals(Arrays.asList("王小明(妈妈)", "王小明(爸爸)"), searchNames(found));
        SendJobs.clickRow(found, 1);
        ReceiverActivity2 card = Jobs.next(chat);
        assertTrue(ScreenSteps.text(card, R.id.bind_phone_text_view_id).endsWith("13900000002"));
    }

    /** J7: the unread total shows on the home and send-hub badges and clears once read. */
    @Test
    public void unreadTotalShowsOnBadgesUntilRead() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ChatJobs.Phone mother = jobs.phone(MOTHER);
        mother.say("102", "在吗");
        mother.say("102", "孩子今天发烧了");
        BadgeView homeBadge = ReflectionHelpers.getField(home, "msgBadgeView");
        jobs.waitFor(() -> "2".equals(homeBadge.getText().toString()) && homeBadge.getVisibility() == View.VISIBLE);

        Jobs.click(home, R.id.main_send_info_id);
        SendMainActivity2 hub = Jobs.next(home);
        BadgeView hubBadge = ReflectionHelpers.getField(hub, "chatBadgeView");
        assertEquals("2", hubBadge.getText().toString());
        assertEquals(View.VISIBLE, hubBadge.getVisibility());
        Jobs.click(hub, R.id.send_main_icon1);
        ChatMainActivity chat = Jobs.next(hub);
        ChatActivity talk = openTalk(chat, "王小明(妈妈)");
        leave(talk);

        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        chat.finish();
        in.callActivityOnResume(hub);
        assertEquals(View.GONE, hubBadge.getVisibility());
        in.callActivityOnResume(home);
        assertEquals(View.GONE, homeBadge.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static ChatMsg last(ListView messages) {
        return message(messages, SendJobs.rows(messages) - 1);
    }

    private static ChatMsg message(ListView messages, int i) {
        return (ChatMsg) SendJobs.row(messages, i);
    }

    private static View lastRow(ListView messages) {
        int p = SendJobs.rows(messages) - 1 + messages.getHeaderViewsCount();
        return messages.getAdapter().getView(p, null, messages);
    }

    private static int unread() {
        return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler().queryUnread();
    }

    private static List<ChatMsg> chatRows(int contact) {
        return DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().query(contact, 100);
    }

    /** The conversation with the name, opened from the chat tab. */
    private static ChatActivity openTalk(ChatMainActivity chat, String name) {
        ListView talks = list(chat, IMReceiverAdapter2.class);
        SendJobs.clickRow(talks, SendJobs.rowWith(talks, name));
        return Jobs.next(chat);
    }

    /** Back until the chat screen closes (an open panel closes first). */
    private static void leave(ChatActivity talk) {
        for (int i = 0; i < 3 && !talk.isFinishing(); i++)
            talk.onBackPressed();
        assertTrue(talk.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(talk);
    }

    /** The open picture panel's album, its camera folder, the first picture ticked and added. */
    private void pickFirstPicture(ChatActivity talk) {
        View album = ScreenSteps.views(talk.findViewById(R.id.common_container_layout_id), TextView.class).get(0);
        album.performClick();
        Screens.Opened<PhotoFoldersActivity> folders = Screens.open(talk);
        Screens.Opened<DefaultPhotoActivity> camera = Screens.open(folders.activity);
        GridView grid = camera.activity.findViewById(R.id.photo_album_grid_view);
        jobs.waitFor(() -> grid.getAdapter() != null);
        Screens.tick(grid, 0);
        Jobs.click(camera.activity, R.id.image_right_text_view_id);
        camera.deliver();
        folders.deliver();
    }

    /** A long press on the bubble of message i, the finger where the chat screen saw it. */
    private static void longPress(ChatActivity talk, ListView messages, int i) {
        View row = messages.getAdapter().getView(i + messages.getHeaderViewsCount(), null, messages);
        ChatMsg msg = message(messages, i);
        View bubble = row.findViewById(msg.isSelf() ? R.id.sender_send_text_id : R.id.receiver_send_text_id);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 300, 0));
        bubble.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the key into the search dialog shown over the screen; returns its result list. */
    private static ListView search(String key) {
        View dialog = Popups.find(R.id.common_edit_text_id).getRootView();
        ((EditText) dialog.findViewById(R.id.common_edit_text_id)).setText(key);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) dialog.findViewById(R.id.common_list_view_id);
    }

    private static List<String> searchNames(ListView found) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < found.getAdapter().getCount(); i++)
            out.add(ScreenSteps.text(found.getAdapter().getView(i, null, found), R.id.common_name_text_id));
        return out;
    }

    /** From the home screen through the send hub's chat tile. */
    private ChatMainActivity openChat(Activity home) {
        Jobs.click(home, R.id.main_send_info_id);
        Activity hub = Jobs.next(home);
        Jobs.click(hub, R.id.send_main_icon1);
        return Jobs.next(hub);
    }

    /** The list of the screen whose adapter is of that class. */
    private static ListView list(Activity screen, Class<? extends ListAdapter> type) {
        for (ListView l : ScreenSteps.views(screen.getWindow().getDecorView(), ListView.class)) {
            if (type.isInstance(ScreenSteps.rows(l)))
                return l;
        }
        throw new AssertionError("no list of " + type.getSimpleName());
    }

    /** The bound view of the data row showing the name. */
    private static View row(ListView list, String name) {
        int i = SendJobs.rowWith(list, name);
        assertTrue(name + " not in " + names(list), i >= 0);
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < SendJobs.rows(list); i++) {
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            View name = row.findViewById(R.id.receiver_name);
            out.add(ScreenSteps.text(row, name != null ? R.id.receiver_name : R.id.common_name_text_id));
        }
        return out;
    }

    /** The letter heading shown over each contact row ("" where none shows). */
    private static List<String> letters(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < SendJobs.rows(list); i++) {
            View catalog = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(R.id.catalog);
            out.add(catalog.getVisibility() == View.VISIBLE ? ScreenSteps.text(catalog, R.id.catalog) : "");
        }
        return out;
    }

    /** The view with the id nearest around the view (in its page). */
    private static View around(View view, int id) {
        for (View v = view; v != null; v = (View) v.getParent()) {
            if (v.findViewById(id) != null)
                return v.findViewById(id);
        }
        return null;
    }

    /** A finger down and up on the side bar's letter (0 = A … 26 = #). */
    private static void touch(SideBar bar, int letter) {
        float y = bar.getPaddingTop() + (letter + 0.5f) * (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 27f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
