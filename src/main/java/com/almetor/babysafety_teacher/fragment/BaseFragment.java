/*
 * Base fragment that installs a subclass's content view under the title bar and reports the view's
 * lifecycle to one listener. onAttach adopts the host activity as that listener when none was set.
 * onCreateView builds the view through getView, applies the runtime class's HandleTitleBar with a
 * back handler, then notifies. onDestroyView notifies again, so the listener gets one call on
 * creation and one on destruction and must tell them apart itself.
 */
package com.almetor.babysafety_teacher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.almetor.babysafety_teacher.action.OnFmLoadListener;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.AppManager;

/**
 * Base of the app's fragments: subclasses build their view in getView, the class's
 * HandleTitleBar is applied to it, and the load listener hears when the view is created and
 * destroyed (attach / detach).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Kept because Fragment's own no-argument getView() is a separate method from the abstract
     * getView with arguments. getSyncView hands out this field.
     */
    private View syncView;

    private OnFmLoadListener onFmLoadListener;

    /**
     * The title bar's back button acts as the host's back key.
     */
    private View.OnClickListener titleBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // getActivity() is null once the fragment is detached, and the click is then ignored.
            if (getActivity() != null)
                getActivity().onBackPressed();
        }
    };

    /**
     * The fragment's content view, in place of onCreateView.
     */
    public abstract View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that listens for its fragments gets told unless a listener was set explicitly.
        if (onFmLoadListener == null && activity instanceof OnFmLoadListener)
            onFmLoadListener = (OnFmLoadListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        syncView = getView(inflater, container, savedInstanceState);
        // The annotation is read from the runtime subclass, so each subclass declares its own
        // title bar settings.
        BaseFragmentActivity.handleTitleBar(getClass().getAnnotation(HandleTitleBar.class), syncView, titleBackListener);
        // Notifies only after the title bar is applied, so the listener sees the finished view.
        if (onFmLoadListener != null)
            onFmLoadListener.OnLoadListener(this);
        return syncView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On a detach isDetached() is already true here.
        if (onFmLoadListener != null)
            onFmLoadListener.OnLoadListener(this);
    }

    /**
     * The view getView returned.
     */
    public View getSyncView() {
        return syncView;
    }

    public void setOnFmLoadListener(OnFmLoadListener listener) {
        this.onFmLoadListener = listener;
    }

    public AppManager getApp() {
        return AppManager.getInstance();
    }

    public void displayToast(String msg) {
        // A toast needs a context, so it is skipped while the fragment has no activity.
        if (getActivity() != null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
