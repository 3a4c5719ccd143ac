/*
 * Blends two colors channel by channel for a fraction from start to end, always producing a fully
 * opaque color.
 */
package app.util;

import android.graphics.Color;

public class ColorInterpolator {
   private int endColor;
   private int startColor;

   public ColorInterpolator(int startColor, int endColor) {
      this.startColor = startColor;
      this.endColor = endColor;
   }

   /**
    * Alpha of both inputs is ignored and no clamping is done, so fractions outside 0–1 can push
    * channels past 0–255.
    */
   public int interpolate(float fraction) {
      int red = Color.red(this.startColor);
      int blue = Color.blue(this.startColor);
      int green = Color.green(this.startColor);
      int endRed = Color.red(this.endColor);
      int endBlue = Color.blue(this.endColor);
      int endGreen = Color.green(this.endColor);
      double startRed = (double)red;
      // The delta is scaled as float, then 0.5 is added before truncation to round: red 0 to 255
      // at fraction 0.5 gives 127.5 + 0.5 = 128.
      double redDelta = (double)((float)(endRed - red) * fraction);
      red = (int)(startRed + (redDelta + 0.5D));
      double startGreen = (double)green;
      double greenDelta = (double)((float)(endGreen - green) * fraction);
      green = (int)(startGreen + (greenDelta + 0.5D));
      double startBlue = (double)blue;
      double blueDelta = (double)((float)(endBlue - blue) * fraction);
      // Blue gets the same rounding inline; alpha is fixed at 255.
      return Color.argb(255, red, green, (int)(startBlue + (blueDelta + 0.5D)));
   }
}
