/*
 * Binds each PaymentInfo to a history row showing the approval date, order and approval numbers,
 * grouped amount, target months and a colored status. Rows are reused through a ViewHolder kept in
 * the view's tag, so lookups happen only when a row is first inflated. The list is the caller's
 * own object and can be swapped with setList. The caller then calls notifyDataSetChanged.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.DateUtil;

import java.text.NumberFormat;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.PaymentInfo;

public class TuitionOnlinePayHistoryListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PaymentInfo> mList;
    /**
     * Default-locale number format with grouping separators, used for the paid amount.
     */
    private NumberFormat nf = NumberFormat.getInstance();


    public TuitionOnlinePayHistoryListAdapter(Context context, ArrayList<PaymentInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Swaps the reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setList(ArrayList<PaymentInfo> list) {
        this.mList = list;
    }


    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only new rows are inflated and their child views cached; recycled rows reuse the holder
        // from their tag.
        if ( convertView == null ) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_tuitionpay_online_history_list_item, null);

            holder = new ViewHolder();

            holder.payDate = (TextView)convertView.findViewById(R.id.pay_date);
            holder.orderNumber = (TextView)convertView.findViewById(R.id.order_number);
            holder.authNumber = (TextView)convertView.findViewById(R.id.auth_number);
            holder.amountPaid = (TextView)convertView.findViewById(R.id.amount_pay);
            holder.targetMonth = (TextView)convertView.findViewById(R.id.target_month);
            holder.responseState =(TextView)convertView.findViewById(R.id.response_state);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any binding error, such as a non-numeric amount, is printed and the row is returned with
        // only the fields set before it.
        try {
            PaymentInfo info = mList.get(position);
            if (info != null) {


                String tranDate = DateUtil.dateFormat(info.tranDate, "yyyy-MM-dd HH:mm");
                holder.payDate.setText(mContext.getString(R.string.tuitionpay_approval_date, tranDate));

                holder.orderNumber.setText(mContext.getString(R.string.tuitionpay_order_number) + " : " + info.orderNo);

                holder.authNumber.setText(mContext.getString(R.string.tuitionpay_auth_number) + " : " + info.authNo);

                // The amount arrives as text and is parsed and regrouped, e.g. "150000" becomes
                // 150,000 in a comma-grouping locale.
                holder.amountPaid.setText(mContext.getString(R.string.tuitionpay_amount, nf.format(Integer.parseInt(info.amount))));

                // "P" shows completed in blue and "C" canceled in red; any other code leaves the
                // status text and color the recycled view already had.
                if(info.responseState.equals("P"))
                {
                    holder.responseState.setText(mContext.getString(R.string.tuitionpay_payment_complete));
                    holder.responseState.setTextColor(Color.BLUE);
                }
                else if(info.responseState.equals("C"))
                {
                    holder.responseState.setText(mContext.getString(R.string.tuitionpay_payment_cancel));
                    holder.responseState.setTextColor(Color.RED);
                }

                String targetMonth = info.targetMonth;
                // Several months are joined by underscores and are shown comma-separated, e.g.
                // "03_04" becomes "03, 04".
                if(targetMonth.contains("_"))
                {
                    targetMonth = targetMonth.replace("_", ", ");
                }

                holder.targetMonth.setText(mContext.getString(R.string.tuitionpay_history_target_months, targetMonth));

            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }




        return convertView;
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById on recycled rows.
     */
    public class ViewHolder {

        //승인 일자
        TextView payDate;

        //주문번호
        TextView orderNumber;

        //승인번호
        TextView authNumber;

        //금액
        TextView amountPaid;

        //대상월
        TextView targetMonth;

        //결제상태
        TextView responseState;

        LinearLayout confirmLayout;
    }

}
