package com.torlalio.map;

import com.amap.api.navi.AmapRouteActivity;

/**高德导航组件页面，导航过程回调 InitData*/
public class MapNavigationActivity extends AmapRouteActivity {
    //导航中 GPS 信息上报地址，由网页传入
    public static String mGpsInfoUrl;
}
