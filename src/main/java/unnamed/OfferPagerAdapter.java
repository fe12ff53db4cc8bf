/*
 * Supplies the seven tabs of an offer pager: five OffersFragment pages told apart by a
 * "fragmentType" argument, an OtherOffersFragment page and a CompletedFragment page, with titles
 * from getPageTitle. getItem builds each fragment once per position and keeps it in fragmentCache,
 * so repeated calls for the same position return the same instance. The constructor's consent flag
 * and owRate are copied into the arguments of some pages only.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;

public class OfferPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both values are fixed at construction and only read in getItem.
     */
    private boolean consentEnabled = false;
    private Integer owRate = 0;
    /**
     * Keyed by pager position; entries are never removed, so each position's fragment is built at
     * most once per adapter.
     */
    private HashMap<Integer, Fragment> fragmentCache = new HashMap<>();
    private Context context;

    public OfferPagerAdapter(Context context, FragmentManager fm, boolean consentEnabled, Integer owRate) {
        super(fm);

        this.consentEnabled = consentEnabled;
        this.context = context;
        this.owRate = owRate;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        Bundle bundle = new Bundle();

        // A cached fragment is returned as-is, and the fresh Bundle goes unused in that case.
        if (fragmentCache.get(position) != null)
        {
            fragment = fragmentCache.get(position);
        }
        else
        {
            // Positions 0, 1 and 3 receive owRate as well as their type; positions 2 and 4 receive
            // only the type.
            if (position == 0) {
                bundle.putInt("fragmentType", 0);
                bundle.putInt("owRate", owRate);

                fragment = new OffersFragment();
                fragment.setArguments(bundle);
                fragmentCache.put(position, fragment);
            } else if (position == 1) {
                bundle.putInt("fragmentType", 1);
                bundle.putInt("owRate", owRate);

                fragment = new OffersFragment();
                fragment.setArguments(bundle);
                fragmentCache.put(position, fragment);
            } else if (position == 2) {
                bundle.putInt("fragmentType", 2);

                fragment = new OffersFragment();
                fragment.setArguments(bundle);
                fragmentCache.put(position, fragment);
            } else if (position == 3) {
                bundle.putInt("fragmentType", 3);
                bundle.putInt("owRate", owRate);

                fragment = new OffersFragment();
                fragment.setArguments(bundle);
                fragmentCache.put(position, fragment);
            } else if (position == 4) {
                bundle.putInt("fragmentType", 4);

                fragment = new OffersFragment();
                fragment.setArguments(bundle);
                fragmentCache.put(position, fragment);
            } else if (position == 5) {
                fragment = new OtherOffersFragment();
                // Arguments are attached only when consent is on, so with it off this fragment has
                // no arguments Bundle at all.
                if (consentEnabled) {
                    bundle.putBoolean("consent", consentEnabled);
                    fragment.setArguments(bundle);
                }
                fragmentCache.put(position, fragment);
            } else {
                // Position 6, and any position outside 0 to 5, gets a CompletedFragment with no
                // arguments.
                fragment = new CompletedFragment();
                fragmentCache.put(position, fragment);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with getItem and getPageTitle, which handle positions 0 to 6.
        return 7;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 6 return null.
        String title = null;

        switch (position) {
            case 0:
                title = "Apps";
                break;
            case 1:
                title = "Surveys";
                break;
            case 2:
                title = "Videos";
                break;
            case 3:
                title = "Offers";
                break;
            case 4:
                title = "Tasks";
                break;
            case 5:
                title = "Other";
                break;
            case 6:
                title = "Completed";
                break;
        }

        return title;
    }
}
