/*
 * Shows a student's current level, next level, level image, level history and a one-bar chart of
 * the current level against the total level count. onCreate builds the image options and looks up
 * the views, with the chart, graph note and empty-history panel hidden. It then calls
 * requestLevelInfo, which posts the member's eduId and stuSeq on an HttpThread. The callback
 * parses the reply into mLevelInfo and mLevelHistoryList and sends a result code to mHandler,
 * which runs on the main looper. The handler either fills the views and draws the chart or hides
 * the chart and shows the empty-history panel. Tapping all_view opens LevelInfoListActivity.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.level;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.LevelInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class LevelActivity extends BaseActivity implements OnClickListener
{
	private String TAG = "LevelActivity";

	private Context mContext;
	private final int RESPONSE_LIST = 0;

	/**
	 * The message `what` used by the HTTP callback; mHandler ignores any other code.
	 */
	private static final int CMD_GET_STU_LEVEL_INFO = 100;

	private HorizontalBarChart mChart;
	private TextView mGraphNoteTv;

	private LayoutInflater mInflater;

	/**
	 * Set by the HTTP callback on a successful reply. updateView and drawLevelGraph both return
	 * early while it is null.
	 */
	private LevelInfo mLevelInfo;
	/**
	 * Assigned only when the reply carries a first multi-list. Otherwise it stays null, and
	 * updateView shows the empty-history panel.
	 */
	private ArrayList<LevelInfo> mLevelHistoryList;

	private TextView mLevelNameTv, mDateTv, mDescriptionTv;
	private ImageView mLevelImage;

	private ViewGroup mLevelHistoryView;
	private ViewGroup mEmptyHistoryView;
	private TextView mCurrentLevelTv, mNextLevelTv;
	/**
	 * Bound to the main looper, so the view changes made here run on the UI thread whatever thread
	 * sends the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{

			if (msg.what == CMD_GET_STU_LEVEL_INFO)
			{
				// arg1 carries the outcome set in requestLevelInfo: 0 means success, so the text,
				// history and chart are filled.
				if (msg.arg1 == 0)
				{
					updateView();
					drawLevelGraph();
				} else if (msg.arg1 == 1)
				{
					mChart.setVisibility(View.GONE);
					mEmptyHistoryView.setVisibility(View.VISIBLE);
				} else
				{
					Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
					mChart.setVisibility(View.GONE);
					mEmptyHistoryView.setVisibility(View.VISIBLE);
				}
			}
		}
	};


	private DisplayImageOptions options;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Options and view lookups must be set up before requestLevelInfo, because the handler path
	 * uses options, mChart, mEmptyHistoryView and the text views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
		mContext = LevelActivity.this;

		// Loading, an empty URI and a failed load all show no_image_m. Images are cached in memory
		// and on disk, and a corner radius of 0 draws them with square corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image_m)
				.showImageForEmptyUri(R.drawable.no_image_m)
				.showImageOnFail(R.drawable.no_image_m)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();

		initHeaderView();
		initView();
		requestLevelInfo();
	}

	private void initHeaderView()
	{
		HeaderView headerView = (HeaderView) findViewById(R.id.header);
		headerView.setHeaderView(false, getString(R.string.home_menu_item_level));
	}

	private void initView()
	{
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mChart = (HorizontalBarChart) findViewById(R.id.chart);
		// Chart, note and empty panel start GONE; only the handler outcomes make them visible.
		mChart.setVisibility(View.GONE);
		mGraphNoteTv = (TextView) findViewById(R.id.graph_str);
		mGraphNoteTv.setVisibility(View.GONE);
		// The cast requires each layout's background to be a GradientDrawable, or a
		// ClassCastException is thrown. setColor then tints the shape at runtime.
		ViewGroup currentLevelLayout = (ViewGroup) findViewById(R.id.current_level_layout);
		((GradientDrawable) currentLevelLayout.getBackground())
				.setColor(ContextCompat.getColor(mContext, R.color.level_current_bg_color));
		ViewGroup nextLevelLayout = (ViewGroup) findViewById(R.id.next_level_layout);
		((GradientDrawable) nextLevelLayout.getBackground())
				.setColor(ContextCompat.getColor(mContext, R.color.level_next_bg_color));

		mLevelHistoryView = (ViewGroup) findViewById(R.id.level_history_layout);
		mEmptyHistoryView = (ViewGroup) findViewById(R.id.empty_history);
		mEmptyHistoryView.setVisibility(View.GONE);

		View allView = findViewById(R.id.all_view);
		allView.setOnClickListener(this);
		mCurrentLevelTv = (TextView) findViewById(R.id.current_level);
		mNextLevelTv = (TextView) findViewById(R.id.next_level);
		mDescriptionTv = (TextView) findViewById(R.id.description);
		mDateTv = (TextView) findViewById(R.id.level_date);
		mLevelNameTv = (TextView) findViewById(R.id.level_name);
		mLevelImage = (ImageView) findViewById(R.id.level_image);
	}

	private void dummyGraph()
	{
		HorizontalBarChart chart = (HorizontalBarChart) findViewById(R.id.tempChart);
		chart.setVisibility(View.VISIBLE);

		int dummySize = 3;
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		ArrayList<String> xAxisLabels = new ArrayList<String>();

		String s = "a";

		for(int i=0;i<dummySize;i++){

			entries.add(new BarEntry(i+10,i));

			s = s+s;
			xAxisLabels.add(s);

		}
		BarDataSet barDataSet1 = new BarDataSet(entries, "Bar");
		barDataSet1.setColors(ColorTemplate.VORDIPLOM_COLORS);
		barDataSet1.setDrawValues(true);
		dataSets.add(barDataSet1);

		BarData data = new BarData(dataSets);
		chart.setData(data);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(true);
		xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabels));
		xAxis.setGranularity(1f);

		YAxis axisLeft = chart.getAxisLeft();
		axisLeft.setEnabled(false);
		chart.setDrawGridBackground(true);

		chart.getLegend().setEnabled(false); // Hide the legend
		chart.getDescription().setEnabled(false); // Hide the desc.
		chart.invalidate();
	}

	private void drawLevelGraph()
	{
		// Nothing to draw until a successful reply has set mLevelInfo.
		if (mLevelInfo == null)
			return;

		try
		{
			// levelCount and sortOrder arrive as strings. If either is missing or not numeric,
			// parseInt throws, the catch below absorbs it, and the chart and note stay hidden.
			final int levelMaxCnt = Integer.parseInt(mLevelInfo.levelCount);
			final int currentLevel = Integer.parseInt(mLevelInfo.sortOrder);

			LogMgr.d(TAG, "KHJ++ drawLevelGraph() levelMaxCnt=" + levelMaxCnt + " / currentLevel=" + currentLevel);

			// Exactly one bar: graphLabels holds a single label, so the loop adds one entry at x=0
			// with height currentLevel. For example, sortOrder "3" gives the label "Lv3" and a bar
			// of value 3.
			ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
			ArrayList<String> graphLabels = new ArrayList();
			graphLabels.add("Lv" + mLevelInfo.sortOrder);

			for (int i = 0; i < graphLabels.size(); i++)
			{
				entries.add(new BarEntry(i, currentLevel));
			}

			// Holds the levelMaxCnt+1 strings "0".."levelMaxCnt"; only its size is used, as a
			// label count. For example, levelCount 5 gives 6 labels.
			ArrayList<String> yAxisLabels = new ArrayList<String>();
			for (int i = 0; i <= levelMaxCnt; i++)
			{
				yAxisLabels.add(i + "");
			}

			BarDataSet barDataSet = new BarDataSet(entries, "Bar");
			barDataSet.setHighlightEnabled(false);
			barDataSet.setDrawValues(false);

			barDataSet.setColors(new int[]{ContextCompat.getColor(mContext, R.color.level_current_graphbar)});

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(barDataSet);

			BarData data = new BarData(dataSets);
			data.setValueTextColor(Color.DKGRAY);
			// Bar thickness is 0.7 of one x unit.
			data.setBarWidth((float) 0.7);

			mChart.setData(data);

			XAxis xAxis = mChart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setValueFormatter(new IndexAxisValueFormatter(graphLabels));
			xAxis.setGranularity(10f);
			xAxis.setTextSize(13);
			xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.sns_text_color_base));

			YAxis yAxis = mChart.getAxisLeft();
			yAxis.setEnabled(false);
			yAxis.setDrawGridLines(false);
			yAxis.setLabelCount(yAxisLabels.size(), true);
			yAxis.setAxisMinimum(0);
			// Fixing minimum 0 and maximum levelMaxCnt scales the bar as a fraction of all levels.
			// With levelCount 10 and level 3, the bar covers 3/10 of the range.
			yAxis.setAxisMaximum(levelMaxCnt);

			YAxis rightYAxis = mChart.getAxisRight();
			rightYAxis.setEnabled(true);
			rightYAxis.setDrawGridLines(false);
			// Ticks are forced onto each whole level only when there are fewer than 10 labels, so
			// levelCount 8 or less. For larger counts the library picks its own count.
			if (yAxisLabels.size() < 10)
			{
				rightYAxis.setLabelCount(yAxisLabels.size(), true);
			}
			rightYAxis.setAxisMinimum(0);
			rightYAxis.setAxisMaximum(levelMaxCnt);

			mChart.getLegend().setEnabled(false); // Hide the legend

			// The bar shadow fills the whole value range behind the bar, so the filled part shows
			// the current level against the full range.
			mChart.setDrawBarShadow(true);
			mChart.setDrawValueAboveBar(false);
			mChart.getDescription().setEnabled(false); // Hide the desc.
			mChart.setDrawGridBackground(false);
			mChart.setPinchZoom(false);
			mChart.setPressed(false);
			mChart.setFitBars(true);
			mChart.invalidate();
			mChart.setVisibility(View.VISIBLE);

			// level_graph_note takes two format arguments in an order that depends on the locale
			// language. English receives (currentLevel, levelMaxCnt) and every other language
			// receives (levelMaxCnt, currentLevel), so each language's string must expect its own
			// order. Level 3 of 10 passes 3, 10 in English and 10, 3 otherwise.
			String lang = getResources().getConfiguration().locale.getLanguage();

			if (!lang.equals("en"))
			{
				mGraphNoteTv.setText(getString(R.string.level_graph_note,
						levelMaxCnt, currentLevel));
			} else
			{
				mGraphNoteTv.setText(getString(R.string.level_graph_note,
						currentLevel, levelMaxCnt));
			}
			mGraphNoteTv.setVisibility(View.VISIBLE);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void drawGraph()
	{
		mChart.setVisibility(View.VISIBLE);

		int dummySize = 3;
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

		final ArrayList<String> xLabel = new ArrayList<String>();
		xLabel.add("다음단계 10");
		xLabel.add("이전단계  4");
		xLabel.add("현재단계  5");

		for(int i=0;i<dummySize;i++){

			entries.add(new BarEntry(i,i+10));
		}
		BarDataSet barDataSet1 = new BarDataSet(entries, "Bar");


		barDataSet1.setDrawValues(true);
		barDataSet1.setColors(ContextCompat.getColor(mContext, R.color.level_next_bg_color),
				ContextCompat.getColor(mContext, R.color.graph_color),
				ContextCompat.getColor(mContext, R.color.level_current_bg_color));
		dataSets.add(barDataSet1);

		BarData data = new BarData(dataSets);
		data.setValueTextColor(Color.DKGRAY);
		data.setBarWidth((float) 0.7);

		mChart.setData(data);

		new ValueFormatter()
		{
			@Override
			public String getFormattedValue(float value)
			{
				return (xLabel.get(((int) value) % xLabel.size()));
			}
		};

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setValueFormatter(new IndexAxisValueFormatter(xLabel));
		xAxis.setGranularity(1f);
		xAxis.setTextSize(13);

		YAxis axisLeft = mChart.getAxisLeft();
		axisLeft.setEnabled(false);

		YAxis axisRight = mChart.getAxisRight();
		axisRight.setEnabled(true);
		axisRight.setAxisMinimum(0);
		axisRight.setAxisMaximum(20);

		mChart.getLegend().setEnabled(false); // Hide the legend

		mChart.setDrawBarShadow(true);
		mChart.setDrawValueAboveBar(true);
		mChart.getDescription().setEnabled(false); // Hide the desc.
		mChart.setDrawGridBackground(false);
		mChart.setPinchZoom(false);
		mChart.setPressed(false);
		mChart.setFitBars(true);
		mChart.invalidate();
	}

	@Override
	public void onClick(View v)
	{
		// all_view is the only view given this listener in initView; it opens the full level list
		// with no extras.
		switch (v.getId())
		{
			case R.id.all_view:
				Intent i = new Intent(LevelActivity.this, LevelInfoListActivity.class);
				startActivity(i);

				break;
		}
	}

	private void requestLevelInfo()
	{
		// The dialog is shown before the thread starts and hidden first thing in the callback,
		// whatever the outcome.
		showProgressDialog(getString(R.string.loading));
		Bundle b = new Bundle();
		b.putString("eduId", ConfigMgr.getMemberEduId());
		b.putString("stuSeq", ConfigMgr.getMemberStudentSeq());

		HttpThread th = new HttpThread(mContext, HttpResource.MOBILE_GET_STU_LEVEL_INFO,
				b, HttpResource.HttpMethods.POST, new IHttpCallback()
		{
			@Override
			public void onResponse(int resultCode, String jsonData)
			{
				hideProgressDialog();
				// `what` routes the message to the level branch of mHandler; arg1 is set below to
				// 0, 1 or 2.
				Message msg = Message.obtain();
				msg.what = CMD_GET_STU_LEVEL_INFO;

				try
				{
					if (resultCode == 200)
					{
						JsonUtil ju = new JsonUtil(jsonData);

						// getResult reports the server's success flag; false leads to arg1 1.
						if (ju.getResult() == true)
						{
							// mLevelInfo is replaced as a whole and its fields are stored as raw
							// strings; drawLevelGraph parses the numbers later.
							mLevelInfo = new LevelInfo();
							mLevelInfo.levelName = ju.get("levelName");
							mLevelInfo.nextLevelName = ju.get("nextLevelName");
							mLevelInfo.sortOrder = ju.get("sortOrder");
							mLevelInfo.description = ju.get("description");
							mLevelInfo.date = ju.get("date");
							mLevelInfo.memo = ju.get("memo");
							mLevelInfo.atchFileId = ju.get("atchFileId");
							mLevelInfo.fileStreCours = ju.get("fileStreCours");
							mLevelInfo.streFileNm = ju.get("streFileNm");
							mLevelInfo.levelCount = ju.get("levelCount");

							// History is read from the first multi-list only. The checks on
							// isMultiList, count and null keep a reply without history from
							// reaching getMultiList item reads.
							if (ju.isMultiList == true && ju.multiListCnt > 0 && ju.getMultiList(0) != null)
							{
								int len = ju.getMultiList(0).length();
								mLevelHistoryList = new ArrayList<LevelInfo>();
								for (int i = 0; i < len; i++)
								{
									LevelInfo item = new LevelInfo();
									item.date = ju.getMultiListItemValue(0, i, "date");
									item.levelName = ju.getMultiListItemValue(0, i, "levelName");
									item.memo = ju.getMultiListItemValue(0, i, "memo");
									item.sortOrder = ju.getMultiListItemValue(0, i, "sortOrder");
									item.levelUpDown = ju.getMultiListItemValue(0, i, "levelUpDown");

									mLevelHistoryList.add(item);
								}
							}

							msg.arg1 = 0;
						} else
						{
							msg.arg1 = 1;
						}
					} else
					{
						msg.arg1 = 2;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					msg.arg1 = 2;
				}
				// Sent after the try block, so each of the three outcomes reaches the handler.
				mHandler.sendMessage(msg);
			}
		});
		// The request runs on its own thread, so onCreate returns before any data arrives.
		th.start();
	}

	private void updateView()
	{
		if (mLevelInfo == null)
			return;

		// The level name fills both the title and the current-level box.
		mLevelNameTv.setText(mLevelInfo.levelName);
		mCurrentLevelTv.setText(mLevelInfo.levelName);
		mNextLevelTv.setText(mLevelInfo.nextLevelName);
		mDescriptionTv.setText(mLevelInfo.description);
		mDateTv.setText(mLevelInfo.date);

		// The image is loaded only when atchFileId is non-empty. The URL is ROOT_URL +
		// fileStreCours + "/" + streFileNm, so "x" and "y.png" give ROOT_URL + "x/y.png".
		if (!TextUtils.isEmpty(mLevelInfo.atchFileId))
		{
			String imgUrl = HttpResource.ROOT_URL + mLevelInfo.fileStreCours
					+ "/" + mLevelInfo.streFileNm;
			mImageLoader.displayImage(imgUrl, mLevelImage, options);
		}

		// Old rows are cleared first, so calling this again does not duplicate history entries.
		mLevelHistoryView.removeAllViews();

		if (mLevelHistoryList != null && mLevelHistoryList.size() > 0)
		{
			for (int i = 0; i < mLevelHistoryList.size(); i++)
			{
				LevelInfo item = mLevelHistoryList.get(i);

				// With a null parent, the item's own root layout attributes are not applied, and
				// addView gives it default layout params.
				View historyView = mInflater.inflate(R.layout.level_history_listitem, null);
				TextView dateTv = (TextView) historyView.findViewById(R.id.date);
				TextView levelNameTv = (TextView) historyView.findViewById(R.id.level_name);
				TextView memoTv = (TextView) historyView.findViewById(R.id.memo);
				ViewGroup memoLayout = (ViewGroup) historyView.findViewById(R.id.memo_layout);

				dateTv.setText(item.date);
				// For example, sortOrder "2" and levelName "Blue" give "Level 2." followed by a
				// line break and "Blue".
				levelNameTv.setText("Level " + item.sortOrder + ".\n" + item.levelName);
				// The memo block is hidden when the memo is null or empty, since TextUtils.isEmpty
				// is true for both.
				if (TextUtils.isEmpty(item.memo))
				{
					memoLayout.setVisibility(View.GONE);
				} else
				{
					memoTv.setText(item.memo);
					memoLayout.setVisibility(View.VISIBLE);
				}

				mLevelHistoryView.addView(historyView);
			}
		} else
		{
			// With no history, the empty panel is shown; nothing in this method hides it again.
			mEmptyHistoryView.setVisibility(View.VISIBLE);
		}

	}
}
