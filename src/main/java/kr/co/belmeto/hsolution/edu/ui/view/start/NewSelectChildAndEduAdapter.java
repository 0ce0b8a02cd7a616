/*
 * Backs an expandable list in which each group is a string header and each child row shows one
 * SelUserInfo. The children of group i are childList.get(i), so the two lists are matched by
 * index. A child row shows a name, a group/subgroup label, a profile image loaded by ImageLoader
 * or a rest image, an attendance icon and an optional point value. Long-pressing the profile image
 * calls profileMenuPopup on the hosting activity. Rows are recycled through ViewHolder tags, and
 * the single viewHolder field is reassigned on every getGroupView and getChildView call.
 */
package kr.co.belmeto.hsolution.edu.ui.view.start;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;

public class NewSelectChildAndEduAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "NewSelectChildAndEduAdapter";
	private ArrayList<String> groupList = null;
	private ArrayList<ArrayList<SelUserInfo>> childList = null;
	private LayoutInflater inflater = null;
	/**
	 * Set at the start of each getGroupView or getChildView call and read only within that same
	 * call, so it carries nothing from one row to the next.
	 */
	private ViewHolder viewHolder = null;
	private Context mContext = null;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Built once in the constructor and reused for every child profile image.
	 */
	private DisplayImageOptions options = null;

	public NewSelectChildAndEduAdapter(Context c, ArrayList<String> groupList, ArrayList<ArrayList<SelUserInfo>> childList) {
		inflater = LayoutInflater.from(c);
		this.mContext = c;
		this.groupList = groupList;
		this.childList = childList;
		// The same default profile drawable is shown while loading, for an empty URI and on
		// failure. Nothing is cached in memory or on disk, so every bind fetches the image again,
		// and the displayer rounds corners with radius 100.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.choose_profile_default01) // resource
				// or
				// drawable
				.showImageForEmptyUri(R.drawable.choose_profile_default01) // 이미지를 제공할 수
				// 없는 경우 보여짐
				.showImageOnFail(R.drawable.choose_profile_default01) // 잘못된 경로, 디코딩 등
				// 오류 시 보여지는
				// 이미지가 있을 경우.
				.cacheInMemory(false).cacheOnDisk(false) // 메모리 캐시 또는 Disk Cache
				// 할 것인지 여부
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();


	}

	@Override
	public String getGroup(int groupPosition) {
		// An out-of-range position is clamped to the last group rather than throwing; for example,
		// with 3 groups, position 5 reads index 2.
		if (groupList.size() <= groupPosition) { // 데이터가 잘못된경우
			groupPosition = groupList.size() - 1;
		}
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final int gPosition = groupPosition;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing parent with false lets the row take the parent's layout params without being
			// attached here.
			convertView = inflater.inflate(R.layout.select_new_child_group_list_row, parent, false);

			viewHolder.tv_groupName = (TextView) convertView.findViewById(R.id.tv_group);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.group_line_top = (View) convertView.findViewById(R.id.line_group_top);
			viewHolder.group_line_bottom = (View) convertView.findViewById(R.id.line_group_bottom);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the arrow drawable and bottom divider, because a recycled row may
		// still show the opposite expansion state.
		if (isExpanded) {
			viewHolder.iv_image.setBackgroundResource(R.drawable.choose_listhide_nor);
			viewHolder.group_line_bottom.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_image.setBackgroundResource(R.drawable.choose_listshow_nor);
			viewHolder.group_line_bottom.setVisibility(View.GONE);
		}

		viewHolder.tv_groupName.setText(getGroup(gPosition));

		return convertView;
	}

	@Override
	public SelUserInfo getChild(int gPosition, int cPosition) {
		int g_Position = gPosition;
		int c_Position = cPosition;

		// The group index is clamped first, and the child index is then clamped against that
		// group's size. For example, gPosition 4 with 2 groups uses group 1, and cPosition 7 in a
		// 3-child group uses child 2.
		if (childList.size() <= gPosition) { // 데이터가 잘못된 경우
			g_Position = childList.size() - 1;
		}
		if (childList.get(g_Position).size() <= cPosition) { // 데이터가 잘못된 경우
			c_Position = childList.get(g_Position).size() - 1;
		}

		return childList.get(g_Position).get(c_Position);
	}

	@Override
	public long getChildId(int gPosition, int cPosition) {
		return cPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int pos = groupPosition;
		// Uses the same clamp as getChild, so the count always matches the group that getChild
		// would read.
		if (childList.size() <= pos) { // 데이터가 잘못된 경우
			pos = childList.size() - 1;
		}

		return childList.get(pos).size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final int gPosition = groupPosition;
		final int cPosition = childPosition;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_new_child_group_sub_list_row, null);

			viewHolder.tv_childName = (TextView) convertView.findViewById(R.id.tv_child);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.att_status_img = (ImageView) convertView.findViewById(R.id.attendance_status_img);
			viewHolder.tv_classInfo = (TextView) 	convertView.findViewById(R.id.class_info_text);
			viewHolder.tv_point = (TextView) 	convertView.findViewById(R.id.point_text);
			viewHolder.iv_rest_img = (ImageView) convertView.findViewById(R.id.rest_profile);
			viewHolder.child_line = (View)convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		final SelUserInfo userInfo =getChild(gPosition, cPosition);

		// The divider above a child is hidden for the first child of each group and shown for
		// every later one.
		if(cPosition == 0){
			viewHolder.child_line.setVisibility(View.GONE);
		}else{
			viewHolder.child_line.setVisibility(View.VISIBLE);
		}

		// 이름
		viewHolder.tv_childName.setText(userInfo.getEduschool_nm());

		// Hidden by default and shown again only by the point block below when IsUsePoint is Y;
		// without this, a recycled row would keep the previous row's point.
		viewHolder.tv_point.setVisibility(View.GONE);    // 포인트


		// 그룹,서브그룹
		String groupNm,subGroupNm;
		groupNm = userInfo.getGroupNm();    // 그룹명
		subGroupNm = userInfo.getSubGroupNm();    // 서브그룹명

		// Both names must be non-null. "A" and "B" give "(A·B)", only "A" gives "(A)", and two
		// empty names hide the label.
		if(groupNm.isEmpty() && subGroupNm.isEmpty()){
			viewHolder.tv_classInfo.setVisibility(View.GONE);
		}else{  // 그룹+서브그룹 설정하기
			String tmpStr = "";

			if(groupNm.length()>0 && subGroupNm.length()>0){
				tmpStr = groupNm + "·" + subGroupNm;
			}else{
				if(groupNm.length()>0) tmpStr += groupNm;
				if(subGroupNm.length()>0) tmpStr += subGroupNm;
			}
			viewHolder.tv_classInfo.setText("("+tmpStr+")");
			viewHolder.tv_classInfo.setVisibility(View.VISIBLE);
		}


		// State EDU001 shows the rest image and loads nothing. Any other state loads from ROOT_URL
		// followed directly by the stored path and file name.
		if(userInfo.getStudentState().equals("EDU001")){
			viewHolder.iv_image.setVisibility(View.GONE);
			viewHolder.iv_rest_img.setVisibility(View.VISIBLE);
		}else{
			mImageLoader.displayImage(HttpResource.ROOT_URL + userInfo.getFileStreCours() + userInfo.getStreFileNm(), viewHolder.iv_image, options);
			viewHolder.iv_image.setVisibility(View.VISIBLE);
			viewHolder.iv_rest_img.setVisibility(View.GONE);
		}

		final ImageView m_profile_image = viewHolder.iv_image;
		// The listener is attached only when the profile image is visible, which is the non-EDU001
		// branch. Its cast requires mContext to be a NewSelectChildAndEduSchActivity.
		if (m_profile_image.getVisibility() == View.VISIBLE) {
			m_profile_image.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					((NewSelectChildAndEduSchActivity)mContext).profileMenuPopup(userInfo);
					return true;
				}
			});
		}


		// 출석 이미지 설정
		if(userInfo.getAtt_type()!=null && userInfo.getAtt_type().length()>0){
			String att_type = userInfo.getAtt_type();
			if(att_type.equals("3")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_03);
			}else if(att_type.equals("5")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_05);
			}else if(att_type.equals("1")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_01);
			}else if(att_type.equals("2")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_02);
			}else if(att_type.equals("4")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_04);
			}else if(att_type.equals("6")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_06);
			}else if(att_type.equals("8")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_08);
			}else if(att_type.equals("9")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_09);
			}else if(att_type.equals("10")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_10);
			}else if(att_type.equals("11")){
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_11);
			}else{
				viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_07);
			}
		}else{
			viewHolder.att_status_img.setBackgroundResource(R.drawable.choose_attendance_07);
		}

		// 포인트 설정하기
		if(userInfo.getIsUsePoint().equalsIgnoreCase("Y")){
			String point = userInfo.getPoint();
			if(point==null || point.isEmpty()) point="0";
			viewHolder.tv_point.setText("Point "+point);
			viewHolder.tv_point.setVisibility(View.VISIBLE);
		}


		if (DataMgr.getLoginType() == SharedVariables.APP_START_TYPE_PARENT) {
		} else if (DataMgr.getLoginType() == SharedVariables.APP_START_TYPE_CHILD) {
		}


		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder class serves both row kinds: group rows fill tv_groupName, iv_image and the group
	 * lines, and child rows fill the child fields.
	 */
	class ViewHolder {
		public TextView tv_groupName, tv_childName,tv_point,tv_childState,tv_classInfo;
		public ImageView iv_image,iv_rest_img;
		public ImageView att_status_img;
		public View group_line_top,group_line_bottom,child_line;
	}


}
