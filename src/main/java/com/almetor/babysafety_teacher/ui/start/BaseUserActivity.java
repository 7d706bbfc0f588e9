/*
 * Fills a user header on subclass screens and keeps its background picture in step with the stored
 * wallpaper. Subclasses call initUserInfo with the values they hold, and onResume calls loadBg
 * each time the screen returns, so a wallpaper changed elsewhere shows on return. Both methods
 * look views up by id and skip any the layout lacks, so layouts that have only some of the header
 * views can share this base.
 */
package com.almetor.babysafety_teacher.ui.start;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;

/**
 * Base of the screens with a user header: avatar (user_avatar_id), name (user_name_id), school
 * (user_school_id), class (user_class_id) and the wallpaper behind them (user_bg_info_id), which
 * is reloaded on every resume.
 */
public abstract class BaseUserActivity extends BaseFragmentActivity {

    /**
     * The app's avatar options with a plain displayer; also used by subclasses for the avatar.
     */
    protected DisplayImageOptions avatarOptions;

    @Override
    protected void onResume() {
        super.onResume();
        loadBg();
    }

    /**
     * Fills the header. A null school or class hides its view; a missing view is skipped.
     */
    protected void initUserInfo(String avatarUrl, String name, String school, String className) {
        // Built on first use and then kept, so later calls reuse the same options; it copies the
        // app's default avatar options and changes only the displayer.
        if (avatarOptions == null)
            avatarOptions = new DisplayImageOptions.Builder().cloneFrom(getApp().getDefAvatarOp())
                    .displayer(new SimpleBitmapDisplayer()).build();
        View avatar = findViewById(R.id.user_avatar_id);
        // instanceof is false for null, so a layout without the avatar view loads nothing.
        if (avatar instanceof ImageView)
            ImageLoader.getInstance().displayImage(avatarUrl, (ImageView) avatar, avatarOptions);
        setInfoText(R.id.user_name_id, name);
        setInfoText(R.id.user_school_id, school);
        setInfoText(R.id.user_class_id, className);
    }

    private void setInfoText(int id, String text) {
        View view = findViewById(id);
        if (view == null)
            return;
        // A null value hides the view, but an empty string keeps it shown with no text; a view
        // that is not a TextView is left as it is.
        if (text == null) {
            view.setVisibility(View.GONE);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Shows the logged-in user's wallpaper file in user_bg_info_id; with none set the layout's
     * background stays.
     */
    protected void loadBg() {
        String path = getApp().getAccount().getLocalUser().getWallpaper();
        View bg = findViewById(R.id.user_bg_info_id);
        // A null or empty path returns without touching the view, so a picture already shown stays
        // in place.
        if (!TextUtils.isEmpty(path) && bg instanceof ImageView)
            ImageLoader.getInstance().displayImage("file:///".concat(path), (ImageView) bg,
                    getApp().getDefWallpaperOp());
    }
}
