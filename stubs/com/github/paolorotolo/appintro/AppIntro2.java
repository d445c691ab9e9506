/*
 * Builds its screen in code: a pager above a bar holding two plain text buttons ("Skip", and
 * "Next" that turns into "Done"), whereas the library's AppIntro2 inflates its own layout with
 * image buttons and page indicator dots.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AppIntro's AppIntro2, written from the app's calls: an activity, built in code,
 * that pages through the slides given to addSlide, over a bottom bar with a skip button and a
 * next button that becomes "done" on the last slide (optionally vibrating on taps). Subclasses
 * override onSkipPressed, onDonePressed and onSlideChanged.
 */
public class AppIntro2 extends AppCompatActivity {

    // A fixed id, so the pager's fragments find their container again after a recreation.
    private static final int PAGER_ID = 0x00fa0001;

    private final List<Fragment> mSlides = new ArrayList<>();
    private ViewPager mPager;
    private FragmentPagerAdapter mAdapter;
    private LinearLayout mBar;
    private Button mSkipButton;
    private Button mNextButton;
    private boolean mVibrate;
    private int mVibrateIntensity = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPager = new ViewPager(this);
        mPager.setId(PAGER_ID);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mSlides.get(position);
            }

            @Override
            public int getCount() {
                return mSlides.size();
            }
        };
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int mCurrent;

            @Override
            public void onPageSelected(int position) {
                updateNextButton();
                onSlideChanged(mSlides.get(mCurrent), mSlides.get(position));
                mCurrent = position;
            }
        });

        mSkipButton = new Button(this);
        mSkipButton.setText("Skip");
        mSkipButton.setOnClickListener(v -> {
            vibrate();
            onSkipPressed(currentSlide());
        });
        mNextButton = new Button(this);
        mNextButton.setOnClickListener(v -> {
            vibrate();
            if (mPager.getCurrentItem() < mSlides.size() - 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            } else {
                onDonePressed(currentSlide());
            }
        });
        mBar = new LinearLayout(this);
        mBar.addView(mSkipButton);
        mBar.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
        mBar.addView(mNextButton);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(mBar);
        setContentView(layout);
    }

    public void addSlide(Fragment fragment) {
        mSlides.add(fragment);
        mAdapter.notifyDataSetChanged();
        updateNextButton();
    }

    public void setBarColor(int color) {
        mBar.setBackgroundColor(color);
    }

    public void showSkipButton(boolean showButton) {
        mSkipButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
    }

    public void setProgressButtonEnabled(boolean progressButtonEnabled) {
        mNextButton.setVisibility(progressButtonEnabled ? View.VISIBLE : View.GONE);
    }

    public void setVibrate(boolean vibrate) {
        mVibrate = vibrate;
    }

    /** How long a tap vibrates, in milliseconds. */
    public void setVibrateIntensity(int intensity) {
        mVibrateIntensity = intensity;
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }

    private Fragment currentSlide() {
        return mSlides.isEmpty() ? null : mSlides.get(mPager.getCurrentItem());
    }

    private void updateNextButton() {
        mNextButton.setText(mPager.getCurrentItem() < mSlides.size() - 1 ? "Next" : "Done");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (mVibrate && vibrator != null) {
            vibrator.vibrate(mVibrateIntensity);
        }
    }
}
