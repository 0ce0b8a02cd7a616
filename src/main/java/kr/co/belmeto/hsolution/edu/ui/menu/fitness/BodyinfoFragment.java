/*
 * Shows a student's body-measurement results: latest height and weight, change and
 * standard-comparison messages, and a BMI bar with an arrow pointing at the student's value.
 * onCreate reads a StudentPhysicalInfo from the "info" argument, and onCreateView binds the text
 * views and fills them from it. onViewCreated then calls drawBmi, which first calls drawBmiText to
 * parse the BMI thresholds into bmi_level and pick the stage mStage. drawBmi then labels the bar
 * segments and waits for layout to place the arrow. bmi_level and mStage are the state shared by
 * these steps and the layout listener, so drawBmiText must run before the rest of drawBmi.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.utils.DateUtil;
import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.FitnessMeasureBodyInfo;
import kr.co.belmeto.hsolution.edu.data.model.StudentPhysicalInfo;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * 체력측정결과 - 신체정보 Fragment
 */
public class BodyinfoFragment extends Fragment implements View.OnClickListener
{

    /**
     * Tag passed to every LogMgr call in this class.
     */
    private String TAG = BodyinfoFragment.class.getSimpleName();

    private TextView mUserHeightTv;
    private TextView mUserWeightTv;
    private TextView mBodyChangeTv;
    private TextView mStandardCompareTv;
    private TextView mBmiTv;
    private TextView mBmiMsgTv;
    private TextView mNoticeMsgTv;
    private TextView mStandardMsgTv;

    private final int AGE_TYPE_INFANT = 0;
    private final int AGE_TYPE_CHILD  = 1;
    private final int AGE_TYPE_ADULT  = 2;

    private Context mContext = null;

    // 학생에 대한 신체정보.
    private StudentPhysicalInfo mPhysicalInfo = null;

    /**
     * First entry (index 0) of the measurement list, treated as the latest measurement; set in
     * onCreateView only when the list is non-empty.
     */
    private FitnessMeasureBodyInfo mBodyInfo = null;
    int mAgeType = AGE_TYPE_CHILD;

    /**
     * One bar image and one label per BMI segment; drawBmi sizes both arrays to bmi_level.length +
     * 1.
     */
    private ImageView[] bmibar = null;
    private TextView[] textBar = null;

    /**
     * View ids for at most five segments, in bar order; drawBmi indexes them by segment number, so
     * the threshold string can hold at most four values.
     */
    int[] bmibarImg = new int[] {R.id.bmibar_img1, R.id.bmibar_img2, R.id.bmibar_img3, R.id.bmibar_img4, R.id.bmibar_img5,};
    int[] bmibarText = new int[] {R.id.bmibar_text1, R.id.bmibar_text2, R.id.bmibar_text3, R.id.bmibar_text4, R.id.bmibar_text5,};

    /**
     * BMI stage from drawBmiText: the number of thresholds the BMI reaches, from 0 to
     * bmi_level.length. The layout listener reads it later to pick which bar child the arrow
     * points at.
     */
    int mStage = 0;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        Bundle args = this.getArguments();

