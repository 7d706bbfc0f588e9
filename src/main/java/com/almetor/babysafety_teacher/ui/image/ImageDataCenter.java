/*
 * Builds an in-memory catalogue of every image in external storage and groups it into folders. The
 * constructor fills allImages from the media store, sorts it with ImageComparator and then groups
 * it, so initAllImage must run before initAllFolder. Both methods append to the shared lists,
 * which is why refresh clears them before rebuilding.
 */
package com.almetor.babysafety_teacher.ui.image;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Image;
import com.almetor.babysafety_teacher.bean.ImageFolder;
import com.almetor.babysafety_teacher.util.comparator.ImageComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageDataCenter {
    
    private final String idCol = MediaStore.Images.ImageColumns._ID;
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
     * All images in comparator order; folders is derived from this list.
     */
    private List<Image> allImages;
    
    private List<ImageFolder> folders;

    private ImageComparator comparator  ;
    
    public ImageDataCenter(){
        allImages = new ArrayList<Image>();
        folders = new ArrayList<ImageFolder>();
        comparator = new ImageComparator();
        initAllImage();
        initAllFolder();
    }
    
    /**
     * 获取系统所有图片并且排序
     */
    public void initAllImage(){
        ContentResolver cr = AppManager.getInstance().getContentResolver();
        // A null projection returns every column, so each column index looked up later exists;
        // rows arrive with the most recently modified first, before the comparator reorders them.
        Cursor cursor = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, "date_modified desc");
        if(cursor != null){
            if(cursor.moveToFirst()){
                do {
                    allImages.add(getAImageFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            // Closed once every row has been copied into Image objects.
            cursor.close();
        }
        // The final order is whatever ImageComparator defines, and it replaces the query's
        // ordering.
        Collections.sort(allImages, comparator);
    }
    
    /**
     * 将游标中的数据转换成图片对象
     */
    private Image getAImageFromCursor(Cursor c){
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
        // Size is read as a long; the dates and ids are kept as strings.
        return new Image(c.getString(id), c.getString(path), c.getLong(size), c.getString(fullName), c.getString(type), c.getString(name), c.getString(dateAdded), c.getString(date), c.getString(fId), c.getString(fName));
    }
    
    /**
     * 初始化所有文件夹
     */
    public void initAllFolder(){
        // tmp holds the previous image and tmpFolder the folder being filled, so a single pass
        // over allImages builds the folders.
        Image tmp = null,image;
        ImageFolder tmpFolder = null;
        for(int i = 0 ; i < allImages.size() ; i++){
            image = allImages.get(i);
            if(i == 0){
                tmpFolder = new ImageFolder(image, image.getBucketDisplayName());
            }else{
                // Only runs of consecutive images with the same bucket id share a folder; for
                // example, buckets A, A, B, A give three folders: A, then B, then A again.
                if(image.getBucketId().equals(tmp.getBucketId())){
                    tmpFolder.getImageList().add(image);
                }else{
                    folders.add(tmpFolder);
                    tmpFolder = new ImageFolder(image, image.getBucketDisplayName());
                }
            }
            tmp = image;
        }
        // The last open folder is added after the loop; an empty image list leaves tmpFolder null
        // and folders empty.
        if(tmpFolder != null){
            folders.add(tmpFolder);
        }
    }
    
    public List<ImageFolder> getAllFolder(){
        // Returns the live list, which refresh clears and refills in place.
        return this.folders;
    }
    
    /**
     * 刷新
     */
    public void refresh(){
        // Clearing first is required, since both init methods append and would otherwise duplicate
        // every entry.
        folders.clear();
        allImages.clear();
        initAllImage();
        initAllFolder();
    }
}
