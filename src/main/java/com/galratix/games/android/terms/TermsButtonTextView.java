/*
 * A TextView styled as a button: a color style picks a matching text color and background
 * drawable, disabling fades it to 30% opacity, and helpers change its layout width and text
 * gravity at runtime.
 */
package com.galratix.games.android.terms;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import termsui.Colors;
import termsui.Drawables;

public class TermsButtonTextView extends TextView {
  /**
   * Each constant maps to one text color and one background drawable in setColorStyle.
   */
  public enum ColorStyle {
    CONTAINED_PRIMARY,
    CONTAINED_SECONDARY,
    CONTAINED_GRAY,
    OUTLINED_GRAY,
    OUTLINED_CYAN,
    OUTLINED_MAGENTA,
  }

  public enum TextGravity {
    DEFAULT,
    LEFT,
  }

  public TermsButtonTextView(Context context, AttributeSet attribute) {
    super(context, attribute);
  }

  /**
   * Replaces text color and background together, so two styles never mix; a null style throws from
   * the switch.
   */
  public void setColorStyle(ColorStyle style) {
    Resources res = getContext().getResources();
    switch (style) {
      case CONTAINED_PRIMARY:
        setTextColor(res.getColor(Colors.button_text_contained_primary));
        setBackgroundResource(Drawables.button_background_contained_primary);
        break;
      case CONTAINED_SECONDARY:
        setTextColor(res.getColor(Colors.button_text_contained_secondary));
        setBackgroundResource(Drawables.button_background_contained_secondary);
        break;
      case CONTAINED_GRAY:
        setTextColor(res.getColor(Colors.button_text_contained_gray));
        setBackgroundResource(Drawables.button_background_contained_gray);
        break;
      case OUTLINED_GRAY:
        setTextColor(res.getColor(Colors.button_text_outlined_gray));
        setBackgroundResource(Drawables.button_background_outlined_gray);
        break;
      case OUTLINED_CYAN:
        setTextColor(res.getColor(Colors.button_text_outlined_cyan));
        setBackgroundResource(Drawables.button_background_outlined_cyan);
        break;
      case OUTLINED_MAGENTA:
        setTextColor(res.getColor(Colors.button_text_outlined_magenta));
        setBackgroundResource(Drawables.button_background_outlined_magenta);
        break;
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Enabled state only drives opacity, 1.0 when enabled and 0.3 when disabled, with colors and
    // background left as they are.
    if (enabled) {
      setAlpha(1.0f);
    } else {
      setAlpha(0.3f);
    }
  }

  /**
   * Needs layout params already set, as after inflation into a parent, because the returned object
   * is changed and then reassigned.
   */
  public void setLayoutWidth(int width) {
    ViewGroup.LayoutParams p = getLayoutParams();
    p.width = width;
    setLayoutParams(p);
  }

  public void setTextGravity(TextGravity gravity) {
    // Only LEFT changes anything; DEFAULT keeps whatever gravity the view already has.
    switch (gravity) {
      case LEFT:
        setGravity(Gravity.LEFT);
        break;
    }
  }
}
