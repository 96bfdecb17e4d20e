// Stand-in for the carousel library's cover-flow strip: the plain Carousel, usable in layouts.
package com.appl.library;

import android.content.Context;
import android.util.AttributeSet;

public class CoverFlowCarousel extends Carousel {
	public CoverFlowCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
