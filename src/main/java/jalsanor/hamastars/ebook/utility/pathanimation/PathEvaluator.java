/*
 * Interpolates a position along one path segment for a property animation. The end value's
 * operation code picks a jump, a straight line, a cubic Bezier or an n-th order Bezier, and the
 * start value supplies the segment's first point. The result is a new point built through
 * PathPoint.moveTo, and cnk supplies the binomial coefficients that the n-th order case needs.
 */
package jalsanor.hamastars.ebook.utility.pathanimation;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator{
	final String DEV = "PathEvaluator";
	
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue){
		float x = 0.0f;
		float y = 0.0f;
		
		PathPoint pointEnd = (PathPoint) endValue;
		// In the cubic case at fraction 0.5, the weights of the start point, the two controls and
		// the end point are 0.125, 0.375, 0.375 and 0.125.
		if(pointEnd.mOperation == 2){
			// cubic bezier
			float oneMinus = (1.0f-fraction);
			float oneMinusCube = (oneMinus * oneMinus * oneMinus);
			
			PathPoint startPoint = (PathPoint) startValue;
			x = startPoint.mX * oneMinusCube
				+ 3.0f * oneMinus * oneMinus * fraction * pointEnd.mControl0X
				+ 3.0f * oneMinus * fraction * fraction * pointEnd.mControl1X
				+ fraction * fraction * fraction * pointEnd.mX;
			
			
			y = startPoint.mY * oneMinusCube
				+ 3.0f * oneMinus * oneMinus * fraction * pointEnd.mControl0Y
				+ 3.0f * oneMinus * fraction * fraction * pointEnd.mControl1Y
				+ fraction * fraction * fraction * pointEnd.mY;
		}
		else if(pointEnd.mOperation == 3){
			// n-th order bezier, control points stored as x,y pairs
			int dimention = pointEnd.dimention;
			float[] mControlArray = pointEnd.mControlArray;
			
			double xDouble = 0.0;
			double yDouble = 0.0;

			// Term k = dimention - index reads control pair k at array positions 2k-2 and 2k-1, so
			// the last pair, not pointEnd.mX, acts as the end point. With dimention 2 and fraction
			// 0.5, the weights are 0.25, 2*0.25 and 0.25.
			for(int index = dimention; index >=0; --index){
				if(index == dimention){
					PathPoint startPoint = (PathPoint) startValue;
					xDouble+=(double)(startPoint.mX*Math.pow(1.0f-fraction, index));
					yDouble+=(startPoint.mY*Math.pow(1.0f-fraction, index));
				}
				else{
					xDouble+=cnk(dimention, dimention-index)*mControlArray[2*(dimention-index)-2]*Math.pow(1.0f-fraction, index)*Math.pow(fraction, (dimention-index));
					yDouble+=cnk(dimention, dimention-index)*mControlArray[2*(dimention-index)-1]*Math.pow(1.0f-fraction, index)*Math.pow(fraction, (dimention-index));
				}
			}
			
			x = (float)(xDouble);
			y = (float)(yDouble);
		}
		else if(pointEnd.mOperation == 1){
			PathPoint startPoint = (PathPoint) startValue;
			// At fraction 0 this gives the start point, and at fraction 1 the end point.
			x = startPoint.mX + (float)(pointEnd.mX-startPoint.mX)*fraction;
			y = startPoint.mY + (float)(pointEnd.mY-startPoint.mY)*fraction;
		}
		else{
			// Any other operation code jumps straight to the end point, whatever the fraction.
			x = pointEnd.mX;
			y = pointEnd.mY;
		}
		
		return PathPoint.moveTo(x, y);
	}
	
	/**
	 * Computes n choose m as the product (n-m+1)..n divided by m!, so cnk(4,2) is 12/2 = 6. Both
	 * products are ints, so the result is exact only while they fit in an int.
	 */
	public static int cnk(int n, int m){		
		int	 numerator = 1;
		int i = n - m + 1;
		while(i <= n){
			numerator *= i;
			i += 1;
		}
		
		int denominator = 1;
		i = 1;
		while(i <= m){
			denominator *= i;
			i += 1;
		}
		
		return numerator/denominator;
	}
}
