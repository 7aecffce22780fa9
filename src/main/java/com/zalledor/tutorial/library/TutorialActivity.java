/*
 * Runs a paged tutorial made of TutorialStep pages, which a subclass supplies through addPage
 * after super.onCreate. A ViewPager shows the pages, with prev and next buttons and a row of
 * tappable indicator dots. Each page selection calls updateControls, which relabels the buttons
 * and rebuilds the dots. It also recolours the background and locks swiping while the current page
 * is a PermissionStep whose permissions are not all granted. navigate moves one page at a time and
 * calls the overridable finishTutorial when it steps past either end.
 */
package com.zalledor.tutorial.library;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionStep;
import com.evralia.walletplay.R;
import unnamed.StepPagerAdapter;
import unnamed.TutorialStep;

public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These defaults hold until the setters change them. Indicators already drawn keep the old
     * drawables until updateIndicators runs again.
     */
    private int selectedIndicatorRes = R.drawable.circle_black;
    private int unselectedIndicatorRes = R.drawable.circle_white;
    private FrameLayout containerLayout;
    private ViewPager viewPager;
    private Button nextButton;
    private Button prevButton;
    private LinearLayout indicatorLayout;
    private String nextText, finishText, backText, cancelText, giveText;
    private RelativeLayout buttonContainer;

    private List<TutorialStep> pages;
    private StepPagerAdapter pagerAdapter;
    /**
     * Mirrors the ViewPager position and is updated only in onPageSelected. The dots and navigate
     * read this field.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, so the inflated views
        // use it.
        setTheme(R.style.TutorialStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        initialize();
    }

    private void initialize() {
        // The list must exist before setupPager, because the adapter is built around this same
        // list and addPage appends to it.
        pages = new ArrayList<>();
        initTexts();
        // Views are bound before setupPager, because setupPager needs viewPager.
        bindViews();
        setupPager();

    }

    private void initTexts() {
        backText = "Back";
        cancelText = "Cancel";
        finishText = "Finish";
        nextText = "Next";
        giveText = "Give";
    }

    private void setupPager() {
        pagerAdapter = new StepPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentPage = position;
                updateControls(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void updateControls(int position) {
        updateIndicators();
        // The last-page check comes first, so a tutorial with one page shows the finish and back
        // labels rather than cancel. With five pages, position 4 shows finishText and position 0
        // shows cancelText.
        if (position == pages.size() - 1) {
            nextButton.setText(finishText);
            prevButton.setText(backText);
        } else {
            if (position == 0) {
                prevButton.setText(cancelText);
                nextButton.setText(nextText);
            } else {
                prevButton.setText(backText);
                nextButton.setText(nextText);
            }
        }

        // This runs after the labels are set, because lockSwipe overwrites the next button's label
        // with giveText.
        if (hasPermissions()) {
            unlockSwipe();
        } else {
            lockSwipe();
        }
        // This assumes position is a valid index into pages. addPage calls this only after it has
        // appended a page.
        containerLayout.setBackgroundColor(pages.get(position).getBackgroundColor());

        buttonContainer.setBackgroundColor(pages.get(position).getBackgroundColor());
    }

    private void unlockSwipe() {
        viewPager.setOnTouchListener(null);
    }

    private void lockSwipe() {
        nextButton.setText(giveText);
        // Returning true consumes every touch, so the pager cannot be swiped. Only the buttons can
        // move it, and only after the permissions are granted.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void bindViews() {
        currentPage = 0;
        viewPager = findViewById(R.id.viewPager);
        nextButton = findViewById(R.id.next);
        prevButton = findViewById(R.id.prev);
        indicatorLayout = findViewById(R.id.indicatorLayout);
        containerLayout = findViewById(R.id.containerLayout);
        buttonContainer = findViewById(R.id.buttonContainer);

        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
    }

    /**
     * add tutorial item
     *
     * @param page {@link TutorialStep}
     */
    public void addPage(TutorialStep page) {
        pages.add(page);
        pagerAdapter.notifyDataSetChanged();
        updateIndicators();
        updateControls(currentPage);
    }

    /**
     * update indicator number
     */
    public void updateIndicators() {
        // All dots are rebuilt from scratch on each call, so their count always matches
        // pages.size().
        if (indicatorLayout.getChildCount() > 0)
            indicatorLayout.removeAllViews();

        for (int i = 0; i < pages.size(); i++) {
            ImageView item = new ImageView(this);
            item.setPadding(8, 8, 8, 8);
            int selectedRes = this.unselectedIndicatorRes;
            // Only the dot at currentPage gets the selected drawable, and every other dot gets the
            // unselected one.
            if (i == currentPage) {
                selectedRes = selectedIndicatorRes;
            }
            item.setImageResource(selectedRes);

            // A final copy of i is captured, so each dot's listener opens its own page.
            final int pageIndex = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPage(pageIndex);
                }
            });
            indicatorLayout.addView(item);
        }
    }

    @Override
    public void onBackPressed() {
        // System back on the first page finishes through super, without calling finishTutorial.
        // The prev button on the same page goes through navigate and does call finishTutorial.
        if (currentPage == 0)
            super.onBackPressed();
        else
            navigate(false);
    }

    /**
     * hasPermissions can only return false on API level M or higher, so requestPermissions is
     * reached only on those versions.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            if (hasPermissions())
                navigate(true);
            else {
                // The cast holds because hasPermissions returns false only when the current page
                // is a PermissionStep.
                requestPermissions(
                        ((PermissionStep) pages.get(viewPager.getCurrentItem())).getPermissions(),
                        1903);
            }
        } else if (view.getId() == R.id.prev) {
            navigate(false);
        }
    }

    private void goToPage(int pageIndex) {
        // A dot tap is ignored while the current page's permissions are missing, which matches the
        // swipe lock.
        if (hasPermissions())
            viewPager.setCurrentItem(pageIndex, true);
    }

    private boolean hasPermissions() {
        // This reads the pager's current item rather than currentPage. Below API level M, or on
        // any page that is not a PermissionStep, the result is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                pages.get(viewPager.getCurrentItem()) instanceof PermissionStep) {
            String[] permissions =
                    ((PermissionStep) pages.get(viewPager.getCurrentItem())).getPermissions();
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    private void navigate(boolean isIncrease) {
        int page = currentPage;
        if (isIncrease) page++;
        else page--;
        // Stepping past either end finishes the tutorial. With five pages, next on index 4 gives
        // 5, which equals the size, and prev on index 0 gives -1.
        if (page < 0 || page == pages.size()) {
            finishTutorial();
        } else {
            viewPager.setCurrentItem(page, true);
        }
    }

    /**
     * Subclasses override this to act when the tutorial ends. By default it only closes the
     * activity.
     */
    public void finishTutorial() {
        finish();
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public void setSelectedIndicatorRes(int selectedIndicatorRes) {
        this.selectedIndicatorRes = selectedIndicatorRes;
    }

    public void setUnselectedIndicatorRes(int unselectedIndicatorRes) {
        this.unselectedIndicatorRes = unselectedIndicatorRes;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults means the request was interrupted, so the page does not advance.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Advances only once every permission of the page is granted. The request code is not
        // compared.
        if (grantResults.length > 0 && hasPermissions())
            navigate(true);
    }
}
