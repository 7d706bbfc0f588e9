/*
 * Drives the chat feature through the PushApp rule: jobs.login signs the teacher in as user 102,
 * and jobs.phone gives ParentPhone objects that send to the teacher with say and receive what the
 * teacher sends with awaitPush. Tests reach ChatMainActivity through the send hub and find its
 * conversation and contact lists by adapter type, IMReceiverAdapter2 and ContactsAdapter. Unread
 * counts and stored messages are also read from the chat database through DataBaseFactory.
 * jobs.waitFor is used wherever a push, an upload or a load finishes later. The helpers at the end
 * open and leave a conversation, pick a picture, and read names and letter headings from rows.
 */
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.DevicePhotos;
import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.ContactsAdapter;
import com.almetor.babysafety_teacher.adapter.IMReceiverAdapter2;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.broadcast.NotifyReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.push.ParentPhone;
import com.almetor.babysafety_teacher.push.PushApp;
import com.almetor.babysafety_teacher.ui.send.SendMainActivity2;
import com.almetor.babysafety_teacher.ui.send.advertise.SendAdActivity;
import com.almetor.babysafety_teacher.ui.start.MainActivity;
import com.almetor.babysafety_teacher.ui.user.OfficialActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.ui.widget.SideBar;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.UploadHost;

