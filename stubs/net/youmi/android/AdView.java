/*
 * Stand-in for the outside ad SDK's AdView, which no registry serves and which is not
 * rebuilt here: a plain strip in the given background colour that shows no ads.
 */
package net.youmi.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, int backgroundColor, int textColor, int backgroundTransparent) {
		super(context);
		setBackgroundColor(backgroundColor);
	}
}
