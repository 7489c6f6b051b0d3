/*
 * A ListView that paints one drawable behind its real rows and scrolls it with them, instead of
 * using a fixed view background. setBackgroundDrawable is overridden to only store the drawable.
 * Each constructor adds an empty header and an empty footer, so the first and last adapter
 * positions are placeholders. onDraw then fits the drawable between those placeholders when they
 * are visible. Where rows continue off screen, it stretches the drawable 10 px past the visible
 * edge.
 */
package com.peldatia.appmanager.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.peldatia.android.appmanager.library.R;

public class MovableBackgorundListView extends ListView {
	
	private static final String TAG = MovableBackgorundListView.class.getName();
	private Context mContext;
	private Drawable mMovableBackground;
	
	public MovableBackgorundListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		addHeaderView(View.inflate(mContext, R.layout.listitem_empty_view, null));
		addFooterView(View.inflate(mContext, R.layout.listitem_empty_view, null));
	}

	public MovableBackgorundListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		addHeaderView(View.inflate(mContext, R.layout.listitem_empty_view, null));
		addFooterView(View.inflate(mContext, R.layout.listitem_empty_view, null));
	}

	public MovableBackgorundListView(Context context) {
		super(context);
		mContext = context;
		addHeaderView(View.inflate(mContext, R.layout.listitem_empty_view, null));
		addFooterView(View.inflate(mContext, R.layout.listitem_empty_view, null));
	}

	/**
	 * Uses the child's top edge relative to this list, as a float.
	 */
	private float getY(View v){
		return v.getTop();
	}

	/**
	 * Stores the drawable and does not pass it to super, so it is painted only by onDraw.
	 */
	@Override
	public void setBackgroundDrawable(Drawable d) {
		mMovableBackground = d;
	}

	@Override
	protected void onDraw(Canvas canvas){
		// getAdapter returns the header/footer wrapper, so the count includes the two
		// placeholders; more than 2 means at least one real row.
		if(mMovableBackground != null && getAdapter()!= null && getAdapter().getCount() > 2){
			// Both placeholders are on screen: child 0 is the header and the last child is the
			// footer, so the drawable spans from just below the header to just above the footer.
			// For example, a header ending at 20 and the last row ending at 300 give bounds 21 to
			// 299.
			if(getFirstVisiblePosition() == 0 && getLastVisiblePosition() == getAdapter().getCount()-1){
				int top =(int) (getY(getChildAt(0)) + getChildAt(0).getHeight());
				int bottom = (int) (getY(getChildAt(getChildCount()-2)) + getChildAt(getChildCount()-2).getHeight());
				mMovableBackground.setBounds(0, top + 1, getWidth(), bottom - 1);
				mMovableBackground.draw(canvas);
			}else if(getFirstVisiblePosition() == 0){
				int top =(int) (getY(getChildAt(0)) + getChildAt(0).getHeight());
				int bottom = (int) (getY(getChildAt(getChildCount()-1)) + getChildAt(getChildCount()-1).getHeight());
				mMovableBackground.setBounds(0, top + 1 , getWidth(), bottom + 10);
				mMovableBackground.draw(canvas);
			}else if(getLastVisiblePosition() == getAdapter().getCount()-1){
				int top =(int) (getY(getChildAt(0)));
				int bottom = (int) (getY(getChildAt(getChildCount()-2)) + getChildAt(getChildCount()-2).getHeight());
				mMovableBackground.setBounds(0, top - 10, getWidth(), bottom );
				mMovableBackground.draw(canvas);
			}else{
				int top =(int) (getY(getChildAt(0)));
				int bottom = (int) (getY(getChildAt(getChildCount() - 1)) + getChildAt(getChildCount() - 1).getHeight());
				mMovableBackground.setBounds(0, top - 10, getWidth(), bottom + 10);
				mMovableBackground.draw(canvas);
			}
		}
		// Painted before super.onDraw, so the rows, which the framework draws afterwards as
		// children, appear on top.
		super.onDraw(canvas);
	}
	

}
