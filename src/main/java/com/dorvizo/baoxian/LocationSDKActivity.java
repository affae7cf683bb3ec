/*
 * Shows a service location from the launching intent on a map and allows signing in only when the
 * device is close enough and the service start time has passed. onCreate fills orderInfo from
 * intent extras, then draws the map, starts location updates and adds a geofence, all of which
 * read orderInfo's location and radius. Each location fix goes through sendFenceStatus, which
 * posts a status code to the main-thread handler that sets the sign button. A click runs
 * requestSign on a worker thread, and its parsed reply returns through the same handler, where
 * success marks orderInfo as signed so later fixes keep the button completed.
 */
package com.dorvizo.baoxian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.dorvizo.baoxian.bean.AccountInfo;
import com.dorvizo.baoxian.bean.AppConfig;
import com.dorvizo.baoxian.bean.Coordinate;
import com.dorvizo.baoxian.config.ApiConfig;
import com.dorvizo.baoxian.utils.CommonUtils;
import com.dorvizo.baoxian.utils.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSDKActivity extends AppCompatActivity implements View.OnClickListener{
    private MapView mapView = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private TextView tableTitleView;
    private TextView timeView;
    private TextView addressView;
    private TextView areaView;
    private TextView pointView;
    private Button signButton;
    private TextView signTimeView;
    private AMap map;
    private MyLocationStyle locationStyle = null;
    private GeoFenceClient geoFenceClient = null;
    private MyApplication app;
    private Coordinate signRecord;
    private AccountInfo orderInfo;
    private AppConfig customerInfo;
    private Marker marker = null;

    /**
     * Takes the client and option from app, switches to high-accuracy mode with a 1000 ms
     * interval, and registers locationListener before starting so the first fix already reaches
     * sendFenceStatus. It must run after fillFromIntent, because the listener reads orderInfo's
     * location on every fix.
     */
    private void startLocation() {
        locationClient = app.initLocationClient();
        locationOption = app.initLocationOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(1000);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Creates the holders that fillFromIntent fills in. It must run before fillFromIntent and
     * before any map or location setup, all of which dereference orderInfo.
     */
    private void initData() {
        app = new MyApplication();
        signRecord = new Coordinate();
        orderInfo = new AccountInfo();
        customerInfo = new AppConfig();

    }

    /**
     * Keeps at most one marker on the map: the previous one, held in the marker field, is removed
     * before the new one is added and stored. The map field must already be set, which initMap
     * does before reaching this through setupLocationStyle.
     */
    private void addMarker(double lat, double lng, String message) {
        if (marker != null) {
            marker.remove();
        }

        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .title(message);
        marker = map.addMarker(markerOptions);
    }

    /**
     * Turns a fix into one status code for handler message 1, checked in priority order: already
     * signed (sign status 1) gives 2, a service start still in the future gives 0, a distance
     * beyond the radius gives 3, and anything else gives 1. For example, with sign status 0, a
     * start time already passed and radius 200, a distance of 150 gives 1 and 250 gives 3. Exactly
     * 200 still gives 1, because the test is strictly greater. The message goes through the
     * handler so the button is changed on the main thread.
     */
    private void sendFenceStatus(DPoint start, DPoint end) {
        float distance = CommonUtils.calculateDistance(start,end);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        // Milliseconds since the epoch, compared with the service start time that fillFromIntent
        // stored via CommonUtils.toMillis.
        long now = new Date().getTime();
        if (orderInfo.getSignStatus() == 1){
            msg.obj = 2;
        }else{
            if ((orderInfo.getServiceStartTime() > now)){
                msg.obj = 0; //未到服务时间,不能签到
            }else{
                if (distance > orderInfo.getRadius()){
                    msg.obj = 3; //不在区域内, 区域外
                }else{
                    msg.obj = 1; //可以签到
                }
            }
        }
        handler.sendMessage(msg);
    }

    /**
     * Registers a circular fence around the order location with the same radius used by drawCircle
     * and sendFenceStatus, armed for enter, exit and stay events. geoFenceListener only logs
     * creation, so the button state comes from the distance test in sendFenceStatus and not from
     * fence events. onDestroy removes the fence through the client stored here.
     */
    private void addGeoFence() {
        geoFenceClient = app.initGeoFenceClient();

        DPoint centerPoint = new DPoint();
        centerPoint.setLatitude(orderInfo.getLocation().getLatitude());
        centerPoint.setLongitude(orderInfo.getLocation().getLongitude());
        //设置创建圆形围栏
        //API函数说明 public void addGeoFence(DPoint - centerPoint, float - radius, String - customId)
        geoFenceClient.addGeoFence(centerPoint,orderInfo.getRadius(),StringDecoder.decode(""));
        // The three trigger flags are OR-ed into one bit mask so all of them are active at once.
        geoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
        geoFenceClient.setGeoFenceListener(geoFenceListener);
    }

    /**
     * Fixes that are null or carry a nonzero error code are skipped entirely, so the button keeps
     * whatever state the last good fix produced. A good fix is written into signRecord and paired
     * with the order location as the start and end points for sendFenceStatus.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0){
                signRecord.setAltitude(amapLocation.getLatitude());
                signRecord.setAccuracy(amapLocation.getLongitude());

                DPoint start = new DPoint();
                start.setLatitude(amapLocation.getLatitude());
                start.setLongitude(amapLocation.getLongitude());
                DPoint end = new DPoint();
                end.setLatitude(orderInfo.getLocation().getLatitude());
                end.setLongitude(orderInfo.getLocation().getLongitude());
                sendFenceStatus(start, end);
            }
        }
    };

    /**
     * Only logs the custom id once the fence is created; the fence list and error code are not
     * inspected.
     */
    private GeoFenceListener geoFenceListener = new GeoFenceListener(){
        @Override
        public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
            Log.d(StringDecoder.decode(""), customId);
        }
    };

    /**
     * Configures the dot for the device position, updating every 1000 ms, with a translucent
     * accuracy circle (alpha 45 of 255) in the same colour that drawCircle uses for the service
     * area. It needs map already set, which initMap does before calling it, and it ends by placing
     * the marker at the order location.
     */
    private void setupLocationStyle(){
        // 自定义系统定位蓝点
        locationStyle = new MyLocationStyle();
        // 连续定位的间隔
        locationStyle.interval(1000);
        // 定位蓝点的展现模式
        locationStyle.myLocationType(2);

        // 自定义精度范围的圆形边框颜色
        locationStyle.strokeColor(Color.argb(45, 66, 133, 244));
        // 设置圆形的填充颜色
        locationStyle.radiusFillColor(Color.argb(45, 66, 133, 244));
        // 显示定位蓝点
        locationStyle.showMyLocation(true);

        // 将自定义的 myLocationStyle 对象添加到地图上
        map.setMyLocationStyle(locationStyle);
        // 设置默认定位按钮是否显示，非必需设置。
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        map.setMyLocationEnabled(true);

        // The marker gets no title, only a position on the order location.
        addMarker(orderInfo.getLocation().getLatitude(),
                orderInfo.getLocation().getLongitude(), null);
    }

    /**
     * mapView.onCreate must receive the saved state before getMap is used, and map is fetched only
     * once and then reused. After a zoom level of 15 is set, the style, marker and service circle
     * are drawn, all reading orderInfo, so fillFromIntent must already have run.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (map == null) {
            map = mapView.getMap();
        }

        map.moveCamera(CameraUpdateFactory.zoomTo(15));

        map.setMyLocationEnabled(true);

        setupLocationStyle();

        drawCircle();
    }

    /**
     * Looks up the views that fillFromIntent and the handler write into, so it must run first in
     * onCreate. The sign button routes its clicks to onClick.
     */
    private void initViews(){
        tableTitleView = findViewById(R.id.table_title);
        timeView = findViewById(R.id.time);
        addressView = findViewById(R.id.address);
        areaView = findViewById(R.id.area);
        pointView = findViewById(R.id.point);
        signButton = findViewById(R.id.sign_button);
        //绑定自身
        signButton.setOnClickListener(this);
        signTimeView = findViewById(R.id.sign_time);
    }

    /**
     * Draws the sign-in area as a filled circle around the order location. It uses the same radius
     * value that sendFenceStatus compares the distance against.
     */
    private void drawCircle() {
        LatLng latLng = new LatLng(orderInfo.getLocation().getLatitude(), orderInfo.getLocation().getLongitude());
        CircleOptions circleOptions = new CircleOptions()
                .center(latLng)
                .radius(orderInfo.getRadius()) //半径
                .strokeColor(Color.argb(45, 66, 133, 244))//边框颜色
                .fillColor(Color.argb(45, 66, 133, 244))
                .strokeWidth(1);    //边框宽度

        map.addCircle(circleOptions);
    }

    /**
     * Copies string extras into signRecord, customerInfo and orderInfo and fills the header views.
     * Numbers are parsed with Double.valueOf, Integer.valueOf and Long.valueOf, so each numeric
     * extra must be present and well formed, or onCreate ends with an exception.
     */
    private void fillFromIntent() {
        Intent intent = getIntent();
        if(intent != null){
            //设置自己的customerInfo的属性
            signRecord.setAddress(intent.getStringExtra(StringDecoder.decode("")));
            signRecord.setLatitude(Double.valueOf(intent.getStringExtra(StringDecoder.decode(""))));
            signRecord.setLongitude(Double.valueOf(intent.getStringExtra(StringDecoder.decode(""))));
            customerInfo.setName(intent.getStringExtra(StringDecoder.decode("")));
            customerInfo.setPhone(intent.getStringExtra(StringDecoder.decode("")));

            //设置orderInofo的属性
            orderInfo.setLocation(signRecord);
            orderInfo.setName(intent.getStringExtra(StringDecoder.decode("")));
            orderInfo.setEmail(intent.getStringExtra(StringDecoder.decode("")));
            orderInfo.setServiceStartTime(CommonUtils.toMillis(intent.getStringExtra(StringDecoder.decode(""))));
            orderInfo.setToken(intent.getStringExtra(StringDecoder.decode("")));
            orderInfo.setCreateTime(CommonUtils.toMillis(intent.getStringExtra(StringDecoder.decode(""))));
            orderInfo.setRadius(Integer.valueOf(intent.getStringExtra(StringDecoder.decode(""))));
            orderInfo.setPoints(Integer.valueOf(intent.getStringExtra(StringDecoder.decode(""))));
            orderInfo.setExpireTime(Long.valueOf(intent.getStringExtra(StringDecoder.decode(""))));
            orderInfo.setLastLoginTime(Long.valueOf(intent.getStringExtra(StringDecoder.decode(""))));
            orderInfo.setCustomerInfo(customerInfo);
            orderInfo.setSignStatus(Integer.valueOf(intent.getStringExtra(StringDecoder.decode(""))));
            orderInfo.setSignTime(intent.getStringExtra(StringDecoder.decode("")));


            tableTitleView.setText(intent.getStringExtra(StringDecoder.decode("")));
            // The time line is two dates, each passed through CommonUtils.normalizeDate, joined by
            // a separator string.
            timeView.setText(CommonUtils.normalizeDate(intent.getStringExtra(StringDecoder.decode(""))) +
                    StringDecoder.decode("") + CommonUtils.normalizeDate(intent.getStringExtra(StringDecoder.decode(""))));
            addressView.setText(intent.getStringExtra(StringDecoder.decode("")));
            areaView.setText(intent.getStringExtra(StringDecoder.decode("")) + StringDecoder.decode(""));
            pointView.setText(intent.getStringExtra(StringDecoder.decode("")));

            // Sets the initial button state from the sign-status extra: status 1 shows the
            // completed style and the sign time straight away. Because sendFenceStatus also
            // returns 2 for a signed order, later location fixes keep the button in that state.
            if (Integer.valueOf(intent.getStringExtra(StringDecoder.decode(""))) == 1){
                signButton.setEnabled(false);
                signButton.setText(StringDecoder.decode(""));
                signButton.setBackground(getResources().getDrawable(R.drawable.rectangle_completed, null));
                signTimeView.setVisibility(View.VISIBLE);
                signTimeView.setText(intent.getStringExtra(StringDecoder.decode("")));
            }
        }
    }

    /**
     * Network I/O runs on a new thread because Android does not allow it on the main thread, and
     * each click starts its own thread. The URL appends lastLoginTime and expireTime to SIGN_URL,
     * and the customer's name and phone are passed to HttpUtils.httpGetWithHeader. A null response
     * or a JSONException ends the thread without sending a message, so the button stays as it was.
     */
    private void requestSign() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ApiConfig.SIGN_URL + StringDecoder.decode("") + orderInfo.getLastLoginTime()
                        + StringDecoder.decode("") + orderInfo.getExpireTime();

                String response = HttpUtils.httpGetWithHeader(
                        url, orderInfo.getCustomerInfo().getName(),
                        orderInfo.getCustomerInfo().getPhone());

                if(response != null){
                    try{
                        //创建JSONObject对象
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = Integer.valueOf(jsonObject.getString(StringDecoder.decode("")));
                        JSONObject orderDisplay = new JSONObject(jsonObject.getString(StringDecoder.decode("")));
                        int orderStatus = Integer.valueOf(orderDisplay.getString(StringDecoder.decode("")));
                        String ordermessage = new JSONObject(jsonObject.getString(StringDecoder.decode("")))
                                .getString(StringDecoder.decode(""));
                        map.put(StringDecoder.decode(""), orderStatus);
                        map.put(StringDecoder.decode(""), ordermessage);
                        // Only statuses 2, 3 and 4 have their sign time read. The handler reads
                        // the sign time only for those same statuses.
                        if (orderStatus == 2|| orderStatus == 3|| orderStatus == 4){
                            JSONObject orderResult = new JSONObject(jsonObject.getString(StringDecoder.decode("")));
                            String signtime = orderResult.getString(StringDecoder.decode(""));
                            map.put(StringDecoder.decode(""), signtime);
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = map;
                        handler.sendMessage(msg);
                        // The numeric code is only logged. The decisions here and in the handler
                        // depend on the order status alone.
                        Log.d(StringDecoder.decode(""), code+"");
                    }catch(JSONException ex){
                        Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                        ex.printStackTrace();
                    }
                }

            }
        });
        thread.start();
    }

    /**
     * Created on the main thread during construction, so its messages run on the main thread and
     * may touch views. Message 1 comes from sendFenceStatus with an Integer status, and message 2
     * comes from requestSign with the result map.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Codes 0 and 3 both disable the button with the disabled style but different
                // text, 1 enables it, and 2 shows the completed style plus the stored sign time.
                // Any other value leaves the button unchanged.
                case 1:
                    int code = (int)msg.obj;
                    if (code == 0) {
                        signButton.setEnabled(false);
                        signButton.setText(StringDecoder.decode(""));
                        signButton.setBackground(getResources().getDrawable(R.drawable.rectangle_disabled, null));
                    } else if (code == 1) {
                        signButton.setEnabled(true);
                        signButton.setText(StringDecoder.decode(""));
                        signButton.setBackground(getResources().getDrawable(R.drawable.rectangle, null));
                    } else if (code == 2) {
                        signButton.setEnabled(false);
                        signButton.setText(StringDecoder.decode(""));
                        signButton.setBackground(getResources().getDrawable(R.drawable.rectangle_completed, null));
                        signTimeView.setVisibility(View.VISIBLE);
                        signTimeView.setText(StringDecoder.decode("") + orderInfo.getSignTime());
                    } else if (code == 3) {
                        signButton.setEnabled(false);
                        signButton.setText(StringDecoder.decode(""));
                        signButton.setBackground(getResources().getDrawable(R.drawable.rectangle_disabled, null));
                    }
                    break;
                // A status of 2, 3 or 4 counts as signed. Setting orderInfo's sign status to 1
                // makes every later fix in sendFenceStatus return 2, so moving back into the area
                // cannot re-enable the button. The toast with the server message appears for every
                // status.
                case 2:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    int code2 = (int)map.get(StringDecoder.decode(""));
                    if (code2 == 2 || code2 == 3 || code2 == 4){
                        orderInfo.setSignStatus(1);
                        orderInfo.setSignTime((String) map.get(StringDecoder.decode("")));
                        signButton.setEnabled(false);
                        signButton.setText(StringDecoder.decode(""));
                        signButton.setBackground(getResources().getDrawable(R.drawable.rectangle_completed, null));
                        signTimeView.setVisibility(View.VISIBLE);
                        signTimeView.setText(StringDecoder.decode("") + map.get(StringDecoder.decode("")));
                    }
                    Toast.makeText(LocationSDKActivity.this,
                            (String) map.get(StringDecoder.decode("")),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only the sign button triggers a request; clicks from other views fall through to the empty
     * default.
     */
    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.sign_button:
                requestSign();
                break;
            default:
        }
    }

    /**
     * The order matters. Views must exist before fillFromIntent writes to them, and the holders
     * must exist before it fills them. Map drawing, location updates and the geofence all come
     * after it because they read orderInfo's location and radius.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_sdk_layout); // 设置当前视图

        initViews();

        initData();

        fillFromIntent();

        initMap(savedInstanceState); // 初始化地图

        startLocation();

        addGeoFence();
    }

    /**
     * Stops and destroys the location client, removes the fence, and drops queued handler messages
     * so no pending status or sign result touches views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        locationClient.stopLocation();
        locationClient.onDestroy();
        geoFenceClient.removeGeoFence();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * MapView needs each lifecycle step forwarded to keep its rendering in step with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Lets the map store its own state in the bundle that initMap later hands back to
     * mapView.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
