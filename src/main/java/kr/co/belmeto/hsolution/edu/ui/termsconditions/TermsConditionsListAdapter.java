/*
 * Feeds an ExpandableListView in which each group is a title row with an up or down arrow and has
 * exactly one child, a WebView that renders that group's HTML fragment. The adapter keeps
 * references to the two lists it is given and reads both by the same index, so mChildListContent
 * needs an entry for every group in mGroupList. Child and group ids are plain positions, and
 * children cannot be selected.
 */
package kr.co.belmeto.hsolution.edu.ui.termsconditions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;

public class TermsConditionsListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<String> mGroupList;
    private ArrayList<String> mChildListContent;

    /**
     * The lists are stored, not copied, so callers that change them must notify the adapter for
     * the list to refresh.
     */
    public TermsConditionsListAdapter(Context context, ArrayList<String> groupList, ArrayList<String> childListContent) {
        mContext = context;
        mGroupList = groupList;
        mChildListContent = childListContent;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has only one child.
        return mChildListContent.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final WebView webView;
        // A recycled child view was created by getGenericChildView, so the cast to WebView holds.
        if (convertView == null) {
            webView = getGenericChildView();
        } else {
            webView = (WebView) convertView;
        }
        // Clears what the recycled view showed for its previous group, including loading
        // about:blank, before the new content is loaded.
        webView.clearDisappearingChildren();
        webView.removeAllViews();
        webView.removeAllViewsInLayout();

        webView.refreshDrawableState();
        webView.loadUrl("about:blank");
        webView.clearFormData();
        webView.clearMatches();
        //롱클릭의 기능을 사용안하게..
        webView.setClickable(false);
        webView.setFocusable(false);
        webView.setLongClickable(false);
        webView.setFocusableInTouchMode(false);

        // Overview mode with a wide viewport fits the page to the view's width.
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Wraps the group's fragment in a page whose head fixes the viewport and turns off
        // telephone-number detection. The page also forces the NanumGothic font on all elements
        // and sets a 14px body with no margin on a gray background.
        String str = "<html><head>";
        str += "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />";
        str += "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'/>";
        str += "<meta name='format-detection' content='telephone=no'/>";
        str += "<meta name='apple-mobile-web-app-capable' content='yes'>";
        str += "<meta name='apple-mobile-web-app-status-bar-style' content='black'>";
        str += "<style>html *{ font-family:NanumGothic !important;}</style>";
        str += "</head><body style=\"margin:0;padding:0; font-size:14px; background:#e6e6e6\">";
        str += mChildListContent.get(groupPosition);
        str += "</body></html>";
        webView.loadDataWithBaseURL(null, str, "text/html", "charset=utf-8", null);

        return webView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getGenericView();
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // The arrow is set on every call because a recycled row may come from a group in the other
        // state.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.arrow_top);
        } else {
            imageView.setImageResource(R.drawable.arrow_bottom);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
        textView.setText((CharSequence) getGroup(groupPosition));

        // Only group 0 makes top_line visible.
        if (groupPosition == 0) {
            convertView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The view is inflated without a parent, so the inflater does not apply layout parameters from
     * the item's root.
     */
    public View getGenericView() {
        LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infalInflater.inflate(R.layout.termsconditions_item, null);
        return view;
    }
    public WebView getGenericChildView() {
        // Uses AbsListView params because the view sits in the list: full width, with height
        // wrapped to the page. The padding is in pixels.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        WebView view = new WebView(mContext);
        view.setLayoutParams(params);
        view.setPadding(10, 5, 10, 5);
        return view;
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child, the WebView that holds its content.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
