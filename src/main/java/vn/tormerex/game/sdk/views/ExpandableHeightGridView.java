/*
 * Lets a grid view take the full height of all its rows when expanded, rather than the height its
 * parent offers, so it can sit inside another scrolling parent. While not expanded it measures
 * like a plain GridView.
 */
package vn.tormerex.game.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that, when expanded, measures all its rows, so it takes its whole height inside a scroll view.
 */
public class ExpandableHeightGridView extends GridView {

	private boolean expanded = false;

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// A very large AT_MOST bound lets GridView measure every row. The shift by 2 keeps the
			// size inside the bits a MeasureSpec leaves free beside its two mode bits.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			// Storing the measured height in the layout params holds the view at that size on
			// later layout passes.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
