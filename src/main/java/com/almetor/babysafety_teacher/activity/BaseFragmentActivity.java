/*
 * Gives every screen a shared lifecycle. onCreate registers a local receiver for the finish-all
 * action, runs the subclass's initView hook, and then reads the HandleTitleBar annotation from the
 * runtime class and applies it to the window's decor view. onDestroy unregisters that receiver, so
 * registration and removal are paired over the activity's life. The static handleTitleBar works on
 * any root view and only touches the three title-bar views it finds by id. The toast and user
 * helpers delegate to the AppManager singleton and the platform Toast.
 */
package com.almetor.babysafety_teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.User;

/**
 * Base of every screen: builds the content in initView, applies the class's HandleTitleBar right
 * after it, and closes when "finish_all_activity_teacher" is broadcast (logout, exit).
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Must match the action string that senders broadcast through LocalBroadcastManager; a
     * mismatch leaves screens open after the broadcast.
     */
    private static final String FINISH_ALL_ACTION = "finish_all_activity_teacher";

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every live screen has its own receiver registered, so one broadcast finishes all of
            // them.
            finish();
        }
    };

    /**
     * The title bar's back button acts as the back key, so screens that override onBackPressed
     * (results, closing a picker first) behave the same for both.
     */
    private View.OnClickListener titleBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before initView, so even a screen whose setup fails later
        // still closes on the broadcast; it is removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(FINISH_ALL_ACTION));
        initView(savedInstanceState);
        // After initView, so the layout exists; screens may still change the title afterwards.
        HandleTitleBar bar = getClass().getAnnotation(HandleTitleBar.class);
        // getClass() is the concrete subclass, so the annotation is read from the screen itself;
        // screens without it keep the title bar as laid out.
        if (bar != null)
            handleTitleBar(bar, getWindow().getDecorView(), titleBackListener);
    }

    /**
     * Sets the content view and finds the views; overrides call super first.
     */
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the LocalBroadcastManager would keep a reference to a destroyed activity
        // and call finish() on it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    public AppManager getApp() {
        return AppManager.getInstance();
    }

    public User getUser_2() {
        return getApp().getUser_2();
    }

    public void displayToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param duration Toast.LENGTH_SHORT / LENGTH_LONG, or a time in ms (3500 and more is long)
     */
    public void displayToast(String msg, int duration) {
        // A value of 1 (LENGTH_LONG) or any value of 3500 or more gives a long toast; 0, 2000 or
        // 3499 all give a short one.
        Toast.makeText(this, msg, duration == Toast.LENGTH_LONG || duration >= 3500 ? Toast.LENGTH_LONG
                : Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides a fragment shown over the screen (a receiver picker); it stays added and can be
     * attached again.
     */
    protected void detachFragment(Fragment fragment) {
        // Detach removes the fragment's view but keeps the instance in the manager, so attaching
        // it again reuses the same fragment.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).detach(fragment).commit();
    }

    /**
     * Applies a HandleTitleBar to the title bar found under root (also used by BaseFragment):
     * cancel_btn is shown with the back listener, or hidden when the annotation asks for no back
     * button; text_title_id and right_text_id are set and shown when a text is given, and left as
     * laid out otherwise. Missing views and a missing annotation are skipped.
     */
    public static void handleTitleBar(HandleTitleBar bar, View root, View.OnClickListener back) {
        // The early return also covers screens whose class carries no annotation.
        if (bar == null || root == null)
            return;
        View cancel = root.findViewById(R.id.cancel_btn);
        if (cancel != null) {
            // A back text alone is enough to show the button, even when showBackBtn is false.
            if (bar.showBackBtn() || bar.showBackText() != 0) {
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(back);
                if (bar.showBackText() != 0 && cancel instanceof TextView) {
                    TextView tv = (TextView) cancel;
                    // Clears the arrow drawable so that only the given text shows; this only
                    // happens when the button is a TextView.
                    tv.setCompoundDrawables(null, null, null, null);
                    tv.setText(bar.showBackText());
                }
            } else {
                // With neither a back flag nor a back text, the button is hidden rather than left
                // as laid out.
                cancel.setVisibility(View.GONE);
            }
        }
        View title = root.findViewById(R.id.text_title_id);
        // The instanceof check also rejects a null from findViewById, so layouts without a title
        // view are skipped.
        if (bar.showTitleText() != 0 && title instanceof TextView) {
            title.setVisibility(View.VISIBLE);
            ((TextView) title).setText(bar.showTitleText());
        }
        View right = root.findViewById(R.id.right_text_id);
        // A zero resource id means no right text, and the view keeps its layout visibility.
        if (bar.showRightText() != 0 && right instanceof TextView) {
            right.setVisibility(View.VISIBLE);
            ((TextView) right).setText(bar.showRightText());
        }
    }
}
