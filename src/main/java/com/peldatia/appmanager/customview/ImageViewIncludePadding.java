/*
 * Wraps an ImageView made in code inside a LinearLayout, so the container's own padding and
 * background surround the image. When inflated from XML, the constructors read the src,
 * image_width and image_height attributes from the res-auto namespace, set the image, and then add
 * the ImageView with that size.
 */
package com.peldatia.appmanager.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageViewIncludePadding extends LinearLayout {
	
	private static final String CUSTOM_NS = "http://schemas.android.com/apk/res-auto";
	private static final String ATTR_SRC = "src";
	private static final String ATTR_IMAGEVIEW_WIDTH = "image_width";
	private static final String ATTR_IMAGEVIEW_HEIGHT = "image_height";
	

	private ImageView mImageView;
	private Context mContext;

	public ImageViewIncludePadding(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
		
		// These are raw integers passed straight to LayoutParams as pixels, so -1 means
		// MATCH_PARENT and -2 means WRAP_CONTENT; an absent attribute falls back to MATCH_PARENT.
		int imageViewWidth = attrs.getAttributeIntValue(CUSTOM_NS, ATTR_IMAGEVIEW_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
		int imageViewHeight = attrs.getAttributeIntValue(CUSTOM_NS, ATTR_IMAGEVIEW_HEIGHT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A missing src gives 0, which leaves the ImageView without an image.
		int srcResId = attrs.getAttributeResourceValue(CUSTOM_NS, ATTR_SRC, 0);

		mImageView.setImageResource(srcResId);
		addView(mImageView, new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight));
	}

	public ImageViewIncludePadding(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		
		int imageViewWidth = attrs.getAttributeIntValue(CUSTOM_NS, ATTR_IMAGEVIEW_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
		int imageViewHeight = attrs.getAttributeIntValue(CUSTOM_NS, ATTR_IMAGEVIEW_HEIGHT, ViewGroup.LayoutParams.MATCH_PARENT);
		int srcResId = attrs.getAttributeResourceValue(CUSTOM_NS, ATTR_SRC, 0);

		mImageView.setImageResource(srcResId);
		addView(mImageView, new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight));
	}

	/**
	 * Without attributes, the image has no source and fills the container.
	 */
	public ImageViewIncludePadding(Context context) {
		super(context);
		mContext = context;
		init();
		
		addView(mImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	
	/**
	 * Only creates the child; each constructor adds it itself after reading its size, so it is
	 * added exactly once.
	 */
	private void init() {
		mImageView = new ImageView(mContext);
	}

}
