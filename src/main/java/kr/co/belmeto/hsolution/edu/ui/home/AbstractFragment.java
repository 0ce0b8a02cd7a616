package kr.co.belmeto.hsolution.edu.ui.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 홈 ViewPager(HomeViewPagerAdapter)에 들어가는 화면의 공통 부모.
 * 어댑터가 setBundle() 로 자기 페이지 위치를 arguments 에 넣어 준다.
 */
public abstract class AbstractFragment extends Fragment {

    // arguments 에 담는 페이지 위치 (HomeViewPagerAdapter.HOME_VIEW_*)
    protected static final String PARAM_POSITION = "position";

    public AbstractFragment() {
        super();
    }

    public void setBundle(int position) {
        // Existing arguments are kept and only the position is added. This must be called before
        // the fragment's state is saved, or setArguments() fails.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(PARAM_POSITION, position);
        setArguments(bundle);
    }
}
