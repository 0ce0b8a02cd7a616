/*
 * Feeds a list or grid with home menu items, each shown as an icon, a title and a "new" badge. Row
 * views are recycled through a ViewHolder stored as the view's tag. setItem changes the badge flag
 * of the item whose title matches but does not notify the adapter, so the change appears only
 * after the caller refreshes the view.
 */
package kr.co.belmeto.hsolution.edu.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.HomeMainViewItem;

public class HomeItemsViewAdapter extends BaseAdapter {
    private Context mContext							= null;
    private ArrayList<HomeMainViewItem> mItemList 	= null;

    public HomeItemsViewAdapter(Context context) {
        mContext = context;
    }

    public HomeItemsViewAdapter(Context context, ArrayList<HomeMainViewItem> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    @Override
    public int getCount() {
        if(mItemList != null) {
            return mItemList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(mItemList != null) {
            return mItemList.get(position);
        }

        return new HomeMainViewItem();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Matches items by exact title. If no item has that title, get() throws
     * NoSuchElementException; with duplicate titles, findAny may pick any one of the matches.
     */
    public void setItem(boolean isNew, String menuString){
        if(mItemList != null) {
            int position = mItemList.indexOf(mItemList.stream().filter(item -> item.title.equals(menuString)).findAny().get());
            mItemList.get(position).isNew = isNew;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;

        if(v == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout params set on the XML root are not
            // applied.
            v = inflater.inflate(R.layout.home_main_view_item_layout, null);

            holder.iconView 		= (ImageView)v.findViewById(R.id.home_sub_menu_icon);
            holder.titleView 		= (TextView)v.findViewById(R.id.home_sub_menu_text);
            holder.iconNewView 	= (ImageView)v.findViewById(R.id.home_sub_new_icon);

            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }

        // With no items, the view is returned without being bound.
        if(mItemList != null && mItemList.size() > 0) {
            holder.iconView.setBackgroundResource(mItemList.get(position).iconId);
            holder.titleView.setText(mItemList.get(position).title);
            holder.iconNewView.setVisibility(mItemList.get(position).isNew ? View.VISIBLE : View.GONE);
        }
        return v;
    }
    public class ViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView iconNewView;
    }
}
