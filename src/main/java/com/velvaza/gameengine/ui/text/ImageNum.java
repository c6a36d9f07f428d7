package com.velvaza.gameengine.ui.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a non-negative int as a row of digit bitmaps. imgArr[d] must be the image for digit d (0
 * to 9).
 */
public class ImageNum {
	
	/**
	 * draw the image in the game
	 * 
	 * example number is 12345 <br>
	 * while (12345/1> 0) (12345/10>0) (12345/100>0) (12345/1000>0)
	 * (12345/10000) <br>
	 * 
	 *x = x+this bmp's with and it can change !!!
	 * 
	 */
	public static void drawNum(Canvas canvas, Bitmap imgArr[], int scoreShow, int x, int y,
	int size) {
		int score=scoreShow;
		// Slots that no digit fills stay 0, so the output is zero-padded to size digits. For
		// example, 345 with size 5 draws 00345.
		int num[]=new int[size];
		int i;
	
			int j = 1;
			int k = 0;
			// Takes digits from least significant up, at most size of them. A score of 0 or below
			// fills nothing, so all zeros are drawn.
			while (score / j > 0 && k < size) {
				num[k] = (score / j) % 10;
				j *= 10;
				k++;
			}
		// Walks from the highest slot so the most significant digit is drawn leftmost.
		for (i = size-1; i >= 0; i--) {
			canvas.drawBitmap(imgArr[num[i]], x, y, null);
	        x+=imgArr[num[i]].getWidth();
		}
	}


	public static void drawNum(Canvas canvas, Bitmap imgArr[], int scoreShow, int x, int y,int overlap,
	int size) {
		int score=scoreShow;
		int num[]=new int[size];
		int i;
	
		int j = 1;
		int k = 0;
			while (score / j > 0 && k < size) {
				num[k] = (score / j) % 10;
				j *= 10;
				k++;
			}
		for (i = size-1; i >= 0; i--) {
			canvas.drawBitmap(imgArr[num[i]], x, y, null);
	        // overlap shrinks each step, letting digit images overlap by that many pixels.
	        x+=imgArr[num[i]].getWidth()-overlap;
		}
	}
	

	
	
}
