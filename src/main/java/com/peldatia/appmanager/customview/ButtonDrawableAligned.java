/*
 * Shows an icon and a title side by side as one pressable control. The constructors inflate the
 * button_drawable_aligned layout into this LinearLayout and look up its icon and title views. When
 * built from XML, they then set the icon and text from the left_icon and text attributes in the
 * res-auto namespace. Pressed state is passed down to both child views, so their state-dependent
 * drawables follow the container.
 */
package com.peldatia.appmanager.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatia.android.appmanager.library.R;

public class ButtonDrawableAligned extends LinearLayout {
	
	private static final String CUSTOM_NS = "http://schemas.android.com/apk/res-auto";
	private static final String ATTR_ICON = "left_icon";
	private static final String ATTR_TEXT = "text";
	
	private ImageView mImageView;
	private TextView mTextView;
	private Context mContext;
	private LinearLayout mLinearLayout;

	public ButtonDrawableAligned(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// init must run before the attributes are applied, because it is what creates mImageView
		// and mTextView.
		init();
		
		// A missing left_icon yields 0, so the icon is left empty rather than failing.
		int iconResId = attrs.getAttributeResourceValue(CUSTOM_NS, ATTR_ICON, 0);
		CharSequence text = attrs.getAttributeValue(CUSTOM_NS, ATTR_TEXT);

		mImageView.setImageResource(iconResId);
		mTextView.setText(text);
	}

	public ButtonDrawableAligned(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		
		int iconResId = attrs.getAttributeResourceValue(CUSTOM_NS, ATTR_ICON, 0);
		CharSequence text = attrs.getAttributeValue(CUSTOM_NS, ATTR_TEXT);

		mImageView.setImageResource(iconResId);
		mTextView.setText(text);
	}

	public ButtonDrawableAligned(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	
	/**
	 * The inflated root must be a LinearLayout holding views with the imageView_Icon and
	 * textView_title ids, or the casts and later setters fail.
	 */
	private void init() {
		mLinearLayout = ((LinearLayout) View.inflate(mContext, R.layout.button_drawable_aligned,null));
		addView(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		mImageView = (ImageView) mLinearLayout.findViewById(R.id.imageView_Icon);
		mTextView = (TextView) mLinearLayout.findViewById(R.id.textView_title);
	}

	
	public void setImageDrawable(Drawable drawable){
		mImageView.setImageDrawable(drawable);
	}
	public void setText(CharSequence text){
		mTextView.setText(text);
	}
	

	

	@Override
	public void setPressed(boolean pressed) {
		// The children are not marked as duplicating the parent state here, so without these calls
		// they would never show a pressed look.
		mTextView.setPressed(pressed);
		mImageView.setPressed(pressed);
		super.setPressed(pressed);
	}

	

}
