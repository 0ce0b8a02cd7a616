/*
 * Supplies the rows of a profile menu list, one text row per string in mList. Tapping the first
 * row passes the stored SelUserInfo and its position to profileMenuSelected on the hosting
 * activity. That activity is chosen by the simple name of mGeneralClass and reached by casting
 * mContext, so the context must be an instance of the named class.
 */
package kr.co.belmeto.hsolution.edu.ui.view.start;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.ui.menu.StuInfoActivity;

public class ProfileDialogAdapter extends BaseAdapter {
	private String TAG = "ProfileDialogAdapter";
	private LayoutInflater mInflater;
	private ArrayList<String> mList = new ArrayList<String>();
	private Context mContext;
	private SelUserInfo mUserInfo = null;
	/**
	 * Used only for its simple name, which picks the activity to cast mContext to.
	 */
	private Class<?> mGeneralClass;

	public ProfileDialogAdapter(Context context, ArrayList<String> mList, SelUserInfo userInfo, Class<?> generalClass) {
		this.mContext = context;
		this.mList = mList;
		this.mUserInfo = userInfo;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mGeneralClass = generalClass;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.profile_dialog_list_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(mList.get(position));

		// A new listener is set on each bind and replaces the old one on a recycled row, so it
		// always captures the current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String activityName = mGeneralClass.getSimpleName();
				// Only the first row acts. Taps on other rows, or a class name other than the two
				// checked, do nothing.
				if (position == 0) {

					if(activityName.equals("NewSelectChildAndEduSchActivity")){
						((NewSelectChildAndEduSchActivity) mContext).profileMenuSelected(mUserInfo, position);
					}else if(activityName.equals("StuInfoActivity")){
						((StuInfoActivity) mContext).profileMenuSelected(mUserInfo, position);
					}


				}
			}

		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}


}
