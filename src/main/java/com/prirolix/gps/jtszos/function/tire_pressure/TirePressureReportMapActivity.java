/*
 * Shows one tire-pressure record, received as the serialized "tireInfo" extra, as a single marker
 * on a Google map with a custom info window. onCreate reads the record before building the views
 * because initView uses its car name for the title and initGoogleMap uses its coordinates.
 * initGoogleMap places the marker and starts a DownloadTaskForMap with a URL built from the marker
 * position. onMapReady reruns that request on each marker click and installs an adapter that fills
 * the inflated pop_tire_pressure layout from the same record.
 */
package com.prirolix.gps.jtszos.function.tire_pressure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.common.BaseFragmentActivity;
import com.prirolix.gps.jtszos.entity.TireInfo;
import com.prirolix.gps.jtszos.util.google.DownloadTaskForMap;
import com.prirolix.gps.jtszos.util.google.GoogleGetAddress;

@SuppressLint("InflateParams")
public class TirePressureReportMapActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnMapReadyCallback {
    private GoogleMap gmap;
    private LatLng latlng;
    private LinearLayout ll;
    private TextView tv_carName, tv_time, tv_value, tv_address, tv_tire;
    private String urlStr;
    private TireInfo tire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transportation_track);
        // Callers must put a TireInfo under "tireInfo"; initView and initGoogleMap dereference it
        // with no null check.
        tire = (TireInfo) super.getIntent().getSerializableExtra("tireInfo");
        initView();
        initListener();
        initGoogleMap();
    }

    public void initGoogleMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.googleMap_track);
        // The map is taken synchronously so the camera and marker can be set at once; getMapAsync
        // still leads to onMapReady, which attaches its listeners to this same gmap field rather
        // than to the map it is passed.
        gmap = mapFragment.getMap();
        gmap.setMyLocationEnabled(false);
        mapFragment.getMapAsync(this);
        latlng = new LatLng(tire.getLatitude(), tire.getLongtitude());
        // Zoom level 13 is applied together with the move, so the view opens already centered on
        // the record's position.
        gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));
        Marker marker = gmap.addMarker(new MarkerOptions().position(latlng).icon(SApplication.gBitmap)
                .draggable(false));
        urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude, marker.getPosition().longitude);
        // The task is handed the marker, the info window's address view and this activity, so it
        // can reach the window that getInfoWindow builds.
        DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address, this);
        dt.execute(urlStr);
    }

    @Override
    public void initView() {
        super.initView();
        displayRight();
        setTitle(getString(R.string.tire_pressure_detail) + "-" + tire.getCarName());
        // Inflated with no parent because the layout is only returned from getInfoWindow and never
        // attached here; its text views are looked up once and reused for every info window.
        ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_tire_pressure, null);
        tv_carName = ll.findViewById(R.id.tv_map_tire_carName);
        tv_tire = ll.findViewById(R.id.tv_map_tire);
        tv_value = ll.findViewById(R.id.tv_map_tire_press);
        tv_time = ll.findViewById(R.id.tv_map_tire_time);
        tv_address = ll.findViewById(R.id.tv_map_tire_address);
    }

    @Override
    public void initListener() {
        super.initListener();
        title_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_left_linear: // 返回
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onMapReady(GoogleMap arg0) {
        gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                urlStr = GoogleGetAddress.getDirectionsUrl(marker.getPosition().latitude, marker.getPosition().longitude);
                DownloadTaskForMap dt = new DownloadTaskForMap(marker, tv_address, TirePressureReportMapActivity.this);
                dt.execute(urlStr);
                // Returning true marks the click as handled, so the map skips its default action
                // of centering on the marker and opening its info window.
                return true;
            }
        });
        gmap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // The content always comes from the single tire record, not from the marker passed
                // in, and tv_address is left as it is.
                tv_carName.setText(tire.getCarName());
                tv_time.setText(tire.getGpsTime());
                // Appending an empty string turns the value into text, whatever its type.
                tv_value.setText(tire.getTirePressure() + "");
                tv_tire.setText(tire.getSensorName() + "");
                return ll;

            }

            @Override
            public View getInfoContents(Marker marker) {
                // Ignored while getInfoWindow returns a non-null view, since that view replaces
                // the whole window.
                return null;
            }
        });
    }
}
