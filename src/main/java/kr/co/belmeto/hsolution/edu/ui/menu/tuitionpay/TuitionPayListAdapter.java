/*
 * RecyclerView adapter that lists TuitionInfo rows in one of two modes fixed at construction. In
 * check mode each row has a toggle that selects it, and in the other mode rows show a popup button
 * area and tapping the content reports the row's targetMonth. onBindViewHolder resets the shared
 * row views, then hands off to do_default_tuition (check mode) or do_etc_tuition, which choose
 * colors, visible amounts and toggle state from tuitionSeq and state, and store a numeric amount
 * in info.nDefaultTuition. A toggle click reads that stored amount, so a row must be bound before
 * it is clicked. The click passes the amount to OnListItemClick, flips the item's checked flag and
 * adds or removes the item in mCheckedItemList, which setList and clearCheckedItem empty.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.LogMgr;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.TuitionInfo;

public class TuitionPayListAdapter extends RecyclerView.Adapter<TuitionPayListAdapter.ViewHolder> {

	/**
	 * Receives the row's nDefaultTuition and the toggle's new checked state on each toggle click
	 * in check mode, before the item's flag and the checked list are updated.
	 */
	public interface OnListItemClick {
		void checkList(int tuition, boolean isCheck);
	}

	/**
	 * Receives the tapped row's targetMonth when check mode is off. The content click handler
	 * calls it without a null test, so it must be set before rows can be tapped in that mode.
	 */
	public interface ETCItemClick {
		void itemClick(String targetMonth);
	}

	private Context mContext;
	/**
	 * Held by reference, not copied; setList swaps it and getItemCount reads its size.
	 */
	private ArrayList<TuitionInfo> mList;

	private OnListItemClick onCheckItemList = null;
	private ETCItemClick etcItemClick = null;

	public void setOnCheckItemList(OnListItemClick onCheckItemList) {
		this.onCheckItemList = onCheckItemList;
	}

	public void setEtcItemClick(ETCItemClick etcItemClick) {
		this.etcItemClick = etcItemClick;
	}

	private String TAG = "TuitionPayListAdapter";

	private String mDefaultTuition = "";
	/**
	 * Formats amounts with the default locale's grouping, so 150000 shows as "150,000" in an
	 * English locale.
	 */
	private NumberFormat nf = NumberFormat.getInstance();

	/**
	 * Items the user has toggled on, as the same objects held in mList. Removal uses
	 * ArrayList.remove(Object), which matches by equals.
	 */
	private ArrayList<TuitionInfo> mCheckedItemList;

	/**
	 * isCheckMode picks the binding path and which click handler acts. isETCDetail only changes
	 * the title text in check mode.
	 */
	private boolean isCheckMode = true;
	private boolean isETCDetail = false;

	public TuitionPayListAdapter(Context context, ArrayList<TuitionInfo> data, boolean isCheck) {
		this(context, data, isCheck, false);
	}

	public TuitionPayListAdapter(Context context, ArrayList<TuitionInfo> data, boolean isCheck, boolean isEtcDetail) {
		mContext = context;
		mList = data;
		isCheckMode = isCheck;
		isETCDetail = isEtcDetail;
		mCheckedItemList = new ArrayList<TuitionInfo>();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent drops the root's XML layout params, which is why each bind
		// sets MATCH_PARENT by WRAP_CONTENT itself.
		View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_tuitionpay_list_item_layout, null);
		return new ViewHolder(mView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// A non-numeric amount makes parseInt throw. Any exception here is printed, and the
		// recycled row keeps whatever views were already set.
		try {
			TuitionInfo info = mList.get(position);

			if (info != null) {
				if (isCheckMode) {
					// Holders are recycled, so visibility is reset on every bind. Without this, a
					// view hidden for an earlier row would stay hidden.
					holder.itemView.setVisibility(View.VISIBLE);
					holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					holder.pay_detailinfo_layout.setVisibility(View.GONE);
					holder.text_paid_money2.setVisibility(View.GONE);
					holder.text_paid_money.setVisibility(View.VISIBLE);

					// In ETC detail the title is the tuition type name instead of the month.
					if (!isETCDetail)
						holder.text_top.setText(info.targetMonth);
					else
						holder.text_top.setText(info.tuitionTypeName);
					holder.line1.setVisibility(View.VISIBLE);
					holder.line2.setVisibility(View.GONE);

					// Undoes the grey background that do_default_tuition sets for rows with an
					// empty state.
					holder.itemView.setBackgroundResource(R.color.white);

					do_default_tuition(holder, info);

				} else {
					holder.itemView.setVisibility(View.VISIBLE);
					holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					holder.pay_detailinfo_layout.setVisibility(View.GONE);
					holder.text_paid_money2.setVisibility(View.GONE);
					holder.text_paid_money.setVisibility(View.VISIBLE);

					holder.text_top.setText(info.targetMonth);
					holder.line1.setVisibility(View.VISIBLE);
					holder.line2.setVisibility(View.GONE);

					do_etc_tuition(holder, info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 기타 리스트
	private void do_etc_tuition(ViewHolder holder, TuitionInfo info) {

		// In this mode the toggle area is hidden and the popup button area is shown.
		holder.layout_check.setVisibility(View.GONE);
		holder.layout_popup_btn.setVisibility(View.VISIBLE);

		holder.pay_detailinfo_layout.setVisibility(View.GONE);

		// An empty tuitionSeq marks a row with no payment record. A non-empty state then means an
		// amount is due, shown bold red. An empty state greys the row out and hides the amount.
		if (info.tuitionSeq.isEmpty()) { // New Pay

			holder.text_tuition_state.setText(info.stateStr);

			if (!info.state.isEmpty()) {
				holder.text_tuition_state.setTextColor(Color.RED);
				holder.text_tuition_state.setTypeface(Typeface.DEFAULT_BOLD);
				holder.chkV_select.setEnabled(true);

				// A null amountUnpaid shows as 0. A non-numeric one throws into the catch in
				// onBindViewHolder.
				if (info.amountUnpaid != null) {
					holder.text_paid_money.setText(mContext.getString(R.string.tuitionpay_amount_not_pay, nf.format(Integer.parseInt(info.amountUnpaid))));
				} else {
					holder.text_paid_money.setText(mContext.getString(R.string.tuitionpay_amount_not_pay, nf.format(0)));
				}
			} else {
				holder.text_tuition_state.setTextColor(mContext.getResources().getColor(R.color.sns_text_color_sub_info));
				holder.text_tuition_state.setTypeface(Typeface.DEFAULT);
				holder.chkV_select.setEnabled(false);

				holder.text_paid_money.setVisibility(View.GONE);
				holder.line1.setVisibility(View.GONE);

				holder.itemView.setBackgroundResource(R.color.tuition_pay_list_item_bg_color);
			}
		} else { // 결제정보

			holder.text_tuition_state.setText(info.stateStr);
			holder.chkV_select.setEnabled(false);

			// For rows with a payment record, the state picks the colors and amounts shown and the
			// value stored in nDefaultTuition. The final else covers every other state as unpaid.
			if (info.state.equals(TuitionInfo.TUITION_STATE_COMPLETE)) { // 완납
				holder.text_tuition_state.setTextColor(Color.BLUE);

				holder.line1.setVisibility(View.VISIBLE);

				holder.text_paid_money.setVisibility(View.VISIBLE);
				// This parseInt sits outside the inner try, so a bad amountPaid skips the
				// remaining lines of the branch.
				holder.text_paid_money.setText(mContext.getString(R.string.tuitionpay_amount_pay, nf.format(Integer.parseInt(info.amountPaid))));

				holder.line2.setVisibility(View.GONE);
				holder.text_paid_money2.setVisibility(View.GONE);

				try {
					info.nDefaultTuition = Integer.parseInt(info.tuitionPaid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (info.state.equals(TuitionInfo.TUITION_STATE_PARTIAL)) { // 부분납
				holder.text_tuition_state.setTextColor(mContext.getResources().getColor(R.color.text_color_light_green));

				holder.line1.setVisibility(View.VISIBLE);

				holder.text_paid_money.setVisibility(View.VISIBLE);
				holder.text_paid_money.setText(mContext.getString(R.string.tuitionpay_amount_pay, nf.format(Integer.parseInt(info.amountPaid))));

				holder.line2.setVisibility(View.VISIBLE);
				holder.text_paid_money2.setVisibility(View.VISIBLE);
				holder.text_paid_money2.setText(mContext.getString(R.string.tuitionpay_amount_not_pay, nf.format(Integer.parseInt(info.amountUnpaid))));

				// Stays 0 if either part fails to parse. For example, paid "30000" and unpaid
				// "20000" give 50000, while paid "30000" and unpaid "" give 0.
				int tuition = 0;
				try {
					tuition = Integer.parseInt(info.amountPaid) + Integer.parseInt(info.amountUnpaid);
				} catch (Exception e) {
					e.printStackTrace();
				}

				info.nDefaultTuition = tuition;

			} else if (info.state.equals(TuitionInfo.TUITION_STATE_REST)) {

				holder.text_tuition_state.setTextColor(mContext.getResources().getColor(R.color.general_text_color));

				holder.line1.setVisibility(View.GONE);

				holder.text_paid_money.setVisibility(View.GONE);
				holder.text_paid_money2.setVisibility(View.GONE);
				holder.line2.setVisibility(View.GONE);

				try {
					info.nDefaultTuition = Integer.parseInt(info.amountUnpaid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.text_tuition_state.setTextColor(Color.RED);

				holder.line1.setVisibility(View.VISIBLE);

				holder.text_paid_money.setVisibility(View.VISIBLE);
				holder.text_paid_money.setText(mContext.getString(R.string.tuitionpay_amount_not_pay, nf.format(Integer.parseInt(info.amountUnpaid))));

				holder.line2.setVisibility(View.GONE);
				holder.text_paid_money2.setVisibility(View.GONE);
				try {
					info.nDefaultTuition = Integer.parseInt(info.amountUnpaid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 기본납부리스트
	private void do_default_tuition(ViewHolder holder, TuitionInfo info) {

		// Only the partial-payment branch assigns this; every other branch writes nDefaultTuition
		// directly.
		int tuition = 0;

		holder.layout_check.setVisibility(View.VISIBLE);
		holder.layout_popup_btn.setVisibility(View.GONE);

		// Restores the toggle from the item's own flag, because the holder may last have shown
		// another row.
		holder.chkV_select.setChecked(info.isChecked());
		holder.chkV_select.setEnabled(true);

		// For a new payment, the amount comes from defaultTuition. An empty or non-numeric value
		// such as "abc" gives 0, and the non-numeric case is also logged.
		if (info.tuitionSeq.isEmpty()) { // New Pay
			if (!info.defaultTuition.isEmpty()) {
				try {
					info.nDefaultTuition = Integer.parseInt(info.defaultTuition);
				} catch (Exception e) {
					LogMgr.e("TuitionPayListAdapter >> nDefaultTuition : " + Log.getStackTraceString(e));
					info.nDefaultTuition = 0;
				}
			} else {
				info.nDefaultTuition = 0;
			}

			holder.text_tuition_state.setText(info.stateStr);

			// Same rule as in do_etc_tuition: a non-empty state shows the due amount in bold red
			// and keeps the toggle enabled.
			if (!info.state.isEmpty()) {
				holder.text_tuition_state.setTextColor(Color.RED);
				holder.text_tuition_state.setTypeface(Typeface.DEFAULT_BOLD);
				holder.chkV_select.setEnabled(true);

				holder.text_paid_money.setText(mContext.getString(R.string.tuitionpay_amount_not_pay, nf.format(info.nDefaultTuition)));
			} else {
				holder.text_tuition_state.setTextColor(mContext.getResources().getColor(R.color.sns_text_color_sub_info));
				holder.text_tuition_state.setTypeface(Typeface.DEFAULT);
				holder.chkV_select.setEnabled(false);

				holder.text_paid_money.setVisibility(View.GONE);
				holder.line1.setVisibility(View.GONE);

				holder.itemView.setBackgroundResource(R.color.tuition_pay_list_item_bg_color);
			}
		} else { // 결제정보

			holder.text_tuition_state.setText(info.stateStr);
			// Rows with a payment record start disabled; only the unpaid branch re-enables the
			// toggle.
			holder.chkV_select.setEnabled(false);

			if (info.state.equals(TuitionInfo.TUITION_STATE_COMPLETE)) { // 완납
				holder.text_tuition_state.setTextColor(Color.BLUE);

				// Pay date and payment option appear in the detail layout only for complete and
				// partial payments.
				holder.text_tuition_paydate.setText(info.payDate);
				holder.text_tuition_option.setText(info.paymentOptionStr);
				holder.text_tuition_paydate.setVisibility(View.VISIBLE);
				holder.text_tuition_option.setVisibility(View.VISIBLE);

				holder.pay_detailinfo_layout.setVisibility(View.VISIBLE);

				holder.text_paid_money.setVisibility(View.VISIBLE);

				holder.text_paid_money.setText(mContext.getString(R.string.tuitionpay_amount_pay, nf.format(Integer.parseInt(info.amountPaid))));

				try {
					info.nDefaultTuition = Integer.parseInt(info.tuitionPaid);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (info.state.equals(TuitionInfo.TUITION_STATE_PARTIAL)) { // 부분납
				holder.text_tuition_state.setTextColor(mContext.getResources().getColor(R.color.text_color_light_green));

				holder.text_tuition_paydate.setText(info.payDate);
				holder.text_tuition_option.setText(info.paymentOptionStr);
				holder.text_tuition_paydate.setVisibility(View.VISIBLE);
				holder.text_tuition_option.setVisibility(View.VISIBLE);

				holder.pay_detailinfo_layout.setVisibility(View.VISIBLE);

				holder.text_paid_money.setVisibility(View.VISIBLE);
				holder.text_paid_money.setText(mContext.getString(R.string.tuitionpay_amount_pay, nf.format(Integer.parseInt(info.amountPaid))));

				holder.text_paid_money2.setVisibility(View.VISIBLE);
				holder.text_paid_money2.setText(mContext.getString(R.string.tuitionpay_amount_not_pay, nf.format(Integer.parseInt(info.amountUnpaid))));
				holder.line2.setVisibility(View.VISIBLE);

				try {
					// The sum of paid and unpaid is what a toggle click reports for a partly paid
					// row.
					tuition = Integer.parseInt(info.amountPaid) + Integer.parseInt(info.amountUnpaid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				info.nDefaultTuition = tuition;

			} else if (info.state.equals(TuitionInfo.TUITION_STATE_REST)) {

				holder.text_tuition_state.setTextColor(mContext.getResources().getColor(R.color.general_text_color));

				holder.text_tuition_paydate.setVisibility(View.GONE);
				holder.text_tuition_option.setVisibility(View.GONE);

				holder.pay_detailinfo_layout.setVisibility(View.GONE);

				holder.text_paid_money.setVisibility(View.GONE);

				try {
					// A rest row shows no amount but still stores the unpaid amount for the toggle
					// callback.
					info.nDefaultTuition = Integer.parseInt(info.amountUnpaid);
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.line1.setVisibility(View.GONE);

			} else { // 미결제
				// An unpaid payment record stays selectable, unlike the other states with a
				// record.
				holder.chkV_select.setEnabled(true);

				holder.text_tuition_state.setTextColor(Color.RED);

				holder.text_tuition_paydate.setVisibility(View.GONE);
				holder.text_tuition_option.setVisibility(View.GONE);

				holder.pay_detailinfo_layout.setVisibility(View.GONE);

				// This branch does not set text_paid_money visible; it relies on onBindViewHolder
				// having done so.
				holder.text_paid_money.setText(mContext.getString(R.string.tuitionpay_amount_not_pay, nf.format(Integer.parseInt(info.amountUnpaid))));

				try {
					info.nDefaultTuition = Integer.parseInt(info.amountUnpaid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Non-static, so its click listeners read the adapter's current mode, list and listeners at
	 * click time.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		ToggleButton chkV_select;
		LinearLayout text_info_layout;
		TextView text_top;
		TextView text_tuition_state;
		TextView text_tuition_paydate;
		TextView text_tuition_option;
		TextView text_paid_money, text_tuition, text_paid_money2;
		LinearLayout layout_popup_btn;
		LinearLayout layout_check;
		LinearLayout pay_detailinfo_layout;
		RelativeLayout layout_content;
		View line1, line2;

		public ViewHolder(View itemview) {
			super(itemview);

			chkV_select = itemview.findViewById(R.id.check_select);
			text_info_layout = itemview.findViewById(R.id.text_info_layout);

			text_top = itemview.findViewById(R.id.text_top);
			text_tuition_state = itemview.findViewById(R.id.text_tuition_state);

			text_tuition_paydate = itemview.findViewById(R.id.text_tuition_paydate);
			text_tuition_option = itemview.findViewById(R.id.text_tuition_option);

			text_paid_money = itemview.findViewById(R.id.text_tuition_paid_money);
			text_paid_money2 = itemview.findViewById(R.id.text_tuition_paid_money2);

			layout_popup_btn = itemview.findViewById(R.id.layout_etc_btn);
			layout_check = itemview.findViewById(R.id.layout_check);
			layout_content = itemview.findViewById(R.id.layout_content);

			pay_detailinfo_layout = itemview.findViewById(R.id.pay_detailinfo_layout);

			line1 = itemview.findViewById(R.id.line1);
			line2 = itemview.findViewById(R.id.line2);

			// Set once per holder. The item is looked up by adapter position at click time, so the
			// handler still points at the right row after the holder is rebound.
			layout_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (isCheckMode)
						return;

					etcItemClick.itemClick(mList.get(getAdapterPosition()).targetMonth);
				}
			});

			// ToggleButton flips its own checked state before calling onClick, so isChecked() here
			// is the new state.
			chkV_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {
						if (isCheckMode) {
							int nPos = getAdapterPosition();

							ToggleButton toggle = (ToggleButton) view;
							TuitionInfo data = mList.get(nPos);

							try {
								// Reports the amount stored by the most recent bind of this row,
								// which is 0 if no branch set it.
								if (onCheckItemList != null)
									onCheckItemList.checkList(data.nDefaultTuition, toggle.isChecked());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							data.setChecked(toggle.isChecked());

							LogMgr.i(TAG, "check tuition = " + data.nDefaultTuition);

							// Keeps mCheckedItemList in step with the toggle: a check adds the
							// item and an uncheck removes it.
							if (toggle.isChecked()) {
								mCheckedItemList.add(data);
							} else {
								mCheckedItemList.remove(data);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Replaces the data and empties the selection but does not notify the RecyclerView; the caller
	 * must trigger a refresh. The new items' own checked flags are left as given.
	 */
	public void setList(ArrayList<TuitionInfo> data) {
		mList = data;
		mCheckedItemList.clear();
	}

	/**
	 * Empties only the selection list. The items' checked flags stay set, so rebound toggles still
	 * show as checked.
	 */
	public void clearCheckedItem() {
		mCheckedItemList.clear();
	}

	public int getCount() {
		return mList.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemCount() {
		return mList.size() > 0 ? mList.size() : 0;
	}

	/**
	 * Returns the live list, not a copy; later toggles and clears change what the caller holds.
	 */
	public ArrayList<TuitionInfo> getCheckItemList() {
		return mCheckedItemList;
	}

}