        if(args != null)
        {
            // Stays null when there are no arguments; onCreateView then leaves the views as laid
            // out, and drawBmi returns early because bmi_level is never built.
            mPhysicalInfo = args.getParcelable("info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.fitness_bodyinfo_fragment, container, false);

        // 신체정보 그래프 확인 버튼
        v.findViewById(R.id.body_graph_view_btn).setOnClickListener(this);

        mUserHeightTv = (TextView)v.findViewById(R.id.user_height);
        mUserWeightTv = (TextView)v.findViewById(R.id.user_weight);
        mBodyChangeTv = (TextView)v.findViewById(R.id.body_compare_text);
        mStandardCompareTv = (TextView)v.findViewById(R.id.standard_compare_text);
        mBmiTv = (TextView)v.findViewById(R.id.bmiTxt);
        mBmiMsgTv = (TextView)v.findViewById(R.id.bmi_result_text);
        mNoticeMsgTv = (TextView)v.findViewById(R.id.notice_msg);
        mStandardMsgTv = (TextView)v.findViewById(R.id.standard_msg);

        // Without physical info, every text view keeps its layout default.
        if(mPhysicalInfo != null)
        {
            // 측정 나이 확인
            try
            {
                Integer.parseInt(mPhysicalInfo.getMeasureAge());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // Only the first measurement is shown here; with an empty list, height, weight and the
            // compare views keep their layout state.
            if(mPhysicalInfo.getMeasureBodyInfoList().size() > 0)
            {
                mBodyInfo = mPhysicalInfo.getMeasureBodyInfoList().get(0);

                // An empty height is shown as "0" plus the unit rather than left blank; weight
                // below follows the same rule.
                if(!mBodyInfo.getHeight().isEmpty())
                {
                    mUserHeightTv.setText(mBodyInfo.getHeight() + " " + getString(R.string.body_height_unit));
                }
                else
                {
                    mUserHeightTv.setText("0 " + getString(R.string.body_height_unit));
                }

                if(!mBodyInfo.getWeight().isEmpty())
                {
                    mUserWeightTv.setText(mBodyInfo.getWeight() + " " + getString(R.string.body_weight_unit));
                }
                else
                {
                    mUserWeightTv.setText("0 " + getString(R.string.body_weight_unit));
                }

                // Both compare messages arrive precomputed in the info object; the view is hidden
                // when a message is null or empty, so no blank row remains.
                String compareBodyMsg = mPhysicalInfo.getCompareBodyMsg();
                if(compareBodyMsg != null && !compareBodyMsg.isEmpty())
                {
                    mBodyChangeTv.setText(compareBodyMsg);
                    mBodyChangeTv.setVisibility(View.VISIBLE);
                }
                else
                {
                    mBodyChangeTv.setVisibility(View.GONE);
                }

                String compareStandardMsg = mPhysicalInfo.getCompareStandardMsg();
                if(compareStandardMsg != null && !compareStandardMsg.isEmpty())
                {
                    mStandardCompareTv.setText(compareStandardMsg);
                    mStandardCompareTv.setVisibility(View.VISIBLE);
                }
                else
                {
                    mStandardCompareTv.setVisibility(View.GONE);
                }
            }

            // A basis text from the data wins; otherwise a formatted message built from the
            // standard year is shown.
            if(!TextUtils.isEmpty(mPhysicalInfo.getDataOfBasis()))
            {
                mStandardMsgTv.setText(mPhysicalInfo.getDataOfBasis());
            }
            else
            {
                mStandardMsgTv.setText(getString(R.string.fitness_standard_basic_date_msg, mPhysicalInfo.getStandardYear()));
            }
            // An empty notice falls back to the event_no_data string.
            if(!mPhysicalInfo.getNoticeMsg().isEmpty())
            {
                mNoticeMsgTv.setText(mPhysicalInfo.getNoticeMsg());
            }
            else
            {
                mNoticeMsgTv.setText(getResources().getString(R.string.event_no_data));
            }
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has bound mBmiTv and mBmiMsgTv, which drawBmiText writes to;
        // drawBmi also needs the inflated view to find the bar views.
        drawBmi(view);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        LogMgr.d(TAG, "onDestroyView()");
    }


    // *************************************************** BMI 현황
    double bmi_level[];
    /**
     * Arrow image whose left padding the layout listener sets to point at the BMI.
     */
    ImageView icon_arrow_img;
    /**
     * One text color per stage, indexed by mStage; five colors cover stages 0 to 4.
     */
    int[] textColor = {0xff4FC1E9, 0xff99CC00, 0xffFFCE54, 0xffFC6E51, 0xffDE4353};
    /**
     * Splits getBmiStandard on "&" into ascending thresholds, for example "18.5&23&25&30" gives
     * [18.5, 23, 25, 30]. It then shows the BMI text and returns the parsed BMI. The return is 0
     * when info is missing; it is also 0 when any value fails to parse, and threshold entries from
     * the failing one onward stay 0.
     */
    private double drawBmiText()
    {
        if(mPhysicalInfo == null)
            return 0;

        String[] bmiArray = mPhysicalInfo.getBmiStandard().split("&");
        if(bmiArray.length == 0)
        {
            LogMgr.e(TAG, "Bmi Standard length is 0");
            return 0 ;
        }

        double dBmi = 0;

        try
        {
            bmi_level = new double[bmiArray.length];

            for(int i= 0; i<bmiArray.length; i++)
            {
                bmi_level[i] = Double.parseDouble(bmiArray[i]);
            }

            mBmiTv.setText(mPhysicalInfo.getBmi());
            dBmi = Double.parseDouble(mPhysicalInfo.getBmi());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // BMI 값이 속한 단계 계산
        mStage = 0;
        for(int i=0; i<bmi_level.length; i++)
        {
            if(dBmi < bmi_level[i])
                break;
            mStage = i + 1;
        }

        mBmiTv.setTextColor(textColor[mStage]);

        // Stage 0 maps to underweight, 1 to normal, 2 to overweight, 3 to fatness and 4 to high
        // fat.
        switch (mStage)
        {
            case 4:
            {
                mBmiMsgTv.setText(getString(R.string.bmi_msg_high_fat));
                break;
            }
            case 3:
            {
                mBmiMsgTv.setText(getString(R.string.bmi_msg_fatness));
                break;
            }
            case 2:
            {
                mBmiMsgTv.setText(getString(R.string.bmi_msg_overweight));
                break;
            }
            case 1:
            {
                mBmiMsgTv.setText(getString(R.string.bmi_msg_normal));
                break;
            }
            case 0:
            {
                mBmiMsgTv.setText(getString(R.string.bmi_msg_underweight));
                break;
            }
        }

        return dBmi;
    }

    ViewGroup imageBar = null;

    /**
     * Draws the segmented BMI bar: it hides unused segments, writes each segment's range label,
     * and defers the arrow placement until layout.
     */
    private void drawBmi(View view)
    {
        double bmi = drawBmiText();
        // bmi_level is missing when info was null or the threshold string was empty, so the bar is
        // left untouched.
        if(bmi_level == null || bmi_level.length == 0)
        {
            LogMgr.e(TAG, "bmi level is null!");
            return;
        }

        // n thresholds split the scale into n + 1 segments.
        int count = bmi_level.length+1;

        icon_arrow_img = (ImageView)view.findViewById(R.id.icon_arrow);

        // The layout holds five segments; with three or four segments the extra info icons and bar
        // layouts are set GONE. Any other count shows both.
        if(count == 3)
        {
            view.findViewById(R.id.icon_bmi_info4).setVisibility(View.GONE);
            view.findViewById(R.id.icon_bmi_info5).setVisibility(View.GONE);

            view.findViewById(R.id.bmibar_layout4).setVisibility(View.GONE);
            view.findViewById(R.id.bmibar_layout5).setVisibility(View.GONE);
        }
        else if(count == 4)
        {
            view.findViewById(R.id.icon_bmi_info4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.icon_bmi_info5).setVisibility(View.GONE);

            view.findViewById(R.id.bmibar_layout4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bmibar_layout5).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(R.id.icon_bmi_info4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.icon_bmi_info5).setVisibility(View.VISIBLE);

            view.findViewById(R.id.bmibar_layout4).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bmibar_layout5).setVisibility(View.VISIBLE);
        }

        imageBar = view.findViewById(R.id.imageBar_container);

        bmibar = new ImageView[count];
        textBar = new TextView[count];

        for(int i = 0; i < count; ++i)
        {
            bmibar[i] = view.findViewById(bmibarImg[i]);

            textBar[i] = view.findViewById(bmibarText[i]);

            // Example with [18.5, 23, 25, 30]: the first label is "~ 18.49", segment 1 is "18.5 ~"
            // and the last is "30.0 ~". Concatenating a double prints the trailing ".0".
            String txt = null;
            if(i == 0)
            {
                txt = "~ " + Utils.round(bmi_level[0] - 0.01, 2);
            }
            else if(i == count - 1)
            {
                txt = bmi_level[bmi_level.length - 1] + " ~";
            }
            else
            {
                txt = bmi_level[i - 1] + " ~";
            }

            textBar[i].setText(txt);
        }

        // Effectively final copy so the anonymous listener can read the BMI.
        final double bmi2 = bmi;

        if(imageBar != null)
        {
            // Child positions and widths are zero until the bar is laid out, so the arrow is
            // placed from a global layout callback.
            imageBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {

                @Override
                public void onGlobalLayout()
                {

                    // The listener removes itself first so it runs once; API levels below 16 only
                    // have the older method name.
                    if(Build.VERSION.SDK_INT < 16)
                    {
                        imageBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    else
                    {
                        imageBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Default x is the left edge of the stage's bar child minus the imagebar_gap
                    // dimension.
                    int x = (int)(imageBar.getChildAt(mStage).getLeft() - getResources().getDimension(R.dimen.imagebar_gap));
                    int offset = 0;

                    // For the top stage, x is replaced by the center of the last segment, with no
                    // gap subtracted.
                    if(mStage >= bmi_level.length)
                    {
                        x = imageBar.getChildAt(bmi_level.length).getLeft();
                        offset = imageBar.getChildAt(bmi_level.length).getWidth() / 2;
                        x += offset;
                    }
                    else if(mStage > 0)
                    {
                        int w = imageBar.getChildAt(mStage).getWidth();
                        x += w * (bmi2 - bmi_level[mStage - 1]) / (bmi_level[mStage] - bmi_level[mStage - 1]);
                    }
                    else
                    {
                        // In stage 0, a BMI above 7 moves the arrow by the fraction BMI / first
                        // threshold of the first segment's width, for example 15 / 18.5 ≈ 0.81.
                        // Otherwise, including a BMI of 0 after a failed parse, the arrow sits at
                        // x = 0.
                        if(bmi2 > 7)
                        {
                            offset = (int)(imageBar.getChildAt(0).getWidth() * bmi2 / bmi_level[0]);
                            x += offset;
                        }
                        else
                        {
                            x = 0;
                        }
                    }
                    // 화살표 위치 지정
                    icon_arrow_img.setPadding(x, 0, 0, 0);
                }
            });
        }


    }


    // *************************************************** 신체정보 변화 및 연령대별 기초데이터 비교
    private String getBodyChangeMsg()
    {
        // Compares the latest (index 0) and previous (index 1) measurements into a change message
        // and returns it. As a side effect it also fills or hides mStandardCompareTv with a
        // comparison against the standard height and weight.
        String compareBodyMsg = "";

        if(mPhysicalInfo == null)
            return compareBodyMsg;

        double latestHeight = 0;
        double latestWeight = 0;
        double height = 0;
        double weight = 0;
        // Date of the previous measurement, formatted by DateUtil in English style when the locale
        // language is "en".
        String date = "";

        if(mPhysicalInfo.getMeasureBodyInfoList().size() > 0)
        {
            FitnessMeasureBodyInfo latestInfo = mPhysicalInfo.getMeasureBodyInfoList().get(0);
            double beforeHeight = 0;
            double beforeWeight = 0;

            // A parse or format failure clears the date; values parsed before the failure are kept
            // and still used below.
            try
            {
                if(!latestInfo.getHeight().isEmpty())
                {
                    latestHeight = Double.parseDouble(latestInfo.getHeight());
                }

                if(!latestInfo.getWeight().isEmpty())
                {
                    latestWeight = Double.parseDouble(latestInfo.getWeight());
                }

                if(mPhysicalInfo.getMeasureBodyInfoList().size() >= 2)
                {
                    FitnessMeasureBodyInfo beforeInfo = mPhysicalInfo.getMeasureBodyInfoList().get(1);

                    if(!beforeInfo.getHeight().isEmpty())
                    {
                        beforeHeight = Double.parseDouble(beforeInfo.getHeight());
                    }

                    if(!beforeInfo.getWeight().isEmpty())
                    {
                        beforeWeight = Double.parseDouble(beforeInfo.getWeight());
                    }

                    if(getResources().getConfiguration().locale.getLanguage().equals("en"))
                    {
                        date = DateUtil.dateNormalFormatEn(beforeInfo.getDate(), false);
                    }
                    else
                    {
                        date = DateUtil.dateNormalFormat(beforeInfo.getDate(), false);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                date = "";
            }

            // Differences are rounded to two places, for example 152.3 − 150.1 gives 2.2. With a
            // single measurement the previous values stay 0, but no message is built from them.
            height = Utils.round(latestHeight - beforeHeight, 2);
            weight = Utils.round(latestWeight - beforeWeight, 2);
        }

        // The change message is built only when at least two measurements exist.
        if(mPhysicalInfo.getMeasureBodyInfoList().size() >= 2)
        {

            // A positive change gets "+" and the increase word, a negative one gets "-" with
            // Math.abs and the decrease word, and zero uses its own string. Only the height part
            // carries the date.
            if(height > 0)
            {
                compareBodyMsg += getString(R.string.fitness_bodyinfo_body_rate_of_change, date, "+" + height + getString(R.string.body_height_unit) + " " + getString(R.string.increase));
            }
            else if(height == 0)
            {
                compareBodyMsg += getString(R.string.fitness_bodyinfo_body_rate_of_change, date, getString(R.string.fitness_bodyinfo_body_rate_of_change_equal1));
            }
            else
            {
                compareBodyMsg += getString(R.string.fitness_bodyinfo_body_rate_of_change, date, "-" + Math.abs(height) + getString(R.string.body_height_unit) + " " + getString(R.string.decrease));
            }

            if(weight > 0)
            {
                compareBodyMsg += getString(R.string.fitness_bodyinfo_body_rate_of_change2, "+" + weight + getString(R.string.body_weight_unit) + " " + getString(R.string.increase));
            }
            else if(weight == 0)
            {
                compareBodyMsg += getString(R.string.fitness_bodyinfo_body_rate_of_change_equal2);
            }
            else
            {
                compareBodyMsg += getString(R.string.fitness_bodyinfo_body_rate_of_change2, "-" + Math.abs(weight) + getString(R.string.body_weight_unit) + " " + getString(R.string.decrease));
            }
        }

        // 기초데이터가 없을 경우
        if(mPhysicalInfo.getStandardHeight().isEmpty() || mPhysicalInfo.getStandardWeight().isEmpty())
        {
            // If either standard value is missing, a fixed explanatory message replaces the
            // comparison.
            mStandardCompareTv.setVisibility(View.VISIBLE);
            mStandardCompareTv.setText(getString(R.string.fitness_standard_basic_info_msg));
        }
        else
        {
            double stdHeight = 0;
            double stdWeight = 0;

            if(!mPhysicalInfo.getStandardHeight().isEmpty())
            {
                stdHeight = Double.parseDouble(mPhysicalInfo.getStandardHeight());
                // cm 단위로 맞춘다.
                stdHeight = stdHeight / 10;
            }

            if(!mPhysicalInfo.getStandardWeight().isEmpty())
            {
                stdWeight = Double.parseDouble(mPhysicalInfo.getStandardWeight());
            }

            String compareMsg = "";

            // A latest height or weight of 0, whether empty or unparsed, hides the standard
            // comparison entirely.
            if(latestHeight != 0 && latestWeight != 0)
            {
                String lang = getResources().getConfiguration().locale.getLanguage();

                // 신장분석
                if(latestHeight > stdHeight)
                {
                    double gap = Utils.round(latestHeight - stdHeight, 1);
                    // English strings take the gap first and the standard second, while other
                    // languages take the standard first. Example: latest 150.0 against standard
                    // 145.0 passes gap 5.0. The weight messages below follow the same order.
                    if(lang.equals("en"))
                    {
                        compareMsg += getString(R.string.fitness_standard_change_height_increase, gap, stdHeight);
                    }
                    else
                    {
                        compareMsg += getString(R.string.fitness_standard_change_height_increase, stdHeight, gap);
                    }
                }
                else if(latestHeight == stdHeight)
                {
                    compareMsg += getString(R.string.fitness_standard_change_height_equal);
                }
                else
                {
                    double gap = Utils.round(stdHeight - latestHeight, 1);
                    if(lang.equals("en"))
                    {
                        compareMsg += getString(R.string.fitness_standard_change_height_decrease, gap, stdHeight);
                    }
                    else
                    {
                        compareMsg += getString(R.string.fitness_standard_change_height_decrease, stdHeight, gap);
                    }
                }

                // 체중 분석
                if(latestWeight > stdWeight)
                {
                    // Weight gaps are rounded to one place, like height, and use the same
                    // language-dependent argument order.
                    double gap = Utils.round(latestWeight - stdWeight, 1);
                    if(lang.equals("en"))
                    {
                        compareMsg += getString(R.string.fitness_standard_change_weight_increase, gap, stdWeight);
                    }
                    else
                    {
                        compareMsg += getString(R.string.fitness_standard_change_weight_increase, stdWeight, gap);
                    }
                }
                else if(latestWeight == stdWeight)
                {
                    compareMsg += getString(R.string.fitness_standard_change_weight_equal);
                }
                else
                {
                    double gap = Utils.round(stdWeight - latestWeight, 1);
                    if(lang.equals("en"))
                    {
                        compareMsg += getString(R.string.fitness_standard_change_weight_decrease, gap, stdWeight);
                    }
                    else
                    {
                        compareMsg += getString(R.string.fitness_standard_change_weight_decrease, stdWeight, gap);
                    }
                }

                // 연령대별 신장에 따른 기초데이터 현황 표시
                mStandardCompareTv.setVisibility(View.VISIBLE);
                mStandardCompareTv.setText(compareMsg);
            }
            else
            {
                // 체력측정 데이터가 없어 기초데이터 변화 미표시
                mStandardCompareTv.setVisibility(View.GONE);
            }
        }

        // Empty when info is null or fewer than two measurements exist; only the standard view is
        // touched in those cases.
        return compareBodyMsg;
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // Only the graph button registers this listener.
        if(id == R.id.body_graph_view_btn)
        {
            // Opens the graph screen with no extras.
            startActivity(new Intent(getActivity(), BodyinfoGraphActivity.class));
        }
    }
}
