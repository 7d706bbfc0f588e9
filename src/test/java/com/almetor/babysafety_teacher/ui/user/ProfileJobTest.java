/*
 * Works through a teacher's own profile: viewing UserMainPageActivity, a new avatar through
 * PicCutActivity, a new class blog wallpaper through the system picker, and a new password through
 * ModPswActivity. Pictures are written as one-colour PNG files. Results are judged by the centre
 * pixel of an ImageView's bitmap within a tolerance per channel, so scaling and compression do not
 * matter. Each picker answer is delivered as a result on the shadow of the activity that asked,
 * and changes are also checked on backend()'s record of user 102.
 */
package com.almetor.babysafety_teacher.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandIns.backend;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ui.blog.BlogListFragment;
import com.almetor.babysafety_teacher.ui.clazz.CMActivity;
import com.almetor.babysafety_teacher.ui.image.ImgDetActivity;
import com.almetor.babysafety_teacher.ui.image.PicCutActivity;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;
import com.almetor.babysafety_teacher.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Own profile: looking at it, a new avatar, a new wallpaper, a new password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Before
    public void setUp() {
        Jobs.begin();
    }

    @Test
    public void ownProfileShowsTheUserAndOpensTheAvatar() {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        Jobs.click(main, R.id.user_avatar_id);
        UserMainPageActivity page = Jobs.next(main);
        assertEquals("王老师(教师)", Jobs.text(page, R.id.user_name_id));
        assertEquals("阳光幼儿园", Jobs.text(page, R.id.user_school_id));
        assertEquals("大一班", Jobs.text(page, R.id.user_class_id));
        assertEquals("绑定手机\n13800000002", Jobs.text(page, R.id.bind_phone_text_view_id));
        // The seed avatar's centre colour is taken from the backend's own file, so the check
        // follows whatever picture is seeded.
        byte[] seed = backend().file("seed/avatar_102.png");
        int rgb = centre(BitmapFactory.decodeByteArray(seed, 0, seed.length));
        Jobs.idleUntil(() -> shows(page, rgb));

        Jobs.click(page, R.id.user_avatar_id);
        Intent big = shadowOf(page).getNextStartedActivity();
        assertEquals(ImgDetActivity.class.getName(), big.getComponent().getClassName());
        // The large view is given the avatar's address with a width parameter appended, and the
        // whole value is asserted.
        assertEquals("http://files.example/seed/avatar_102.png?w=500", big.getStringExtra(ImgDetActivity.TAG));
    }

    @Test
    public void teacherChangesTheAvatar() throws Exception {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        Jobs.click(main, R.id.user_avatar_id);
        UserMainPageActivity page = Jobs.next(main);
        Jobs.click(page, R.id.right_text_id);
        ModUserActivity mod = Jobs.next(page);
        Jobs.click(mod, R.id.user_avatar_id);
        Jobs.findInWindows(R.id.text_view_mid_id).performClick();
        PicCutActivity cut = Jobs.next(mod);

        // The app's album picker answers with the picked file.
        ShadowActivity.IntentForResult album = shadowOf(cut).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo(new File(cut.getExternalFilesDir(null), "photo.png"), 0x20c040, 640, 480).getAbsolutePath());
        // The picked paths travel as a string list under "image_fetch_tag".
        shadowOf(cut).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_fetch_tag", picked));
        Jobs.click(cut, R.id.right_text_id);
        Jobs.idleUntil(cut::isFinishing);
        assertEquals("头像上传成功", Jobs.lastToast());
        // The backend now stores the user's picture under an uploaded path.
        assertTrue(backend().user(102).optString("headpic").startsWith("upload/avatar_"));

        // Home, on its return, and the profile show the new picture.
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
        Jobs.idleUntil(() -> shows(main, 0x20c040));
        UserMainPageActivity again = Jobs.start(UserMainPageActivity.class);
        Jobs.idleUntil(() -> shows(again, 0x20c040));
    }

    @Test
    public void teacherChangesTheWallpaper() throws Exception {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        CMActivity cm = Jobs.classHub(main);
        Jobs.click(cm, R.id.class_manage_main_icon1);
        // The blog fragment is looked up by its simple class name, the tag it was added with.
        Fragment blog = cm.getSupportFragmentManager().findFragmentByTag(BlogListFragment.class.getSimpleName());
        blog.getView().findViewById(R.id.user_bg_info_id).performClick();
        // The wallpaper choice appears in a popup window outside the activity's layout, so it is
        // found through the window manager.
        popupText(cm, cm.getString(R.string.text_change_wallpaper)).performClick();
        Jobs.findInWindows(R.id.text_view_mid_id).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cm).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A picture of the gallery, as the system's picker answers it.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "wall.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = cm.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        String path;
        try (Cursor c = cm.getContentResolver().query(picked, null, null, null, null)) {
            c.moveToFirst();
            path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        photo(new File(path), 0xe03020, 400, 300);
        // The result is delivered only after the file exists, so the app finds the picture behind
        // the Uri.
        shadowOf(cm).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Jobs.click(main, R.id.user_avatar_id);
        UserMainPageActivity page = Jobs.next(main);
        Jobs.idleUntil(() -> colour((ImageView) page.findViewById(R.id.user_bg_info_id), 0xe03020));
    }

    @Test
    public void teacherChangesThePassword() {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        Jobs.click(main, R.id.user_avatar_id);
        UserMainPageActivity page = Jobs.next(main);
        Jobs.click(page, R.id.right_text_id);
        ModUserActivity mod = Jobs.next(page);
        Jobs.click(mod, R.id.modify_psw_layout_id);
        ModPswActivity psw = Jobs.next(mod);

        fill(psw, "654321", "abc12345", "abc12345");
        // A wrong old password is answered with an error toast, which is waited for.
        Jobs.idleUntil(() -> "你输入的旧密码有误，请重新输入".equals(Jobs.lastToast()));
        fill(psw, Jobs.PASSWORD, "abc12345", "abc12346");
        // Mismatched new passwords are refused at once, and the backend keeps the old password.
        assertEquals(psw.getString(R.string.text_same_new_new_psw), Jobs.lastToast());
        assertEquals(Jobs.PASSWORD, backend().user(102).optString("password"));

        fill(psw, Jobs.PASSWORD, "abc12345", "abc12345");
        Jobs.idleUntil(psw::isFinishing);
        assertEquals("修改密码成功", Jobs.lastToast());
        assertEquals("abc12345", backend().user(102).optString("password"));

        // The next login fills in the stored password and goes through with it.
        LoginActivity login = Jobs.start(LoginActivity.class);
        assertEquals("abc12345", Jobs.text(login, R.id.login_psw_edt_id));
        Jobs.click(login, R.id.login_text_view_id);
        assertTrue(Jobs.awaitNext(login) instanceof MainActivity);
    }

    private static void fill(ModPswActivity psw, String old, String pwd, String again) {
        Jobs.type(psw, R.id.old_psw_edit_id, old);
        Jobs.type(psw, R.id.new_psw_edit_id, pwd);
        Jobs.type(psw, R.id.confirm_new_psw_edit_id, again);
        Jobs.click(psw, R.id.right_text_id);
    }

    /** Writes a picture of one colour (0xRRGGBB) to the file. */
    private static File photo(File f, int rgb, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // eraseColor takes ARGB, so the alpha is forced opaque: 0x20c040 becomes 0xff20c040.
        b.eraseColor(0xff000000 | rgb);
        // The parent folder is created, because the path may not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A view of the popup window shown last over the activity, by its text. */
    private static View popupText(Activity activity, String text) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // Windows are searched from the last added to the first, so the most recent popup wins.
        for (int i = windows.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<View>();
            windows.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty())
                return found.get(0);
        }
        throw new AssertionError("no popup view " + text);
    }

    /** Whether the activity's avatar shows a picture of about that colour. */
    private static boolean shows(Activity activity, int rgb) {
        return colour((ImageView) activity.findViewById(R.id.user_avatar_id), rgb);
    }

    /** Whether the view shows a picture of about that colour (0xRRGGBB). */
    private static boolean colour(ImageView view, int rgb) {
        Drawable d = view.getDrawable();
        // A drawable that is not a bitmap counts as not showing yet, so idleUntil callers keep
        // waiting.
        if (!(d instanceof BitmapDrawable))
            return false;
        int p = centre(((BitmapDrawable) d).getBitmap());
        // Worked example: shifts 0, 8 and 16 compare blue, green and red; against 0x20c040 a pixel
        // 0x28b84a differs by 8, 8 and 10, all within 24, so it matches.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((p >> shift) & 0xff) - ((rgb >> shift) & 0xff)) > 24)
                return false;
        }
        return true;
    }

    private static int centre(Bitmap b) {
        // The centre pixel, at (320, 240) for a 640 by 480 picture, is masked to 0xRRGGBB so alpha
        // never counts.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
    }
}
