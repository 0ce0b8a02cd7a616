/*
 * On creation this screen inflates the member-search layout, titles the header and registers a
 * right-side menu whose clicks are dispatched by item id. It then calls InitContent as the last
 * setup step, after the header is fully configured.
 */
package kr.co.belmeto.hsolution.edu.ui.mng.member;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import kr.co.belmeto.hsolution.edu.BaseFragmentActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

/**
 * 회원정보 검색 Activity
 */
public class MngSearchMemberActivity extends BaseFragmentActivity {

    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.mng_search_member_layout);

        HeaderView headerView = (HeaderView) findViewById(R.id.header);
        headerView.setHeaderView(false, getString(R.string.mng_search_member));
        headerView.setRightMenuButton(R.menu.mng_search_member_menu, new HeaderView.OnRightMenuItemClickListenter() {
            @Override
            public void onClick(MenuItem item) {
                // The two matched ids come from R.menu.mng_search_member_menu, and any other id
                // falls through the switch with no action.
                switch (item.getItemId()){
                    case R.id.mng_search_edu_member:
                        break;
                    case R.id.mng_search_com_member:
                        break;
                }
            }
        }, true);

        InitContent();
    }

    public void InitContent(){

    }
}
