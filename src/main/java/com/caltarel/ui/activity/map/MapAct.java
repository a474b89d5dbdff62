/*
 * Screen that shows an embassy's name and address over a Baidu map, marks the user's own position
 * and the embassy, and lets the user fold away the address card or hand off to another map app.
 * start passes the EmbassyAddress as an Intent extra. initData reads it before any view exists,
 * and initViews fills the two texts, then calls initMap, which installs the tap toggle and asks
 * for one location fix. The location callback draws the user marker when the fix is valid, shuts
 * the client down, then adds the embassy marker. Two animators, built on first use, share
 * animating, addressExpanded and containerHeight to resize the card.
 */
package com.caltarel.ui.activity.map;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.result.user.applicant.EmbassyAddress;
import com.caltarel.utils.LbsUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.act_map)
public class MapAct extends BaseActivity {

    private static final String logTag="MapAct";

    /**
     * Starts MapAct_, the subclass that binds views and runs initData and initViews; the
     * "EXTRA_ADDRESS" key must match the one read in initData.
     */
    public static void start(Context context,EmbassyAddress embassyAddress){
        Intent intent=new Intent(context, MapAct_.class);
        intent.putExtra("EXTRA_ADDRESS",embassyAddress);
        context.startActivity(intent);
    }

    /**
     * initViews uses this without a null check, so an Intent with no such extra stops the screen
     * at its first dereference.
     */
    private EmbassyAddress embassyAddress;

    @ViewById(R.id.embassy_name)
    AppCompatTextView embassyNameText;

    @ViewById(R.id.embassy_address)
    AppCompatTextView embassyAddressText;

    @ViewById(R.id.map_open_with_other_app)
    ImageView openWithOtherAppButton;

    @ViewById(R.id.address_container)
    RelativeLayout addressContainer;

    @ViewById(R.id.address_map)
    MapView addressMap;

    @ViewById(R.id.map_location)
    ImageView mapLocationButton;

    @ViewById(R.id.map_back)
    ImageView mapBackButton;

    private BaiduMap baiduMap;

    /**
     * The card starts open and the flag flips only in onAnimationEnd, so a cancelled animation
     * leaves it as it was.
     */
    private boolean addressExpanded=true;

    /**
     * Full card height in pixels, read from the measured height on the first animation frame; 0
     * means not read yet. Because the card starts open, the first animation is always a collapse,
     * so the stored value is the open height.
     */
    private int containerHeight;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Set between onAnimationStart and onAnimationEnd or onAnimationCancel; map taps are dropped
     * while it is true.
     */
    boolean animating=false;
    /**
     * Lets only the first addEmbassyMarker call move the camera to the embassy; it is never reset,
     * so later refreshes finish on the user's position.
     */
    boolean  shouldCenterMap=true;;
    LocationClient locationClient;

    /**
     * One shared instance, so the object registered in startLocation is the same one unregistered
     * in onDestroy.
     */
    public BDLocationListener locationListener=new MyLocationListener();

    @AfterInject
    protected void initData() {
        // Must run before the MapView is inflated; MapAct_ calls initData before its
        // setContentView.
        SDKInitializer.initialize(getApplicationContext());
        embassyAddress= (EmbassyAddress) getIntent().getSerializableExtra("EXTRA_ADDRESS");
    }

    @AfterViews
    protected void initViews() {
        embassyAddress.setVisaEmbassyId(1);
        embassyNameText.setText(embassyAddress.getEmbassyName());
        embassyAddressText.setText(embassyAddress.getAddressForDisplay());
        initMap();
    }

