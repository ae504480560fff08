package com.melmezo.android.ui.views.custom.rangebar;

import android.view.View;

/**
 * Mode value of MeasureSpec. (Rebuilt from {@link View.MeasureSpec})
 *
 */
public enum MeasureSpecMode {
  AT_MOST(View.MeasureSpec.AT_MOST),
  EXACTLY(View.MeasureSpec.EXACTLY),
  UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);
    
  private final int mModeValue;
    
  MeasureSpecMode(int modeValue) {
    this.mModeValue = modeValue;
  }
    
  public int getModeValue() {
    return mModeValue;
  }
    
  /**
   * Get Mode of given MeasureSpec.
   * 
   * @param measureSpec MeasureSpec which you want to get mode.
   * @return {@link MeasureSpecMode}, or null if no mode matches.
   */
  public static MeasureSpecMode getMode(int measureSpec) {
    // Only the mode bits are compared, so the size part of the spec never affects which constant
    // matches.
    int modeValue = View.MeasureSpec.getMode(measureSpec);
    for(MeasureSpecMode mode : values()) {
      if(mode.getModeValue() == modeValue) {
        return mode;
      }
    }
    // Reached when the spec carries the one mode bit pattern with no constant here, so callers
    // must handle null.
    return null;
  }
}
