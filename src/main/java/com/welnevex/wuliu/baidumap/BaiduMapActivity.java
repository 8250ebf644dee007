/*
 * Lets the user pick a place on a Baidu map and returns its coordinates, address and name to the
 * caller. When the launching Intent carries a non-zero latitude, it only shows that point instead.
 * In picker mode each user-driven map move clears the list and reverse-geocodes the new centre
 * into lastInfo. A nearby POI search with that address then follows, and refreshAdapter shows the
 * list only after both answers arrive. A suggestion search, sent once at start and on each edit of
 * the search box, can also centre the map. lastInfo is the shared selection that the send button
 * writes into the result Intent; changeState decides whether a map move starts a new search, and
 * linearLayout's visibility tells whether search mode is open.
 */
package com.welnevex.wuliu.baidumap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.welnevex.R;
import com.welnevex.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends Activity implements View.OnClickListener,
        OnGetSuggestionResultListener
{
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String ADDRESS = "address";
    public static final String NAME = "name";
    // 地图相关
    static MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private ProgressDialog progressDialog;
    /**
     * Both are set to the map centre when a user-driven move ends; currentLL is the point sent to
     * reverse geocoding.
     */
    private LatLng originalLL;
    private LatLng currentLL;
    private BaiduMapAdatper adatper;
    private List<PoiInfo> datas;// 列表数据
    private List<AutoCompleteEntity> suggest;//列表数据
    private ListView listView;
    /**
     * The place the send button returns; null until a location fix, suggestion or reverse-geocode
     * answer fills it. After a list click it is an element of datas, so later writes to lastInfo
     * change that element in place.
     */
    private PoiInfo lastInfo = null;
    /**
     * Runs the nearby searches; poiSearch below is used only for the detail request in
     * onGetSuggestionResult.
     */
    private PoiSearch mPoiSearch;
    private GeoCoder mSearch = null;// 反地理编码
    /**
     * Each flag is set by one half of the two-step lookup, and both are cleared together in
     * refreshAdapter once the list is shown.
     */
    private boolean isSearchFinished;
    private boolean isGeoCoderFinished;
    /**
     * Set true by any map touch and false by a list click; while false, map moves neither clear
     * the list nor start new searches.
     */
    private boolean changeState = true;
    private TextView refreshText;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Row whose check icon is shown; reset to 0 each time new results arrive.
     */
    private int preCheckedPosition = 0;
    private BaiduSDKReceiver mBaiduReceiver;
    /**
     * Static handle read by BaiduSDKReceiver to show its toasts; set in onCreate.
     */
    public static BaiduMapActivity instance = null;

    /**
     * Camera update built from the first location fix.
     */
    private MapStatusUpdate myselfU;

    private ListView listViewSerch;
    private AutoCompleteAdapter autoCompleteAdapter;
    private PoiSearch poiSearch;
    private SuggestionSearch mSuggestionSearch = null;//搜索查询
    private TextView initcity;//城市信息

    private EditText etSerch;//输入框
    private ImageView btSerch;
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout;
    /**
     * City that limits every suggestion request; taken from the initcity extra or a fixed default.
     */
    private String city;
    private TextView tvSend;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_map_new);
        // initSerch and setTitle run before init, because init may send the opening suggestion
        // request, and its answer uses mSuggestionSearch, etSerch, listViewSerch and tvSend.
        initSerch();

        setTitle();

        // 地图相关
        init();

        // Send stays disabled until a suggestion answer enables it.
        tvSend.setEnabled(false);
    }

    public void initSerch() {

        poiSearch = PoiSearch.newInstance();

        mSuggestionSearch = SuggestionSearch.newInstance();

        // The activity itself receives suggestion answers, in onGetSuggestionResult.
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_send:
                // lastInfo is null if nothing has been located yet; the resulting
                // NullPointerException is caught below and shown as a retry toast.
                try {
                /*
                 * 返回2个要值Latitude和Longitude用于在下个activity间传递经纬度
				 */
                    Intent intent = getIntent();
                    //####这里选择返回的东西####
                    System.out.println("地图返回信息tag-->" + getIntent().getIntExtra("tag", 0));
                    System.out.println("address-->" + lastInfo.address + "" + "");
                    System.out.println("name-->" + lastInfo.name + "");
                    System.out.println("longitude-->" + lastInfo.location.longitude + "");
                    System.out.println("latitude-->" + lastInfo.location.latitude + "");
                    // The extras are added to the Intent that launched this activity, so the
                    // result also carries every extra the caller sent, such as tag or initcity.
                    // The keys match the LATITUDE, LONGITUDE, ADDRESS and NAME constants.
                    intent.putExtra("latitude", lastInfo.location.latitude);
                    intent.putExtra("longitude", lastInfo.location.longitude);
                    intent.putExtra("address", lastInfo.address);//地址--标题1
                    intent.putExtra("name", lastInfo.name);//标题2--标题1
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                    CustomToast.showToast(this,"定位失败，请重试",Toast.LENGTH_SHORT);
                }
                break;
            case R.id.iv_back:
                // A GONE linearLayout means search mode is open: back then leaves search mode and
                // empties the suggestion list. Otherwise it closes the activity without setting a
                // result.
                if (linearLayout.getVisibility() == View.GONE) {

                    showControl();
                    etSerch.setText("");
                    if (suggest != null) {
                        suggest.clear();
                        if (autoCompleteAdapter != null) {
                            autoCompleteAdapter.notifyDataSetChanged();
                        }

                    }

                } else {

                    finish();
                }

                break;
            case R.id.bt_serch:
                // Switches to search mode, hiding the map controls and showing the input box and
                // suggestion list.
                dissmissControl();
                break;
            default:
                break;
        }
    }

    /**
     * True until the first usable suggestion answer has centred the map; after that, answers fill
     * the search list instead.
     */
    boolean isfast = true;
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        Log.i("tag","=================>res"+res);
        // With no answer or no suggestion list, nothing changes, including tvSend.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }

            // A new list replaces suggest on each answer; the old adapter keeps the old list until
            // a new adapter is bound below.
            suggest = new ArrayList<AutoCompleteEntity>();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions())
        {
            // Entries without a key are skipped, and those without coordinates are not kept, so
            // every entry in suggest has a non-null point, which the search-list click handler
            // relies on.
            if (info.key != null)
            {
                AutoCompleteEntity auto = new AutoCompleteEntity();
                auto.setKey(info.key);
                auto.setPt(info.pt);
                auto.setCity(info.city);
                auto.setDistrict(info.district);
                auto.setUid(info.uid);

                System.out.println("-----------------分开---------------------------");
                System.out.println("info.key-->"+info.key+"");
                System.out.println("info.city-->"+info.city+"");
                System.out.println("info.district-->"+info.district+"");
                System.out.println("info.uid-->"+info.uid+"");


                if (auto.getPt()!=null) {

                    suggest.add(auto);
                }
                // On the first answer, the first suggestion with coordinates becomes lastInfo,
                // with its key as name and its district as address. The map centres on it, and the
                // method returns before any list is built.
                if (isfast&&auto.getPt()!=null) {
                    mBaiduMap.clear();
                    if (lastInfo == null)
                    {
                        lastInfo = new PoiInfo();
                    }
                    lastInfo.location = auto.getPt();
                    lastInfo.name = auto.getKey();
                    lastInfo.address = auto.getDistrict();

                    //和加载列表一样
                    showMap(auto.getPt().latitude, auto.getPt().longitude, "");

                    //清空列表
                    etSerch.setText("");
                    //要清除他
                    suggest.clear();
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    // Cleared so that only this first answer takes the shortcut.
                    isfast = false;
                    tvSend.setEnabled(true);
                    return;
                }

            }
        }
		autoCompleteAdapter = new AutoCompleteAdapter (this, suggest);
		listViewSerch.setAdapter(autoCompleteAdapter);
		autoCompleteAdapter.notifyDataSetChanged();
        tvSend.setEnabled(true);
        // 获取第一条建议的 POI 详情
        if (!res.getAllSuggestions().isEmpty()){
            poiSearch.searchPoiDetail(new PoiDetailSearchOption()
                    .poiUid(res.getAllSuggestions().get(0).uid));
        }

    }

    /**
     * 初始化地图数据和控件
     */
    private void init()
    {
        Log.i("tag", "-------mapview--->" );
        listView = (ListView) findViewById(R.id.bmap_listview);
        mMapView = (MapView) findViewById(R.id.bmap_View);
        mSearch = GeoCoder.newInstance();// 反地理编码
        refreshText = (TextView) findViewById(R.id.bmap_refresh);
        initcity = (TextView) findViewById(R.id.initcity);
        // The initcity text is set only when the extra is present; otherwise the default city is
        // used for searches but not shown.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("initcity"))){
            city = getIntent().getStringExtra("initcity");
            initcity.setText(city);
        }else {
            city = "重庆";
        }
        ImageView centerIcon = (ImageView) findViewById(R.id.bmap_center_icon);
        datas = new ArrayList<PoiInfo>();
        adatper = new BaiduMapAdatper(this, datas,R.layout.adapter_baidumap_item);
        listView.setAdapter(adatper);
        Intent intent = this.getIntent();
        // A latitude of 0, which is also the default when the extra is absent, selects picker
        // mode; any other value selects display mode.
        double latitude = intent.getDoubleExtra(LATITUDE, 0);

        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap = mMapView.getMap();

        MapStatus mMapStatus = new MapStatus.Builder().zoom(15).build(); //地图缩放倍数

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mPoiSearch = PoiSearch.newInstance();

        mMapView.setLongClickable(true);// 支持长按
        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = mMapView.getChildAt(i);
            // Hides the MapView's own image and zoom-button children; the scale control is turned
            // off just after.
            if (child instanceof ImageView || child instanceof ZoomControls)
            {
                child.setVisibility(View.INVISIBLE);
            }
        }
        mMapView.showScaleControl(false);
        // Picker mode shows the my-location layer and installs the touch, list, POI, map-status
        // and reverse-geocode listeners. Display mode skips these, so moving the map there starts
        // no search.
        if(latitude == 0){
            Log.i("tag", "------正在刷新--->" +latitude);
            // 位置重新定位显示-->开始
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    mCurrentMode,
                    true,
                    null));

            mBaiduMap.setMyLocationEnabled(true);
            // 显示定位图标-->结束

            // 初始化地图事件-->开始
            setOnclick();
        }else{
            Log.i("tag", "------showMap--->" +latitude);
            // 显示地图--开始
            double longtitude = intent.getDoubleExtra(LONGITUDE, 0);
            // The address passed on is the second '|'-separated field when a '|' is present. For
            // example, "A|B|C" gives "B", and "A|" gives "" because split with -1 keeps trailing
            // empty fields.
            String address = intent.getStringExtra(ADDRESS);
            LatLng p = new LatLng(latitude, longtitude);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(p));

            // Display mode hides the result list, the refresh text and the centre marker, leaving
            // just the map on the given point.
            listView.setVisibility(View.GONE);
            refreshText.setVisibility(View.GONE);
            centerIcon.setVisibility(View.GONE);
            // 显示地图--结束
            showMap(latitude, longtitude, address != null && address.contains("|") ? address.split("\\|", -1)[1] : address);
        }

        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        // Unregistered in onDestroy; BaiduSDKReceiver turns these two actions into toasts.
        registerReceiver(mBaiduReceiver, iFilter);

        // In picker mode, on first entry, a fixed keyword limited to the current city is sent as a
        // suggestion request, so the first answer can centre the map and enable tvSend.
        if (isfast && latitude == 0) {
            SuggestionSearchOption suggestion = new SuggestionSearchOption();
            suggestion.keyword("政府");
            suggestion.city(city);
            suggestion.location(null);
            suggestion.citylimit(true);
            mSuggestionSearch.requestSuggestion(suggestion);
        }
    }

    /**
     * 设置点击事件
     */
    private void setOnclick()
    {

        /*
         * 地图监听1
		 */
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Any touch re-arms searching on the next map move, undoing the suppression set by
                // a list click.
                changeState = true;
            }
        });
        /*
         * 监听listViewItem
		 */
        listView.setOnItemClickListener(new MyItemClickListener());
        /*
         * 关键字搜索地图
		 */
        mPoiSearch.setOnGetPoiSearchResultListener(new MyGetPoiSearchResult());
        /*
         * 设置地图位置状态监听
		 */
        mBaiduMap.setOnMapStatusChangeListener(new MyMapStatusChangeListener());
        /*
         * 反地理编码结果监听
		 */
        mSearch.setOnGetGeoCodeResultListener(new MyGetGeoCoderResultListener());
    }

    private class MyItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
        {
            // Clicking the row already checked does nothing; since preCheckedPosition starts at 0,
            // a click on the first row is ignored until another row has been chosen.
            if (preCheckedPosition != position)
            {
                adatper.setSelection(position);
                // 设置上一条显示图标是否显示
                View root = listView.getChildAt(preCheckedPosition - listView.getFirstVisiblePosition());// 获取到根View
                if (root != null)
                {
                    ImageView show = (ImageView) root.findViewById(R.id.adapter_baidumap_location_checked);
                    show.setVisibility(View.GONE);
                }
                preCheckedPosition = position;
                // Keeps the camera move below from clearing the list and starting a new search.
                changeState = false;
                PoiInfo pi = datas.get(position);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(pi.location, 16.0f);
                mBaiduMap.animateMapStatus(u);
                lastInfo = pi;
                ImageView show = (ImageView) view.findViewById(R.id.adapter_baidumap_location_checked);
                show.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Receives nearby-search answers from mPoiSearch; detail and indoor answers are ignored.
     */
    private class MyGetPoiSearchResult implements OnGetPoiSearchResultListener
    {
        @Override
        public void onGetPoiResult(PoiResult poiResult)
        {
            // 关键字检索结果获取后调用
            System.out.println("关键字位置回调" + poiResult.getAllPoi());
            try
            {
                // POIs are appended after the reverse-geocoded entry; a null list adds nothing but
                // still counts as finished.
                if (poiResult.getAllPoi() != null) datas.addAll(poiResult.getAllPoi());
                System.out.println("关键字查找附近的位置信息返回的数据长度:" + datas.size());
                preCheckedPosition = 0;
                isSearchFinished = true;
                refreshAdapter();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            //获取POI 详情
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            //室内 POI 检测
        }
    }

    /**
     * 设置位置状态改变
     */
    private class MyMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener
    {

        @Override
        public void onMapStatusChangeStart(MapStatus status)
        {
            // Only user-driven moves clear the old results and show the refresh text, until
            // refreshAdapter brings the list back.
            if (changeState)
            {
                datas.clear();
                refreshText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onMapStatusChange(MapStatus status)
        {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status)
        {
            System.out.println("地图状态改变,结束进行搜索");
            if (changeState)
            {
                // 获取经纬度
                originalLL = status.target;
                currentLL = originalLL;
                // 反Geo搜索
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentLL));
            }
        }

    }

    /**
     * 地图事件监听
     */
    private class MyGetGeoCoderResultListener implements OnGetGeoCoderResultListener
    {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult)
        {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
        {
            // 反地理编码查询结果回调函数
            System.out.println("反地理编码接口回调" + result);
            // A failed lookup leaves the list cleared and the refresh text showing.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
            {
                return;
            }
            // 获取反向地理编码结果
            if (lastInfo == null) lastInfo = new PoiInfo();
            lastInfo.address = result.getAddress();
            lastInfo.location = result.getLocation();
            lastInfo.name = "[位置]";
            System.out.println("获取了实时信息");
            datas.add(lastInfo);
            System.out.println("反地理编码返回的数据长度:" + datas.size());
            preCheckedPosition = 0;
            adatper.setSelection(0);
            isGeoCoderFinished = true;
            refreshAdapter();
            // The nearby search starts only after this answer, using the address as keyword and
            // the same point with radius 1000. Its answer arrives in
            // MyGetPoiSearchResult.onGetPoiResult.
            mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(lastInfo.address).location(lastInfo.location).radius(1000));
        }
    }

    /**
     * 查询所有关键信息完毕之后，刷新adapter
     */
    private void refreshAdapter()
    {
        // Shows the list only once both the reverse-geocode and nearby-search answers are in, in
        // either order.
        if (isSearchFinished && isGeoCoderFinished)
        {
            System.out.println("adapter的条数:" + adatper.getCount());
            // With a single row, which is just the reverse-geocoded entry, the list stays hidden
            // and both flags stay set.
            if (adatper.getCount() == 1)
            {
                return;
            }
            else
            {
                adatper.notifyDataSetChanged();
                refreshText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Clearing the flags makes the next search round wait for both answers again.
                isSearchFinished = false;
                isGeoCoderFinished = false;
            }
        }
    }


    /**
     * 显示地图
     */
    private void showMap(double latitude, double longtitude, String address)
    {
        // In picker mode this move also reaches MyMapStatusChangeListener, so with changeState
        // true it clears the list and reverse-geocodes the new centre.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longtitude), 17.0f);
        mBaiduMap.animateMapStatus(u);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isfast = true;
        // Releases the map, all three search objects and the receiver registered in init.
        mMapView.onDestroy();
        mSuggestionSearch.destroy();
        poiSearch.destroy();
        mPoiSearch.destroy();
        mSearch.destroy();
        // 取消注册 SDK 广播监听者
        unregisterReceiver(mBaiduReceiver);
        System.out.println("onDestroy");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The MapView follows the activity lifecycle: resumed after super.onResume and paused
        // before super.onPause.
        mMapView.onResume();
    }

    @Override
    protected void onPause()
    {
        mMapView.onPause();
        super.onPause();
        System.out.println("onPause");
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            System.out.println("有新位置的时候，格式化成字符串，输出到屏幕中" + location.getLatitude());
            if (location == null) return;

            if(progressDialog!=null){
                progressDialog.dismiss();
            }

            // Acts only on the first fix, while lastInfo is still null; later fixes only dismiss
            // the dialog.
            if (lastInfo == null)
            {
                lastInfo = new PoiInfo();
                mBaiduMap.clear();
                System.out.println("Latitude 1------->" + location.getLatitude());
                LatLng llA = new LatLng(location.getLatitude(), location.getLongitude());
                LatLng convertLatLng = llA;
                lastInfo.location = convertLatLng;
                lastInfo.address = location.getAddrStr();
                lastInfo.name = "[位置]";
                if (TextUtils.isEmpty(city)){
                    city = location.getCity();
                }

                // The camera target is the fix moved 0.0002 degrees south, so latitude 29.5630
                // becomes 29.5628, then converted from COMMON coordinates. lastInfo keeps the
                // unshifted, unconverted point.
                LatLng ll = new LatLng(location.getLatitude()-0.0002, location.getLongitude());
                CoordinateConverter converter = new CoordinateConverter();
                converter.coord(ll);
                converter.from(CoordinateConverter.CoordType.COMMON);
                convertLatLng = converter.convert();
                myselfU = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 16.0f);
                mBaiduMap.animateMapStatus(myselfU);
            }

        }
    }


    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String s = intent.getAction();
            String str = "网络错误";
            // The message defaults to the network text and is replaced only for the key-check
            // action; toasts use the static instance rather than the given context.
            if (s.equals("permission check error"))
            {
                str = "密钥验证错误！请在AndroidManifest.xml文件检查密钥";
                Toast.makeText(BaiduMapActivity.instance, str, Toast.LENGTH_SHORT).show();
            }
            else if (s.equals("network error"))
            {
                Toast.makeText(BaiduMapActivity.instance, str, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 显示地图
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Centres the map on every fix it receives, unlike MyLocationListenner, which acts only
         * once.
         */
        @Override
        public void onReceiveLocation(BDLocation location){
            Log.i("tag", "=======MyLocationListener===>" );
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            location.getRadius();
            location.getCoorType();
            location.getLocType();

            showMap(latitude, longitude, location.getAddrStr());


        }

    }

    //##监听键盘返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The back key mirrors the iv_back button. In search mode it returns to the map and
        // consumes the key; otherwise it finishes the activity and still passes the key on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            if (linearLayout.getVisibility() == View.GONE) {
                showControl();
                etSerch.setText("");

                if (suggest != null) {
                    // removeAll given the list itself empties it.
                    suggest.removeAll(suggest);
                    if (autoCompleteAdapter != null) {
                        autoCompleteAdapter.notifyDataSetChanged();
                    }

                }
                return true;


            } else {

                finish();
            }


        }

        return super.onKeyDown(keyCode, event);
    }

    private void setTitle(){
        btSerch = (ImageView) findViewById(R.id.bt_serch);
        btSerch.setOnClickListener(this);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.ll);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl);
        etSerch = (EditText) findViewById(R.id.et_serch);
        listViewSerch = (ListView) findViewById(R.id.listview);
        listViewSerch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 百度地图定位
                mBaiduMap.clear();
                // Every entry in suggest has a point, so getPt is never null here. lastInfo is not
                // set directly; it changes only through the map-status listener, and only while
                // changeState is true.
                showMap(suggest.get(position).getPt().latitude,
                        suggest.get(position).getPt().longitude, "");

                showControl();
                etSerch.setText("");
                //清除
                suggest.removeAll(suggest);
                // autoCompleteAdapter exists here, because the list being clicked was filled
                // through it.
                autoCompleteAdapter.notifyDataSetChanged();
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }

        });
        etSerch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText("") calls elsewhere, sends a city-limited
                // suggestion request with the current text.
                SuggestionSearchOption suggestion = new SuggestionSearchOption();
                suggestion.keyword(s.toString());
                suggestion.city(city);
                suggestion.location(null);
                suggestion.citylimit(true);
                mSuggestionSearch.requestSuggestion(suggestion);
            }
        });
    }

    /**
     * 显示左右两个按钮
     */
    private void showControl(){
        // Normal mode: map controls shown, search box and suggestion list hidden. linearLayout
        // becoming VISIBLE is what onClick and onKeyDown read as search mode being closed.
        btSerch.setVisibility(View.VISIBLE);
        tvSend.setVisibility(View.VISIBLE);
        etSerch.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);

        listViewSerch.setVisibility(View.GONE);
        HideKeyboard(linearLayout);
    }
    /**
     * 显示输入框
     */
    private void dissmissControl(){
        // Search mode; linearLayout set to GONE is the marker the back handlers check.
        btSerch.setVisibility(View.GONE);
        tvSend.setVisibility(View.GONE);
        etSerch.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);
        listViewSerch.setVisibility(View.VISIBLE);
        ShowKeyboard(etSerch);
    }
    /**
     * 隐藏键盘
     * @param v
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 打开键盘
     * @param v
     */
    public static void ShowKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED requests the keyboard even without an explicit user request; showControl
        // hides it again.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }
}
