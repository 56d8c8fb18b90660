/*
 * Builds an AMap route-plan URI and asks the package manager whether anything can handle it before
 * starting it. The code tries three outcomes in order: the AMap route intent, then a plain geo:
 * intent for the destination, then a toast.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 功能：导航。把从起点到终点的路线交给高德地图（没装时交给能打开 geo: 地址的地图应用）。
 * 起点坐标为空时由地图应用用它自己的当前位置。
 */
public class AMapUtil {

    public static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static void invokingGD(Activity activity, String startLat, String startLng, String endLat, String endLng,
                                  String startName, String endName) {
        // sourceApplication carries this app's label, URI-encoded so that spaces or Chinese
        // characters survive in the query.
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(Uri.encode(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString()));
        if (!TextUtils.isEmpty(startLat) && !TextUtils.isEmpty(startLng)) {
            // The start point is added only when both coordinates are non-empty. Coordinates are
            // appended unencoded, names are encoded, and a null name becomes empty.
            uri.append("&slat=").append(startLat).append("&slon=").append(startLng)
                    .append("&sname=").append(Uri.encode(startName == null ? "" : startName));
        }
        uri.append("&dlat=").append(endLat).append("&dlon=").append(endLng)
                .append("&dname=").append(Uri.encode(endName == null ? "" : endName))
                .append("&dev=0&t=0");
        Intent amap = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        // Pinning the package makes resolveActivity answer only for AMap.
        amap.setPackage(AMAP_PACKAGE);
        if (amap.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(amap);
            return;
        }
        // The geo: fallback drops the start point; q repeats the destination, with the name in
        // parentheses as its label.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + endLat + "," + endLng + "?q=" + endLat + "," + endLng
                + "(" + Uri.encode(endName == null ? "" : endName) + ")"));
        if (geo.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(geo);
        } else {
            Toast.makeText(activity, "请先安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }
}
