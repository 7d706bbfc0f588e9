/*
 * Exercises the settings screen reached from the teacher's home, one fresh login per test. Work
 * started by a click is drained with Jobs.idleUntil until a toast, dialog or started activity
 * shows its end. backend() switches the version check between the up-to-date toast and the
 * UpdateDialog. The update test holds the main thread while the download runs on a worker, then
 * releases it to see the install started. The message-switch test drives MsgSettingActivity's
 * lifecycle by hand, because saving and the tag broadcast are expected once the screen is
 * destroyed.
 */
package com.almetor.babysafety_teacher.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandIns.backend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.app.Server;
import com.almetor.babysafety_teacher.preference.Config;
import com.almetor.babysafety_teacher.push.BbaClientService;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;
import com.almetor.babysafety_teacher.ui.setting.detail.AboutBbaActivity;
import com.almetor.babysafety_teacher.ui.setting.detail.FeedbackActivity;
import com.almetor.babysafety_teacher.ui.setting.detail.MsgSettingActivity;
import com.almetor.babysafety_teacher.ui.setting.detail.WebHelpActivity;
import com.almetor.babysafety_teacher.ui.start.GuideActivity;
import com.almetor.babysafety_teacher.ui.start.MainActivity;
import com.almetor.babysafety_teacher.ui.widget.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

