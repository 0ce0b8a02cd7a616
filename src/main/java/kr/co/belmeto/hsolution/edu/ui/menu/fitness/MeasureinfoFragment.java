/*
 * Shows a table of fitness measurement categories passed in through the fragment arguments.
 * onCreate reads the list under the key "info". onCreateView inflates the layout and wires the
 * button. onViewCreated then fills the table through setDataUi: a header row followed by one row
 * per category with its name, unit and value. The button opens MeasureinfoListActivity.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.FitnessMeasureCategoryInfo;

public class MeasureinfoFragment extends Fragment implements View.OnClickListener {
    private Context mContext = null;

    /**
     * This stays null when the fragment has no arguments or no "info" entry; setDataUi then shows
     * only the header row.
     */
    private ArrayList<FitnessMeasureCategoryInfo> mCategoryList = null;

    private LinearLayout mCategoryListLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept for setDataUi, which uses it to get the layout inflater service.
        mContext = getActivity();

        Bundle arg = getArguments();

        if (arg != null) {
            // Bundle.getParcelableArrayList returns null when the key is missing.
            mCategoryList = arg.getParcelableArrayList("info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fitness_measureinfo_fragment, container, false);

        mCategoryListLayout = (LinearLayout)v.findViewById(R.id.measure_category_list_ly);

        v.findViewById(R.id.fitness_data_view_btn).setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after onCreateView, so mCategoryListLayout is already bound when the rows are
        // built.
        setDataUi();
    }

    private void setDataUi() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clearing first leaves the container holding only the rows built below.
        mCategoryListLayout.removeAllViews();

        // Row 만들기
        View row = inflater.inflate(R.layout.fitness_category_list_item_row, null);

        TextView categoryNameTxt = (TextView)row.findViewById(R.id.category_name);
        TextView unitNameTxt = (TextView)row.findViewById(R.id.category_unit);
        TextView categoryDataTxt = (TextView)row.findViewById(R.id.category_value);

        categoryNameTxt.setText(getString(R.string.fitness_measure_category));
        unitNameTxt.setText(getString(R.string.fitness_measure_unit));
        categoryDataTxt.setText(getString(R.string.fitness_measure_value));

        categoryNameTxt.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
        unitNameTxt.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
        categoryDataTxt.setTextColor(getResources().getColor(R.color.text_color_dark_grey));

        categoryNameTxt.setBackgroundColor(getResources().getColor(R.color.bg_color_common));
        unitNameTxt.setBackgroundColor(getResources().getColor(R.color.bg_color_common));
        categoryDataTxt.setBackgroundColor(getResources().getColor(R.color.bg_color_common));

        mCategoryListLayout.addView(row);

        if (mCategoryList != null) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                // Adds one row per category in list order. Appending "" turns the value from
                // getData into text for setText.
                row = inflater.inflate(R.layout.fitness_category_list_item_row, null);

                categoryNameTxt = (TextView)row.findViewById(R.id.category_name);
                unitNameTxt = (TextView)row.findViewById(R.id.category_unit);
                categoryDataTxt = (TextView)row.findViewById(R.id.category_value);

                FitnessMeasureCategoryInfo info = mCategoryList.get(i);

                categoryNameTxt.setText(info.getCategoryName());
                unitNameTxt.setText(info.getUnit());
                categoryDataTxt.setText(info.getData() + "");

                mCategoryListLayout.addView(row);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fitness_data_view_btn:
                // No extras are passed; the list activity loads its data from the server on its
                // own.
                Intent intent = new Intent(getActivity(), MeasureinfoListActivity.class);

                startActivity(intent);
                break;
        }
    }
}
