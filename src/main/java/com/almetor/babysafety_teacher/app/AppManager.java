/*
 * Application object reachable through a static instance that is set in onCreate, where the image
 * loader is also configured. The preference wrappers, the image display options and the statistics
 * run are each created on first use and then shared. The thumbnail list handed from an image grid
 * to the big-image pager is also kept here, until it is released.
 */
package com.almetor.babysafety_teacher.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.preference.Account;
import com.almetor.babysafety_teacher.preference.Config;
import com.almetor.babysafety_teacher.preference.NumConf;
import com.almetor.babysafety_teacher.preference.PrivilegePref;
import com.almetor.babysafety_teacher.preference.TimePref;
import com.almetor.babysafety_teacher.statist.util.Stat;

import java.util.List;

/**
 * The application: holds the preference objects, the current user, screen metrics, the image
 * loader options and the usage statistics of this run.
 */
public class AppManager extends Application {

    /**
     * Set only in onCreate, so getInstance returns null for code that runs before the application
     * is created.
     */
    private static AppManager instance;

    /**
     * Each preference wrapper is built on its first getter call; the getters are synchronized so
     * that two threads never build two wrappers over the same preferences.
     */
    private Account account;
    private TimePref timePref;
    private NumConf numConf;
    private Config config;
    private PrivilegePref privilegePref;

    /**
     * Each is built on its first request and then shared by every display call; the default loader
     * options also serve as the loader configuration's defaults.
     */
    private DisplayImageOptions defLoaderOp, defAvatarOp, defWallpaperOp, smallPICLoaderOp;

    /**
     * Thumbnails of the image grid tapped last; the big-image pager shows them while the full
     * images load.
     */
    private List<ImageView> imageViews;

    private Stat stat;

    public static AppManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before anything else runs, so code reached from here on can already
        // use getInstance.
        instance = this;

        // Android creates the Application once per process; a host that builds several in one
        // process must not keep the image loader bound to an earlier one.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        // Decoding threads run two levels below normal priority so they do not compete with the UI
        // thread. The memory cache keeps one size per image, and disk cache files are named by the
        // MD5 of the URI, with a limit of 50 * 1024 * 1024 = 52,428,800 bytes. LIFO order loads
        // the newest requests first, for example the rows that are visible after a scroll.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getDefLoaderOp())
                .build();
        // The image loader ignores a second init while it is still initialised, which is why it is
        // destroyed above first.
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Created lazily like the other preference wrappers; getUser_2 and checkAuthCode both go
     * through this method.
     */
    public synchronized Account getAccount() {
        if (account == null)
            account = new Account(this);
        return account;
    }

    /**
     * The logged-in user, or the empty user (uid -1) the account holds before any login.
     */
    public User getUser_2() {
        return getAccount().getUser();
    }

    public synchronized TimePref getTimePref() {
        if (timePref == null)
            timePref = new TimePref(this);
        return timePref;
    }

    public synchronized NumConf getNumConf() {
        if (numConf == null)
            numConf = new NumConf(this);
        return numConf;
    }

    public synchronized Config getConfig() {
        if (config == null)
            config = new Config(this);
        return config;
    }

    public synchronized PrivilegePref getPrivilegePref() {
        if (privilegePref == null)
            privilegePref = new PrivilegePref(this);
        return privilegePref;
    }

    /**
     * Whether the user's module ids (login "moduleids") grant this module.
     */
    public boolean checkAuthCode(int module) {
        // The grant comes from the account's local user, not from getUser_2.
        return getAccount().getLocalUser().checkAuthCode(module);
    }

    /**
     * Whether a module's badges and counts are shown; the same grant as checkAuthCode.
     */
    public boolean checkModule(int module) {
        // Always the same answer as checkAuthCode for the same module.
        return checkAuthCode(module);
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /** One dp in pixels, rounded. */
    public int getPadding() {
        // Adding 0.5 and then truncating rounds half up: density 1.5 gives 2.0, so 2; density 0.75
        // gives 1.25, so 1.
        return (int) (getDensity() + 0.5f);
    }

    /** One dp in pixels. */
    public float getPadding2() {
        // Unrounded, for example 1.5 on a density 1.5 screen.
        return getDensity();
    }

    public DisplayImageOptions getDefLoaderOp() {
        // The same placeholder covers loading, an empty URI and a failure. EXACTLY scales to the
        // view size, Exif orientation is respected, and RGB_565 uses 2 bytes per pixel instead of
        // 4, with no alpha.
        if (defLoaderOp == null)
            defLoaderOp = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_loading_bg1_medium)
                    .showImageForEmptyUri(R.drawable.default_loading_bg1_medium)
                    .showImageOnFail(R.drawable.default_loading_bg1_medium)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        return defLoaderOp;
    }

    public DisplayImageOptions getDefAvatarOp() {
        // Power-of-two sampling shrinks the decode cheaply, for small avatar views; Exif
        // orientation is not applied here.
        if (defAvatarOp == null)
            defAvatarOp = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_avatar1)
                    .showImageForEmptyUri(R.drawable.default_avatar1)
                    .showImageOnFail(R.drawable.default_avatar1)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        return defAvatarOp;
    }

    /**
     * For a local wallpaper file: kept in memory only, and the current picture stays until the
     * new one is decoded.
     */
    public DisplayImageOptions getDefWallpaperOp() {
        if (defWallpaperOp == null)
            defWallpaperOp = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.user_bg_png)
                    .showImageOnFail(R.drawable.user_bg_png)
                    .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        return defWallpaperOp;
    }

    /**
     * For a big image whose view already shows its thumbnail: no loading picture and no reset, so
     * the thumbnail stays until the image arrives.
     */
    public DisplayImageOptions getSmallPICLoaderOp() {
        if (smallPICLoaderOp == null)
            smallPICLoaderOp = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .showImageForEmptyUri(R.drawable.default_loading_bg1_medium)
                    .showImageOnFail(R.drawable.default_loading_bg1_medium)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        return smallPICLoaderOp;
    }

    /**
     * Null until setImageViews runs and again after releaseImageViews, so callers must check for
     * null.
     */
    public List<ImageView> getImageViews() {
        return imageViews;
    }

    /**
     * Only the reference is kept, so the views stay reachable from the application until
     * releaseImageViews.
     */
    public void setImageViews(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    public void releaseImageViews() {
        // Drops the reference so the views of the closed screen are no longer held by the
        // application.
        imageViews = null;
    }

    /**
     * The statistics of this run, created and started on first use.
     */
    public synchronized Stat getStat() {
        // Created and started together inside the synchronized block, so a concurrent stopStat
        // never sees a run that has not been started.
        if (stat == null) {
            stat = new Stat();
            stat.startStat();
        }
        return stat;
    }

    /**
     * Saves this run's statistics; the next getStat starts a new run.
     */
    public synchronized void stopStat() {
        if (stat != null) {
            // The run is saved before the field is cleared; once it is null, the next getStat
            // begins a fresh run.
            stat.stopStat(this);
            stat = null;
        }
    }
}
