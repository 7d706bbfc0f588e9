package com.almetor.babysafety_teacher.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.PreviewAdapter;
import com.almetor.babysafety_teacher.app.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstRunShowsTheGuide() throws Exception {
        AppManager app = (AppManager) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewPager pager = (ViewPager) content.getChildAt(0);
        assertTrue(pager.getAdapter() instanceof PreviewAdapter);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        TextView text = (TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(1);
        assertTrue(text.getText().toString().startsWith(app.getString(R.string.text_preview_0_up)));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertTrue(app.getConfig().isInstalled());
    }
}
