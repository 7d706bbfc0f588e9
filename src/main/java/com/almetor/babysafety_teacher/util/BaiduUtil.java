/*
 * Converts the GPS coordinates of a school bus, its school and its track into map coordinates for
 * the map SDK's LatLng. gpsToBaidu first applies wgsToGcj, which uses the transformLat and
 * transformLng series to shift points inside a fixed bounding box and passes points outside it
 * through unchanged. It then adds the second, polar-form shift. transalateGPSToBaiduPoint fills
 * the map's result fields from its raw fields and returns the same object.
 */
package com.almetor.babysafety_teacher.util;

import com.almetor.babysafety_teacher.bean.LocationNode;
import com.almetor.babysafety_teacher.bean.SchoolBusMap;
import com.baidu.mapapi.model.LatLng;

/**
 * GPS（WGS-84）坐标换成百度地图坐标（BD-09）：先按国测局公式换成GCJ-02，再加百度的偏移。
 */
public class BaiduUtil {

    /**
     * A and EE enter only the two radius terms in wgsToGcj.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    /**
     * X_PI scales the small sine and cosine corrections in gpsToBaidu.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 用校车、学校和轨迹点的GPS坐标（x为纬度、y为经度）填好 busLocation、schoolLocation 和 points
     *
     * @return 传入的对象
     */
    public static SchoolBusMap transalateGPSToBaiduPoint(SchoolBusMap map) {
        map.busLocation = gpsToBaidu(map.getBuslocationx(), map.getBuslocationy());
        map.schoolLocation = gpsToBaidu(map.getSchoollocationx(), map.getSchoollocationy());
        // points is cleared first so a repeated call does not add the track twice.
        map.points.clear();
        if (map.getTrackNodes() != null) {
            for (LocationNode node : map.getTrackNodes()) {
                // 缺坐标的点（-1）不画
                if (node.getX() == -1 || node.getY() == -1) {
                    continue;
                }
                map.points.add(gpsToBaidu(node.getX(), node.getY()));
            }
        }
        return map;
    }

    private static LatLng gpsToBaidu(double lat, double lng) {
        double[] gcj = wgsToGcj(lat, lng);
        // Note the swap: x is the longitude and y the latitude from here on.
        double x = gcj[1];
        double y = gcj[0];
        // The point is taken in polar form; the radius and the angle each get a small correction
        // that depends on the other coordinate, before the fixed shift is added.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        // LatLng takes the latitude first, so the sine part, which comes from y, goes in first.
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    private static double[] wgsToGcj(double lat, double lng) {
        // Points outside the box are returned unchanged, without the shift.
        if (outOfChina(lat, lng)) {
            return new double[] { lat, lng };
        }
        // Both series are evaluated relative to longitude 105 and latitude 35, with x as the
        // longitude and y as the latitude.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The raw shifts are converted into degrees: latitude by the curvature term built from
        // magic, longitude by a radius that also shrinks with cos(latitude).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[] { lat + dLat, lng + dLng };
    }

    private static boolean outOfChina(double lat, double lng) {
        // This is a plain rectangle; any longitude or latitude outside it counts as out.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * This returns the latitude shift before conversion to degrees; it is a polynomial in the
     * offsets plus several sine terms.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * This returns the longitude shift in the same raw units; its sine terms depend on x only.
     */
    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
