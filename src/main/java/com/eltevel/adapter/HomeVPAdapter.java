/*
 * Supplies the four pages of a home-screen pager as fragments built on demand, all from one shared
 * argument Bundle. getItem maps positions 0 to 3 to the home, subscribe, discovery and account
 * fragments. instantiateItem takes whatever fragment the base adapter returns and sets the
 * fragment class loader on its saved state before the pager uses it.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.baseproject.utils.Logger;
import com.eltevel.ui.fragment.AccountFragment;
import com.eltevel.ui.fragment.DiscoveryFragment;
import com.eltevel.ui.fragment.HomeFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.youku.widget.TudouTab;
import com.youku.widget.viewpager.FragmentStatePagerAdapter;
import com.youku.widget.viewpager.ViewPager;

import java.lang.reflect.Field;

public class HomeVPAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener
{
    /**
     * getCount reports this fixed value, so the pager asks only for the positions getItem handles,
     * 0 to 3.
     */
    private static final int FRAGMENT_SIZE = 4;
    /**
     * Passed as arguments to every page; each getItem call hands this same Bundle object to
     * Fragment.instantiate.
     */
    Bundle                   bundle        = null;
    Context                  context       = null;
    TudouTab tudoutab;

    public HomeVPAdapter(Context c, FragmentManager fm , Bundle bund, TudouTab tudou)
    {
        super(fm);
        context = c;
        bundle = bund;
        tudoutab = tudou;
        initFragments();
    }

    private void initFragments()
    {
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;
        // Each call creates a new fragment instance; Fragment.instantiate loads the class by name
        // and sets bundle as its arguments.
        switch (position)
        {
            case 0:
                fragment = Fragment.instantiate(this.context, HomeFragment.class.getName(), bundle);
                break;
            case 1:
                fragment = Fragment.instantiate(this.context, SubscribeFragment.class.getName(), bundle);
                break;
            case 2:
                fragment = Fragment.instantiate(this.context, DiscoveryFragment.class.getName(), bundle);
                break;
            case 3:
                fragment = Fragment.instantiate(this.context, AccountFragment.class.getName(), bundle);
                break;
        }
        Logger.d("Tudou_Fragment", "getItem " + fragment.getClass().getName());
        return fragment;
    }

    @Override
    public int getCount()
    {
        return FRAGMENT_SIZE;
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int arg0)
    {

    }

    @Override
    public void destroyItem(ViewGroup container,int position,Object object) {
        super.destroyItem(container, position, object);
        // Logged after the base class has removed the page, so the entry records the class of the
        // fragment being dropped.
        Logger.d("Tudou_Fragment", "destroyItem " + object.getClass().getName());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // This local shadows the field of the same name; it holds the fragment's saved state, not
        // the page arguments.
        Bundle bundle = null;
        try
        {
            // Make the restored fragment state resolve classes with the fragment's class loader
            Field mSavedFragmentState = Fragment.class.getDeclaredField("mSavedFragmentState");
            // Needed because the field is not public.
            mSavedFragmentState.setAccessible(true);
            bundle = (Bundle) mSavedFragmentState.get(fragment);
            if (bundle != null) {
                bundle.setClassLoader(Fragment.class.getClassLoader());
            }

        } catch (Exception e) {
        }
        // The fragment is returned whether or not the reflection step worked; any exception is
        // ignored and leaves the saved state as it was.
        return fragment;
    }
}
