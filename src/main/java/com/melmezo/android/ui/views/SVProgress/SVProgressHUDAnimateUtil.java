/*
 * Picks the enter or exit animation resource for a HUD gravity: a fade for CENTER and a slide for
 * TOP or BOTTOM.
 */
package com.melmezo.android.ui.views.SVProgress;

import android.view.Gravity;

import com.melmezo.android.R;

public class SVProgressHUDAnimateUtil {
	private final static int INVALID = -1;

	static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
		case Gravity.CENTER:
			return isInAnimation ? R.anim.svfade_in_center
					: R.anim.svfade_out_center;

		case Gravity.TOP:
			return isInAnimation ? R.anim.svslide_in_top
					: R.anim.svslide_out_top;

		case Gravity.BOTTOM:
			return isInAnimation ? R.anim.svslide_in_bottom
					: R.anim.svslide_out_bottom;
		}
		// Any other value, including combined gravities such as TOP|CENTER_HORIZONTAL, gets -1.
		return INVALID;
	}
}
