/*
 * Shows one of two agreement texts from string resources as plain text under a header, picked by
 * the "pos" extra: 0 gives the service agreement and 1 the privacy agreement.
 */
package kr.co.belmeto.hsolution.edu.ui.termsconditions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

public class TermsConditionsActivity extends Activity {

    private String TAG = "TermsConditionsActivity";
    private Context mContext;

    private ExpandableListView mTermsConditionsExListView;
    private TermsConditionsListAdapter mListAdapter;
    private ArrayList<String> mGroupList = null;
    private ArrayList<String> mChildListContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termsconditions_layout);

        mContext = this;

        // With no intent the value stays 0; a "pos" other than 0 or 1 leaves both the text and the
        // header title unset.
        int arg = 0;
        Intent intent = getIntent();
        if (intent != null) {
            arg = intent.getIntExtra("pos", 0);
        }

        mGroupList = new ArrayList<String>();
        mChildListContent = new ArrayList<String>();

        HeaderView headView = (HeaderView) findViewById(R.id.header);

        TextView text = (TextView) findViewById(R.id.text_content);

        if (arg == 0) {
            text.setText(getString(R.string.permit_details));
            headView.setHeaderView(false, getString(R.string.join_service_agreement_title));
        } else if (arg == 1) {
            text.setText(getString(R.string.privacy_details));
            headView.setHeaderView(false, getString(R.string.join_private_info_agreement_title));
        }

    }

}
