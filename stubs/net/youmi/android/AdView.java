/*
 * Stand-in for the outside ad SDK's AdView, which no registry serves and which is not
 * rebuilt here: a clear frame whose only child is a plain strip in the given colours that
 * shows no ads. Padding set on the frame moves the strip.
 */
package net.youmi.android;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	public AdView(Context context, int backgroundColor, int textColor, int backgroundTransparent) {
		super(context);
		TextView strip = new TextView(context);
		strip.setBackgroundColor(backgroundColor);
		strip.setTextColor(textColor);
		strip.setText("广告");
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
