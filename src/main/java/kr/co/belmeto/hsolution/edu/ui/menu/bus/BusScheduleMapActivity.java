/*
 * Shows one bus schedule on a map, with a marker for each stop and a marker for the bus's latest
 * real-time position, refreshed by polling. Stops, an initial log list and a bus-log map arrive as
 * intent extras in onCreate. When the map view finishes initialising, it posts a refresh message;
 * requestBusLogRealtime then sends an HTTP request, and the callback fills mItems_RealtimeLog and
 * posts a settings message. The main-looper handler then redraws through init_Map and schedules
 * the next refresh 10 seconds later unless the screen is paused. In auto camera mode the camera
 * follows the latest position; any zoom button or map gesture switches it to passive mode.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

public class BusScheduleMapActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = BusScheduleMapActivity.class.getSimpleName();

    /**
     * Message codes for the handler: one starts a server request, the other applies its result.
     */
    private final int CMD_GET_BUS_MAP_REFRESH = 300;
	private final int CMD_GET_BUS_MAP_SETTING = 301;

	/**
	 * Outcome codes carried in arg1 of the settings message.
	 */
	protected static final int RESULT_SUCCESS 	= 0;
	protected static final int RESULT_FAILED 	= 1;
	protected static final int RESULT_ERROR		= 2;

	/**
	 * Passive leaves the camera where the user put it; auto recentres it on the latest bus
	 * position after each redraw.
	 */
	private final int MODE_GPS_CAMERA_CHANGE_PASSIVE = 700; // 비활성
	private final int MODE_GPS_CAMERA_CHANGE_AUTO	 = 701; // 활성

	private final int MAP_CAMERA_ZOOM_BASIC		 	 = 2; // 기본 줌

	private Context mContext = null;

	private ArrayList<BusScheduleListItem> mItems = new ArrayList<>();
	private ArrayList<BusRealtimeLogItem> mItems_RealtimeLog = new ArrayList<>();
	private HashMap<String, String> mItem_BusLog = new HashMap<>();

	/**
	 * Index into DataMgr's bus list that picks the junctionSeq for requests; onCreate overwrites
	 * it from the intent, defaulting to 0.
	 */
	private int busItemIndex = -1; // 체크한 버스 순번
	private String selectJunctionSeq = ""; // 체크한 배차 순번

	/**
	 * True until the first init_Map call, which forces one camera move even in passive mode.
	 */
	private boolean startMapView = true;

	// 지도 관련
	private LinearLayout mEmptyLayout;
	private TextView txtEmpty;

	private LinearLayout mLoadingLayout;

	private ImageButton btnPlus, btnMinus, btnGpsOffPoint, btnGpsOnPoint, btnRefresh;

	private MapView mMapView;

	private int mode = MODE_GPS_CAMERA_CHANGE_AUTO;

	/**
	 * Set in onPause and cleared in onResume; it stops the handler from scheduling the next poll.
	 */
	private boolean mIsPaused = false;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
            // Guards against messages that arrive before onCreate has assigned mContext.
            if(mContext == null) return;
			switch (msg.what) {
				case CMD_GET_BUS_MAP_REFRESH:
					requestBusLogRealtime();
					break;
				case CMD_GET_BUS_MAP_SETTING:
					mLoadingLayout.setVisibility(View.GONE);
					if(msg.arg1 == RESULT_SUCCESS) {
						// A success result always has at least one log entry, so taking the last
						// one is in range; "N" on it makes the screen leave through onBackPressed.
						if(mItems_RealtimeLog.get(mItems_RealtimeLog.size()-1).getIsRunning().equals("N")) { // 운행 종료
							((Activity)mContext).onBackPressed();
							return;
						} else { // 운행 종료x
							// Compares logArriveno as text with the stop count. For example, with
							// 8 stops a value of "8" draws the map without the bus marker or the
							// GPS buttons.
							if(!mItem_BusLog.get("logArriveno").equals("" + mItems.size())) { // 운행 중
								init_Map(true);
							} else { // 종점 도착
								init_Map(false);
							}
						}
					} else {
						init_Map(false);
					}
					// Clears any pending poll before queuing a new one, so an immediate refresh
					// from the button or onResume doesn't leave two timers running.
					removeMessages(CMD_GET_BUS_MAP_REFRESH);
					if(mIsPaused) break;
					Message msg_requestLog = Message.obtain();
					msg_requestLog.what = CMD_GET_BUS_MAP_REFRESH;
					// Delay in milliseconds, so the next poll comes 10 seconds after this result
					// was applied.
					mHandler.sendMessageDelayed(msg_requestLog, 10000L); // 로그 요청
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_bus_map_activity);

        Intent intent = getIntent();
        // The unchecked casts assume the caller put these exact collection types into the extras.
        mItems = (ArrayList<BusScheduleListItem>) intent.getSerializableExtra("busScheduleInfo");
        mItems_RealtimeLog = (ArrayList<BusRealtimeLogItem>) intent.getSerializableExtra("logRealtime");
        mItem_BusLog = (HashMap<String, String>) intent.getSerializableExtra("logBus");
        busItemIndex = intent.getIntExtra("selectedBus", 0);
        selectJunctionSeq = intent.getStringExtra("selectedJunctionSeq");

		mContext = this;

		this.mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// Shown until the first settings message hides it.
		this.mLoadingLayout.setVisibility(View.VISIBLE);

		init_UI();
		init_List();
	}

	public void init_UI() {
		HeaderView mHeaderView = (HeaderView) findViewById(R.id.header);
		mHeaderView.setHeaderView(false, getString(R.string.busrun_title));

		this.mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		this.txtEmpty = (TextView) findViewById(R.id.no_item_view);
	}

	public void init_List() {
		btnPlus = (ImageButton)findViewById(R.id.bus_map_plus_btn);
		btnMinus= (ImageButton)findViewById(R.id.bus_map_minus_btn);
		btnGpsOffPoint = (ImageButton)findViewById(R.id.bus_map_gps_off_btn);
		btnGpsOnPoint = (ImageButton)findViewById(R.id.bus_map_gps_on_btn);
		btnRefresh = (ImageButton)findViewById(R.id.bus_map_refresh_btn);

		btnPlus.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		btnGpsOffPoint.setOnClickListener(this);
		btnGpsOnPoint.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);

		// Created in code and attached to the container; mListener's initialisation callback
		// starts the first poll.
		mMapView = new MapView(mContext);
		ViewGroup mapViewContainer = (ViewGroup) findViewById(R.id.bus_mapview);
		mMapView.setMapViewEventListener(mListener);
		mapViewContainer.addView(mMapView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bus_map_plus_btn:
				// Dropping to passive before zooming keeps the next redraw from recentring the
				// camera.
				setCameraPassiveMode();
				mMapView.zoomIn(true);
				break;
			case R.id.bus_map_minus_btn:
				setCameraPassiveMode();
				mMapView.zoomOut(true);
				break;
			case R.id.bus_map_gps_off_btn:
				// The off button re-enables following: it swaps which GPS button shows and
				// recentres at once.
				mode = MODE_GPS_CAMERA_CHANGE_AUTO;
				this.btnGpsOffPoint.setVisibility(View.GONE);
				this.btnGpsOnPoint.setVisibility(View.VISIBLE);
				changeCamera();
				break;
			case R.id.bus_map_gps_on_btn:
				// Switching to passive through changeCamera also resets the zoom to the basic
				// level.
				mode = MODE_GPS_CAMERA_CHANGE_PASSIVE;
				this.btnGpsOffPoint.setVisibility(View.VISIBLE);
				this.btnGpsOnPoint.setVisibility(View.GONE);
				changeCamera();
				break;
			case R.id.bus_map_refresh_btn:
                // Sent at once; if a request is already running, requestBusLogRealtime ignores it.
                Message msg_requestLog = Message.obtain();
                msg_requestLog.what = CMD_GET_BUS_MAP_REFRESH;
                mHandler.sendMessage(msg_requestLog);
				break;
		}
	}

	private MapView.MapViewEventListener mListener = new MapView.MapViewEventListener() {
		// Centres on the intent's logLat/logLng at the basic zoom without animation, then posts
		// the first refresh.
		@Override
		public void onMapViewInitialized(MapView mapView) {
			// 카메라 설정. 현재 위치를 기준으로
			final MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(
					Double.parseDouble(mItem_BusLog.get("logLat")),
					Double.parseDouble(mItem_BusLog.get("logLng")));

			mMapView.setMapCenterPointAndZoomLevel(mapPoint, MAP_CAMERA_ZOOM_BASIC, false);

			Message msg_requestLog = Message.obtain();
			msg_requestLog.what = CMD_GET_BUS_MAP_REFRESH;
			mHandler.sendMessage(msg_requestLog);
		}

		// Like the drag and press callbacks below, a tap means the user is moving the map, so
		// following stops.
		@Override
		public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {
			// 카메라 비활성화
			setCameraPassiveMode();
		}

		@Override
		public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {
			// 카메라 비활성화
			setCameraPassiveMode();
		}

		@Override
		public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {
			// 카메라 비활성화
			setCameraPassiveMode();
		}

		@Override
		public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {
			// 카메라 비활성화
			setCameraPassiveMode();
		}

		@Override
		public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {
			// 카메라 비활성화
			setCameraPassiveMode();
		}

		@Override
		public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {

		}

		@Override
		public void onMapViewZoomLevelChanged(MapView mapView, int i) {

		}

		@Override
		public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {

		}
	};

	/**
	 * Starts by clearing all markers and polylines so repeated polls don't stack duplicates. Each
	 * stop gets a marker tagged with its index. With setCamera true, a bus marker is added at the
	 * last real-time point. The GPS buttons show only with setCamera true, and the camera moves in
	 * auto mode or on the first call.
	 */
	public void init_Map(boolean setCamera) {
		mMapView.removeAllPOIItems();
		mMapView.removeAllPolylines();

        MapPoint[] points = new MapPoint[mItems.size()];

		// 지도 개별 위치 설정
		MapPOIItem[] makers = new MapPOIItem[mItems.size()];
		for(int i=0; i<mItems.size(); i++) {
            BusScheduleListItem busItem = mItems.get(i);

			makers[i] = new MapPOIItem();
			makers[i].setMarkerType(MapPOIItem.MarkerType.CustomImage);

			// 처음과 마지막 위치는 학원
			if(i <= 0 || i >= mItems.size() - 1) {
				makers[i].setItemName("학원");
				makers[i].setCustomImageResourceId(R.drawable.icon_map_station);
			} else {
				makers[i].setItemName(busItem.getNo() + ". " + busItem.getName());
				makers[i].setCustomImageResourceId(R.drawable.icon_map_station);
			}
			makers[i].setCustomImageAutoscale(false);
			makers[i].setTag(i);

			makers[i].setMapPoint(MapPoint.mapPointWithGeoCoord(busItem.getLat(), busItem.getLng()));
			makers[i].setShowDisclosureButtonOnCalloutBalloon(false);

            points[i] = MapPoint.mapPointWithGeoCoord(busItem.getLat(), busItem.getLng());
		}
		// 지도 위치 추가
		mMapView.addPOIItems(makers);

		if(setCamera) {
            MapPoint[] points1 = new MapPoint[mItems_RealtimeLog.size()];

			for(int i=0; i<mItems_RealtimeLog.size(); i++) {
				BusRealtimeLogItem log_item = mItems_RealtimeLog.get(i);

				points1[i] = MapPoint.mapPointWithGeoCoord(log_item.getLat(), log_item.getLng());

				// 지도 위치 추가
                if(i == mItems_RealtimeLog.size() - 1) {
                    MapPOIItem markerRealTime = new MapPOIItem();
                    // A tag of size+1 keeps the bus marker apart from the stop tags 0 to size-1.
                    markerRealTime.setTag(mItems.size() + 1);
                    markerRealTime.setItemName("차량 현재 위치");
                    markerRealTime.setShowCalloutBalloonOnTouch(false);
                    markerRealTime.setMapPoint(MapPoint.mapPointWithGeoCoord(log_item.getLat(), log_item.getLng()));
                    markerRealTime.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                    markerRealTime.setCustomImageResourceId(R.drawable.icon_map_bus2);
                    markerRealTime.setCustomImageAutoscale(true);
                    markerRealTime.setCustomImageAnchor(0.5f, 0.5f);
                    mMapView.addPOIItem(markerRealTime);
                }
			}
		}

		this.btnGpsOffPoint.setVisibility(View.GONE);
		this.btnGpsOnPoint.setVisibility(View.GONE);

		if(setCamera) {
			if(mode == MODE_GPS_CAMERA_CHANGE_PASSIVE) {
				this.btnGpsOffPoint.setVisibility(View.VISIBLE);
			} else if(mode == MODE_GPS_CAMERA_CHANGE_AUTO) {
				this.btnGpsOnPoint.setVisibility(View.VISIBLE);
			}
		}

		boolean update = false;
		if(mode == MODE_GPS_CAMERA_CHANGE_AUTO) {
			update = true;
		}

		if(startMapView) {
			startMapView = false;
			update = true;
		}

		if(update) {
			changeCamera();
		}
	}

	/**
	 * With log entries, the camera centres on the newest entry, animated; auto mode keeps the
	 * current zoom, and passive resets to zoom 2. With no entries, it falls back to the intent's
	 * log coordinates, unanimated.
	 */
	private void changeCamera() {
		if(!mItems_RealtimeLog.isEmpty()) {
			// 제일 마지막 위치를 카메라 중심으로
			if(mItems_RealtimeLog.size() - 1 > -1) {
				BusRealtimeLogItem log_item = mItems_RealtimeLog.get(mItems_RealtimeLog.size() - 1);
				MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(log_item.lat, log_item.lng);
				int zoom = MAP_CAMERA_ZOOM_BASIC;
				if(mode == MODE_GPS_CAMERA_CHANGE_AUTO) {
					zoom = mMapView.getZoomLevel();
				}
				mMapView.setMapCenterPointAndZoomLevel(mapPoint, zoom, true);
			}
		} else {
			// 카메라 설정. 현재 위치를 기준으로
			final MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(
					Double.parseDouble(mItem_BusLog.get("logLat")),
					Double.parseDouble(mItem_BusLog.get("logLng")));
			mMapView.setMapCenterPointAndZoomLevel(mapPoint, MAP_CAMERA_ZOOM_BASIC, false);
		}
	}

	/**
	 * Does nothing unless in auto mode; afterwards only the off button can appear, and only while
	 * a real-time position exists to return to.
	 */
	private void setCameraPassiveMode() {
		if(mode != MODE_GPS_CAMERA_CHANGE_AUTO) return;

		mode = MODE_GPS_CAMERA_CHANGE_PASSIVE;

		this.btnGpsOffPoint.setVisibility(View.GONE);
		this.btnGpsOnPoint.setVisibility(View.GONE);

		if(!mItems_RealtimeLog.isEmpty()) {
			if (mode == MODE_GPS_CAMERA_CHANGE_PASSIVE) {
				this.btnGpsOffPoint.setVisibility(View.VISIBLE);
			} else if (mode == MODE_GPS_CAMERA_CHANGE_AUTO) {
				this.btnGpsOnPoint.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mIsPaused = false;

		// On the first start, both this and onMapViewInitialized post a refresh; mIsRequesting
		// drops the second one if the first is still running.
		this.mLoadingLayout.setVisibility(View.VISIBLE);

		if(mMapView != null) {
            Message msg_requestLog = Message.obtain();
            msg_requestLog.what = CMD_GET_BUS_MAP_REFRESH;
            mHandler.sendMessage(msg_requestLog);
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mIsPaused = true;

		// A request already in flight still posts its result, but the handler won't reschedule
		// because mIsPaused is set.
		mHandler.removeMessages(CMD_GET_BUS_MAP_REFRESH);
	}

    // 체크한 버스의 실시간 위치 정보 설정
    private boolean mIsRequesting = false;
	/**
	 * mIsRequesting stays true until the callback runs, whatever its outcome, which keeps polls
	 * from overlapping.
	 */
	private void requestBusLogRealtime() {
        if(mIsRequesting) return;
        mIsRequesting = true;

		Bundle param = new Bundle();
		param.putString("eduId", DataMgr.getSelUserInfo().getEduschool_id());
		// An index equal to the bus-list size falls back to the first bus; for example, with 3
		// buses, index 3 uses bus 0's junctionSeq.
		if(busItemIndex == DataMgr.getBusInfoList().size())  {
			param.putString("junctionSeq", DataMgr.selectBusInfo(0).getJunctionSeq());
		} else {
			param.putString("junctionSeq", DataMgr.selectBusInfo(busItemIndex).getJunctionSeq());
		}

		Calendar cal = Calendar.getInstance();
		// Only today's log is requested: the device date formatted as year-month-day.
		param.putString("upTime", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));

		HttpThread thread = new HttpThread(mContext,
                HttpResource.MOBILE_GET_BUS_LOG_REALTIME, param,
				HttpResource.HttpMethods.POST, new IHttpCallback() {
			@Override
			public void onResponse(int rCode, String rData) {
                Message msg = Message.obtain();
				mIsRequesting = false;
                msg.what = CMD_GET_BUS_MAP_SETTING;
				if (rCode == 200) {
					try {
						JsonUtil jsonUtil = new JsonUtil(rData);

						if (jsonUtil.getResult() == false) {
                            msg.arg1 = RESULT_ERROR;
						} else {
							int length = jsonUtil.getList().length();

							// An empty list keeps the previous positions and reports
							// RESULT_FAILED; a parse error partway through leaves the entries
							// added so far and reports RESULT_ERROR.
							if(length > 0) {
								mItems_RealtimeLog.clear();
								for(int i=0; i<length; i++) {
									BusRealtimeLogItem item = new BusRealtimeLogItem();
									item.setLat(Double.parseDouble(jsonUtil.getListItemValue(i, "lat")));
									item.setLng(Double.parseDouble(jsonUtil.getListItemValue(i, "lng")));
									item.setSpeed(Double.parseDouble(jsonUtil.getListItemValue(i, "speed")));
									item.setIsRunning(jsonUtil.getListItemValue(i, "isRunning"));
									// Keeps only the text before the first space of logUptime.
									item.setUpTime(jsonUtil.getListItemValue(i, "logUptime").split(" ")[0]);

                                    mItems_RealtimeLog.add(item);
								}

                                msg.arg1 = RESULT_SUCCESS;
							} else {
                                msg.arg1 = RESULT_FAILED;
							}
						}
					} catch (Exception e) {
                        msg.arg1 = RESULT_ERROR;
					}
				} else {
                    msg.arg1 = RESULT_FAILED;
				}
                // The result goes through the main-looper handler, so the map and views are
                // updated on the main thread.
                mHandler.sendMessage(msg);
			}
		});
		thread.start();
	}
}