@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    /**
     * User id of the mother, who has the app; jobs.phone(MOTHER) speaks as her.
     */
    private static final int MOTHER = 201;

    @Rule
    public final PushApp jobs = new PushApp();

    /** J1: the conversations with the last text, time and unread count; the contacts by letter. */
    @Test
    public void chatScreenListsConversationsAndContacts() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        // say takes the receiver's id as a string; "102" is the teacher.
        jobs.phone(MOTHER).say("102", "老师好");
        // The notification shows the message reached the app before the chat screen opens.
        jobs.waitFor(() -> Jobs.notification(NotifyReceiver.MODULE_IM_CODE) != null);

        ChatMainActivity chat = openChat(home);
        ListView talks = Jobs.listOf(chat, IMReceiverAdapter2.class);
        View row = Jobs.rowShowing(talks, "王小明(妈妈)");
        assertEquals("老师好", Jobs.text(row, R.id.common_content_text_id));
        assertEquals(CusDateFormatter.getFormatterTime3(System.currentTimeMillis()),
                Jobs.text(row, R.id.common_time_text_id));
        BadgeView badge = Jobs.views(row, BadgeView.class).get(0);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        ListView contacts = Jobs.listOf(chat, ContactsAdapter.class);
        // Four contacts: two with L and two with W.
        jobs.waitFor(() -> Jobs.rows(contacts) == 4);
        assertEquals(Arrays.asList("李园长(园长)", "李乐乐(妈妈)", "王小明(妈妈)", "王小明(爸爸)"), names(contacts));
        // A letter heading shows only on the first row of each letter, so the second L and W rows
        // give "".
        assertEquals(Arrays.asList("L", "", "W", ""), letters(contacts));
        // the side bar's W goes to the first W row, after the refresh header and the service row
        SideBar bar = (SideBar) around(contacts, R.id.sidebar);
        // 22 is W on the 0 = A to 26 = # scale.
        touch(bar, 22);
        // The first W row is contact index 2, after the two L rows; the selected position also
        // counts the header views before it.
        assertEquals(2 + contacts.getHeaderViewsCount(), contacts.getSelectedItemPosition());

        // the service row on top opens the official account
        View service = contacts.getAdapter().getView(contacts.getHeaderViewsCount() - 1, null, contacts);
        assertEquals("宝贝安客服", Jobs.text(service, R.id.receiver_name));
        service.performClick();
        OfficialActivity official = Jobs.next(chat);
        // its avatar is the drawable the code names by number
        assertEquals(2130837716, R.drawable.official_mm);
        // Reads the centre pixel of the decoded drawable to compare with the shown avatar, since
        // the drawables themselves cannot be compared; the bitmap must be at least 49 pixels each
        // way.
        int officialPixel = BitmapFactory.decodeResource(official.getResources(), R.drawable.official_mm).getPixel(48, 48);
        ImageView avatar = official.findViewById(R.id.user_avatar_id);
        // The avatar is set later, so the test waits until its bitmap matches at the same pixel.
        jobs.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(48, 48) == officialPixel);
        assertEquals(chat.getString(R.string.app_name2), Jobs.text(official, R.id.user_name_id));
    }

    /** J2: a contact's card opens a chat; a contact without the app is offered an invitation. */
    @Test
    public void contactCardOpensChatOrOffersInvitation() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ChatMainActivity chat = openChat(home);
        ListView contacts = Jobs.listOf(chat, ContactsAdapter.class);
        jobs.waitFor(() -> Jobs.rows(contacts) == 4);

        Jobs.clickRow(contacts, Jobs.rowWith(contacts, "王小明(妈妈)"));
        ReceiverActivity2 card = Jobs.next(chat);
        assertEquals("他人资料", Jobs.text(card, R.id.text_title_id));
        assertEquals("王小明(妈妈)", Jobs.text(card, R.id.user_name_id));
        assertTrue(Jobs.text(card, R.id.bind_phone_text_view_id).endsWith("13900000001"));
        Jobs.click(card, R.id.send_msg_btn_text_id);
        ChatActivity talk = Jobs.next(card);
        assertEquals("王小明(妈妈)", Jobs.text(talk, R.id.text_title_id));
        // Both are closed so the next contact's card opens on top of the chat screen.
        talk.finish();
        card.finish();

        // the father has not installed the app
        Jobs.clickRow(contacts, Jobs.rowWith(contacts, "王小明(爸爸)"));
        card = Jobs.next(chat);
        Jobs.click(card, R.id.send_msg_btn_text_id);
        // For a parent without the app no chat starts; a popup offers an invitation instead.
        assertNull(shadowOf(card).getNextStartedActivity());
        View invite = Jobs.findInWindows(R.id.text_view_up_id);
        assertNotNull("no invitation offered", invite);
        invite.performClick();
        // Accepting the invitation opens the invitation sender.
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
        ParentPhone mother = jobs.phone(MOTHER);
        // Eleven messages, one more than the first load shows, so pulling has one older message to
        // add.
        for (int i = 1; i <= 11; i++)
            mother.say("102", "消息" + i);
        jobs.waitFor(() -> unread() == 11);
        ChatMainActivity chat = openChat(home);
        ChatActivity talk = openTalk(chat, "王小明(妈妈)");
        Jobs.onTop(talk);
        ListView messages = Jobs.list(talk, R.id.common_list_view_id);

        // the latest ten; pulling shows the older one
        assertEquals(10, Jobs.rows(messages));
        // The first load holds messages 2 to 11, oldest first.
        assertEquals("消息2", Jobs.<ChatMsg>item(messages, 0).getContent());
        Jobs.pull(talk, R.id.common_list_view_id);
        jobs.waitFor(() -> Jobs.rows(messages) == 11);
        assertEquals("消息1", Jobs.<ChatMsg>item(messages, 0).getContent());

        // a text
        Jobs.type(talk, R.id.common_edit_text_id, "明天见");
        Jobs.click(talk, R.id.common_send_id);
        // The push's ct field carries the text.
        assertEquals("明天见", mother.awaitPush().getString("ct"));
        // The status turns sent once delivery completes.
        jobs.waitFor(() -> Jobs.lastMessage(messages).getStatus() == ChatMsg.Status.sent);

        // a face from the face panel
        Jobs.click(talk, R.id.face_text_id);
        GridView faces = Jobs.views(talk.findViewById(R.id.common_container_layout_id), GridView.class).get(0);
        // Cell 1's face code and a trailing space are what reach the parent.
        faces.getAdapter().getView(1, null, faces).performClick();
        Jobs.click(talk, R.id.common_send_id);
        assertEquals("[ex_001] ", mother.awaitPush().getString("ct"));

        // a picture picked from the device's album
        Jobs.click(talk, R.id.add_img_icon_idd);
        pickFirstPicture(talk);
        JSONObject picture = mother.awaitPush();
        // parms names the uploaded file; finding it in the backend shows the upload happened
        // before the push.
        assertNotNull(jobs.backend.file(picture.getString("parms")));
        jobs.waitFor(() -> Jobs.lastMessage(messages).getStatus() == ChatMsg.Status.sent);

        // the mother's reply shows in the open chat, with no notification
        mother.say("102", "好的");
        jobs.waitFor(() -> "好的".equals(Jobs.lastMessage(messages).getContent()));
        // No notification while the conversation is open.
        assertNull(Jobs.notification(NotifyReceiver.MODULE_IM_CODE));
        // once the teacher is back home, a reply comes as a notification that opens the chat
        leave(talk);
        chat.finish();
        Jobs.onTop(home);
        mother.say("102", "谢谢老师");
        jobs.waitFor(() -> Jobs.notification(NotifyReceiver.MODULE_IM_CODE) != null);
        // The notification's content intent starts a new ChatActivity, which shows the reply last.
        ChatActivity again = Jobs.start(shadowOf(Jobs.notification(NotifyReceiver.MODULE_IM_CODE).contentIntent)
                .getSavedIntent());
        assertEquals("谢谢老师", Jobs.lastMessage(Jobs.list(again, R.id.common_list_view_id)).getContent());
    }

    /** J3: a picture that could not go out is resent; a message is copied, and one deleted. */
    @Test
    public void failedMessageIsResentCopiedAndDeleted() throws Exception {
        DevicePhotos photos = DevicePhotos.install();
        photos.add("Camera", "IMG_1", 1000);
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ParentPhone mother = jobs.phone(MOTHER);
        ChatActivity talk = openTalk(openChat(home), "王小明(妈妈)");
        ListView messages = Jobs.list(talk, R.id.common_list_view_id);
        Jobs.type(talk, R.id.common_edit_text_id, "下午好");
        Jobs.click(talk, R.id.common_send_id);
        // Waits until the text reached the mother, so message 0 is that text.
        mother.awaitPush();

        // the upload host is out of service: the picture is marked undelivered
        UploadHost.inService(false);
        Jobs.click(talk, R.id.add_img_icon_idd);
        pickFirstPicture(talk);
        jobs.waitFor(() -> Jobs.lastMessage(messages).getStatus() == ChatMsg.Status.failure);
        // The last row is the failed picture.
        View row = Jobs.row(messages, Jobs.rows(messages) - 1);
        assertEquals("未送达", Jobs.text(row, R.id.sender_text_send_state_id));
        // back in service, the teacher taps the mark and confirms the resend
        UploadHost.inService(true);
        row.findViewById(R.id.sender_text_send_state_id).performClick();
        Jobs.findInWindows(R.id.common_confirm_id).performClick();
        JSONObject picture = mother.awaitPush();
        assertNotNull(jobs.backend.file(picture.getString("parms")));
        jobs.waitFor(() -> Jobs.lastMessage(messages).getStatus() == ChatMsg.Status.sent);

        // copy the text
        Jobs.longPressMessage(talk, messages, 0, R.id.left_text_view_id);
        ClipboardManager clip = (ClipboardManager) talk.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("下午好", clip.getText().toString());
        // delete it, here and in the stored conversation
        Jobs.longPressMessage(talk, messages, 0, R.id.right_text_view_id);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted deletion before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Jobs.rows(messages));
        // Only the picture remains, both on screen and in the stored conversation with the mother.
        assertEquals(1, chatRows(MOTHER).size());
    }

    /** J4: a message is forwarded to another contact, picked from the list or found by search. */
    @Test
    public void messageIsForwardedToAnotherContact() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ParentPhone mother = jobs.phone(MOTHER);
        // User 203, another parent with the app, who receives the forwarded message.
        ParentPhone other = jobs.phone(203);
        ChatMainActivity chat = openChat(home);
        ChatActivity talk = openTalk(chat, "王小明(妈妈)");
        ListView messages = Jobs.list(talk, R.id.common_list_view_id);
        Jobs.type(talk, R.id.common_edit_text_id, "周五开家长会");
        Jobs.click(talk, R.id.common_send_id);
        mother.awaitPush();
        // Forwarding waits for the text to be sent first.
        jobs.waitFor(() -> Jobs.lastMessage(messages).getStatus() == ChatMsg.Status.sent);

        // The menu's middle item opens the forward picker.
        Jobs.longPressMessage(talk, messages, 0, R.id.text_view_mid_id);
        SwitchReceiverActivity pick = Jobs.next(talk);
        ListView contacts = Jobs.list(pick, R.id.common_list_view_id);
        assertEquals(Arrays.asList("王小明(妈妈)", "李园长(园长)", "李乐乐(妈妈)"), names(contacts));
        Jobs.clickRow(contacts, Jobs.rowWith(contacts, "李乐乐(妈妈)"));
        ChatActivity forwarded = Jobs.next(pick);
        assertEquals("李乐乐(妈妈)", Jobs.text(forwarded, R.id.text_title_id));
        // Picking the contact forwards at once and opens that chat.
        assertEquals("周五开家长会", other.awaitPush().getString("ct"));

        // by search: "li" finds the leader by pinyin
        Jobs.longPressMessage(talk, messages, 0, R.id.text_view_mid_id);
        pick = Jobs.next(talk);
        Jobs.click(pick, R.id.seek_text_id);
        // Pinyin search; "liyuan" matches only the leader.
        ListView found = Jobs.search("liyuan");
        assertEquals(Arrays.asList("李园长(园长)"), searchNames(found));
        Jobs.clickRow(found, 0);
        ChatActivity toLeader = Jobs.next(pick);
        assertEquals("李园长(园长)", Jobs.text(toLeader, R.id.text_title_id));
        // The leader's chat shows the forwarded text as its last message.
        assertEquals("周五开家长会", Jobs.lastMessage(Jobs.list(toLeader, R.id.common_list_view_id)).getContent());
    }

    /** J5: the chat tab's search finds a conversation, the contacts tab's a contact. */
    @Test
    public void searchesFindConversationsAndContacts() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ChatMainActivity chat = openChat(home);
        ListView contacts = Jobs.listOf(chat, ContactsAdapter.class);
        jobs.waitFor(() -> Jobs.rows(contacts) == 4);

        // around finds the search button on the conversation list's page.
        around(Jobs.listOf(chat, IMReceiverAdapter2.class), R.id.seek_text_id).performClick();
        // Runs posted work so the search screen is open before Jobs.search.
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = Jobs.search("wangxiao");
        // the father has no app: no conversation with him
        assertEquals(Arrays.asList("王小明(妈妈)"), searchNames(found));
        Jobs.clickRow(found, 0);
        ChatActivity talk = Jobs.next(chat);
        assertEquals("王小明(妈妈)", Jobs.text(talk, R.id.text_title_id));

        around(contacts, R.id.seek_text_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Search by a Chinese character matches both contacts whose names start with it.
        found = Jobs.search("李");
        assertEquals(Arrays.asList("李园长(园长)", "李乐乐(妈妈)"), searchNames(found));
        found = Jobs.search("wang");
        assertEquals(Arrays.asList("王小明(妈妈)", "王小明(爸爸)"), searchNames(found));
        // Row 1 is the father, whose card shows his number.
        Jobs.clickRow(found, 1);
        ReceiverActivity2 card = Jobs.next(chat);
        assertTrue(Jobs.text(card, R.id.bind_phone_text_view_id).endsWith("13900000002"));
    }

    /** J7: the unread total shows on the home and send-hub badges and clears once read. */
    @Test
    public void unreadTotalShowsOnBadgesUntilRead() throws Exception {
        MainActivity home = jobs.login(Jobs.TEACHER, 102);
        ParentPhone mother = jobs.phone(MOTHER);
        mother.say("102", "在吗");
        mother.say("102", "孩子今天发烧了");
        // Reads the home screen's private badge field by reflection.
        BadgeView homeBadge = ReflectionHelpers.getField(home, "msgBadgeView");
        // Two unread messages show as "2" once both have arrived.
        jobs.waitFor(() -> "2".equals(homeBadge.getText().toString()) && homeBadge.getVisibility() == View.VISIBLE);

        Jobs.click(home, R.id.main_send_info_id);
        SendMainActivity2 hub = Jobs.next(home);
        BadgeView hubBadge = ReflectionHelpers.getField(hub, "chatBadgeView");
        assertEquals("2", hubBadge.getText().toString());
        assertEquals(View.VISIBLE, hubBadge.getVisibility());
        Jobs.click(hub, R.id.send_main_icon1);
        ChatMainActivity chat = Jobs.next(hub);
        ChatActivity talk = openTalk(chat, "王小明(妈妈)");
        // Opening and leaving the conversation marks its messages read.
        leave(talk);

        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        chat.finish();
        // Re-running onResume on the hub and then home makes each recompute its badge; with
        // nothing unread both hide.
        in.callActivityOnResume(hub);
        assertEquals(View.GONE, hubBadge.getVisibility());
        in.callActivityOnResume(home);
        assertEquals(View.GONE, homeBadge.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static int unread() {
        // Total unread messages across all conversations in the chat database.
        return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler().queryUnread();
    }

    private static List<ChatMsg> chatRows(int contact) {
        // Up to 100 stored messages of the conversation with that contact.
        return DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().query(contact, 100);
    }

    /** The conversation with the name, opened from the chat tab. */
    private static ChatActivity openTalk(ChatMainActivity chat, String name) {
        ListView talks = Jobs.listOf(chat, IMReceiverAdapter2.class);
        // The row is found by its shown name, so the conversation must already be listed.
        Jobs.clickRow(talks, Jobs.rowWith(talks, name));
        return Jobs.next(chat);
    }

    /** Back until the chat screen closes (an open panel closes first). */
    private static void leave(ChatActivity talk) {
        // At most three back presses, since the first may only close an open panel; the assert
        // fails if the chat is still open.
        for (int i = 0; i < 3 && !talk.isFinishing(); i++)
            talk.onBackPressed();
        assertTrue(talk.isFinishing());
        // Calls onPause so the app counts the chat as left, which the later notification and badge
        // checks need.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(talk);
    }

    /** The open picture panel's album, its camera folder, the first picture ticked and added. */
    private static void pickFirstPicture(ChatActivity talk) {
        // The first TextView in the open picture panel opens the album.
        Jobs.views(talk.findViewById(R.id.common_container_layout_id), TextView.class).get(0).performClick();
        // Picks one picture and returns it to the chat, which uploads and sends it.
        Jobs.pickPictures(Jobs.forResult(talk), 1);
    }

    private static List<String> searchNames(ListView found) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < found.getAdapter().getCount(); i++)
            out.add(Jobs.rowText(found, i, R.id.common_name_text_id));
        return out;
    }

    /** From the home screen through the send hub's chat tile. */
    private static ChatMainActivity openChat(Activity home) {
        return Jobs.sendTile(home, R.id.send_main_icon1);
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < Jobs.rows(list); i++) {
            View row = Jobs.row(list, i);
            View name = row.findViewById(R.id.receiver_name);
            // Contact rows name people in receiver_name, other rows in common_name_text_id; each
            // row is checked for which one it has.
            out.add(Jobs.text(row, name != null ? R.id.receiver_name : R.id.common_name_text_id));
        }
        return out;
    }

    /** The letter heading shown over each contact row ("" where none shows). */
    private static List<String> letters(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < Jobs.rows(list); i++) {
            View catalog = Jobs.row(list, i).findViewById(R.id.catalog);
            // The heading text is read only where the catalog view is visible.
            out.add(catalog.getVisibility() == View.VISIBLE ? Jobs.text(catalog, R.id.catalog) : "");
        }
        return out;
    }

    /** The view with the id nearest around the view (in its page). */
    private static View around(View view, int id) {
        // Climbs parents until a subtree contains the id; the first hit is under the nearest
        // ancestor, so a view on the same page wins. Null when no ancestor has it.
        for (View v = view; v != null; v = (View) v.getParent()) {
            if (v.findViewById(id) != null)
                return v.findViewById(id);
        }
        return null;
    }

    /** A finger down and up on the side bar's letter (0 = A … 26 = #). */
    private static void touch(SideBar bar, int letter) {
        // Centre of the letter's band among 27 equal bands. Example: height 540, no padding,
        // letter 22 gives (22 + 0.5) * 540 / 27 = 450.
        float y = bar.getPaddingTop() + (letter + 0.5f) * (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 27f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The up event comes 10 ms after the down at the same point; idling then runs whatever the
        // touch posted, such as the list selection.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