    private void initMap(){
        // The MapView is bound by now because this runs from initViews after view binding.
        baiduMap =addressMap.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        addressMap.setLogoPosition(LogoPosition.logoPostionRightTop);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map toggles the card, and a tap that lands mid-animation does
                // nothing.
                if (addressExpanded){
                    if (!animating)
                        collapseAddressCard();
                }else{
                    if (!animating)
                        expandAddressCard();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        locate();
    }

    private void expandAddressCard() {
        // Built once and reused, so the update and state listeners are attached only one time and
        // never stack on later taps.
        if (expandAnimator==null){
            expandAnimator=ValueAnimator.ofFloat(0.0f,1.0f);
            expandAnimator.setDuration(300);
            expandAnimator.addUpdateListener(animation -> onExpandUpdate(animation));
            expandAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating=true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a normal end marks the card open, and the next tap then collapses it.
                    animating=false;
                    addressExpanded=true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating=false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        expandAnimator.start();
    }

    /**
     * Maps the fraction p to card height and back-button scale. With containerHeight 401 and p
     * 0.5, 401 × 0.5 = 200.5 and the int cast floors it to 200, while the button is drawn at half
     * size. At p 1 the card is back to its full stored height.
     */
    private void onExpandUpdate(ValueAnimator animation) {
        if (containerHeight==0)
            containerHeight=addressContainer.getMeasuredHeight();
        float p= (float) animation.getAnimatedValue();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addressContainer.getLayoutParams();
        int targetHeight=(int)(containerHeight*p);
        params.height=targetHeight;
        addressContainer.setLayoutParams(params);
        mapBackButton.setScaleX(p);
        mapBackButton.setScaleY(p);
    }

    private void collapseAddressCard() {
        if (collapseAnimator==null){
            // Runs from 1 to 0, so the same height formula shrinks the card to 0 and the back
            // button to scale 0.
            collapseAnimator=ValueAnimator.ofFloat(1.0f,0.0f);
            collapseAnimator.setDuration(300);
            collapseAnimator.addUpdateListener(animation -> onCollapseUpdate(animation));
            collapseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating=true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating=false;
                    addressExpanded=false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating=false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        collapseAnimator.start();
    }

    /**
     * Mirror of onExpandUpdate; it reuses the height stored before the card shrank, because a
     * value of 0 is the only trigger to re-measure.
     */
    private void onCollapseUpdate(ValueAnimator animation) {
        if (containerHeight==0)
            containerHeight=addressContainer.getMeasuredHeight();
        float p= (float) animation.getAnimatedValue();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addressContainer.getLayoutParams();
        int targetHeight=(int)(containerHeight*p);
        params.height=targetHeight;
        addressContainer.setLayoutParams(params);
        mapBackButton.setScaleX(p);
        mapBackButton.setScaleY(p);
    }


    /**
     * 定位
     */
    private void locate(){
        startLocation();
    }

    //添加大使馆mark
    private void addEmbassyMarker(){
        // The embassy coordinates are used as stored, while the user's fix is requested in bd09ll
        // in startLocation.
        LatLng latLng=new LatLng(embassyAddress.getLat(),embassyAddress.getLng());
        BitmapDescriptor bitmapDescriptor= BitmapDescriptorFactory.fromResource(R.drawable.map_ic_embassy);
        //开始--定义坐标点并创建marker
        MarkerOptions markerOptions=new MarkerOptions().position(latLng).icon(bitmapDescriptor)
                .zIndex(0).period(10).draggable(true);
        markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);

        // Adds to the map's overlays; refreshLocation clears them all first, so one embassy marker
        // is present after each refresh.
        baiduMap.addOverlay(markerOptions);

        // Issued after the user-location move in the callback, and only on the first call.
        if (shouldCenterMap){
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            //移动到某经纬度
            baiduMap.animateMapStatus(mapStatusUpdate);
            shouldCenterMap=false;
        }
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            int locType = bdLocation.getLocType();
            // Only GPS, network and offline results count as a fix; for any other type the marker
            // and camera move are skipped, but the shutdown and the embassy marker below still
            // happen.
            boolean located = locType == BDLocation.TypeGpsLocation
                    || locType == BDLocation.TypeNetWorkLocation
                    || locType == BDLocation.TypeOffLineLocation;
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();

            LatLng latLng = new LatLng(latitude, longitude);
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_my_location);
            //generate a marker
            // 开始--定义坐标点并创建marker
            MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                    .icon(mCurrentMarker).draggable(true);
            // 把Marker添加到地图中
            if (located)
                baiduMap.addOverlay(markerOptions);
            // Each request is one-shot: the client is stopped and dropped after the first result,
            // so the next startLocation builds a fresh one.
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
            locationClient=null;
            LogUtils.d(logTag,"关闭了定位!!!");
            // Built from the raw coordinates even without a fix, but only applied when located is
            // true.
            MapStatusUpdate mapStatusUpdate=MapStatusUpdateFactory.newLatLng(latLng);
            //移动到坐标
            if (located)
                baiduMap.animateMapStatus(mapStatusUpdate);

            
            //添加大使馆mark
            addEmbassyMarker();
        }
    }
    private void startLocation() {
        // Null on first use and after every result or onDestroy, so in practice a new client is
        // made per request.
        if (locationClient==null){
            //初始化LocationClient类
            //声明LocationClient类
            locationClient = new LocationClient(getApplicationContext());

        }

        //注册监听函数
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        // Hight_Accuracy is the SDK's own constant name.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系
        option.setScanSpan(0);
        //设置发起定位请求的间隔，0即仅定位一次
        option.setIsNeedAddress(true);
        //设置是否需要地址信息
        option.setOpenGps(true);
        //设置是否使用gps
        option.setLocationNotify(false);
        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //设置是否需要位置语义化结果，可以在BDLocation
        // .getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);
        //设置是否需要POI结果，可以在BDLocation
        // .getPoiList里得到
        option.setIgnoreKillProcess(false);
        //设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);
        //设置是否收集CRASH信息
        option.setEnableSimulateGps(false);
        //设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
        // Asynchronous; the result arrives later in MyLocationListener.onReceiveLocation.
        locationClient.start();
    }

    @Click(R.id.map_back)
    protected void goBack2(){

        finish();
    }

    @Click(R.id.map_location)
    protected void refreshLocation(){

        // Clearing first keeps the user and embassy markers from piling up; the embassy marker is
        // removed too and re-added by the next location callback.
        clearMap();
        locate();
    }

    private void clearMap(){

        addressMap.getMap().clear();
    }

    @Click(R.id.map_open_with_other_app)
    protected void navigateToEmbassy(){
        LbsUtil.openMapApp(this,embassyAddress.getLat(),embassyAddress.getLng(),embassyAddress.getAddressForDisplay());
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener before stopping, so a request still pending when the screen
        // closes never reaches the callback.
        if (locationClient!=null){
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient=null;
        }
        super.onDestroy();
        // The MapView must get the same lifecycle calls as the activity; onResume and onPause
        // forward them too.
        addressMap.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addressMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        addressMap.onPause();
    }
}
