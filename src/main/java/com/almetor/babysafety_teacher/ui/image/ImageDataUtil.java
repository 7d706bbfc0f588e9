/*
 * Answers image queries against the external media store through one shared instance.
 * getAllFolders returns one ImageFolders per bucket together with its image count.
 * getDefaultImages finds the first bucket named Camera, Image, image or My Pictures that has
 * images and loads that whole bucket through getImageOfFolder. Every query uses the same columns,
 * and getAImageFromCursor maps a row into an Image using them; each call returns a new list.
 */
package com.almetor.babysafety_teacher.ui.image;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Image;
import com.almetor.babysafety_teacher.bean.ImageFolders;
import com.almetor.babysafety_teacher.util.comparator.ImageComparator;

import java.util.ArrayList;
import java.util.List;

public class ImageDataUtil {
    
    private static ImageDataUtil instance = null;
    
    /**
     * Bucket names tried by getDefaultImages in this order; the match is exact, so "Image" and
     * "image" are separate attempts.
     */
    private final String defaultName1 = "Camera";
    
    private final String defaultName2 = "Image";
    
    private final String defaultName3 = "image";
    
    private final String defaultName4 = "My Pictures";
    
    private final String idCol = MediaStore.Images.ImageColumns._ID;
    
    /**
     * Alias for the per-bucket row count column in getAllFolders.
     */
    private final String imgCount = "imageCount";
    
    private final String pathCol = MediaStore.Images.ImageColumns.DATA; 
    
    private final String modifiedDateCol = MediaStore.Images.ImageColumns.DATE_MODIFIED; 
    
    private final String addedDateCol = MediaStore.Images.ImageColumns.DATE_ADDED; 
    
    private final String fullNameCol = MediaStore.Images.ImageColumns.DISPLAY_NAME; 
    
    private final String typeCol = MediaStore.Images.ImageColumns.MIME_TYPE; 
    
    private final String sizeCol = MediaStore.Images.ImageColumns.SIZE; 
    
    private final String shortNameCol = MediaStore.Images.ImageColumns.TITLE; 
    
    private final String folderNameCol = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME; 
    
    private final String folderIDCol = MediaStore.Images.ImageColumns.BUCKET_ID;
    
    
    /**
     * Created on the first call and reused afterwards.
     */
    public static ImageDataUtil getInstance(){
        if(instance == null){
            instance = new ImageDataUtil();
        }
        
        return instance;
    }
    
    private ImageComparator comparator  = new ImageComparator();
    
    private ImageDataUtil(){
    }
    
    public List<ImageFolders> getAllFolders(){
        List<ImageFolders> folders = new ArrayList<ImageFolders>();
        ContentResolver cr = AppManager.getInstance().getContentResolver();
        // The count(*) column, aliased to imgCount, gives the number of images in each group.
        String[] projection={
                idCol, pathCol, modifiedDateCol, addedDateCol, 
                fullNameCol, typeCol, sizeCol, shortNameCol, 
                folderNameCol,folderIDCol,"count(*) as "+imgCount}; 
        // closes the WHERE clause early so the rows are grouped per bucket
        String selection = "0==0) GROUP BY ("+folderIDCol ;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        
        // Each returned row is one bucket; the image fields come from one row of that group, and
        // the count comes from the alias column.
        Cursor cursor = MediaStore.Images.Media.query(cr, uri, projection, selection, "date_modified desc");
        if(cursor != null){
            while (cursor.moveToNext()) {
                Image image = getAImageFromCursor(cursor);
                int count = cursor.getInt(cursor.getColumnIndex(imgCount));
                ImageFolders imfs = new ImageFolders(image, image.getBucketDisplayName(), count);
                folders.add(imfs);
            }
            cursor.close();
        }
        // Empty when the query returns null or no rows.
        return folders;
    }
    
