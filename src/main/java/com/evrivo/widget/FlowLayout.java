/*
 * Lays children out left to right, wrapping to a new row when the next child would pass the right
 * edge, and draws optional line markings beside children. onMeasure stores each child's position
 * in its LayoutParams x and y, and onLayout only applies those stored values, so a measure pass
 * must come before layout. A child's decorationWidth, when not negative, replaces the default
 * horizontal gap, and when positive it is drawn as a horizontal line with end ticks in that gap.
 * hasMarker draws a small corner and forces the next child onto a new row. setGameOver makes the
 * layout intercept every touch event.
 */
package com.evrivo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.welbevex.woerterbuecher.StyleableIds;

public class FlowLayout extends ViewGroup{
	/**
	 * Read from styleable indexes 0 and 1, both defaulting to 0.
	 */
	private int horizontalSpacing;
	private int verticalSpacing;
    /**
     * Shared by every decoration drawn in drawChild.
     */
    private Paint linePaint;
    
   
    // When true, all touch events are intercepted so that the children no longer receive them
    private boolean gameOver = false;
    
    public void setGameOver(boolean isGameOver){
    	gameOver = isGameOver;
    }

    public FlowLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FlowLayout);
		// The finally block recycles the TypedArray even if a read throws.
		try {
			horizontalSpacing = a.getDimensionPixelSize(0, 0);
			verticalSpacing = a.getDimensionPixelSize(1, 0);
		} finally {
			a.recycle();
		}
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xffff0000);
        linePaint.setStrokeWidth(2);
	}

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        // Decorations are drawn after the child, so they paint over it. Both start at the child's
        // right edge and vertical centre: ticks reach 4 px above and below, and the marker goes 6
        // px down then 6 px right.
        boolean result = super.drawChild(canvas, child, drawingTime);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();

        if (lp.decorationWidth > 0) {
            final float x = child.getRight();
            final float y = child.getTop() + child.getHeight() / 2f;
            canvas.drawLine(x, y - 4, x, y + 4, linePaint);
            canvas.drawLine(x, y, x + lp.decorationWidth, y, linePaint);
            canvas.drawLine(x + lp.decorationWidth, y - 4, x + lp.decorationWidth, y + 4, linePaint);
        }

        if (lp.hasMarker) {
            final float x = child.getRight();
            final float y = child.getTop() + child.getHeight() / 2f;
            canvas.drawLine(x, y, x, y + 6, linePaint);
            canvas.drawLine(x, y + 6, x + 6, y + 6, linePaint);
        }

        return result;
    }


    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // The int constructor leaves decorationWidth at 0 rather than -1, so children with these
        // params get no gap, not horizontalSpacing.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Keeps only width and height of p, so decorationWidth is 0 and hasMarker is false.
        return new LayoutParams(p.width, p.height);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this view instead of the children.
        if(gameOver) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

	@Override
	protected void onLayout(boolean sizeChanged, int l, int t, int r, int b) {
		// Position all the children based on their measured sizes
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Uses the positions written during onMeasure; sizes come from the same pass.
			child.layout(
				lp.x,
				lp.y, 
				lp.x + child.getMeasuredWidth(), 
				lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only right padding is taken off here because x starts at the left padding.
		int myWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The parent must give this view MarginLayoutParams or the cast throws; its topMargin is
        // added to the measured height.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();

		// If no width is restricted, just layout children naively in one line.
		boolean flexible = (widthMode != MeasureSpec.UNSPECIFIED);

		int y = getPaddingTop();
		int x = getPaddingLeft();
		// hSpacing is the gap after the previous child; it is subtracted when a row ends so the
		// trailing gap is not counted in the width.
		int hSpacing = 0;

		// Measure and layout all the children
		int count = getChildCount();

		// Set when the previous child has a marker; the next child then starts a new row.
		boolean shouldAlignRowIncrementally = false;

		int maxHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams childLp = (LayoutParams) child.getLayoutParams();

			// With myWidth 300, x at 250 and a child 80 wide, 330 > 300, so y moves down by the
			// row's tallest child plus verticalSpacing and x returns to the left padding.
			if (flexible && (shouldAlignRowIncrementally || x + child.getMeasuredWidth() > myWidth)) {
                y += maxHeight + verticalSpacing;
				maxHeight = 0;
                maxWidth = Math.max(maxWidth, x - hSpacing);
				x = getPaddingLeft();
			}

			// A decorationWidth of -1, the XML default, falls back to horizontalSpacing; 0 leaves
			// no gap.
			hSpacing = childLp.decorationWidth >= 0 ? childLp.decorationWidth : horizontalSpacing;
					
			childLp.x = x;
			childLp.y = y;
			x += child.getMeasuredWidth() + hSpacing;
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());

			// Read for the next child, so a marker ends the current row.
			shouldAlignRowIncrementally = childLp.hasMarker;
		}

        int marginInPx = params.topMargin;
        // x already includes the left padding. For example, with left padding 10, two children 50
        // wide and a gap of 8, x is 126, and 126 - 8 + right padding gives the width.
        int width = Math.max(maxWidth, x - hSpacing) + getPaddingRight();
        int height = y + maxHeight + getPaddingBottom();
        height += marginInPx;

        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec)
        );
	}

    /**
     * x and y are package-private and written by onMeasure for onLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public boolean hasMarker;
        public int decorationWidth;
        int x;
        int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, StyleableIds.FlowLayout_LayoutParams);
            try {
                // -1 marks an unset decoration width, which onMeasure replaces with
                // horizontalSpacing.
                decorationWidth = a.getDimensionPixelSize(1, -1);
                hasMarker = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

    }
}
