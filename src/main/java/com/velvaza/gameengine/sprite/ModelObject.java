/*
 * Abstract drawable rectangle with collision tests. It keeps left, top, right and bottom
 * consistent with width and height: the single-edge setters move the box without resizing it,
 * setSize resizes around the edges chosen by the rel flags, and setRect derives size from the
 * edges. The four indentation insets shrink the box inward only for hit testing in isCollideX,
 * isCollideY and both isCollide forms.
 */
package com.velvaza.gameengine.sprite;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 模板类
 */
public abstract class ModelObject extends GameObject
{
	public abstract void onDraw(Canvas canvas);
	
	//坐标宣告
	protected int mLeft;
	protected int mTop;
	protected int mRight;
	protected int mBottom;
	protected int mWidth;
	protected int mHeight;
	
	protected boolean mRelRight = false;
	protected boolean mRelBottom = false;
	
	public int mIndentationLeft = 0;
	public int mIndentationRight = 0;
	public int mIndentationTop = 0;
	public int mIndentationBottom = 0;
	
	public void setLeft(int x)
	{
		mLeft = x;
		mRight = mLeft + mWidth;
	}	
	public void setTop(int y)
	{
		mTop = y;
		mBottom = mTop + mHeight;
	}
	/**
	 * Keeps the width: with width 30, x 100 puts left at 70.
	 */
	public void setRight(int x)
	{
		mRight = x;
		mLeft = mRight - mWidth;
	}	
	public void setBottom(int y)
	{
		mBottom = y;
		mTop = mBottom - mHeight;
	}

	/**
	 * Moves the box to a new top-left corner, keeping width and height.
	 */
	public void setLocation(int x,int y)
	{
		this.mLeft = x;
		this.mTop = y;
		this.mRight = this.mLeft + this.mWidth;
		this.mBottom = this.mTop + this.mHeight;
	}
	
	/**
	 * 设定自适应位置flag
	 * @param right  记录是否适应右边缘位置，true为适应右边缘，false为则适应左边缘
	 * @param bottom 记录是否适应下边缘位置，true为适应下边缘，false为则适应上边缘
	 */
	public void setRelPosition(boolean right, boolean bottom)
	{
		this.mRelRight = right;
		this.mRelBottom = bottom;
	}
	

	/**
	 * Anchors the edges picked by setRelPosition: with mRelRight true, right 100 and w 30, left
	 * becomes 70; otherwise left stays and right moves. The same choice applies to top and bottom.
	 */
	public void setSize(int w, int h)
	{
		//设定宽度与高度座标
		this.mWidth = w;
		this.mHeight = h;
		
		//重置计算DrawRect
		if(this.mRelRight){
			this.mLeft = this.mRight - this.mWidth;
		}else{
			this.mRight = this.mLeft + this.mWidth;
		}
		
		if(this.mRelBottom){
			this.mTop = this.mBottom - this.mHeight;
		}else{
			this.mBottom = this.mTop + this.mHeight;
		}
	}

	/**
	 * Width and height come from the edges; r below l gives a negative width, which setSize and
	 * the edge setters then carry forward.
	 */
	public void setRect(int l, int t, int r, int b)
	{
		mLeft = l;
		mTop = t;
		mRight = r;
		mBottom = b;
		
		mWidth=r-l;
		mHeight=b-t;
	}

	public int getLeft()
	{
		return this.mLeft;
	}	
	public int getTop()
	{
		return this.mTop;
	}
	public int getRight()
	{
		return this.mRight;
	}	
	public int getBottom()
	{
		return this.mBottom;
	}
	
	public int getWidth()
	{
		return this.mWidth;
	}	
	public int getHeight()
	{
		return this.mHeight;
	}
	
	/**
	 * 取得自适应右边缘位置的flag
	 * @return
	 */
	public boolean getRelRight()
	{
		return this.mRelRight;
	}
	
	/**
	 * 取得自适应下边缘位置的flag
	 * @return
	 */
	public boolean getRelBottom()
	{
		return this.mRelBottom;
	}

	/**
	 * 設定四個邊編排
	 */
	public void setIndentation(int l, int t, int r, int b)
	{
		mIndentationLeft = l;
		mIndentationRight = r;
		mIndentationTop = t;
		mIndentationBottom = b;
	}
	
	/**
	 * The Rect's fields are read as inset amounts per side, not as coordinates.
	 */
	public void setIndentation(Rect rect)
	{
		mIndentationLeft = rect.left;
		mIndentationRight = rect.right;
		mIndentationTop = rect.top;
		mIndentationBottom = rect.bottom;
	}
	
	/**
	 * Same test as isCollide(int, int).
	 */
	public boolean isPointContains(int x, int y)
	{
		if (isCollideX(x) && isCollideY(y))
		{
			return true;
		}
		return false;
	}	

	/**
	 * Bounds are inclusive and inset: left 10, right 50 and insets of 5 on each side accept x from
	 * 15 to 45.
	 */
	public boolean isCollideX(int x)
	{
		return mLeft + this.mIndentationLeft <= x && mRight - mIndentationRight >= x;
	}	
	public boolean isCollideY(int y)
	{
		return mTop + this.mIndentationTop <= y && mBottom - mIndentationBottom >= y;
	}
	public boolean isCollide(int x, int y)
	{
		if (isCollideX(x) && isCollideY(y))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * The two inset rectangles collide when they overlap on both axes; edges count as inside.
	 */
	public boolean isCollide(ModelObject object)
	{	
		// For example, if this box spans 0 to 10 and the other starts at 10 with no insets, then
		// 10 <= 10 holds, so touching boxes collide.
		return object.getLeft() + object.mIndentationLeft <= mRight - mIndentationRight &&
		object.getRight() - object.mIndentationRight >= mLeft + this.mIndentationLeft &&
		object.getTop() + object.mIndentationTop <= mBottom - mIndentationBottom &&
		object.getBottom() - object.mIndentationBottom >= mTop + this.mIndentationTop;
	}
	
	/**
	 * 方便测试查看座标以及宽高用
	 */
	public String toString()
	{
		return "Left:" + this.mLeft + ", Top:" + this.mTop + ", Right:" + this.mRight + ", Bottom:" + this.mBottom + 
				", Width:" + this.mWidth + ", Height:" + this.mHeight + ", RelRight:" + this.mRelRight + ", RelBottom:" + this.mRelBottom;
	}

	
}
