/*
 * Creates the AMap location client, its option object and a geofence client once when the process
 * starts, and keeps them in public fields reachable through the Application instance. appContext
 * is static and must be set before the init methods run, which is why onCreate assigns it first.
 */
package com.dorvizo.baoxian;

import android.app.Application;
import android.content.Context;

import com.amap.api.fence.GeoFenceClient;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class MyApplication extends Application {

   
    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption locationOption;
    public GeoFenceClient geoFenceClient = null;
    public static Context appContext;


   
    /**
     * Each init method replaces its field with a new instance and returns it, so calling one again
     * drops the reference to the earlier client.
     */
    public AMapLocationClient  initLocationClient() {
        locationClient = new AMapLocationClient(appContext);
        return locationClient;
    }


   
    public AMapLocationClientOption  initLocationOption() {
        locationOption = new AMapLocationClientOption();
        return locationOption;
    }

    public GeoFenceClient initGeoFenceClient (){
        geoFenceClient = new GeoFenceClient(appContext);
        return geoFenceClient;

    }



    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        locationClient = initLocationClient();
        geoFenceClient = initGeoFenceClient();
        locationOption = initLocationOption();
    }


}
