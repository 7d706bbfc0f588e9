package com.almetor.babysafety_teacher.ui.clazz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.almetor.babysafety_teacher.Jobs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the blog job tests share: pictures on the device with their MediaStore rows, the main
 * looper run with time passing (lists load after a short animation), rows of list views, popup
 * windows and results handed back from one screen to the one that started it.
 */
public final class BlogSupport {

    /** Screens started for a result → the intent that started them. */
    private static final Map<Activity, Intent> started = new IdentityHashMap<Activity, Intent>();

    private BlogSupport() {
    }

    /** MediaStore's images table on the test device: rows inserted by the tests, queried with SQL. */
    public static class MediaProvider extends ContentProvider {
        /** The table of the test before: closed when the next test makes its own. */
        private static SQLiteDatabase last;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            if (last != null)
                last.close();
            last = db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, date_modified INTEGER,"
                    + " date_added INTEGER, _display_name TEXT, mime_type TEXT, _size INTEGER, title TEXT,"
                    + " bucket_display_name TEXT, bucket_id TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("images");
            if (uri.getPathSegments().size() > 3)
                qb.appendWhere("_id=" + Long.parseLong(uri.getLastPathSegment()));
            return qb.query(db, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }
    }

    /** The MediaStore address of the picture at path, as a gallery's pick answers it. */
    public static Uri mediaUri(String path) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[] {path}, null);
        c.moveToFirst();
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        c.close();
        return uri;
    }

    /**
     * Writes n PNG pictures into the device's Camera folder and adds their MediaStore rows;
     * returns their paths, newest first (the order the pickers list them).
     */
    public static List<String> cameraPictures(int n) {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        List<String> paths = new ArrayList<String>();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "IMG_" + i + ".png");
            BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(30 * i % 255, 120, 200));
            g.fillRect(0, 0, 40, 30);
            try {
                ImageIO.write(img, "png", f);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.ImageColumns.DATA, f.getAbsolutePath());
            v.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now + i);
            v.put(MediaStore.Images.ImageColumns.DATE_ADDED, now + i);
            v.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, f.getName());
            v.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            v.put(MediaStore.Images.ImageColumns.SIZE, f.length());
            v.put(MediaStore.Images.ImageColumns.TITLE, "IMG_" + i);
            v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
            v.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(dir.getAbsolutePath().hashCode()));
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            paths.add(0, f.getAbsolutePath());
        }
        return paths;
    }

    /** Runs the main looper, letting posted delays pass, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        Jobs.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The row view the list's adapter builds for its item at position (after the header rows). */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Taps the item at position of a list or grid, as its item click. */
    public static void clickItem(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PopupWindow latestWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen `from` started for a result, created; its intent is kept for {@link #returnTo}. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextForResult(Activity from) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no activity started for a result", r);
        T next = Jobs.start(r.intent);
        started.put(next, r.intent);
        return next;
    }

    /** Hands the finished screen's result to the screen that started it. */
    public static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(started.remove(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int countBy(JSONArray rows, String key, int value) {
        int n = 0;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            n += o != null && o.optInt(key) == value ? 1 : 0;
        }
        return n;
    }
}
