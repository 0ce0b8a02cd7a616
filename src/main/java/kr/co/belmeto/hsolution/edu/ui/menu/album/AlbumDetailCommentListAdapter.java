/*
 * Turns a list of CommentItem records into rows for an album detail comment list, using one of two
 * row layouts chosen by a flag. getView inflates a row once, keeps its child views in a ViewHolder
 * stored as the view tag, and on every bind resets visibility, colors, text and listeners from the
 * item's writer type and answer state. Taps in plain mode, or long presses on parent rows in
 * inquiry mode, open a menu built from the logged-in member and the item's author fields. The
 * chosen delete, edit or reply action is passed back to the owning AbstractAlbumDetailActivity,
 * and the list is swapped or extended through setList and refreshAdapter.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.DateUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

/**
 * 댓글 목록 아답터
 */
public class AlbumDetailCommentListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so findViewById runs once per inflated row; only the fields of
	 * the layout that was inflated are filled, and the rest stay null.
	 */
	public class ViewHolder {
		LinearLayout common_user_layout; //댓글자에 되었을 경우의 레이아웃
		/**
		 * Bound from the same common_user_layout id as the plain layout's field, but the inquiry
		 * layout declares it as a RelativeLayout instead of a LinearLayout.
		 */
		RelativeLayout parents_inquiry_common_user_layout;//댓글차 되었을 경우 (부모 상담 민원창 전용)
		TextView author; //작성자 아이디, 이름
		TextView date;
		TextView content; //댓글 내용
		ImageView reply_img; //답신 아이콘
		ImageView comment_profile_image; 
		TextView replyWriter;
		
		RelativeLayout manager_layout; //관리자 댓글레이아웃  
		/**
		 * Bound from the manager_layout id, which is a LinearLayout in the inquiry layout and a
		 * RelativeLayout in the plain one.
		 */
		LinearLayout parents_inquiry_manager_user_layout; //관리자 댓글 되었을 경우의 레이아웃(부모 상담 민원창 전용)
		TextView manager_author; //관리자 댓글작성자 아이디, 이름
		TextView manager_date;
		TextView manager_content; //관리자 댓글 내용
		ImageView manager_comment_profile_image; 
		LinearLayout common_date_layout; //부모 상담 민원창 날짜 전용
		TextView comment_all_date; 
		
	}

	/**
	 * 메뉴 아이템 처리 정보
	 */
	public class CommentMenuItem {
		/**
		 * These codes are stored with each menu entry and the click handler switches on them, not
		 * on list position; in a reply-only menu, position 0 carries MENU_REPLY (2).
		 */
		public static final int MENU_DELETE = 0; // 삭제
		public static final int MENU_MODIFY = 1; // 수정
		public static final int MENU_REPLY = 2; // 답변

		public CommentMenuItem() {
		}

		public CommentMenuItem(String name, int type) {
			this.type = type;
			this.name = name;
		}

		public int type; // 타입
		public String name; // 이름
	}

	/**
	 * Profile pictures go through this single loader with the options built in the constructor.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * 댓글 목록
	 */
	private ArrayList<CommentItem> mList;
    /**
     * Stays true until setUseReply is called, so the reply entry appears in menus by default.
     */
    private boolean isUseReply = true;
    // 학부모 댓글창 일경우
    private boolean mIsUSeParentsInquiryComment = false;

    /**
	 * Activity
	 */
	private AbstractAlbumDetailActivity activity;
    /**
     * 다음 페이지가 없는지 여부
     */
    private boolean mIsNoMoreItem;

	/**
	 * 댓글 목록 아답터 생성
	 *
	 * @param activity
	 *            Activity
	 * @param list
	 *            댓글 목록
     *
     */
	public AlbumDetailCommentListAdapter(AbstractAlbumDetailActivity activity, ArrayList<CommentItem> list) {
		this.activity = activity;
		mList = list;

		mIsNoMoreItem = false;

		// The same placeholder drawable is used while loading, for an empty URI and on failure;
		// results are cached in memory and on disk and drawn with a 20-pixel corner radius.
		options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_userpic_non_s)
                .showImageForEmptyUri(R.drawable.icon_userpic_non_s)
                .showImageOnFail(R.drawable.icon_userpic_non_s)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
	}

	@Override
	public int getCount() {
		// The row count comes straight from the current list reference, so a list must have been
		// supplied before the view asks for rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    public void setList(ArrayList<CommentItem> _list) {
        // Replaces the reference without redrawing; call refreshAdapter() afterwards to show the
        // new rows.
        mList = _list;
    }

    public ArrayList<CommentItem> getList() {
        return mList;
    }

    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    /**
     * With _refresh the caller's list becomes the adapter's list by reference; without it the new
     * page is added to the end, so 20 current items plus a page of 10 give 30 rows.
     */
    public void refreshAdapter(ArrayList<CommentItem> _list, boolean _refresh) {
        if (_refresh) {
            mList = _list;
        } else {
            // An empty current list is cleared and then filled with the whole page; otherwise
            // items are appended one by one, keeping their order.
            if (mList == null || mList.size() <= 0) {
                mList.clear();
                mList.addAll(_list);
            } else {
                for (int i = 0; i < _list.size(); i++) {
                    mList.add(_list.get(i));
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setUseReply(String useReply) {
        // Only "Y" in any letter case turns replies on; null or any other value turns them off.
        if (useReply != null && useReply.equalsIgnoreCase("Y")) {
            isUseReply = true;
        } else {
            isUseReply = false;
        }
    }

    /**
     * Set this before rows are first built, because a recycled row keeps the layout and holder
     * fields it was inflated with.
     */
    public void setmIsUSeParentsInquiryComment(boolean _isUse) {
        mIsUSeParentsInquiryComment = _isUse;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;


		// A new row is inflated only when there is no recycled view; recycled rows reuse the
		// holder saved in their tag.
		if(convertView == null) {
			holder = new ViewHolder();

            if(mIsUSeParentsInquiryComment) {
                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the list supplies the row's layout params.
                convertView = inflater.inflate(R.layout.menu_parents_inquiry_detail_comment_item, null);

                holder.comment_all_date = (TextView)convertView.findViewById(R.id.comment_all_date);
                holder.common_date_layout = (LinearLayout)convertView.findViewById(R.id.common_date_layout);
                holder.parents_inquiry_common_user_layout = (RelativeLayout)convertView.findViewById(R.id.common_user_layout);
                holder.author = (TextView)convertView.findViewById(R.id.comment_user_id);
                holder.date = (TextView)convertView.findViewById(R.id.comment_date);
                holder.content = (TextView)convertView.findViewById(R.id.comment_detail_content);
                holder.comment_profile_image = (ImageView)convertView.findViewById(R.id.comment_profile_image);

                holder.parents_inquiry_manager_user_layout =(LinearLayout)convertView.findViewById(R.id.manager_layout);
                holder.manager_author    = (TextView)convertView.findViewById(R.id.comment_user_id_manager);
                holder.manager_date      = (TextView)convertView.findViewById(R.id.comment_date_manager);
                holder.manager_content   = (TextView)convertView.findViewById(R.id.comment_detail_content_manager);
                holder.manager_comment_profile_image = (ImageView)convertView.findViewById(R.id.comment_profile_image_manager);

                holder.reply_img = (ImageView)convertView.findViewById(R.id.comment_reply_img);
                holder.replyWriter = (TextView)convertView.findViewById(R.id.comment_reply_writer);
            } else {

                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.menu_album_detail_comment_item, null);

                // 댓글자 layout
                holder.common_user_layout = (LinearLayout)convertView.findViewById(R.id.common_user_layout);
                holder.author = (TextView)convertView.findViewById(R.id.comment_user_id);
                holder.date = (TextView)convertView.findViewById(R.id.comment_date);
                holder.content = (TextView)convertView.findViewById(R.id.comment_detail_content);
                holder.comment_profile_image = (ImageView)convertView.findViewById(R.id.comment_profile_image);
                // 관리자 댓글 레이아웃 (자녀)
                holder.manager_layout =(RelativeLayout)convertView.findViewById(R.id.manager_layout);
                holder.manager_author    = (TextView)convertView.findViewById(R.id.comment_user_id_manager);
                holder.manager_date      = (TextView)convertView.findViewById(R.id.comment_date_manager);
                holder.manager_content   = (TextView)convertView.findViewById(R.id.comment_detail_content_manager);
                holder.manager_comment_profile_image = (ImageView)convertView.findViewById(R.id.comment_profile_image_manager);

                holder.reply_img = (ImageView)convertView.findViewById(R.id.comment_reply_img);
                holder.replyWriter = (TextView)convertView.findViewById(R.id.comment_reply_writer);
            }

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click and long-click listeners below capture this exact item.
		final CommentItem item = (CommentItem)mList.get(position);

        // 일반 댓글일 경우
        if(!mIsUSeParentsInquiryComment) {
            // Highlights the logged-in member's own comments by comparing writer seq with the
            // member seq; TextUtils.equals also counts two nulls as equal.
            if(TextUtils.equals(item.wrterSeq, DataMgr.getMemberInfo().getSeq())) {
                holder.common_user_layout.setBackgroundColor(activity.getResources().getColor(R.color.bg_color_comment_myself));
            } else {
                holder.common_user_layout.setBackgroundColor(activity.getResources().getColor(R.color.white_transparent));
            }

            // Every visibility is set on each bind because a recycled row still shows whatever the
            // previous item left visible.
            holder.common_user_layout.setVisibility(View.VISIBLE);
            holder.manager_layout.setVisibility(View.GONE);
            holder.replyWriter.setVisibility(View.GONE);
            // 메세지가 답변료 되었을 경우 아래와 같은 UI로 처리
            if (item.answerAt.contains("C")) {
                holder.reply_img.setVisibility(View.VISIBLE);
                holder.comment_profile_image.setVisibility(View.GONE);

                if (item.answerAt.equalsIgnoreCase("CC")) {
                    holder.replyWriter.setText("[" + item.parntNm + "]");
                    holder.replyWriter.setVisibility(View.VISIBLE);
                }
            } else {
                holder.reply_img.setVisibility(View.GONE);
                holder.comment_profile_image.setVisibility(View.VISIBLE);
            }

            // Writer type "M" gets one author color and every other type gets the other.
            if (item.wrterType.equals("M")) {
                holder.author.setTextColor(Color.parseColor("#e195b2"));

            } else { // 나머지 (S, P)
                holder.author.setTextColor(Color.parseColor("#78a5d3"));
            }


            holder.author.setText(item.wrterNm);
            holder.date.setText(DateUtil.dateFormat(item.frstRegistPnttm, "yyyy/MM/dd HH:mm:ss"));
            holder.content.setText(item.answer);


            // The placeholder is set directly only when both path and file name are empty;
            // otherwise the URL is built as root URL, storage path, "/", and stored file name.
            if (TextUtils.isEmpty(item.fileStreCours) && TextUtils.isEmpty(item.streFileNm)) {
                holder.comment_profile_image.setImageResource(R.drawable.icon_userpic_non_s);
            } else {
                mImageLoader.displayImage(HttpResource.ROOT_URL + item.fileStreCours + "/" + item.streFileNm, holder.comment_profile_image, options);

            }
            // A fresh listener is set on every bind, replacing the one bound to the row's previous
            // item, so a tap opens the menu for the item now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(item);
                }
            });

            // Returning true consumes the long press without doing anything, so it never reaches
            // the list's own long-click handling.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else {
            // 리스너 초기화
            convertView.setOnLongClickListener(null);
            // Both listeners are cleared first so a recycled row cannot act on a previous item;
            // only "P" rows set a long-click listener again.
            convertView.setOnClickListener(null);

            // Switching on a String needs a non-null wrterType; a value other than these four
            // leaves the recycled row's views as the previous bind set them.
            switch (item.wrterType) {
                // 일반사용자
                case "P":
                    // Parent rows show only the user bubble; the manager bubble and date header
                    // are hidden.
                    holder.parents_inquiry_common_user_layout.setVisibility(View.VISIBLE);
                    holder.parents_inquiry_manager_user_layout.setVisibility(View.GONE);
                    holder.replyWriter.setVisibility(View.GONE);
                    holder.common_date_layout.setVisibility(View.GONE);

                    // Parent messages get their own yellow bubble background.
                    holder.content.setBackgroundColor(activity.getResources().getColor(R.color.bg_color_parents_inquiry_yellow));
                    holder.author.setTextColor(Color.parseColor("#78a5d3"));
                    holder.author.setText(item.wrterNm);

                    holder.date.setText(DateUtil.dateFormat(item.frstRegistPnttm, "MM월dd일 HH:mm:ss"));
                    holder.content.setText(item.answer);


                    if (TextUtils.isEmpty(item.fileStreCours) && TextUtils.isEmpty(item.streFileNm)) {
                        holder.comment_profile_image.setImageResource(R.drawable.icon_userpic_non_s);
                    } else {
                        mImageLoader.displayImage(HttpResource.ROOT_URL + item.fileStreCours + "/" + item.streFileNm, holder.comment_profile_image, options);
                    }

                    // In inquiry mode the menu opens only from a long press on a parent row.
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showDialog(item);
                            return true;
                        }
                    });

                    break;
                // 관리자 사용자
                case "M":
                    holder.parents_inquiry_common_user_layout.setVisibility(View.GONE);
                    holder.parents_inquiry_manager_user_layout.setVisibility(View.VISIBLE);
                    holder.replyWriter.setVisibility(View.GONE);
                    holder.common_date_layout.setVisibility(View.GONE);

                    holder.reply_img.setVisibility(View.GONE);
                    holder.manager_comment_profile_image.setVisibility(View.VISIBLE);
                    holder.manager_content.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    // A writer seq of "0" gets one author color and any other manager seq gets the
                    // other.
                    if(item.wrterSeq.equals("0")) {
                        holder.manager_author.setTextColor(Color.parseColor("#555555"));
                    } else {
                        holder.manager_author.setTextColor(Color.parseColor("#e195b2"));
                    }
                    holder.manager_author.setText(item.wrterNm);

                    holder.manager_date.setText(DateUtil.dateFormat(item.frstRegistPnttm, "MM월dd일 HH:mm:ss"));
                    holder.manager_content.setText(item.answer);


                    if (TextUtils.isEmpty(item.fileStreCours) && TextUtils.isEmpty(item.streFileNm)) {
                        holder.manager_comment_profile_image.setImageResource(R.drawable.icon_userpic_non_s);
                    } else {
                        mImageLoader.displayImage(HttpResource.ROOT_URL + item.fileStreCours + "/" + item.streFileNm, holder.manager_comment_profile_image, options);

                    }

                    // Returning false leaves manager long presses unconsumed, so they pass on to
                    // the list.
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });

                    break;
                // 부모 답변은 표시하지 않음
                case "S":
                    // "S" rows hide every section, so the item takes a row slot but shows no
                    // content.
                    holder.parents_inquiry_common_user_layout.setVisibility(View.GONE);
                    holder.parents_inquiry_manager_user_layout.setVisibility(View.GONE);
                    holder.replyWriter.setVisibility(View.GONE);
                    holder.common_date_layout.setVisibility(View.GONE);
                    break;
                // 날짜
                case "D":
                    // "D" items act as day separators: only the date header is shown, formatted as
                    // year, month and day.
                    holder.parents_inquiry_common_user_layout.setVisibility(View.GONE);
                    holder.parents_inquiry_manager_user_layout.setVisibility(View.GONE);
                    holder.replyWriter.setVisibility(View.GONE);
                    holder.common_date_layout.setVisibility(View.VISIBLE);

                    holder.comment_all_date.setText(DateUtil.dateFormat(item.frstRegistPnttm, "yyyy년 MM월 dd일"));

                    break;
            }
        }

		return convertView;
	}

	public void setNoMoreItem(boolean _noMoreItem) {
		mIsNoMoreItem = _noMoreItem;
	}

	/**
	 * 항목 선택시 메뉴 표시하기
	 *
	 * @param item
	 *            항목 정보
	 */
	private void showDialog(final CommentItem item) {
        // 작성자/로그인자가 선생님인지 학부모인지.
	    String myWriterType = "";
		if(DataMgr.getmLoginTypeStr() != SharedVariables.USER_TYPE_NONE) {
			if(DataMgr.getMemberInfo().getEsntlId().equals(item.wrterId)) {
                if(DataMgr.getMemberInfo().getSeq().equals(item.wrterSeq)) {
                    myWriterType = "T";
                } else {
                    myWriterType = "P";
                }
            } else {
				myWriterType = "P";
			}
		}

        String parentWriterType = "";
        // Rows from the child app start type are matched against root-post author type "S"; all
        // other login types are matched against "P".
        if(ConfigMgr.getUserLoginType() == SharedVariables.APP_START_TYPE_CHILD ) {
            parentWriterType = "S";
        } else {
            parentWriterType = "P";
        }

        // Labels go into dialogAdapter and matching entries into menuItemList in the same order,
        // so a dialog position indexes both.
        final ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item);
        final ArrayList<CommentMenuItem> menuItemList = new ArrayList<CommentMenuItem>();
		// The writer gets delete and edit, plus reply when replies are on; with replies off that
		// is 2 entries. The root post's author, matched by type and seq, gets only reply, and only
		// when replies are on.
		if(DataMgr.getMemberInfo().getEsntlId().equals(item.wrterId) && ConfigMgr.getMemberSeq().equals(item.wrterSeq)) {
			menuItemList.clear();
			// 작성자가 본인
			menuItemList.add(new CommentMenuItem(activity.getResources().getString(R.string.common_delete), CommentMenuItem.MENU_DELETE));
			menuItemList.add(new CommentMenuItem(activity.getResources().getString(R.string.common_edit), CommentMenuItem.MENU_MODIFY));
			if (isUseReply) {
				menuItemList.add(new CommentMenuItem(activity.getResources().getString(R.string.common_reply), CommentMenuItem.MENU_REPLY));
			}

		} else if(item.baseParentWrterType.equalsIgnoreCase(parentWriterType) &&
                ConfigMgr.getMemberSeq().equals(item.baseParentWrterSeq)) {
			// 원글 작성자가 본인인 경우 답글달기만 가능
			if (isUseReply) {
				menuItemList.clear();
				menuItemList.add(new CommentMenuItem(activity.getResources().getString(
						R.string.common_reply), CommentMenuItem.MENU_REPLY));
			}
		}

		// Copies labels in menu order so the dialog's "which" index maps back to the same
		// CommentMenuItem.
		for (int i = 0; i < menuItemList.size(); i++) {
			dialogAdapter.add(menuItemList.get(i).name);
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 메뉴 아이템 항목
				CommentMenuItem m = menuItemList.get(which);
				switch (m.type) {
					case CommentMenuItem.MENU_DELETE:
						// The menu is closed before the delete confirmation opens, so only one
						// dialog shows at a time.
						dialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(activity.getString(R.string.detail_delete_comment));
						builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The completion toast shows as soon as "yes" is pressed, before
								// the item is handed to the activity's delete callback.
								Toast.makeText(activity, R.string.detail_delete_complete, Toast.LENGTH_SHORT).show();
								activity.onCommentDelete(item);

							}
						});

						builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						builder.show();
						break;

					case CommentMenuItem.MENU_MODIFY:
						// Editing is handled by the activity, which receives the selected comment.
						activity.onCommentUpdate(item);
						break;

					case CommentMenuItem.MENU_REPLY:
						// Replying is handled by the activity, which receives the comment being
						// answered.
						activity.onCommentReply(item);
						break;


				}
			}
		});

		// No dialog opens when the menu is empty, for example for a viewer who wrote neither the
		// comment nor the root post, or a root author while replies are off.
		if (dialogAdapter.getCount() > 0) {
			dialog.show();
		}
	}

}
