/*
 * Gives tests a MediaStore to pick pictures from. install registers the provider for the media
 * authority, and onCreate makes a new in-memory SQLite images table. add writes a real PNG into
 * the app's files and inserts its row through the content resolver. query serves both the table's
 * address and a single row's address. The static last keeps only one table open: each install
 * replaces the previous one, so pictures must be added after install.
 */
package com.almetor.babysafety_teacher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photos for the image pickers: picture files in the app's storage and their rows in
 * a MediaStore images table (a provider for the "media" authority, kept in SQLite so the pickers'
 * own selections and groupings run as written; a picture's own address, as a gallery's pick
 * answers it, is queried too).
 */
public class DevicePhotos extends ContentProvider {

    /** The table of the test before: closed when the next test makes its own. */
    private static SQLiteDatabase last;
    /**
     * This instance's own table, also kept in last so the next instance can close it.
     */
    private SQLiteDatabase db;

    /** Registers the provider; returns it to add pictures with. */
    public static DevicePhotos install() {
        // setupContentProvider creates the provider, runs onCreate and registers it for
        // MediaStore.AUTHORITY, so resolver calls on media addresses reach it.
        return Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // Closing the earlier table here keeps at most one in-memory database open, whether or not
        // shutdown ran.
        if (last != null && last.isOpen())
            last.close();
        // create(null) makes an in-memory database, so every table starts empty and nothing is
        // written to disk.
        last = db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " _display_name TEXT, mime_type TEXT, title TEXT, date_added INTEGER, date_modified INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    /** Writes a picture file into folder (a bucket of that name) and adds its MediaStore row; returns its path. */
    public String add(String folder, String name, long modified) {
        File dir = new File(Jobs.app().getFilesDir(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The red channel follows modified mod 200, so pictures added with different times differ
        // in colour and therefore in bytes and size.
        bitmap.eraseColor(Color.rgb((int) (modified % 200), 120, 60));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write ends the test at once, so no row is added without its file.
            throw new AssertionError(e);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        v.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        v.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        v.put(MediaStore.Images.ImageColumns.TITLE, name);
        v.put(MediaStore.Images.ImageColumns.DATE_ADDED, modified);
        v.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, modified);
        // bucket_id is the hashCode of the folder's absolute path, so every picture added to the
        // same folder shares one bucket.
        v.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(dir.getAbsolutePath().hashCode()));
        v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folder);
        // Goes through the resolver, which reaches insert below, so the row is added the way app
        // code would add it.
        Jobs.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file.getAbsolutePath();
    }

    /** Puts n pictures into the camera folder; returns their paths, newest first (the order the pickers list them). */
    public List<String> camera(int n) {
        List<String> paths = new ArrayList<String>();
        // Example: n = 3 adds IMG_1, IMG_2 and IMG_3 with times 1001 to 1003. Each is put at index
        // 0, so the list reads IMG_3, IMG_2, IMG_1.
        for (int i = 1; i <= n; i++)
            paths.add(0, add("Camera", "IMG_" + i, 1000 + i));
        return paths;
    }

    /** The MediaStore address of the picture at path, as a gallery's pick answers it. */
    public static Uri uri(String path) {
        try (Cursor c = Jobs.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?",
                new String[] {path}, null)) {
            // The row's _id is read as text and appended, giving an address ending in media/<id>
            // that query serves as a single item.
            c.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // the builder wraps the selection in brackets, as the platform's provider does
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("images");
        // For a single picture's address the id becomes an extra WHERE term, ANDed with any
        // selection the caller passes.
        if (item(uri))
            qb.appendWhere("_id=" + Long.parseLong(uri.getLastPathSegment()));
        // No grouping or having. Projection and sort order go to SQLite unchanged, so column names
        // must match the table's.
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Whether the address is one picture's (…/images/media/<id>). */
    private static boolean item(Uri uri) {
        // The external images address has three path segments (external, images, media); a fourth
        // segment is the row id.
        return uri.getPathSegments().size() > 3;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert answers the new row id, or -1 on failure, and that number becomes the last
        // path segment.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return item(uri) ? "image/png" : "vnd.android.cursor.dir/image";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update ignore the address and act on the whole table by selection alone, so
        // an item address does not narrow them.
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }
}