    public List<Image> getDefaultImages(){
        ContentResolver cr = AppManager.getInstance().getContentResolver();
        String[] projection={
                idCol, pathCol, modifiedDateCol, addedDateCol, 
                fullNameCol, typeCol, sizeCol, shortNameCol, 
                folderNameCol,folderIDCol}; 
        // Matches a bucket by its exact display name, one name per query.
        String selection = folderNameCol +" =? ";
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        
        Cursor cursor = MediaStore.Images.Media.query(cr, 
                          uri, 
                          projection, selection, new String[]{
                                                      defaultName1
                                                        },
                          "date_modified desc");
        // Each fallback runs only when the previous name matched nothing; for example, a device
        // with no Camera bucket but an Image bucket uses Image and never queries the last two
        // names.
        if(cursor == null || cursor.getCount() < 1){
            cursor = MediaStore.Images.Media.query(cr, 
                    uri, 
                    projection, selection, new String[]{
                                                defaultName2
                                                  },
                    "date_modified desc");
        }
        if(cursor == null || cursor.getCount() < 1){
            cursor = MediaStore.Images.Media.query(cr, 
                    uri, 
                    projection, selection, new String[]{
                                                defaultName3
                                                  },
                    "date_modified desc");
        }
        if(cursor == null || cursor.getCount() < 1){
            cursor = MediaStore.Images.Media.query(cr, 
                    uri, 
                    projection, selection, new String[]{
                                                defaultName4
                                                  },
                    "date_modified desc");
        }
        
        String folderID = "";
        List<Image> imgs;
        // No name matched, so an empty list is returned.
        if(cursor == null || cursor.getCount() < 1){
            imgs = new ArrayList<Image>();
        }else{
            if(cursor != null){
                // Only the first row is read, to learn the bucket id; because rows are ordered
                // newest-modified first, it is the latest image of that bucket.
                cursor.moveToFirst();
                Image image = getAImageFromCursor(cursor);
                folderID = image.getBucketId();
                cursor.close();
            }
            // Loading by bucket id rather than by name returns every image in that one bucket,
            // even if another bucket shares the display name.
            imgs = getImageOfFolder(folderID);
        }
        
        
        return imgs;
    }
    
    public List<Image> getImageOfFolder(String folderID){
        List<Image> images = new ArrayList<Image>();
        // A null or empty id returns an empty list without querying.
        if(!TextUtils.isEmpty(folderID)){
            ContentResolver cr = AppManager.getInstance().getContentResolver();
            String[] projection={
                                  idCol, pathCol, modifiedDateCol, addedDateCol, 
                                  fullNameCol, typeCol, sizeCol, shortNameCol, 
                                  folderNameCol,folderIDCol}; 
            // The id is bound as a selection argument rather than concatenated into the clause.
            String selection = folderIDCol +" = ?";
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = MediaStore.Images.Media.query(cr, 
                    uri, 
                    projection, selection, new String[]{folderID}, "date_modified desc");
            if(cursor != null){
                while (cursor.moveToNext()) {
                    Image image = getAImageFromCursor(cursor);
                    images.add(image);
                }
                cursor.close();
            }
        }
        return images;
    }
    
    /**
     * 将游标中的数据转换成图片对象
     */
    private Image getAImageFromCursor(Cursor c){
        // Every projection passed here includes all ten columns, so each index is valid; size is
        // read as a long and the rest as strings.
        int id = c.getColumnIndex(idCol);
        int path = c.getColumnIndex(pathCol);
        int name = c.getColumnIndex(shortNameCol);
        int fullName = c.getColumnIndex(fullNameCol);
        int type = c.getColumnIndex(typeCol);
        int date = c.getColumnIndex(modifiedDateCol);
        int fId = c.getColumnIndex(folderIDCol);
        int fName = c.getColumnIndex(folderNameCol);
        int dateAdded = c.getColumnIndex(addedDateCol);
        int size = c.getColumnIndex(sizeCol);
        return new Image(c.getString(id), c.getString(path), c.getLong(size), c.getString(fullName), c.getString(type), c.getString(name), c.getString(dateAdded), c.getString(date), c.getString(fId), c.getString(fName));
        
    }
}
