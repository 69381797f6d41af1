/*
 * Stand-in for the FancyCoverFlow library, which no package registry serves: a plain gallery of
 * the adapter's views, with just the members this app calls.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
