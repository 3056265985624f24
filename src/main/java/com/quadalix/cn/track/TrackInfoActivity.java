/*
 * Shows one staff member's track for a chosen day on an AMap map, with a calendar menu for picking
 * the day and a control for fetching the current position. TrackInfoLogic loads the data and calls
 * back into the protected show methods here, while TrackInfoListener routes clicks, marker and map
 * taps, calendar updates and dialog cancels. Drawing on the map waits for activate, which is set
 * on the first window focus; that same event starts the logic. The activity forwards its lifecycle
 * calls to the MapView. A loading dialog opens at start, and leaving is blocked for a few seconds
 * after opening.
 */
package com.quadalix.cn.track;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.CalendarMenu;
import com.quadalix.oa.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;

import org.talbenor.logic.DateLogic;

public class TrackInfoActivity extends MyActivity {

    public static final String STAFFID_STRING = "StaffId";

    private AMap aMap;
    private MapView mapView;

    private ImageView last_image;
    private ImageView next_image;
    private TextView track_date_text;
    private TextView current_position_text;
    private TextView track_title_text;
    private TextView track_null_text;
    private FrameLayout current_position_layout;
    private ProgressBar current_position_progress;

    private ProgressDialog mProgressDialog;

    /**
     * Last tapped marker whose info window was closed; onMapClick hides its window.
     */
    private Marker ShowMarker;
    private CalendarMenu mCalendarMenu;
    private DateLogic mDateLogic;
    private TrackInfoLogic mLogic;

    private View mainView;
    /**
     * Current-position marker, kept so addMarkersToItem can move it instead of adding another.
     */
    private Marker marker;

