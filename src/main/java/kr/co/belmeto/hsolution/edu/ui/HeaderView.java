/*
 * Title bar with a left menu/back pair, a title text and three right-side buttons, all hidden
 * after header_layout is inflated until a caller configures them. This view handles taps itself:
 * back calls Activity.onBackPressed, and the right menu button shows the PopupMenu built by the
 * menu-resource overload of setRightMenuButton. Popup item taps are passed on to the
 * OnRightMenuItemClickListenter held in a field. Any setter given its own OnClickListener replaces
 * this view's handling for that button. When ConfigMgr reports debugging mode, titles are prefixed
 * with "(Debugging Mode)".
 */
package kr.co.belmeto.hsolution.edu.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class HeaderView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private Button mMenuButton, mBackButton;
    private Button mRightButton;
    private ImageView mLogoImageView;
    private TextView mLogoTextView;
    /**
     * Menu resource id inflated into the popup; 0 until setRightMenuButton(int,
     * OnRightMenuItemClickListenter, boolean) runs.
     */
    private int _mRightMenuItemId = 0;
    /**
     * Stays null until the menu overload builds it; onClick checks for null, so a tap on the right
     * button before then does nothing.
     */
    private PopupMenu _mRightMenu = null;
    /**
     * Read when an item is tapped, not when the popup is built, so a later
     * setOnRightMenuItemClickListenter call also applies to a popup that already exists.
     */
    private OnRightMenuItemClickListenter _OnRightMenuItemClickListenter = null;
    private Button mRightSecondButton;
    private Button mRightImgButton;


    public HeaderView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setOnRightMenuItemClickListenter(OnRightMenuItemClickListenter listenter) {
        _OnRightMenuItemClickListenter = listenter;
    }

    /**
     * Every button and the title start hidden. Selecting the title up front lets a marquee
     * ellipsize scroll once it is set.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.header_layout, this, true);
        mMenuButton = (Button) this.findViewById(R.id.menu_button);
        mMenuButton.setVisibility(GONE);
        mMenuButton.setOnClickListener(this);
        mBackButton = (Button) this.findViewById(R.id.back_button);
        mBackButton.setVisibility(GONE);
        mBackButton.setOnClickListener(this);
        mRightButton = (Button) this.findViewById(R.id.right_menu_button);
        mRightButton.setVisibility(GONE);
        mRightButton.setOnClickListener(this);
        mLogoImageView = (ImageView) this.findViewById(R.id.title_image_view);
        mLogoImageView.setVisibility(GONE);
        mLogoTextView = (TextView) this.findViewById(R.id.title_text_view);
        mLogoTextView.setVisibility(GONE);
        mLogoTextView.setSelected(true);

        mRightSecondButton = (Button) findViewById(R.id.right_menu_button2);
        mRightSecondButton.setVisibility(GONE);
        mRightSecondButton.setOnClickListener(this);

        mRightImgButton = (Button) findViewById(R.id.right_image_button);
        mRightImgButton.setVisibility(GONE);
    }

    /**
     * The back case casts mContext to Activity, so the header must be created with an Activity
     * context or the tap throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.back_button: {
                ((Activity) mContext).onBackPressed();
                break;
            }
            case R.id.right_menu_button: {
                if (null != _mRightMenu) {
                    _mRightMenu.show();
                }
                break;
            }
        }
    }

    /**
     * This acts on mRightButton (right_menu_button), not on mRightImgButton.
     */
    public void hideRightImageButton(boolean isHide) {
        mRightButton.setVisibility(isHide ? GONE : View.VISIBLE);
    }

    /**
     * Root screens hide the back button and leave the menu button as it is; other screens hide the
     * menu button and show back. For example, in debugging mode the title "Home" becomes
     * "(Debugging Mode)Home", with no space.
     */
    public void setHeaderView(boolean isRoot, String title) {
        if (ConfigMgr.getIsDebuggingMode()) {
            title = "(Debugging Mode)" + title;
        }

        if (isRoot) {
            mBackButton.setVisibility(GONE);
            mLogoImageView.setVisibility(GONE);
            mLogoTextView.setVisibility(VISIBLE);
            mLogoTextView.setText(title);
        } else {
            mMenuButton.setVisibility(GONE);
            mBackButton.setVisibility(VISIBLE);
            mLogoImageView.setVisibility(GONE);
            mLogoTextView.setVisibility(VISIBLE);
            mLogoTextView.setText(title);
        }

        // Setting new text can stop the marquee, and a marquee TextView scrolls only while it is
        // selected, so it is selected again here.
        mLogoTextView.setSelected(true);
    }

    public void setLeftMenuButtonVisible(boolean isVisible) {
        if(isVisible){
            mMenuButton.setVisibility(VISIBLE);
        }else{
            mMenuButton.setVisibility(GONE);
        }
    }

    /**
     * This only hides buttons: when isMenu is true the menu button is hidden, otherwise the back
     * button is.
     */
    public void setLeftMenuButtonVisible(boolean isMenu, boolean isBack) {
        if(isMenu) {
            mMenuButton.setVisibility(GONE);
        } else {
            mBackButton.setVisibility(GONE);
        }
    }

    /**
     * A null onClick keeps whatever listener the button already has, which after initView is this
     * view.
     */
    public void setLeftMenuButton(int idRes, View.OnClickListener onClick) {
        mMenuButton.setBackgroundResource(idRes);
        mMenuButton.setVisibility(VISIBLE);
        if(onClick != null) {
            mMenuButton.setOnClickListener(onClick);
        }
    }

    /**
     * A non-null onClick replaces this view as the listener, so this view's own handling,
     * including the popup, no longer runs for this button.
     */
    public void setRightMenuButton(int idRes, View.OnClickListener onClick, boolean isVisible) {
        mRightButton.setBackgroundResource(idRes);
        if(onClick != null) {
            mRightButton.setOnClickListener(onClick);
        }
        mRightButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Same as the drawable overload but sets the button text; which one runs depends on whether a
     * String or an int is passed.
     */
    public void setRightMenuButton(String textPath, View.OnClickListener onClick, boolean isVisible) {
        mRightButton.setText(textPath);
        if(onClick != null) {
            mRightButton.setOnClickListener(onClick);
        }
        mRightButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setRightMenuButtonVisible(boolean isVisible) {
        mRightButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * A new PopupMenu anchored on the right button is built on each call, and menuId must be a
     * menu resource. The button's click listener is not reset here, so the popup opens only while
     * this view is still that listener. The listener passed in replaces any set through
     * setOnRightMenuItemClickListenter.
     */
    public void setRightMenuButton(int menuId, OnRightMenuItemClickListenter listenter, boolean isVisible) {
        mRightButton.setBackgroundResource(R.drawable.bt_title_sub_selector);
        mRightButton.setText(R.string.right_btn_text_menu);
        mRightButton.setVisibility(isVisible ? VISIBLE : GONE);

        _OnRightMenuItemClickListenter = listenter;
        _mRightMenuItemId = menuId;
        _mRightMenu = new PopupMenu(mContext, mRightButton);
        _mRightMenu.getMenuInflater().inflate(_mRightMenuItemId, _mRightMenu.getMenu());
        _mRightMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (null != _OnRightMenuItemClickListenter) {
                    _OnRightMenuItemClickListenter.onClick(item);
                }
                // Returning true marks every item click as handled, even when no listener is set.
                return true;
            }
        });
    }

    /**
     * nameId is a string resource id, not a raw string.
     */
    public void setRightSecondButton(int nameId, View.OnClickListener onClick) {
        mRightSecondButton.setText(nameId);
        mRightSecondButton.setVisibility(VISIBLE);
        if(onClick != null) {
            mRightSecondButton.setOnClickListener(onClick);
        }
    }

    public void setRightImgButton(int idRes, View.OnClickListener onClick) {
        mRightImgButton.setBackgroundResource(idRes);
        mRightImgButton.setVisibility(VISIBLE);
        if(onClick != null) {
            mRightImgButton.setOnClickListener(onClick);
        }
    }

    /**
     * The width and height are dp values converted with the screen density and truncated; for
     * example, 30 dp at density 2.0 gives 60 px. Fresh LayoutParams replace the old ones, so any
     * rules and margins from the layout XML are lost and only CENTER_VERTICAL remains. Call
     * setRightImgButtonMargin after this, not before.
     */
    public void setRightImgButtonSize(int width, int height) {
        int widthInPx = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        int heightInPx = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(widthInPx, heightInPx);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightImgButton.setLayoutParams(relativeParams);
    }

    /**
     * The margins are dp values scaled by density and rounded; for example, 5 dp at density 1.5
     * gives 7.5, which rounds to 8 px. The existing params are changed in place, so earlier rules
     * are kept.
     */
    public void setRightImgButtonMargin(int left, int top, int right, int bottom) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRightImgButton.getLayoutParams();
        params.topMargin = Math.round(top * metrics.density);
        params.leftMargin = Math.round(left * metrics.density);
        params.rightMargin = Math.round(right * metrics.density);
        params.bottomMargin = Math.round(bottom * metrics.density);
        mRightImgButton.setLayoutParams(params);
    }

    /**
     * Unlike the margin setters, the padding is in raw pixels with no density scaling.
     */
    public void setRightMenuButtonPadding(int left, int top, int right, int bottom) {
        mRightButton.setPadding(left, top, right, bottom);
    }

    public void setRightMenuButtonMargin(int left, int top, int right, int bottom) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRightButton.getLayoutParams();
        params.topMargin = Math.round(top * metrics.density);
        params.leftMargin = Math.round(left * metrics.density);
        params.rightMargin = Math.round(right * metrics.density);
        params.bottomMargin = Math.round(bottom * metrics.density);
        mRightButton.setLayoutParams(params);
    }

    /**
     * Changes only the title and leaves the buttons as they are.
     */
    public void setHeaderTitle(String title) {
        if (ConfigMgr.getIsDebuggingMode()) {
            title = "(Debugging Mode)" + title;
        }

        mLogoTextView.setVisibility(VISIBLE);
        mLogoTextView.setText(title);
    }

    /**
     * Sets up the same back-button state as a non-root setHeaderView, but with an endlessly
     * looping single-line marquee title. The left and right padding come from
     * Utils.getPixels(mContext, 20) and Utils.getPixels(mContext, 45).
     */
    public void setMarqueeTitle(String title) {
        mMenuButton.setVisibility(GONE);
        mBackButton.setVisibility(VISIBLE);
        mLogoImageView.setVisibility(GONE);
        if (ConfigMgr.getIsDebuggingMode()) {
            title = "(Debugging Mode)" + title;
        }
        
        mLogoTextView.setVisibility(VISIBLE);
        mLogoTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mLogoTextView.setFocusable(true);
        mLogoTextView.setFocusableInTouchMode(true);
        mLogoTextView.setMarqueeRepeatLimit(-1);
        mLogoTextView.setSingleLine();
        mLogoTextView.setSelected(true);
        mLogoTextView.setText(title);
        mLogoTextView.setPadding(Utils.getPixels(mContext, 20), 0,  Utils.getPixels(mContext, 45), 0);
    }

    /**
     * Callback that receives the MenuItem tapped in the right popup.
     */
    public interface OnRightMenuItemClickListenter {
        void onClick(MenuItem item);
    }
}
