/*
 * Shows one place on a Tencent map. onCreate reads coordinates, a place name, an optional address
 * and a marker title from the launching intent. initViews then binds the widgets and initMap fills
 * them, centring the map at zoom 15 with one marker whose info window opens at once. When no
 * address was passed, reverseGeocode asks TencentSearch for one asynchronously and writes the
 * reply into the address view. initViews must run before initMap, because initMap writes to the
 * views it looks up.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import org.apache.http.Header;

public class DateMapActivity extends MapActivity {
	private MapView mapView;
	private Double longitude;
	private Double latitude;

	private LinearLayout backLayout ;
	private TextView promptText;
	private String locationName;
	private TextView addressText;
	private String address;
	private String markerTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_datemap);

		// A missing coordinate extra falls back to 0.0, so the map still opens, centred at
		// latitude 0, longitude 0.
		longitude =getIntent().getDoubleExtra(StringLookup.a(""), 0.0);
		latitude = getIntent().getDoubleExtra(StringLookup.a(""), 0.0);
		locationName= getIntent().getStringExtra(StringLookup.a(""));
		address= getIntent().getStringExtra(StringLookup.a(""));
		markerTitle= getIntent().getStringExtra(StringLookup.a(""));

		initViews();
		initMap();
	}

	private void initViews() {
		backLayout=(LinearLayout) findViewById(R.id.date_datemap_back_ly);
		promptText = (TextView) findViewById(R.id.yh_map_prompt_top_tx);
		mapView = (MapView) findViewById(R.id.mapviewOverlay);
		addressText = (TextView) findViewById(R.id.yh_date_datemap_addr_tx);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}

	private void initMap(){
		promptText.setText(locationName);

		// A null or empty address starts the lookup, and the map set-up below carries on without
		// waiting for the reply.
		if(!TextUtils.isEmpty(address)){
			addressText.setText(address);
		} else {
			reverseGeocode();
		}

		LatLng latlng = new LatLng(latitude, longitude);

		mapView.getUiSettings().setZoomGesturesEnabled(true);
		TencentMap tencentMap = mapView.getMap();
		tencentMap.setCenter(latlng);
		tencentMap.setZoom(15);
		// Anchor (0.5, 0.5) puts the centre of the marker icon on the point, and showInfoWindow
		// opens the title bubble without a tap.
		tencentMap.addMarker(new MarkerOptions().position(latlng).title(markerTitle).anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker())).showInfoWindow();
	}

	// Resolves the address text from the coordinates when none was passed in
	private void reverseGeocode() {
		if (latitude == null || longitude == null) {
			return;
		}

		// The search Location takes floats, so the coordinates are narrowed to about seven
		// significant digits; for example, 116.397128 becomes roughly 116.39713.
		float lat = latitude.floatValue();
		float lng = longitude.floatValue();

		TencentSearch tencentSearch = new TencentSearch(this);
		tencentSearch.geo2address(new Geo2AddressParam().location(new Location().lat(lat).lng(lng)),
				new HttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, BaseObject baseObject) {
				// A null body or a null result leaves the address text unchanged; the cast expects
				// a geo2address reply to be a Geo2AddressResultObject.
				if (baseObject != null) {
					Geo2AddressResultObject tag = (Geo2AddressResultObject) baseObject;
					if (tag.result != null) {
						addressText.setText(tag.result.address);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
			}
		});	
	}
}
