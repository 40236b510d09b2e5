/*
 * Draws a soft white glow at one point over a RelativeLayout and passes its touches to a
 * LongPressEventFunction built with this view. setLongPoint stores the point and redraws.
 * dispatchDraw then paints a circle of radius 50 that fades from opaque white at the centre to
 * transparent at the edge. Until a point is set, nothing is painted.
 */
package jalsanor.hamastars.ebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.widget.RelativeLayout;

import jalsanor.hamastars.ebook.EventFunction.LongPressEventFunction;
import jalsanor.hamastars.ebook.utility.DebugMessage;

public class LongPressHighlightView extends RelativeLayout {
    final String DEV = "LongPressHighlightView";
    
    Context context = null;
    
    public LongPressEventFunction longPressEventFunction = null;
    
    private Paint paint;
    
    private Point point;
    
    RadialGradient gradient;
    
    public LongPressHighlightView(Context context) {
        super(context);
        this.context = context;
        // The handler receives this view so it can work on the overlay it is attached to.
        longPressEventFunction = new LongPressEventFunction(context,this);
        this.setOnTouchListener(longPressEventFunction);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
    }
    
    /**
     * The point is stored as given and invalidate requests a redraw at the new position.
     */
    public void setLongPoint(Point point){
        this.point = point;
        this.invalidate();
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {
        if(point != null){
            DebugMessage.informationLog(DEV, "dispatchDraw", "dispatchDraw point.x="+point.x+"  point.y="+point.y);
            // A new gradient is made on every draw because its centre follows the point. The end
            // colour 0 is fully transparent, and CLAMP holds that colour beyond the radius.
            gradient = new RadialGradient(point.x, point.y, (float)50.0,0xFFFFFFFF, 0,Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.drawCircle(point.x, point.y, (float)50.0,  paint);
        }
    }
}
