/*
 * Backs the order-list tabs. Tab titles come from the order_list_tab string array, and each
 * position gets an OrderListFragment created the first time getItem asks for it. The fragment is
 * kept in an array of the same length, so later requests return the stored instance.
 */
package com.dorrivik.zhuangjialian_yh.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.fragment.OrderListFragment;

public class MyOrderListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Read through App.getInstance() while the adapter is being constructed, so the application
     * instance must already exist.
     */
    private String[] titles = App.getInstance().getResources().getStringArray(R.array.order_list_tab);
    /**
     * Holds one slot per title, and getItem fills each slot on first use.
     */
    private Fragment[] fragments = new Fragment[titles.length];

    public MyOrderListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            // Positions 0 to 4 pass their own index as the argument, while position 5 passes "8".
            // A position with no case leaves its slot null.
            switch (position) {
                case 0:
                    fragments[0] = OrderListFragment.newInstance("0");
                    break;
                case 1:
                    fragments[1] = OrderListFragment.newInstance("1");
                    break;
                case 2:
                    fragments[2] = OrderListFragment.newInstance("2");
                    break;
                case 3:
                    fragments[3] = OrderListFragment.newInstance("3");
                    break;
                case 4:
                    fragments[4] = OrderListFragment.newInstance("4");
                    break;
                case 5:
                    fragments[5] = OrderListFragment.newInstance("8");
                    break;

            }
         }
         return fragments[position];
    }


    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }
}
