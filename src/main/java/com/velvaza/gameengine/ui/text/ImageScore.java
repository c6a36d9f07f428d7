package com.velvaza.gameengine.ui.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 
 * 
 * use this class to drawer the number for game . <br> 
 * setScore(int num, int size) first use this init the num from the score<br>
 *
 */
public class ImageScore {
	private int score;
	private int x;
	private int y;
	private Bitmap imgArr[];
	private int size;

	private int[] num;

	
	public ImageScore(int size, Bitmap aBitmap[]) {

		this.size = size;
		this.imgArr = aBitmap;
		// num holds size digits; a score with more digits shows only its lowest size digits.
		num = new int[size];

	
	}
	
	public void drawScore(int xScore, int xx, int yy, Canvas canvas){
		score=xScore;
        x=xx;
        y=yy;
		  // Clears the array, so slots the new score does not reach show 0.
		  for(int i=0;i<size;i++){
			  num[i]=0;
		  }
		
	 //split the score into digits
	  int j = 1;
	  int k = 0;
		// For example, 1234 with size 6 leaves num as 4,3,2,1 in slots 0 to 3 and 0 in slots 4 and
		// 5. Digits beyond size are not kept.
		while (score / j > 0 && k < size) {
			num[k] = (score / j) % 10;
			j *= 10;
			k++;
		} 
			
	 //draw every digit
    for (int i = size-1; i >= 0; i--){
    	 canvas.drawBitmap(imgArr[num[i]], x, y, null);
         x+=imgArr[num[i]].getWidth();
    }
		
	}
	
	
	public void drawScore(int xScore, int xx, int yy,int overlap, Canvas canvas){
		score=xScore;
        x=xx;
        y=yy;
		  for(int i=0;i<size;i++){
			  num[i]=0;
		  }
		
	 //split the score into digits
	  int j = 1;
	  int q = 0;
		while (score / j > 0 && q < size) {
			num[q] = (score / j) % 10;
			j *= 10;
			q++;
		} 
			
	 
    for (int i = size -1; i >= 0; i--){
    	 canvas.drawBitmap(imgArr[num[i]], x, y, null);
         // overlap is subtracted from each advance, so the digits overlap by that many pixels.
         x+=imgArr[num[i]].getWidth()-overlap;
    }
		
	}
	
	public void setScore(int xScore,int xSize){
		this.score=xScore;
		this.size=xSize;
		// Replaces the digit array, so the earlier digits are dropped and the new size applies.
		this.num=new int[xSize];
		

		
	}
	
	public void setScore(int xScore){
		this.score=xScore;
		

		
	}
	
	


}