    /**
     * Time at which init ran; back and dialog cancel are ignored until 3000 and 5000 ms have
     * passed since then.
     */
    private long click_time;
    /**
     * False until the window first gains focus; drawing on the map and the back key both wait for
     * it.
     */
    private boolean activate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = View.inflate(this, R.layout.activity_track_info, null);
        setContentView(mainView);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView receives the activity's saved state in onCreate before init asks it for the
        // map.
        mapView.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs only on the first focus, so the logic is started once per activity.
        if(hasFocus && !activate){
            activate = true;
            mLogic.onWindowFocusChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back is ignored until the window has been activated
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return activate ? super.onKeyDown(keyCode, event) : false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Skips showing when the dialog is already visible, so repeated requests do not stack dialogs.
     */
    protected void onShowProgressDialog(){
        if(!isShowing()){
            mProgressDialog.showDialog("", R.string.get_processing_prompt);
        }
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The logic's receiver is unregistered first, before the activity and the map are torn
        // down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
        mapView.onDestroy();
    }

    private void init(){
        TrackInfoListener listener = new TrackInfoListener();
        mDateLogic = new DateLogic(this);
        track_date_text = (TextView)findViewById(R.id.track_date_text);
        last_image = (ImageView)findViewById(R.id.last_image);
        next_image = (ImageView)findViewById(R.id.next_image);
        current_position_layout = (FrameLayout)findViewById(R.id.current_position_layout);
        current_position_text = (TextView)findViewById(R.id.current_position_text);
        current_position_progress = (ProgressBar)findViewById(R.id.current_position_progress);
        track_title_text = (TextView)findViewById(R.id.track_title_text);
        track_null_text = (TextView)findViewById(R.id.track_null_text);

        if (aMap == null) {
            aMap = mapView.getMap();
        }

        findViewById(R.id.back_image).setOnClickListener(listener);
        last_image.setOnClickListener(listener);
        next_image.setOnClickListener(listener);
        track_date_text.setOnClickListener(listener);
        current_position_text.setOnClickListener(listener);

        aMap.setOnMarkerClickListener(listener);
        aMap.setInfoWindowAdapter(listener);
        aMap.setOnMapClickListener(listener);

        mProgressDialog = new ProgressDialog(this, listener);

        // mLogic is created before the calendar adapters because each of the five adapters
        // receives it.
        mLogic = new TrackInfoLogic(this);
        mLogic.onRegisterReceiver();
        TrackInfoCalendarAdapter[] mAdapters = new TrackInfoCalendarAdapter[5];
        for(int i = 0; i < mAdapters.length; i++){
            mAdapters[i] = new TrackInfoCalendarAdapter(this, mLogic);
        }
        mCalendarMenu = new CalendarMenu(this, findViewById(R.id.track_date_layout), mAdapters, listener);
        mCalendarMenu.initData();

        click_time = System.currentTimeMillis();
        // The loading dialog opens at start; onCancel closes it only once 5000 ms have passed.
        onShowProgressDialog();
    }

    class TrackInfoListener implements View.OnClickListener, AMap.OnMarkerClickListener,
            AMap.InfoWindowAdapter, CalendarMenu.OnUpdateListener, AMap.OnMapClickListener,
            ProgressDialog.CancelListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    // leaving is only allowed a while after the screen was opened
                    if((System.currentTimeMillis() - click_time) > 3000) {
                        finish();
                    }
                    break;
                case R.id.last_image:
                    mCalendarMenu.setLastDayCurrent();
                    break;
                case R.id.next_image:
                    mCalendarMenu.setNextDayCurrent();
                    break;
                case R.id.current_position_text:
                    mLogic.getUserRealTimePostion();
                    break;
                case R.id.track_date_text:
                    mLogic.onShowMenu();
                    break;
            }
        }

        /**
         * Returning null from both lets the map build its own info window from the marker's title
         * and snippet.
         */
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        /**
         * A tap on a marker whose window is open closes that window; otherwise the marker is
         * remembered for onMapClick. Returning false keeps the map's default marker handling.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            if(marker.isInfoWindowShown()){
                marker.hideInfoWindow();
            } else {
                ShowMarker = marker;
            }
            return false;
        }

        @Override
        public void onUpdateCalendar(int year, int month, int day, boolean isWork, int is_worker, boolean isClick) {
            mLogic.onSetDate(year, month, day, isClick);
        }

        @Override
        public void onDismissMenu() {
            mLogic.onDismissMenu();
        }

        @Override
        public void onMapClick(LatLng latLng) {
            if(ShowMarker != null && ShowMarker.isInfoWindowShown()){
                ShowMarker.hideInfoWindow();
            }
        }

        @Override
        public void onCancel(String Tag) {
            // Cancelling within 5000 ms of init does nothing here.
            if((System.currentTimeMillis() - click_time) > 5000){
                mProgressDialog.cancelDialog();
                finish();
            }
        }

    }

    protected void onShowTrackVisible(int visibility){
        current_position_layout.setVisibility(visibility);
    }

    /**
     * The text and the spinner swap places; INVISIBLE keeps each one's space in the layout.
     */
    protected void onShowProgressVisible(boolean isProgress){
        if(isProgress){
            current_position_text.setVisibility(View.INVISIBLE);
            current_position_progress.setVisibility(View.VISIBLE);
        } else {
            current_position_text.setVisibility(View.VISIBLE);
            current_position_progress.setVisibility(View.INVISIBLE);
        }
    }

    protected void onShowSignDate(String date, int visibility){
        track_date_text.setText(date);
        last_image.setVisibility(visibility);
        next_image.setVisibility(visibility);
    }

    protected void onShowMenu(){
        mCalendarMenu.onShowMenu();
    }

    /**
     * Names longer than 4 characters are cut, so a 6-character name shows its first 4 characters
     * followed by "...". The name must not be null.
     */
    protected void onShowName(String name){
        if(name.length() > 4){
            name = name.substring(0, 4) + "...";
        }
        track_title_text.setText(name);
    }

    protected void onShowMenuNotify(int time){
        mCalendarMenu.onShowMenuNotify(time);
    }

    /**
     * Clearing the map also removes the current-position marker, so addMarkersToItem(false)
     * redraws it after the track. The track list is copied first so that the loop works on a fixed
     * snapshot.
     */
    protected void addMarkersToMap(boolean isView) {
        aMap.clear();
        ArrayList<Integer> mTrackList = new ArrayList<Integer>(mLogic.getTrackData().getTrackList());
        if(activate && mTrackList.size() > 0){
            track_null_text.setVisibility(View.GONE);
            LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
            PolylineOptions mOptions = new PolylineOptions().width(3).color(0xffb7cdd2);
            int time; TrackItem item; LatLng mLatLng = null;
            for(int i = 0; i < mTrackList.size(); i++){
                time = mTrackList.get(i);
                item = mLogic.getTrackData().getTrackMap(time);
                mLatLng = new LatLng(item.getLatitude(), item.getLongitude());
                BitmapDescriptor descriptor;
                // The first point gets the start icon, the last point the end icon, and the rest
                // the plain icon. A single point gets the start icon because index 0 is checked
                // first.
                if(i == 0){
                    descriptor = BitmapDescriptorFactory.fromResource(R.drawable.track_start_logo);
                } else if(i == (mTrackList.size() - 1)){
                    descriptor = BitmapDescriptorFactory.fromResource(R.drawable.track_end_logo);
                } else {
                    descriptor = BitmapDescriptorFactory.fromResource(R.drawable.track_map_logo);
                }
                aMap.addMarker(new MarkerOptions().position(mLatLng).title(
                        mDateLogic.getDate(item.getReal_time() * 1000, "HH:mm"))
                        .snippet(item.getAddress()).icon(descriptor));
                mBuilder.include(mLatLng);
                mOptions.add(mLatLng);
            }
            aMap.addPolyline(mOptions);
            // Two or more points fit the camera to their bounds with 5 pixels of padding; a single
            // point is centered at zoom 16.1 instead.
            if(mTrackList.size() > 1){
                LatLngBounds bounds = mBuilder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
            } else {
                if(mLatLng != null){
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16.1f));
                }
            }
            addMarkersToItem(false);
        } else {
            track_null_text.setVisibility(View.VISIBLE);
        }
        // The empty-track message is filled in only when isView asks for it and no loading dialog
        // is open. Otherwise the view is blank, so the message does not show while loading.
        if(isView && !mProgressDialog.isShowing()){
            track_null_text.setText(R.string.track_null_text);
        } else {
            track_null_text.setText("");
        }
    }

    /**
     * Draws nothing until activated, on any day other than today, or when either coordinate of the
     * logic's item is 0. With isMarker true, an existing marker is moved, the camera is recentered
     * at the current zoom and the info window opens. With isMarker false, a new marker is always
     * added, as needed after aMap.clear.
     */
    protected void addMarkersToItem(boolean isMarker) {
        if(activate){
            if(mLogic.isToday() && mLogic.getItem().getLatitude() != 0 && mLogic.getItem().getLongitude() != 0){
                LatLng mLatLng = new LatLng(mLogic.getItem().getLatitude(),
                        mLogic.getItem().getLongitude());
                if(marker != null && isMarker){
                    marker.setPosition(mLatLng);
                    marker.setTitle(getString(R.string.current_position_text));
                    marker.setSnippet(mLogic.getItem().getAddress());
                } else {
                    marker = aMap.addMarker(new MarkerOptions().position(mLatLng)
                            .title(getString(R.string.current_position_text))
                            .snippet(mLogic.getItem().getAddress())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_logo)));
                }
                if(isMarker){
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, aMap.getCameraPosition().zoom));
                    marker.showInfoWindow();
                }
            }
        }
    }
}
