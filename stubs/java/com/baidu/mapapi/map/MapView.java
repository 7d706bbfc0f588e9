/*
 * Plain stand-in for the Baidu map SDK's MapView, written for this project from its caller
 * (ui/bus/BusMapActivity): only the members that caller calls. It renders no map: it is an empty
 * FrameLayout that shows only the info window's view.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view holding one {@link BaiduMap}.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;

    /**
     * options is ignored; no zoom controls or other settings take effect.
     */
    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Nothing is rendered, so there is nothing to resume.
     */
    public void onResume() {
    }

    /**
     * Nothing is rendered, so there is nothing to pause.
     */
    public void onPause() {
    }

    /**
     * Hides the info window and drops the overlays.
     */
    public void onDestroy() {
        map.clear();
    }
}
