package com.almetor.babysafety_teacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetor.babysafety_teacher.ui.widget.wheel.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * What the homework and review job tests share besides {@link Jobs}: waiting while the clock runs
 * (lists start loading from a delayed post), list rows, popups, screens started for a result, the
 * date picker and the device's photos for the image pickers.
 */
public final class HwJobs {

    private HwJobs() {
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting; last toast: " + Jobs.lastToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the toast shown last reads text. */
    public static void awaitToast(String text) {
        await(() -> text.equals(Jobs.lastToast()));
    }

    /** The first view of the type shown under root (depth first), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown())
            return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first list view shown under root, or null. */
    public static ListView findList(View root) {
        return find(root, ListView.class);
    }

    /** The list view shown in the activity's view with that id (a list or what holds one). */
    public static ListView list(Activity a, int id) {
        ListView lv = findList(a.findViewById(id));
        assertNotNull("no list shown", lv);
        return lv;
    }

    /** The number of data rows a list shows (headers and footers not counted). */
    public static int rows(AbsListView lv) {
        int extra = lv instanceof ListView
                ? ((ListView) lv).getHeaderViewsCount() + ((ListView) lv).getFooterViewsCount() : 0;
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - extra;
    }

    /** The item of data row n. */
    @SuppressWarnings("unchecked")
    public static <T> T item(ListView lv, int n) {
        return (T) lv.getAdapter().getItem(lv.getHeaderViewsCount() + n);
    }

    /** The view of data row n, after laying the list out. */
    public static View row(ListView lv, int n) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 2400);
        View row = lv.getChildAt(lv.getHeaderViewsCount() + n - lv.getFirstVisiblePosition());
        assertNotNull("no row " + n, row);
        return row;
    }

    /** The text of the view id in data row n. */
    public static String text(ListView lv, int n, int id) {
        return ((TextView) row(lv, n).findViewById(id)).getText().toString();
    }

    /** The index of the first data row whose view id reads text, or -1. */
    public static int indexOf(ListView lv, int id, String text) {
        for (int n = 0; n < rows(lv); n++) {
            if (text.equals(text(lv, n, id)))
                return n;
        }
        return -1;
    }

    /** Taps data row n as a user does. */
    public static void clickRow(ListView lv, int n) {
        int position = lv.getHeaderViewsCount() + n;
        lv.performItemClick(row(lv, n), position, lv.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell at position of a grid (or any adapter view). */
    public static void clickCell(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and lets go of a view (for buttons that act on touch). */
    public static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        return window.getContentView();
    }

    /** Taps the view id in the popup shown last. */
    public static void clickInPopup(int id) {
        View v = popup().findViewById(id);
        assertNotNull("no view in popup", v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the shown date picker's month and day wheels (this year) and confirms. */
    public static void pickDate(int month, int day) {
        View picker = popup();
        ((WheelView) picker.findViewById(R.id.time_month_id)).setCurrentItem(month);
        ((WheelView) picker.findViewById(R.id.time_day_id)).setCurrentItem(day - 1);
        clickInPopup(R.id.common_confirm_id);
    }

    /** "yyyy-MM-dd" of a month (0-based) and day in this year. */
    public static String date(int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), month, day);
        return String.format("%tY-%<tm-%<td", c);
    }

    /** A screen the activity started for a result, with the request to answer it by. */
    public static final class Started<T extends Activity> {
        public final T screen;
        private final Activity from;
        private final ShadowActivity.IntentForResult request;

        Started(Activity from, ShadowActivity.IntentForResult request) {
            this.from = from;
            this.request = request;
            this.screen = Jobs.start(request.intent);
        }

        /** Hands the screen's result (it finished) back to the screen that started it. */
        public void answer() {
            ShadowActivity child = shadowOf(screen);
            shadowOf(from).receiveResult(request.intent, child.getResultCode(), child.getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen the activity started for a result. */
    public static <T extends Activity> Started<T> forResult(Activity from) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no activity started for a result", request);
        return new Started<T>(from, request);
    }

    /**
     * Picks count of the device's photos through a send screen's image grid: "+" cell, the
     * window's album button, the album picker's cells and its "添加" button.
     */
    public static void pickPhotos(Activity screen, int gridId, int count) {
        clickCell((AdapterView<?>) screen.findViewById(gridId), 0);
        clickInPopup(R.id.text_view_mid_id);
        Started<Activity> folders = forResult(screen);
        Started<Activity> album = forResult(folders.screen);
        AdapterView<?> grid = (AdapterView<?>) album.screen.findViewById(R.id.photo_album_grid_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= count);
        for (int i = 0; i < count; i++)
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.image_photo_list_item_text_view).performClick();
        Jobs.click(album.screen, R.id.image_right_text_view_id);
        album.answer();
        folders.answer();
    }

    /**
     * The device's photos: picture files in the app's storage and their rows in a MediaStore images
     * table (a provider for the "media" authority kept in SQLite, so the pickers' own selections
     * and groupings run as written).
     */
    public static class Photos extends ContentProvider {

        private SQLiteDatabase db;

        /** Registers the provider and puts count pictures in the camera folder. */
        public static Photos install(int count) {
            Photos photos = Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
            for (int i = 1; i <= count; i++)
                photos.add("Camera", "hw_" + i, 1000 + i);
            return photos;
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                    + " _display_name TEXT, mime_type TEXT, title TEXT, date_added INTEGER, date_modified INTEGER,"
                    + " bucket_id TEXT, bucket_display_name TEXT)");
            return true;
        }

        /** Writes a picture into folder and adds its MediaStore row; returns its path. */
        public String add(String folder, String name, long modified) {
            File dir = new File(Jobs.app().getFilesDir(), "DCIM/" + folder);
            dir.mkdirs();
            File file = new File(dir, name + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb((int) (modified * 37 % 256), 90, 160));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            v.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            v.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            v.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            v.put(MediaStore.Images.ImageColumns.TITLE, name);
            v.put(MediaStore.Images.ImageColumns.DATE_ADDED, modified);
            v.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, modified);
            v.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(dir.getAbsolutePath().hashCode()));
            v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folder);
            Jobs.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            return file.getAbsolutePath();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // the builder wraps the selection in brackets, as the platform's provider does
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("images");
            return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/image";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete("images", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update("images", values, selection, selectionArgs);
        }
    }
}
