// Part of the stand-in for ViewPagerIndicator (not served by any registry): the plain strip of page
// titles, bound to a ViewPager, that TitlePageIndicator and TabPageIndicator show.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class PageTitleStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout strip;
    private ViewPager viewPager;
    private PagerAdapter boundAdapter;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;
    Typeface normalTypeface;
    Typeface selectedTypeface;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    PageTitleStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A pager without an adapter only leaves the strip empty here, where the library's indicators
     * throw IllegalStateException.
     */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Reads the page titles from the pager's adapter again. */
    public void notifyDataSetChanged() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != boundAdapter) {
            if (boundAdapter != null) {
                boundAdapter.unregisterDataSetObserver(adapterObserver);
            }
            if (adapter != null) {
                adapter.registerDataSetObserver(adapterObserver);
            }
            boundAdapter = adapter;
        }
        strip.removeAllViews();
        if (adapter == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView titleView = new TextView(getContext());
            titleView.setText(title == null ? "" : title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding / 2, padding, padding / 2);
            final int position = i;
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            strip.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        selectedIndex = viewPager.getCurrentItem();
        showSelection();
    }

    /** Marks the current page's title and applies the typefaces. */
    void showSelection() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView titleView = (TextView) strip.getChildAt(i);
            boolean selected = i == selectedIndex;
            titleView.setSelected(selected);
            if (selected) {
                titleView.setTypeface(selectedTypeface != null ? selectedTypeface
                        : Typeface.create(normalTypeface, Typeface.BOLD));
            } else {
                titleView.setTypeface(normalTypeface);
            }
            if (selected) {
                // Jumps straight to centre the selected title, where the library's
                // TabPageIndicator scrolls there smoothly; before layout the left edge and widths
                // are 0, so this scrolls to 0.
                scrollTo(Math.max(0, titleView.getLeft() - (getWidth() - titleView.getWidth()) / 2), 0);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The pager may have been given a new adapter since it was bound.
        if (viewPager != null && viewPager.getAdapter() != boundAdapter) {
            post(rebind);
        }
    }

    /**
     * The strip ignores the drag offset and moves only when a page is selected, while
     * TitlePageIndicator slides its titles along as the page is dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        showSelection();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
