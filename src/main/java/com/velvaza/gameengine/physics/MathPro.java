package com.velvaza.gameengine.physics;

public class MathPro
{
	/**
	 * 计算点(x,y)到直线的最短距离, 点(x1,y1), 点(x2,y2)为线段的两点 
	 *  
	 * @param x					X坐标
	 * @param y					Y坐标
	 * @param x1				线段坐标1
	 * @param y1				线段坐标1	
	 * @param x2				线段坐标2
	 * @param y2				线段坐标2
	 * @return					距离
	 */
	public static int GetMinDistance(int x, int y, int x1, int y1, int x2, int y2) {  
        float A = 0, B = 0, C = 0;  
        // A vertical segment has no finite slope, so the distance is just the horizontal gap.
        if (x1 == x2) {  
            return Math.abs(x - x1);  
        } else {  
        	// Line written as y = A*x + B; the distance is |A*x - y + B| / sqrt(A^2 + 1),
        	// truncated toward zero when cast to int.
        	A = (float) (y2 - y1) / (x2 - x1);  
        	B = ((float) x2 * y1 - (float) x1 * y2)  
                    / (x2 - x1);  
        	C = 1;  
            double distance = Math.abs(A * x - y + B)  
                    / Math.sqrt(A * A + C * C);  
            return (int) distance;    
        }  
    }  
}
