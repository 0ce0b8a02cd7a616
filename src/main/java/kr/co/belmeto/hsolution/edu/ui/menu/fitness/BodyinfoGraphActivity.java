/*
 * Fetches a student's height and weight measurements for a chosen period and draws each as a bar
 * graph. Each graph has a row of standard-average bars and a row of date labels beneath it.
 * requestBodyDatas posts the search to the server through HttpThread, and its callback parses the
 * JSON into mHeightList, mWeightList and the max and date strings. The callback then sends
 * CMD_GET_PHYSICAL_INFO to a main-looper Handler, which calls setDataUi to draw each graph or show
 * its empty label. mIsRequesting blocks overlapping requests, and tapping a measured bar opens a
 * dialog comparing it with the standard average.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.fitness;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.DateUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.FitnessMeasureCategoryInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.ui.custom.GraphContainer;
import kr.co.belmeto.hsolution.edu.ui.custom.GraphDate;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class BodyinfoGraphActivity extends BaseActivity implements OnClickListener {

	/**
	 * Log tag, used when a height bar is tapped.
	 */
	private String TAG = "BodyinfoGraphActivity";
	
	private Context mContext;
	/**
	 * Result codes carried in Message.arg1; each is the previous plus one, giving 0 to 3.
	 */
	protected static final int RESULT_SUCCESS = 0;
	protected static final int RESULT_FAILED = RESULT_SUCCESS + 1;
	protected static final int RESULT_ERROR = RESULT_FAILED + 1;
	protected static final int RESULT_CANCLE = RESULT_ERROR + 1;

	/**
	 * Indexes into the response's multi-list: list 0 holds height rows and list 1 holds weight
	 * rows.
	 */
	private int RESPONSE_LIST_BODY_HEIGHT = 0;
	private int RESPONSE_LIST_BODY_WEIGHT = RESPONSE_LIST_BODY_HEIGHT + 1;

	private TextView mPeriodText;
	private Button mPeriodBtn1, mPeriodBtn2, mPeriodBtn3;
	
	private HorizontalScrollView mHeightHScrollView;
	private LinearLayout mHeightGraphLayout;
	private LinearLayout mHeightContainerLayout;
	private LinearLayout mHeightDateLayout;
	private LinearLayout mHeightStandardContainerLy;
	private TextView mEmptyHeight;

	private HorizontalScrollView mWeightHScrollView;
	private LinearLayout mWeightGraphLayout;
	private LinearLayout mWeightContainerLayout;
	private LinearLayout mWeightDateLayout;
	private LinearLayout mWeightStandardContainerLy;
	private TextView mEmptyWeight;	

	String strLanguage;
	Locale systemLocale;
	
	/**
	 * searchType values sent to the server. The two recent types are sent with empty dates; "area"
	 * is sent with the dates picked in FitnessDateDialog.
	 */
	private static String SEARCH_TYPE_RECENT1 = "recent6";
	private static String SEARCH_TYPE_RECENT2 = "recent12";
	private static String SEARCH_TYPE_DIRECT = "area";
	
	private static final int CMD_GET_PHYSICAL_INFO = 100;

	/**
	 * Filled by the response callback and read by the draw methods and bar click listeners. Each
	 * bar's tag is its index into one of these lists.
	 */
	private ArrayList<FitnessMeasureCategoryInfo> mHeightList = new ArrayList<FitnessMeasureCategoryInfo>();
	private ArrayList<FitnessMeasureCategoryInfo> mWeightList = new ArrayList<FitnessMeasureCategoryInfo>();
	
	/**
	 * Set by requestBodyDatas and cleared both in the callback and in the handler; while it is
	 * true, any further request from the period buttons or the date dialog is ignored.
	 */
	private boolean mIsRequesting = false;

	/**
	 * Raw strings copied from the response. The max strings are the scale baseline passed to
	 * getMaxData, and the search dates fill the period text.
	 */
	private String mMaxHeightStr = "";
	private String mMaxWeightStr = "";
	private String mLastMeasureDate = "";
	private String mSearchDateStart = "";
	private String mSearchDateEnd = "";

	/**
	 * Bound to the main looper, so setDataUi and the Toast run on the UI thread whichever thread
	 * posts the message. Only RESULT_SUCCESS redraws; any other code keeps the old graphs and
	 * shows the server-failure toast.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CMD_GET_PHYSICAL_INFO:
					mIsRequesting = false;
					if (msg.arg1 == RESULT_SUCCESS) {
						setDataUi();
					} else {
						Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitness_bodyinfo_graph_layout);

		mContext = this;
		
		systemLocale = getResources().getConfiguration().locale;
		strLanguage = systemLocale.getLanguage();
		
		HeaderView headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderView(false, getString(R.string.fitness_title));
		
		mPeriodText = (TextView) findViewById(R.id.period_text);		
		mPeriodBtn1 = (Button) findViewById(R.id.period1);
		mPeriodBtn1.setSelected(true);
		mPeriodBtn1.setOnClickListener(this);
		mPeriodBtn2 = (Button) findViewById(R.id.period2);
		mPeriodBtn2.setOnClickListener(this);
		mPeriodBtn3 = (Button) findViewById(R.id.period3);
		mPeriodBtn3.setOnClickListener(this);
		
		mHeightGraphLayout = (LinearLayout) findViewById(R.id.height_graph);
		mEmptyHeight = (TextView) findViewById(R.id.empty_height);
		mHeightGraphLayout.setVisibility(View.VISIBLE);	
		mHeightHScrollView = (HorizontalScrollView) mHeightGraphLayout.findViewById(R.id.stats_h_scroll);
		mHeightContainerLayout = (LinearLayout) mHeightGraphLayout.findViewById(R.id.graph_layout_container);
		mHeightDateLayout = (LinearLayout) mHeightGraphLayout.findViewById(R.id.graph_layout_date);
		mHeightStandardContainerLy = (LinearLayout) mHeightGraphLayout.findViewById(R.id.graph_layout_container_standard);

		mWeightGraphLayout = (LinearLayout) findViewById(R.id.weight_graph);
		mEmptyWeight = (TextView) findViewById(R.id.empty_weight);
		mWeightGraphLayout.setVisibility(View.VISIBLE);		
		mWeightHScrollView = (HorizontalScrollView) mWeightGraphLayout.findViewById(R.id.stats_h_scroll);
		mWeightContainerLayout = (LinearLayout) mWeightGraphLayout.findViewById(R.id.graph_layout_container);
		mWeightDateLayout = (LinearLayout) mWeightGraphLayout.findViewById(R.id.graph_layout_date);
		mWeightStandardContainerLy = (LinearLayout) mWeightGraphLayout.findViewById(R.id.graph_layout_container_standard);
		
		// First load uses the first recent search type with no dates, matching the preselected
		// period1 button.
		requestBodyDatas(SEARCH_TYPE_RECENT1, "", "");		
	}

	/**
	 * Writes the start ~ end period text, then, for each graph, either shows and redraws it or
	 * hides it and shows its empty label when the list is null or empty.
	 */
	private void setDataUi() {
	
		if(strLanguage.equals("en")) {
			mPeriodText.setText(DateUtil.dateNormalFormatEn(mSearchDateStart, false) + " ~ " + DateUtil.dateNormalFormatEn(mSearchDateEnd, false));
		}else {
			mPeriodText.setText(DateUtil.dateNormalFormat(mSearchDateStart, false) + " ~ " + DateUtil.dateNormalFormat(mSearchDateEnd, false));
		}
		
		if(mHeightList != null && mHeightList.size() > 0) {
			mHeightGraphLayout.setVisibility(View.VISIBLE);
			mEmptyHeight.setVisibility(View.GONE);
			drawHeightGraph();
		}
		else {
			mHeightGraphLayout.setVisibility(View.GONE);
			mEmptyHeight.setVisibility(View.VISIBLE);
		}
		
		if(mWeightList != null && mWeightList.size() > 0) {
			mWeightGraphLayout.setVisibility(View.VISIBLE);
			mEmptyWeight.setVisibility(View.GONE);
			drawWeightGraph();
		}
		else {
			mWeightGraphLayout.setVisibility(View.GONE);
			mEmptyWeight.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * Rebuilds the height graph. It clears all three rows, then for each item adds a measured bar,
	 * a standard bar and a date label, all with the same width params so the three rows line up
	 * column by column.
	 */
	private void drawHeightGraph() {

		TextView textTitle = (TextView) mHeightGraphLayout.findViewById(R.id.standard_title);
		textTitle.setText(getString(R.string.body_standard_height));
		TextView topText = (TextView) mHeightGraphLayout.findViewById(R.id.graph_top_text);
		topText.setText(getString(R.string.body_height2) + " (cm)");
		
		int minGraphHeight = getResources().getDimensionPixelSize(R.dimen.graph_min_height);		
		int maxGraphHeight = getResources().getDimensionPixelSize(R.dimen.graph_max_height);
				
		mHeightContainerLayout.removeAllViews();
		mHeightDateLayout.removeAllViews();
		mHeightStandardContainerLy.removeAllViews();

		// 16dp converted to pixels, truncated to int, then doubled; at density 2.0 this is 32 * 2
		// = 64px. It is subtracted from the max graph height to give dataDiv, the pixel range a
		// full-scale bar may use.
		int alertMarginSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()) * 2;		
		
		// Type 1 makes getMaxData divide standard averages by 10 so they compare with measured
		// heights. getMaxData catches its own parse errors, so the 200 fallback applies only to an
		// exception that escapes it.
		double maxData = 0;
		try {
			maxData = getMaxData(mMaxHeightStr, mHeightList, 1);
		} catch (Exception e) {
			e.printStackTrace();
			maxData = 200;
		}

		int dataDiv = maxGraphHeight - alertMarginSize;
		int graphWidth = getResources().getDimensionPixelSize(R.dimen.graph_width);		
		for(int i=0;i<mHeightList.size();i++) {


			LinearLayout.LayoutParams graphParams = 
					new LinearLayout.LayoutParams(
									graphWidth,
									LinearLayout.LayoutParams.WRAP_CONTENT);

			int graphMargin = getResources().getDimensionPixelSize(R.dimen.graph_margin);
			
			FitnessMeasureCategoryInfo data = mHeightList.get(i);
			
			double height = 0;
			try {
				height = Double.parseDouble(data.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Scales the value against maxData; e.g. height 150, maxData 200, dataDiv 400 gives
			// 0.75 * 400 = 300px. Any positive value that would be shorter than minGraphHeight is
			// raised to it so it stays visible, while zero or unparsable values stay at 0.
			double realHeight = height / maxData;
			int grahpHeight = (int) (realHeight * dataDiv);
			
			if(grahpHeight < minGraphHeight && height > 0) {
				grahpHeight = minGraphHeight;
			}

			GraphContainer weightCon = new GraphContainer(this, height, data.getDate(), grahpHeight);
			weightCon.setLayoutParams(graphParams);
			// The item index is stored as the tag; the click listener reads it back to find its
			// item.
			weightCon.setTag(i);
			
			double dataValue = 0;
			try {
				// Height standard averages are divided by 10 here, in getMaxData and in the click
				// listener alike; e.g. "1523" becomes 152.3. Unparsable input leaves 0, which
				// draws no standard bar.
				dataValue = Double.parseDouble(data.getStandardAverage()) / 10;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			realHeight = dataValue / maxData;
			grahpHeight = (int) (realHeight * dataDiv);
			
			if(grahpHeight < minGraphHeight && dataValue > 0) {
				grahpHeight = minGraphHeight;
			}
			
			GraphContainer standardCon = new GraphContainer(this, data.getDate(), grahpHeight);
			standardCon.setLayoutParams(graphParams);
			
			mHeightStandardContainerLy.addView(standardCon);
			
			mHeightContainerLayout.addView(weightCon);
			
			// Looks up the tapped item by its tag. A measured value of 0 or one that fails to
			// parse returns early with no dialog and no selection. Otherwise the bar stays
			// selected until the dialog's OK button clears it.
			weightCon.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(final View v) {
					
					final int index = (Integer)v.getTag();
					LogMgr.d(TAG, "KHJ++ onclick >> " + index);
					
					FitnessMeasureCategoryInfo info = mHeightList.get(index);
					double data = 0;
					double average = 0;
					try {
						data = Double.parseDouble(info.getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(data == 0) {
						return;
					}
					
					String messageText = "";
					
					try {
						average = Double.parseDouble(info.getStandardAverage()) / 10;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					v.setSelected(true);
					
					// Difference between measured value and standard, passed to Utils.round with
					// 1. A zero standard uses the no-data message without comparing; otherwise a
					// positive difference uses result1, a negative one result2 and zero the equal
					// message. E.g. 152.0 against 150.5 gives 1.5 and result1 with 1.5.
					double aa = Utils.round(data - average, 1);
					if(strLanguage.equals("en")) {
						messageText += getString(R.string.fitness_graph_data_detail, DateUtil.dateNormalFormatEn(info.getDate(), false));
					}else {
						messageText += getString(R.string.fitness_graph_data_detail, DateUtil.dateNormalFormat(info.getDate(), false));
					}
					
					if(average == 0) {
						messageText += getString(R.string.fitness_graph_data_detail_h_nodata);
					}else {
						if(aa > 0) {
							messageText += getString(R.string.fitness_graph_data_detail_h, average);
							messageText += getString(R.string.fitness_graph_data_detail_result1, Math.abs(aa));
						}else if(aa < 0) {
							messageText += getString(R.string.fitness_graph_data_detail_h, average);
							messageText += getString(R.string.fitness_graph_data_detail_result2, Math.abs(aa));
						}else {
							messageText += getString(R.string.fitness_graph_data_detail_result_equal_h);
						}
					}
					
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(mContext);
						alertDlg.setMessage(messageText);
						alertDlg.setPositiveButton(getString(R.string.alert_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										v.setSelected(false);
									}
								});
						alertDlg.show();
				}
			});
			
			// The date label reuses the bar's params so it sits under its column.
			GraphDate weightDate = new GraphDate(this, data.getDate());
			weightDate.setLayoutParams(graphParams);
			mHeightDateLayout.addView(weightDate);
		}		
	}
	
	/**
	 * Same layout and scaling as drawHeightGraph, except that weight standard averages are used
	 * unscaled (getMaxData type 0) and the fallback maximum is 150.
	 */
	private void drawWeightGraph() {
		
		TextView textTitle = (TextView) mWeightGraphLayout.findViewById(R.id.standard_title);
		textTitle.setText(getString(R.string.body_standard_weight));	
		TextView topText = (TextView) mWeightGraphLayout.findViewById(R.id.graph_top_text);
		topText.setText(getString(R.string.body_weight2) + " (kg)");
		
		int minGraphHeight = getResources().getDimensionPixelSize(R.dimen.graph_min_height);		
		int maxGraphHeight = getResources().getDimensionPixelSize(R.dimen.graph_max_height);
				
		mWeightContainerLayout.removeAllViews();
		mWeightDateLayout.removeAllViews();
		mWeightStandardContainerLy.removeAllViews();
		int alertMarginSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()) * 2;
		
		double maxData = 0;
		try {
			maxData = getMaxData(mMaxWeightStr, mWeightList, 0);
		} catch (Exception e) {
			e.printStackTrace();
			maxData = 150;
		}

		int dataDiv = maxGraphHeight - alertMarginSize;
		int graphWidth = getResources().getDimensionPixelSize(R.dimen.graph_width);		
		for(int i=0;i<mWeightList.size();i++) {
			
			LinearLayout.LayoutParams graphParams = 
					new LinearLayout.LayoutParams(
									graphWidth,
									LinearLayout.LayoutParams.WRAP_CONTENT);

			int graphMargin = getResources().getDimensionPixelSize(R.dimen.graph_margin);
			
			FitnessMeasureCategoryInfo data = mWeightList.get(i);
			
			double height = 0;

			try {
				height = Double.parseDouble(data.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			double realHeight = height / maxData;
			int grahpHeight = (int) (realHeight * dataDiv);
			
			// As with height, a positive weight that would draw shorter than minGraphHeight is
			// raised to it; zero stays 0.
			if(grahpHeight < minGraphHeight && height > 0) {
				grahpHeight = minGraphHeight;
			}

			GraphContainer heightCon = new GraphContainer(this, height, data.getDate(), grahpHeight);
			heightCon.setLayoutParams(graphParams);
			heightCon.setTag(i);
			
			double dataValue = 0;
			try {
				// Unlike height, the weight standard average is used as sent, with no division.
				dataValue = Double.parseDouble(data.getStandardAverage());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			realHeight = dataValue / maxData;
			grahpHeight = (int) (realHeight * dataDiv);
			
			if(grahpHeight < minGraphHeight && dataValue > 0) {
				grahpHeight = minGraphHeight;
			}
			
			GraphContainer standardCon = new GraphContainer(this, data.getDate(), grahpHeight);
			standardCon.setLayoutParams(graphParams);
			
			mWeightStandardContainerLy.addView(standardCon);
			
			mWeightContainerLayout.addView(heightCon);
			
			// Same tap flow as the height bars, using the weight messages and the unscaled
			// standard average.
			heightCon.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(final View v) {
					
					int index = (Integer)v.getTag();
					
					FitnessMeasureCategoryInfo info = mWeightList.get(index);
					
					double data = 0;
					double average = 0;
					try {
						data = Double.parseDouble(info.getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(data == 0) {
						return;
					}
					
					String messageText = "";
					
					try {
						average = Double.parseDouble(info.getStandardAverage());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					v.setSelected(true);
					
					// Same sign-based choice of message as for height; e.g. 48.0 against 50.3
					// gives -2.3 and result2 with 2.3.
					double aa = Utils.round(data - average, 1);
					if(strLanguage.equals("en")) {
						messageText += getString(R.string.fitness_graph_data_detail, DateUtil.dateNormalFormatEn(info.getDate(), false));
					}else {
						messageText += getString(R.string.fitness_graph_data_detail, DateUtil.dateNormalFormat(info.getDate(), false));
					}
					
					if(average == 0) {
						messageText += getString(R.string.fitness_graph_data_detail_w_nodata);
					}else {
						if(aa > 0) {
							messageText += getString(R.string.fitness_graph_data_detail_w, average);
							messageText += getString(R.string.fitness_graph_data_detail_result1, Math.abs(aa));
						}else if(aa < 0){
							messageText += getString(R.string.fitness_graph_data_detail_w, average);
							messageText += getString(R.string.fitness_graph_data_detail_result2, Math.abs(aa));
						}else {
							messageText += getString(R.string.fitness_graph_data_detail_result_equal_w);
						}
					}
					AlertDialog.Builder alertDlg = new AlertDialog.Builder(mContext);
					
					alertDlg.setMessage(messageText);
					alertDlg.setPositiveButton(getString(R.string.alert_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									v.setSelected(false);
								}
							});
					alertDlg.show();
				}
			});
			
			GraphDate weightDate = new GraphDate(this, data.getDate());
			weightDate.setLayoutParams(graphParams);
			mWeightDateLayout.addView(weightDate);			
		}
	}

	/**
	 * Starts from the parsed server max, then raises it to the largest standard average divided by
	 * 10^type; e.g. max "180" with averages "1523" and "1850" at type 1 gives 152.3 and 185.0, so
	 * it returns 185.0. Measured values are not scanned. If maxData fails to parse, the loop is
	 * skipped and 0 is returned, and an item whose average fails to parse counts as 0.
	 */
	private double getMaxData(String maxData, ArrayList<FitnessMeasureCategoryInfo> dataList, int type) {
		
		double maxValue = 0;
		
		try {
			maxValue = Double.parseDouble(maxData);
			
			for(int i=0;i<dataList.size();i++) {
				
				FitnessMeasureCategoryInfo data = dataList.get(i);
				
				double dataValue = 0;
				
				try {
					if(type != 0) {
						dataValue = Double.parseDouble(data.getStandardAverage()) / Math.pow(10, type);
					}else {					
						dataValue = Double.parseDouble(data.getStandardAverage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(maxValue < dataValue) {
					maxValue = dataValue;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return maxValue;
	}
	
	/**
	 * Returns at once while a request is in flight; otherwise it sets the flag, shows the progress
	 * dialog and posts the search with the member's school id and student sequence.
	 */
	private void requestBodyDatas(String searchType, String startDate, String endDate) {
		if (mIsRequesting) {
			return;
		}

		mIsRequesting = true;
		showProgressDialog(getString(R.string.loading));
		
		Bundle params = new Bundle();
		params.putString("eduID", DataMgr.getMemberInfo().getEduschool_id());
		params.putString("studentSeq", DataMgr.getMemberInfo().getStudentSeq());
		params.putString("searchType", searchType);
		params.putString("dateStart", startDate);
		params.putString("dateEnd", endDate);

		new HttpThread(mContext, HttpResource.MOBILE_PHYSICAL_BODY_INFO_LIST, params, HttpResource.HttpMethods.POST, new IHttpCallback() {

			@Override
			public void onResponse(int responseCode, String data) {
				// The flag and the progress dialog are cleared before parsing, so a slow or
				// failing parse never leaves the screen blocked.
				mIsRequesting = false;
				hideProgressDialog();
				Message msg = Message.obtain();
				msg.what = CMD_GET_PHYSICAL_INFO;
				try {
					if (responseCode == HttpURLConnection.HTTP_OK) {
						JsonUtil json = new JsonUtil(data);
						if (json.getResult()) {
							// Lists are cleared only when the server reports success, so a failed
							// or errored response leaves the previous data in place.
							mHeightList.clear();
							mWeightList.clear();

							mMaxHeightStr = json.get("maxHeightValue");
							mMaxWeightStr = json.get("maxWeightValue");
							mSearchDateStart = json.get("searchDateStart");
							mSearchDateEnd = json.get("searchDateEnd");
							mLastMeasureDate = json.get("lastMeasureDate");

							// Each list is read only when the response has multi-lists and that
							// list exists. The standardAverage, data and measureDate fields are
							// copied as strings; conversion to numbers happens at draw and tap
							// time.
							if (json.isMultiList) {
								final int multiListCnt = json.multiListCnt;
								if (multiListCnt > 0 && json.getMultiList(RESPONSE_LIST_BODY_HEIGHT) != null) {
									final int size = json.getMultiList(RESPONSE_LIST_BODY_HEIGHT).length();

									for (int i = 0; i < size; i++) {
										FitnessMeasureCategoryInfo info = new FitnessMeasureCategoryInfo();
										info.setStandardAverage(json.getMultiListItemValue(RESPONSE_LIST_BODY_HEIGHT, i, "standardAverage"));
										info.setData(json.getMultiListItemValue(RESPONSE_LIST_BODY_HEIGHT, i, "data"));
										info.setDate(json.getMultiListItemValue(RESPONSE_LIST_BODY_HEIGHT, i, "measureDate"));

										mHeightList.add(info);
									}
								}

								if (multiListCnt > 0 && json.getMultiList(RESPONSE_LIST_BODY_WEIGHT) != null) {
									final int size = json.getMultiList(RESPONSE_LIST_BODY_WEIGHT).length();

									for (int i = 0; i < size; i++) {
										FitnessMeasureCategoryInfo info = new FitnessMeasureCategoryInfo();
										info.setStandardAverage(json.getMultiListItemValue(RESPONSE_LIST_BODY_WEIGHT, i, "standardAverage"));
										info.setData(json.getMultiListItemValue(RESPONSE_LIST_BODY_WEIGHT, i, "data"));
										info.setDate(json.getMultiListItemValue(RESPONSE_LIST_BODY_WEIGHT, i, "measureDate"));

										mWeightList.add(info);
									}
								}
							}

							// A message is sent on every path, including exceptions, so the
							// handler always runs and clears the flag.
							msg.arg1 = RESULT_SUCCESS;
							mHandler.sendMessage(msg);
						} else {
							msg.arg1 = RESULT_FAILED;
							mHandler.sendMessage(msg);
						}
					} else {
						msg.arg1 = RESULT_ERROR;
						mHandler.sendMessage(msg);
					}
				}catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = RESULT_ERROR;
					mHandler.sendMessage(msg);
				}
			}
		}

		).start();

	}

	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.period1:
			mPeriodBtn1.setSelected(true);
			mPeriodBtn2.setSelected(false);
			mPeriodBtn3.setSelected(false);
			requestBodyDatas(SEARCH_TYPE_RECENT1, "", "");
			break;
		case R.id.period2:
			mPeriodBtn1.setSelected(false);
			mPeriodBtn2.setSelected(true);
			mPeriodBtn3.setSelected(false);
			requestBodyDatas(SEARCH_TYPE_RECENT2, "", "");
			break;
		case R.id.period3:
			mPeriodBtn1.setSelected(false);
			mPeriodBtn2.setSelected(false);
			mPeriodBtn3.setSelected(true);
			// Period3 shows its selection at once, before any date is chosen; the graphs change
			// only after the dialog's OK passes validation.
			final FitnessDateDialog dlg = new FitnessDateDialog(mContext);
			dlg.setOnOkButtonClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Invalid input keeps the dialog open and sends nothing; valid input dismisses
					// it and requests the picked range with the "area" search type.
					if(dlg.checkInputData()) {
						dlg.dismiss();
						requestBodyDatas(SEARCH_TYPE_DIRECT, dlg.getStartDate(), dlg.getEndDate());
					}
				}
			});
			dlg.setCancelable(true);			
			dlg.show();
			break;
		}
	}


}
