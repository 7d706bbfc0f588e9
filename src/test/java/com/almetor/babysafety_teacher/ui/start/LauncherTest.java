/*
 * Starts the app as Android's launcher would, by resolving the manifest's launch intent, and
 * checks the two start paths. A first run shows a five-page guide whose last button leads to
 * login. A later run after login lands on MainActivity with badges built from local chat rows and
 * NumConf, a new-posts marker from the backend, and an update dialog. The local counts are set
 * before launch so the start reads them, and a push broadcast later makes the home screen count
 * again. launch is public static because StartScreen reuses it.
 */
package com.almetor.babysafety_teacher.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.PreviewAdapter;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.chat.ReceiverTbHandler;
import com.almetor.babysafety_teacher.preference.NumConf;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;
import com.almetor.babysafety_teacher.ui.widget.UpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public final TestRule leftovers = Jobs.leftovers();

    @Test
    public void firstRunShowsTheGuide() throws Exception {
        AppManager app = (AppManager) RuntimeEnvironment.getApplication();
        Activity activity = launch();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The guide's ViewPager is expected as the first child of the content frame; a layout that
        // wraps it makes this cast fail.
        ViewPager pager = (ViewPager) content.getChildAt(0);
        assertTrue(pager.getAdapter() instanceof PreviewAdapter);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The page's second child is taken as its title, and startsWith allows it to carry more
        // than the string resource.
        TextView text = (TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(1);
        assertTrue(text.getText().toString().startsWith(app.getString(R.string.text_preview_0_up)));
        assertEquals(View.VISIBLE, pager.getVisibility());
        // After the guide is shown, the config is marked as installed.
        assertTrue(app.getConfig().isInstalled());

        // the last page's button leads to the login screen
        pager.setCurrentItem(4, false);
        // Idling lets the pager lay out page 4 after the jump, so its button can be found by text
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        View button = findText(pager, app.getString(R.string.text_preview_4_up));
        assertNotNull(button);
        button.performClick();
        // The button's click started the next activity through this activity, so its intent is
        // read from this shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartOpensTheHomeWithItsBadgesAndTheUpdate() throws Exception {
        // Jobs.begin returns the Backend, which setUpdate prepares below.
        Backend backend = Jobs.begin();
        Jobs.login(Jobs.TEACHER);
        AppManager app = Jobs.app();
        // counts held locally: 2 unread chat messages, 2 notices, 1 homework, 4 articles
        ReceiverTbHandler chats = DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler();
        chats.update(201, "你好", 1L, 1L, true);
        chats.update(201, "在吗", 2L, 2L, true);
        NumConf num = app.getNumConf();
        num.setNoticeNum(2);
        num.setHwNum(1);
        num.setInfoNum(4);
        // the class blog was last opened on 2024-10-01: the stand-in counts the posts since
        app.getTimePref().setBlogUpdateTime(1727740800);
        backend.setUpdate(true, false);

        // The launcher passes on to another activity; awaitNext yields that one, which must be
        // MainActivity and not the guide.
        MainActivity main = Jobs.awaitNext(launch());
        assertEquals(MainActivity.class, main.getClass());
        // Worked number: 2 unread chat rows plus 2 notices plus 1 homework give "5" on the message
        // badge, while the 4 articles go to the info badge.
        assertEquals("5", main.msgBadgeView.getText().toString());
        assertEquals(View.VISIBLE, main.msgBadgeView.getVisibility());
        assertEquals("4", main.infoBadgeView.getText().toString());
        // no class count: the stand-in's new blog posts show the "new" marker
        Jobs.idleUntil(() -> main.classBadgeView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.classCountView.getVisibility());
        // the stand-in offers a newer version
        Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());

        // a pushed attendance check is counted on the class tile instead of the marker
        num.setAttNum(1);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("push_call_back_teacher"));
        // Idling delivers the local broadcast and runs the home screen's handling of it before the
        // tiles are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", main.classCountView.getText().toString());
        assertEquals(View.VISIBLE, main.classCountView.getVisibility());
        assertEquals(View.GONE, main.classBadgeView.getVisibility());
    }

    /** The launcher activity of the app's manifest, created as Android starts it. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        AppManager app = (AppManager) RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity that the manifest declares for
        // launching, so the test follows the manifest instead of naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, as a normal start does.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * Returns the first TextView under view whose text equals text exactly, in the order
     * Jobs.views gives, or null when none matches.
     */
    private static View findText(View view, String text) {
        for (TextView t : Jobs.views(view, TextView.class)) {
            if (text.equals(t.getText().toString()))
                return t;
        }
        return null;
    }
}
