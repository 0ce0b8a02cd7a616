/*
 * Shows a pop-up where the user types a start year and month and an end year and month, then
 * checks them and stores them as "year-month" text. The constructor builds the window and wires
 * focus hopping: a full year or month field moves focus to the next field. A caller normally
 * replaces the confirm button's listener through setOnOkButtonClickListener. In that listener it
 * calls checkInputData, which fills mStartDate and mEndDate only when every check passes. The
 * caller then reads the range through the getters.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.fitness;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import kr.co.belmeto.hsolution.edu.R;

public class FitnessDateDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private EditText mStartYearEt;
    private EditText mStartMonthEt;
    private EditText mEndYearEt;
    private EditText mEndMonthEt;

    private Button mOkBtn;
    private ImageView mCloseBtn;

    /**
     * These hold the last range that passed checkInputData, for example "2023-03". They stay empty
     * until that check succeeds or a setter writes them.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    /**
     * 인스턴스 생성
     * @param context : context
     */
    public FitnessDateDialog(Context context) {
        super(context);
        mContext = context;

        // Taps outside the window leave the dialog open, so it closes through its buttons or, when
        // cancelable, the back key.
        setCanceledOnTouchOutside(false);

        // Android requires requestWindowFeature to run before setContentView. The transparent
        // ColorDrawable(0) lets only the layout's own background show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(R.layout.fitness_date_popup_view_layout);

        mStartYearEt = (EditText)findViewById(R.id.start_year);
        mStartYearEt.setNextFocusDownId(R.id.start_month);
        // The watcher reads mStartMonthEt, which is assigned further down this constructor. This
        // works because onTextChanged only fires on typing after construction. Typing the fourth
        // digit of "2023" moves focus to the start month.
        mStartYearEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) { }

            @Override
            public void beforeTextChanged(CharSequence arg0, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence arg0, int start, int before,
                                      int count) {
                if (mStartYearEt.length() == 4) {
                    mStartMonthEt.requestFocus();
                }
            }
        });

        mStartMonthEt = (EditText)findViewById(R.id.start_month);
        mStartMonthEt.setNextFocusDownId(R.id.end_year);
        mStartMonthEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) { }

            @Override
            public void beforeTextChanged(CharSequence arg0, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence arg0, int start, int before,
                                      int count) {
                // Two month characters, as in "03", jump to the end year. A single "3" keeps focus
                // here until the user moves on.
                if (mStartMonthEt.length() == 2) {
                    mEndYearEt.requestFocus();
                }
            }

        });

        mEndYearEt = (EditText)findViewById(R.id.end_year);
        mEndYearEt.setNextFocusDownId(R.id.end_month);
        mEndYearEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) { }

            @Override
            public void beforeTextChanged(CharSequence arg0, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence arg0, int start, int before,
                                      int count) {
                if (mEndYearEt.length() == 4) {
                    mEndMonthEt.requestFocus();
                }
            }
        });

        // End month is the last field, so it has no watcher and no next focus.
        mEndMonthEt = (EditText)findViewById(R.id.end_month);

        mCloseBtn = (ImageView)findViewById(R.id.close);
        mCloseBtn.setOnClickListener(this);

        mOkBtn = (Button)findViewById(R.id.confirm);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons simply dismiss. Once setOnOkButtonClickListener has replaced the confirm
        // listener, this branch no longer runs for confirm.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.confirm:
                dismiss();
                break;
        }
    }

    /**
     * Ok 버튼 클릭 리스너 설정
     * @param listener : Ok 버튼 클릭 리스너
     */
    public void setOnOkButtonClickListener(View.OnClickListener listener) {
        // This replaces the listener set in the constructor, so the caller's listener has to
        // dismiss the dialog itself.
        mOkBtn.setOnClickListener(listener);
    }

    /**
     * Runs three checks in order: no empty field, then the year format, then the month range. The
     * first failure shows its own toast and returns false, so later checks never run.
     */
    public boolean checkInputData() {
        String startYear = mStartYearEt.getText().toString();
        String startMonth = mStartMonthEt.getText().toString();
        String endYear = mEndYearEt.getText().toString();
        String endMonth = mEndMonthEt.getText().toString();

        if (startYear.isEmpty() || startMonth.isEmpty() || endYear.isEmpty() || endMonth.isEmpty()) {
            Toast.makeText(mContext, mContext.getString(R.string.fitness_date_popup_warning1), Toast.LENGTH_SHORT).show();
            return false;
        }

        // A year must be exactly four characters starting with "20". "2023" passes; "1999" and
        // "203" fail.
        if (startYear.length() != 4 || endYear.length() != 4 ||
                !startYear.startsWith("20") || !endYear.startsWith("20")) {
            Toast.makeText(mContext, mContext.getString(R.string.fitness_date_popup_warning2), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only the months are turned into numbers. "03" gives 3, and "13" or "0" then fail the 1
        // to 12 range check.
        int iStartMonth = Integer.parseInt(startMonth);
        int iEndMonth = Integer.parseInt(endMonth);

        if (iStartMonth < 1 || iStartMonth > 12 || iEndMonth < 1 || iEndMonth > 12) {
            Toast.makeText(mContext, mContext.getString(R.string.fitness_date_popup_warning3), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The month is kept as typed: year "2023" with month "3" gives "2023-3", and with "03"
        // gives "2023-03". Only a fully passing call reaches this line, so a failed call keeps the
        // previous values.
        mStartDate = startYear + "-" + startMonth;
        mEndDate = endYear + "-" + endMonth;

        return true;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }
}
