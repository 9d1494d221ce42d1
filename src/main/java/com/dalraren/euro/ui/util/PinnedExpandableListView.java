/*
 * Expandable list that draws a separate header view pinned over its top edge. Any adapter set on
 * it must also implement ViewSlideCallback. For the first visible position, the adapter decides
 * whether the header is hidden, pinned or being pushed up, and fills in the header's content and
 * alpha. This view measures the header and lays it out, then draws it in dispatchDraw after the
 * rows so it covers them. onLayout refreshes the header for the first visible position, and
 * updateHeaderPosition is public so it can be refreshed at other times.
 */
package com.dalraren.euro.ui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedExpandableListView extends ExpandableListView {

    /**
     * Drawn only while headerVisible is set; null turns off all header handling.
     */
    private View headerView;

    private boolean headerVisible;

    private int headerWidth, headerHeight;

    private ViewSlideCallback adapter;

    public PinnedExpandableListView(Context context) {
        super(context);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;

        // Disable vertical fading when the pinned header is present
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * Returns 0 for no header, 2 when pos is the last row before the next group starts so the
     * header must slide, and 1 otherwise. Example: group 0 expanded with three children takes flat
     * rows 0 to 3 and group 1 starts at 4, so pos 3 gives 2 and pos 2 gives 1. A result of -1 for
     * the next group never yields 2.
     */
    public final int getHeaderState(int pos, int itemCount) {
        int groupPos = getPackedPositionGroup(getExpandableListPosition(pos));
        if (groupPos < 0) return 0;
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(groupPos + 1));
        if (itemCount == 0 || pos < 0)
            return 0;
        else if (nextGroupPos != -1 && pos == nextGroupPos - 1)
            return 2;
        else
            return 1;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast makes any non-null adapter that does not implement ViewSlideCallback throw
        // ClassCastException.
        this.adapter = (ViewSlideCallback)adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs; the size is kept for the layout calls in
            // onLayout and updateHeaderPosition.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (headerView != null) {
            // Laid out at the top before the state is applied; state 2 may move it again.
            headerView.layout(0, 0, headerWidth, headerHeight);
            updateHeaderPosition(getFirstVisiblePosition());
        }
    }

    public final void updateHeaderPosition(int pos) {
        if (headerView != null && adapter != null) {
            int headerState = adapter.getPinnedHeaderState(pos);
            switch (headerState) {
                case 0:
                    headerVisible = false;
                    break;

                case 1:
                    adapter.configurePinnedHeader(headerView, pos, 255);

                    // Lays it out again only if an earlier push moved it, avoiding a layout on
                    // every call.
                    if (headerView.getTop() != 0) {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                    headerVisible = true;
                    break;

                case 2:
                    int deltaY = 0;
                    int alpha = 255;

                    // First visible row
                    View firstView = getChildAt(0);
                    // With no child rows, headerVisible keeps its earlier value.
                    if (firstView != null) {
                        int bottom = firstView.getBottom();
                        int viewHeight = headerView.getHeight();

                        // Example: a header height of 60 and a first-row bottom of 40 give deltaY
                        // -20 and alpha 255*40/60 = 170, so the header slides up and fades as the
                        // row leaves.
                        if (bottom < viewHeight) {
                            deltaY = bottom - viewHeight;
                            alpha = 255 * (viewHeight + deltaY) / viewHeight;
                        }
                        adapter.configurePinnedHeader(headerView, pos, alpha);

                        if (headerView.getTop() != deltaY) {
                            headerView.layout(0, deltaY, headerWidth, deltaY + headerHeight);
                        }
                        headerVisible = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
