/*
 * Plane geometry helpers: a screen size cached from the first Activity asked, point-to-point
 * distance, and point-to-segment distance that picks the nearest endpoint or uses the triangle
 * height from Heron's formula.
 */
package com.welrovel.todolist.view.imageStyle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class GeometryUtils {
    private static Point screenSize;

    /**
     * Later calls return the same shared Point whatever context they pass, and the context must be
     * an Activity for the cast to succeed.
     */
    public static Point getScreenSize(Context context) {
        if (screenSize != null) {
            return screenSize;
        }
        Activity windowService = (Activity) context;
        WindowManager wm = windowService.getWindowManager();
        screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
        return screenSize;
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    private static double distanceF(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * 求点(x, y)到由(x1, y1)、(x2, y2)组成的线段的距离
     */
    public static double pointToLineDistance(float x1, float y1, float x2, float y2, float x, float y) {
        double minDistance;
        double a = distanceF(x1, y1, x2, y2);
        double b = distanceF(x1, y1, x, y);
        double c = distanceF(x2, y2, x, y);
        //点与端点重合或线段长度为0的情况
        if (c <= 0.000001 || b <= 0.000001){
            minDistance = 0;
        } else if (a <= 0.000001) {
            minDistance = b;
        }else if (c * c >= a * a + b * b) {
            minDistance = b;
        } else if (b * b >= a * a + c * c) {
            minDistance = c;
        } else {
            // Segment (0,0)-(4,0) with point (2,3): b = c ≈ 3.606, p ≈ 5.606, s = 6, height 12 / 4
            // = 3.
            double p = (a + b + c) / 2;
            double s = Math.sqrt((p - a) * p * (p - b) * (p - c));
            minDistance = s * 2 / a;
        }
        return minDistance;
    }

}
