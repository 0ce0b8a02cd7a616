/*
 * Compound footer widget that inflates footer_layout into itself and lets callers set the footer
 * text and show or hide a margin block depending on whether the device is a tablet.
 */
package kr.co.belmeto.hsolution.edu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.belmeto.hsolution.edu.R;

public class FooterView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mContentText;


    public FooterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this LinearLayout,
     * so findViewById on this finds footer_content; both constructors run this, so mContentText is
     * set before any setter is called.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.footer_layout, this, true);

        mContentText = (TextView) this.findViewById(R.id.footer_content);

    }

    public void setFooterViewText(String message) {
        mContentText.setText(message);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
        }
    }

    /**
     * margin_layout is looked up on each call rather than cached; true uses GONE so the block
     * takes no space at all, false makes it visible again.
     */
    public void displayPolicyLayout(boolean mIsTabletDevice) {
        LinearLayout marginLayout = (LinearLayout) findViewById(R.id.margin_layout);
        if (mIsTabletDevice) {
            marginLayout.setVisibility(View.GONE);
        } else {
            marginLayout.setVisibility(View.VISIBLE);
        }
    }
}
