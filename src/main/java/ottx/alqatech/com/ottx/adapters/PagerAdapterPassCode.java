/*
 * Fills the pass-code pager by asking the host activity for both each page's fragment and the page
 * count. The host has to be a PassCodeActivty or the casts throw ClassCastException.
 */
package ottx.alqatech.com.ottx.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ottx.alqatech.com.ottx.activities.PassCodeActivty;

public class PagerAdapterPassCode extends FragmentPagerAdapter {
    Activity activity;

    public PagerAdapterPassCode(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return ((PassCodeActivty) activity).decideUserJourney(position);
    }

    @Override
    public int getCount() {
        // The page count follows the activity's current user journey.
        return ((PassCodeActivty) activity).getCountBaseOnUserJourney();
    }
}
