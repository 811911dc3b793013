/*
 * Gets a device fix through GeoLocationUtils and, from that fix, starts two separate async AMap
 * requests: a reverse geocode that builds the header row, and a nearby POI search that fills the
 * list. Both requests read mFinalChoosePosition, which the location callback sets first. mData is
 * rebuilt only in onPoiSearched, and the header is added only if mAddressInfoFirst is already set
 * at that moment. The progress dialog opened in onCreate is closed by onPoiSearched, or by a
 * failed reverse geocode.
 */
package com.lanmenix.easytong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanmenix.adapter.AddressAdapter;
import com.lanmenix.logger.Logger;
import com.lanmenix.utility.GeoLocationUtils;
import com.lanmenix.utility.SearchAddressInfo;
import com.lanmenix.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device position, reverse-geocodes it and lists up to 20 nearby POIs below that
 * address. The tapped row's title goes back to the caller as the "address" extra, its position as
 * "Longitude" and "Latitude".
 */
public class ShareLocation extends Activity implements GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private PoiSearch poiSearch;
    private GeocodeSearch geocoderSearch;
    /**
     * Raw position of the latest successful fix. The location listener converts it to
     * mFinalChoosePosition.
     */
    private LatLonPoint latLonPoint;
    /**
     * Kept so that onPoiSearched can drop results that belong to an older query object.
     */
    private PoiSearch.Query query;
    /**
     * City from the latest fix. It limits the POI query together with the distance bound.
     */
    private String city;
    private String addressName;
    /**
     * Read by both searches. It is also the point stored in the header row, so picking the header
     * returns the device fix.
     */
    private LatLng mFinalChoosePosition;
    /**
     * Reset to 0 for each search, so only the first page of 20 POIs is ever requested.
     */
    private int currentPage = 0;

    private PoiResult poiResult;
    private List<PoiItem> poiItems;
    private GeoLocationUtils mGeoLocationUtils;
    /**
     * The same list instance is handed to AddressAdapter, so clearing and refilling it and then
     * calling notifyDataSetChanged updates the ListView.
     */
    private ArrayList<SearchAddressInfo> mData = new ArrayList<>();
    /**
     * Stays null until a reverse geocode returns a formatted address.
     */
    public SearchAddressInfo mAddressInfoFirst = null;
    private AddressAdapter addressAdapter;
    private Utility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_location);

        utility = new Utility(this);
        utility.setTitleParams("我的位置");

        listView = (ListView) findViewById(R.id.listview);
        addressAdapter = new AddressAdapter(this,mData);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(this);

        // A fix with a nonzero error code is ignored, so the dialog stays up until a later
        // successful fix leads to one of the callbacks that dismiss it.
        utility.showProgressDialog();
        initGeoLocation();
    }

    private void initGeoLocation(){
        mGeoLocationUtils = new GeoLocationUtils(this);
        mGeoLocationUtils.initLocation(true, 0, AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mGeoLocationUtils.setLocationChangedListener(mAMapLocationListener);
    }

    @Override
    protected void onDestroy() {
        // mGeoLocationUtils is always created in onCreate, so it is non-null here.
        mGeoLocationUtils.destroyLocation();
        super.onDestroy();
    }

    private void setMap() {
        try{
            // A new GeocodeSearch is built on every successful fix, replacing the previous one and
            // its listener.
            geocoderSearch = new GeocodeSearch(getApplicationContext());
            geocoderSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
            Logger.e("设置地图异常：" + e.toString());
        }
    }

    public void getAddressFromLonLat(LatLng latLng) {

        // Searches within 200 metres of the point in AMap coordinates. The answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery regeoQuery = new RegeocodeQuery(this.convertToLatLonPoint(latLng)
                , 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(regeoQuery);
    }

    /**
     * 经纬度转换
     *
     * @param latlon
     * @return LatLonPoint
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        // Both types take latitude first, so the conversion only copies the two values.
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    /**
     * 经纬度转换
     *
     * @param point
     * @return LatLng
     */
    public LatLng convertToLatLng(LatLonPoint point) {

        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the success code of the AMap search services.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                // The formatted address serves as both title and snippet.
                mAddressInfoFirst= new SearchAddressInfo(addressName,addressName, false,convertToLatLonPoint(mFinalChoosePosition));
            } else {
                // The dialog is left open on this path and is closed later by onPoiSearched.
                utility.showToast("没有搜到");
            }
        } else {
            utility.dismissProgressDialog();
            utility.showLocationError(rCode);
        }

    }

    /**
     * 定位结果回调
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Every fix with error code 0 overwrites city and position and restarts both searches.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    // 获取位置信息
                    Double geoLng = aMapLocation.getLongitude();
                    Double geoLat = aMapLocation.getLatitude();
                    city = aMapLocation.getCity();
                    Logger.d(""+geoLat+","+geoLng);
                    ShareLocation.this.latLonPoint = new LatLonPoint(geoLat, geoLng);
                    ShareLocation.this.mFinalChoosePosition = convertToLatLng(latLonPoint);

                    setMap();
                    getAddressFromLonLat(mFinalChoosePosition);
                    doSearchQueryByPosition();
                }
            }
        }
    };

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQueryByPosition() {
        try {
            currentPage = 0;
            // No keyword or category filter is given, so any POI type within the bound below can
            // match.
            query = new PoiSearch.Query("", "", city);
            query.setPageSize(20);
            query.setPageNum(currentPage);

            LatLonPoint lp = convertToLatLonPoint(mFinalChoosePosition);
            if (lp != null) {
                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                // Limits results to a 5000 metre circle around the fix, sorted by distance.
                poiSearch.setBound(new PoiSearch.SearchBound(lp, 5000, true));
                poiSearch.searchPOIAsyn();

            }
        } catch (AMapException e) {
            e.printStackTrace();
            Logger.e("地图搜索异常："+e.toString());
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {

        // Dismissed for any result code. Codes other than 1000 show nothing else.
        utility.dismissProgressDialog();
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {
                // A later fix replaces query, and this equality check then discards results from
                // the earlier search.
                if (result.getQuery().equals(query)) {
                    poiResult = result;
                    poiItems = poiResult.getPois();
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        // Clearing first makes a repeated fix replace the rows instead of
                        // appending. For example, 20 POIs plus a header gives 21 rows.
                        mData.clear();
                        // Adds mAddressInfoFirst if it is set when the POI result arrives.
                        if (mAddressInfoFirst != null) {
                            mData.add(mAddressInfoFirst);
                        }
                        for(PoiItem item:poiItems){
                            SearchAddressInfo sdInfo = new SearchAddressInfo(item.getTitle(),item.getSnippet(), false,item.getLatLonPoint());
                            mData.add(sdInfo);
                        }
                        addressAdapter.notifyDataSetChanged();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        // Suggested cities are shown only when the page has no POIs.
                        showSuggestCity(suggestionCities);
                    } else {
                        utility.showToast("对不起，没有搜索到相关数据");
                    }
                }
            } else {
                // Reached when the result or its query is null.
                Toast.makeText(ShareLocation.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes mData directly. The ListView has no header rows, so row 0 is the
        // reverse-geocoded address when one was found.
        Logger.d("selected point:"+mData.get(position).title);
        Intent intent=new Intent();
        intent.putExtra("address",mData.get(position).title);
        // Coordinates are sent as decimal strings made by String.valueOf, so the caller must parse
        // them back.
        intent.putExtra("Longitude",String.valueOf(mData.get(position).latLonPoint.getLongitude()));
        intent.putExtra("Latitude",String.valueOf(mData.get(position).latLonPoint.getLatitude()));
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * 无搜索结果时提示推荐城市列表
     * @param cities
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one string with a line for each suggested city and shows it all in a single
        // toast.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        utility.showToast(infomation);
    }
}
