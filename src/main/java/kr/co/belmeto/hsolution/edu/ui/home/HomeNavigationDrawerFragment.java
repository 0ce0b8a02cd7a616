package kr.co.belmeto.hsolution.edu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.ui.menu.calendar.CalendarActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.news.NewsListActivity;
import kr.co.belmeto.hsolution.edu.ui.notice.NoticeListActivity;
import kr.co.belmeto.hsolution.edu.ui.settings.SettingsActivity;
import kr.co.belmeto.hsolution.edu.ui.view.start.NewSelectChildAndEduSchActivity;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class HomeNavigationDrawerFragment extends Fragment implements View.OnClickListener{

	/**
	 * Both fields stay null until setUp is called. isDrawerOpen checks for that, but onClick does
	 * not, so setUp must run before any drawer button can be clicked.
	 */
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.home_navigation_drawer_layout, container, false);

		view.findViewById(R.id.navi_news).setOnClickListener(this);
		view.findViewById(R.id.navi_notice).setOnClickListener(this);
		view.findViewById(R.id.navi_calendar).setOnClickListener(this);
		view.findViewById(R.id.navi_settings).setOnClickListener(this);
		view.findViewById(R.id.navi_close).setOnClickListener(this);
		view.findViewById(R.id.navi_select_start).setOnClickListener(this);

		return view;
	}

	/**
	 * Returns false before setUp has been called.
	 */
	public boolean isDrawerOpen(){
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param viewPager            Not used.
	 * @param fragmentId           The android:id of this fragment in its activity's layout.
	 * @param drawerLayout         The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(ViewPager2 viewPager, int fragmentId, DrawerLayout drawerLayout){
		// Needs the fragment to be attached and the activity's layout to be set. Otherwise
		// getActivity() or the id lookup gives null.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param fragmentId   The android:id of this fragment in its activity's layout.
	 * @param drawerLayout The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout){
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
	}

	@Override
	public void onClick(View v){
		Intent intent;

		// Each target closes the drawer first and then starts its screen, so the drawer is already
		// shut when the user comes back.
		switch (v.getId()) {
			case R.id.navi_news:
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				getActivity().startActivity(new Intent(getActivity().getBaseContext(), NewsListActivity.class));
				break;
			case R.id.navi_select_start:
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				intent  = new Intent(getActivity().getBaseContext(), NewSelectChildAndEduSchActivity.class);
				// If the selection screen already exists in the task, CLEAR_TOP finishes the
				// activities above it instead of stacking a new copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				break;
			case R.id.navi_notice:
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				getActivity().startActivity(new Intent(getActivity().getBaseContext(), NoticeListActivity.class));
				break;
			case R.id.navi_calendar:
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				getActivity().startActivity(new Intent(getActivity().getBaseContext(), CalendarActivity.class));
				break;
			case R.id.navi_settings:
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				getActivity().startActivity(new Intent(getActivity().getBaseContext(), SettingsActivity.class));
				break;
			case R.id.navi_close:
				mDrawerLayout.closeDrawer(mFragmentContainerView);
				break;
			default:
				break;
		}
	}

}
