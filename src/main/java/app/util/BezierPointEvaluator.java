/*
 * Animator evaluator that moves a point along a quadratic Bezier curve from the start to the end
 * point, bent toward a fixed control point.
 */
package app.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierPointEvaluator implements TypeEvaluator {
   private PointF controlPoint;

   public BezierPointEvaluator(PointF controlPoint) {
      this.controlPoint = controlPoint;
   }

   public PointF interpolate(float fraction, PointF start, PointF end) {
      PointF point = new PointF();
      float inverse = 1.0F - fraction;
      // Quadratic Bezier (1−t)²·start + 2t(1−t)·control + t²·end; with fraction 0.5, start.x 0,
      // control.x 100 and end.x 0, x = 0 + 50 + 0 = 50.
      point.x = inverse * inverse * start.x + 2.0F * fraction * inverse * this.controlPoint.x + fraction * fraction * end.x;
      point.y = inverse * inverse * start.y + 2.0F * fraction * inverse * this.controlPoint.y + fraction * fraction * end.y;
      return point;
   }

   @Override
   public Object evaluate(float fraction, Object start, Object end) {
      // Both values must be PointF instances, or the casts throw ClassCastException.
      return this.interpolate(fraction, (PointF)start, (PointF)end);
   }
}
