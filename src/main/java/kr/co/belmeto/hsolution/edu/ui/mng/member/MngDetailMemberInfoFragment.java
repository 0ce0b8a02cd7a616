/*
 * On creation this screen inflates the member-detail layout and titles the shared header from a
 * string resource. It stores itself in mContext and adds no other behavior beyond what
 * BaseActivity provides.
 */
package kr.co.belmeto.hsolution.edu.ui.mng.member;

import android.content.Context;
import android.os.Bundle;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class MngDetailMemberInfoFragment extends BaseActivity {

    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.mng_detail_member_info_layout);

        HeaderView headerView = (HeaderView) findViewById(R.id.header);
        headerView.setHeaderView(false, getString(R.string.mng_detail_member_info));


    }



}
