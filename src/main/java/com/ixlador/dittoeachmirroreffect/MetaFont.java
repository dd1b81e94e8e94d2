/*
 * A TextView that sets its typeface from the asset "appfonts.otf" when it is built with XML
 * attributes. When built in code with no attributes, it keeps the default typeface.
 */
package com.ixlador.dittoeachmirroreffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MetaFont extends AppCompatTextView
{
  private static final int[] textAttrs = { android.R.attr.textSize, android.R.attr.gravity, android.R.attr.textColor };
  
  public MetaFont(Context context)
  {
    super(context);
    applyCustomFont(null);
  }
  
  public MetaFont(Context context, AttributeSet attrSet)
  {
    super(context, attrSet);
    applyCustomFont(attrSet);
  }
  
  public MetaFont(Context context, AttributeSet attrSet, int themeStyle) {
    super(context, attrSet, themeStyle);
    applyCustomFont(attrSet);
  }
  
  private void applyCustomFont(AttributeSet attrs)
  {
    // The font is loaded only when attrs is non-null, and each instance loads it from assets again
    // instead of sharing one Typeface.
    if (attrs != null) {
      TypedArray appearance = getContext().obtainStyledAttributes(attrs, textAttrs);
      
      Typeface font = Typeface.createFromAsset(getContext().getAssets(), "appfonts.otf");
      setTypeface(font);
      
      appearance.recycle();
    }
  }
}
