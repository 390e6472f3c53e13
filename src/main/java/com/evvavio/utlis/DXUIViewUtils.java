/*
 * Static helpers for map screens: dp-to-pixel conversion, rounded-rectangle shapes with per-corner
 * rounding, Chinese duration and distance text, sized linear and relative layouts, AMap marker
 * images loaded from bitmap files, and one-item command lists. The two Dp2Px overloads read a
 * density that is shared static state, captured once by setContext. Until setContext has run, the
 * density stays 1.0, so dp and px are equal.
 */
package com.evvavio.utlis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.velsanix.foundation.utils.DXBitmapFactory;

import java.util.ArrayList;

public class DXUIViewUtils {
	public static float displayMetricsDensity = 1.0f;
    public static int normalColor = Color.rgb(200, 200, 200);
    public static int highlightColor = Color.rgb(36, 157, 221);
    public static int redColor = Color.rgb(245, 99, 88);
    public static int whiteColor = Color.WHITE;
    
	public static void setContext(Context context) {
		displayMetricsDensity = context.getResources().getDisplayMetrics().density;
	}

	public static int Dp2Px(int dp) {
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel, so 10 dp
		// at density 2.75 gives 27.5 + 0.5, truncated to 28.
		return (int) (dp * displayMetricsDensity + 0.5f);
	}

	public static int Dp2Px(float dp) {
		return (int) (dp * displayMetricsDensity + 0.5f);
	}
	
    public static RoundRectShape CreateRoundRectShape(float outRadius, float innerRadius, boolean binset, boolean lt, boolean rt, boolean rb, boolean lb)
    {
    	// Each corner flag becomes a 0 or 1 multiplier, so a corner whose flag is false gets
    	// radius 0 and stays square.
    	int lefttop = lt ? 1 : 0;
    	int righttop = rt ? 1 : 0;
    	int rightbottom = rb ? 1 : 0;
    	int leftbottom = lb ? 1 : 0;
        // RoundRectShape takes eight values, an x and a y radius for each corner, in the order
        // top-left, top-right, bottom-right, bottom-left.
        float[] outerRadii = new float[]{
        		outRadius*lefttop, outRadius*lefttop,
        		outRadius*righttop, outRadius*righttop,
        		outRadius*rightbottom, outRadius*rightbottom,
        		outRadius*leftbottom, outRadius*leftbottom};
        RectF inset = null;
    	// The inset on all four sides is the gap between the outer and inner radius, truncated to
    	// int; outer 10.7 and inner 4 give 6. Without binset the inset stays null, so the shape
    	// has no inner hole and innerRadii is ignored.
    	int spaceBetOutAndInner = (int) (outRadius - innerRadius);
    	if (binset)
    	{
    		inset = new RectF(spaceBetOutAndInner, spaceBetOutAndInner, spaceBetOutAndInner, spaceBetOutAndInner);
    	}
    	float[] innerRadii = new float[]{
    			innerRadius*lefttop, innerRadius*lefttop, 
    			innerRadius*righttop, innerRadius*righttop, 
    			innerRadius*rightbottom, innerRadius*rightbottom, 
    			innerRadius*leftbottom, innerRadius*leftbottom};
    	return new RoundRectShape(outerRadii, inset, innerRadii);
    }
    
    public static String getDurationText(long durationLong)
    {
		// The seconds are narrowed to int, hours come from whole 3600s, and minutes come from the
		// remainder, with leftover seconds dropped: 7385 gives 2小时3分钟.
		final int duration = (int)durationLong;
        String durationText = "";

        int hour =  duration / 3600;
        int minute = duration % 3600 / 60;

        if (hour == 0) {
            // Anything under a minute, including 0, is shown as 1分钟. With at least one hour, a
            // zero minute count still appears, as in 1小时0分钟.
            if (minute == 0)
                durationText = "1分钟";
            else
                durationText = Integer.toString(minute) + "分钟";

        } else {
            durationText = Integer.toString(hour) + "小时" +
                    Integer.toString(minute) + "分钟";
        }
        
        return durationText;
    }
    
    public static String distanceStrFromInteger(float distance)
    {
    	String distanceStr;
    	if (distance >= 1000)
    	{
    		// At 1000 or more the value becomes kilometres through Float.toString, so 1500 shows
    		// 1.5公里 and 1000 shows 1.0公里. Below that, metres are truncated, so 999.9 shows 999米.
    		distanceStr = Float.toString(distance/1000) + "公里";
    	}
    	else
    	{
    		distanceStr = Integer.toString((int)distance) + "米";
    	}
		return distanceStr;
    }
    
    
    public static LinearLayout.LayoutParams createLinearLayoutParams(int width, int height)
    {
    	return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout createLinearLayout(Context context, int width, int height)
    {
    	LinearLayout linearView = new LinearLayout(context);
    	LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
    	linearView.setLayoutParams(linearParams);
    	return linearView;
    }
    
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int width, int height)
    {
    	return new RelativeLayout.LayoutParams(width, height);
    }
    
    public static RelativeLayout createRelativeLayout(Context context, int width, int height)
    {
    	RelativeLayout relativeView = new RelativeLayout(context);
    	RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
    	relativeView.setLayoutParams(relativeParams);
    	return relativeView;
    }
    
	public static BitmapDescriptor getBitmapDescriptor(String strFileName)
	{
		// Loads through the shared DXBitmapFactory instance and wraps the bitmap for AMap markers.
		// The three overloads differ only in which load method they call.
		return BitmapDescriptorFactory.fromBitmap(DXBitmapFactory.getInstance().loadBitmap(strFileName));
	}
	
	public static BitmapDescriptor getBitmapDescriptor(String strFileName, int width_in_dp, int height_in_dp)
	{
		return BitmapDescriptorFactory.fromBitmap(DXBitmapFactory.getInstance().loadBitmap(strFileName, width_in_dp, height_in_dp));
	}
	
	public static BitmapDescriptor getBitmapDescriptorNoScale(String strFileName)
	{
		return BitmapDescriptorFactory.fromBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale(strFileName));
	}
	
	public static ArrayList<String> createCommand(String strCmd)
	{
		// Returns a new mutable list whose single element is strCmd, so callers can append further
		// arguments.
		ArrayList<String> arglist = new ArrayList<String>();
		arglist.add(strCmd);
		return arglist;
	}

}