/** Settings: message switches, cache, version check, help, feedback, about, update download, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    /**
     * Logged in for each test, and used by settings() to reach the settings screen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Jobs.begin();
        main = Jobs.login(Jobs.TEACHER);
    }

    /**
     * Opens settings from the home screen's setting button, and takes the started activity.
     */
    private SettingActivity settings() {
        Jobs.click(main, R.id.main_setting_id);
        return Jobs.next(main);
    }

    @Test
    public void messageSettingsAreKeptAndChangeThePushTags() {
        SettingActivity settings = settings();
        List<String> tags = new ArrayList<String>();
        // Registered before the switch is touched, so the tags broadcast is caught. Only intents
        // of the tags action with the send-tags code are collected.
        LocalBroadcastManager.getInstance(settings).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(BbaClientService.ACTION_CODE, -1) == BbaClientService.SEND_TAGS_CEDE)
                    tags.addAll(intent.getStringArrayListExtra(BbaClientService.REGISTER_TAGS_TAG));
            }
        }, new IntentFilter(BbaClientService.ACTION_TAG));

        Jobs.click(settings, R.id.msg_setting);
        // Built from the started intent instead of through Jobs, so the test can take the screen
        // through pause, stop and destroy.
        ActivityController<MsgSettingActivity> msg = Robolectric.buildActivity(MsgSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        Jobs.touch(msg.get().findViewById(R.id.slid_btn_receive_homework));
        msg.pause().stop().destroy();
        // Idling the main looper delivers the local broadcast queued while the screen closed.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new Config(Jobs.app()).receiveHomework());
        assertTrue(new Config(Jobs.app()).receiveNotice());
        // Homework (type 2) is off; notices, child info, attendance and blog stay on.
        assertEquals(Arrays.asList("102", "b_s_a", "b_1_a", "b_1_u_102", "b_3_a", "b_3_u_102", "b_4_a", "b_4_u_102",
                "b_5_a", "b_5_u_102"), tags);
    }

    @Test
    public void settingsClearTheCacheCheckTheVersionAndOpenHelpFeedbackAbout() throws Exception {
        SettingActivity settings = settings();
        // A file in the cache's img folder, whose removal proves the cache was cleared.
        File old = new File(Constant.SD_BUFF_PATH, "img/old.jpg");
        old.getParentFile().mkdirs();
        new FileOutputStream(old).close();
        Jobs.click(settings, R.id.clear_the_cache);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.idleUntil(() -> "已清理至最佳".equals(Jobs.lastToast()));
        assertFalse(old.exists());

        // The backend reports no update yet, so the check only toasts.
        Jobs.click(settings, R.id.new_version_detection);
        Jobs.idleUntil(() -> "已经是最新版本".equals(Jobs.lastToast()));
        // From here the version check finds version 1.1.
        backend().setUpdate(true, false);
        Jobs.click(settings, R.id.new_version_detection);
        Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", ((TextView) update.findViewById(R.id.dialog_title_id)).getText().toString());
        assertEquals("1.新增班级相册\n2.修复已知问题", ((TextView) update.findViewById(R.id.dialog_content_id)).getText().toString());
        update.findViewById(R.id.dialog_cancel_id).performClick();
        // Cancel only closes the dialog, and no download starts.
        assertFalse(update.isShowing());

        Jobs.click(settings, R.id.using_help);
        WebHelpActivity help = Jobs.next(settings);
        // The help page is the server domain followed by the teacher help path.
        assertEquals(Server.getDomain() + "api_teacher_help.do",
                shadowOf((WebView) help.findViewById(R.id.webViewBrowser)).getLastLoadedUrl());

        Jobs.click(settings, R.id.feedback);
        FeedbackActivity feedback = Jobs.next(settings);
        Jobs.click(feedback, R.id.right_text_id);
        // Sending empty feedback is refused with the not-empty message resource.
        assertEquals(feedback.getString(R.string.text_send_msg_not_empty), Jobs.lastToast());
        Jobs.type(feedback, R.id.feed_back_content, "希望增加班级相册");
        Jobs.click(feedback, R.id.right_text_id);
        Jobs.idleUntil(feedback::isFinishing);
        // Exactly one feedback reached the backend, with the typed text as msg.
        assertEquals(1, backend().feedbacks().size());
        assertEquals("希望增加班级相册", backend().feedbacks().get(0).optString("msg"));

        Jobs.click(settings, R.id.about_bba);
        // About is started for a result, so its intent is taken from the for-result queue.
        AboutBbaActivity about = Jobs.start(shadowOf(settings).getNextStartedActivityForResult().intent);
        assertEquals("教师版 V1.0", ((TextView) about.findViewById(R.id.version_text_view_id)).getText().toString());
        Jobs.click(about, R.id.common_text_id);
        GuideActivity guide = Jobs.next(about);
        assertFalse(guide.isFinishing());
        // The guide's content root being a ViewPager shows the guide pages and not an empty
        // screen.
        assertTrue(((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0) instanceof ViewPager);
    }

    @Test
    public void updateDownloadsThePackageAndInstallsIt() throws Exception {
        // Set before settings opens, so the first check already finds the update.
        backend().setUpdate(true, false);
        SettingActivity settings = settings();
        Jobs.click(settings, R.id.new_version_detection);
        Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.dialog_confirm_id).performClick();
        assertFalse(update.isShowing());

        // The download runs on a worker; its end waits for the main thread, which is held here.
        NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        File apk = new File(Constant.SD_APK_PATH, "teacher_ad.apk");
        // The poll gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        Notification done;
        // A notification under this id without a data Uri does not end the loop. Only one whose
        // saved intent carries the file does.
        while ((done = shadowOf(nm).getNotification(100001)) == null
                || shadowOf(done.contentIntent).getSavedIntent().getData() == null) {
            assertTrue("no finished download notification", System.currentTimeMillis() < end);
            // Sleeping instead of idling keeps main-thread work queued until the idle after the
            // asserts.
            Thread.sleep(20);
        }
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the downloaded file in SD_APK_PATH with the package-archive
        // type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Idling now lets the download's end run on the main thread: the toast, then starting the
        // install.
        Jobs.idleUntil(() -> "下载教师版完毕".equals(Jobs.lastToast()));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(install.getData(), started.getData());
        assertEquals(install.getType(), started.getType());
        // Opening the file as a zip and finding README.txt shows a whole archive was written.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("README.txt") != null);
        }
    }

    @Test
    public void logoutForgetsTheUser() {
        // A nonzero blog time proves that logout resets it to 0.
        Jobs.app().getTimePref().setBlogUpdateTime(1234);
        SettingActivity settings = settings();
        Jobs.click(settings, R.id.exit_login);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要退出登录？", shadowOf(confirm).getMessage().toString());
        // In this dialog the neutral button confirms the logout.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        Jobs.idleUntil(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());

        // The backend dropped the session of user 102, and the app reset its user and account to
        // -1 and empty values.
        assertNull(backend().sessionOf(102));
        assertEquals(-1, Jobs.app().getUser_2().getUid());
        assertEquals(-1, Jobs.app().getAccount().getUid());
        assertEquals("", Jobs.app().getAccount().getPsw());
        assertEquals("", Jobs.app().getAccount().getLocalUser().getUser().getSessionId());
        assertEquals(0, Jobs.app().getTimePref().getBlogUpdateTime());
        // The login screen offers the last phone again, and nothing else.
        LoginActivity login = Jobs.start(next[0]);
        assertEquals(Jobs.TEACHER, ((TextView) login.findViewById(R.id.login_account_edt_id)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.login_psw_edt_id)).getText().toString());
    }
}
