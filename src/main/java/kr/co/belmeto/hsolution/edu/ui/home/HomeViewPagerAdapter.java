/*
 * Supplies the fragments for the home ViewPager2. The item count is PAGE_COUNT, which is 1, so the
 * pager only asks for position 0. That position gets a HomeMainViewFragment tagged with its
 * position through setBundle.
 */
package kr.co.belmeto.hsolution.edu.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class HomeViewPagerAdapter extends FragmentStateAdapter
{
	// 페이지 수
	public final static int PAGE_COUNT = 1;

	// 뷰페이저에 들어갈 View
	// 메인 뷰, 날씨 뷰, 경매 뷰
	public final static int HOME_VIEW_MAIN = 0;
	/**
	 * Positions matched by the switch below; with PAGE_COUNT at 1 the pager does not request them.
	 */
	public final static int HOME_VIEW_SUB_WEATHER = 1;
	public final static int HOME_VIEW_SUB_AUCTION = 2;

	public HomeViewPagerAdapter(FragmentActivity fragmentActivity)
	{
		super(fragmentActivity);
	}

	/**
	 * 아이템 배정
	 *
	 * */
	@Override
	public Fragment createFragment(int position)
	{
		AbstractFragment fragment = null;

		// 일단 메인만 구성
		switch(position)
		{
			case HOME_VIEW_MAIN:
				fragment = new HomeMainViewFragment();
				break;

			case HOME_VIEW_SUB_WEATHER:
				break;

			case HOME_VIEW_SUB_AUCTION:
				break;
		}

		fragment.setBundle(position);

		return fragment;
	}

	@Override
	public int getItemCount()
	{
		return PAGE_COUNT;
	}
}
