/*
 * Supplies a fresh StepFragment for each tutorial step, built from the step's layout resource
 * alone. The background colour and any permissions are not passed to the page.
 * FragmentStatePagerAdapter saves and restores fragments itself, so the layout travels in the
 * fragment's arguments, which survive that restore.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per tutorial step, each showing the step's layout. The list is the caller's own, so
 * steps it adds later show up after notifyDataSetChanged.
 */
public class StepPagerAdapter extends FragmentStatePagerAdapter {

    private final List<TutorialStep> steps;

    public StepPagerAdapter(FragmentManager fragmentManager, List<TutorialStep> steps) {
        super(fragmentManager);
        this.steps = steps;
    }

    @Override
    public Fragment getItem(int position) {
        return StepFragment.newInstance(steps.get(position).getLayoutRes());
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    /**
     * Every page is rebuilt when the data set changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Inflates the layout named in its arguments.
     */
    public static class StepFragment extends Fragment {
        private static final String LAYOUT_RES = "layout_res";

        /**
         * The framework needs this public no-argument constructor to re-create the fragment. The
         * layout then comes back from the saved arguments.
         */
        public StepFragment() {
        }

        static StepFragment newInstance(int layoutRes) {
            Bundle args = new Bundle();
            args.putInt(LAYOUT_RES, layoutRes);
            StepFragment fragment = new StepFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Arguments exist only when the fragment was made through newInstance or restored from
            // one made that way.
            return inflater.inflate(getArguments().getInt(LAYOUT_RES), container, false);
        }
    }
}
