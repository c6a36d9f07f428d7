/*
 * Mutable integer width and height pair that is compared and hashed by value, with set, negate and
 * offset changing the instance itself rather than returning a new one.
 */
package com.velvaza.gameengine.type;

public class Size
{
	public int width, height;
	
	public Size()
	{
	}

	public Size( int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	
	public Size( Size src )
	{
		this.width = src.width;
		this.height = src.height;
	}
	
	/**
	 * 设置
	 */
	public void set( int width, int height )
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * 取反
	 */
	public final void negate()
	{
		width = -width;
		height = -height;
	}

	/**
	 * 偏移
	 * 
	 * @param dx
	 * @param dy
	 */
	public final void offset( int dx, int dy )
	{
		width += dx;
		height += dy;
	}


	public final boolean equals( int width, int height )
	{
		return this.width == width && this.height == height;
	}


	public boolean equals( Object obj )
	{
		if ( obj instanceof Size )
		{
			Size size = ( Size ) obj;
			return ( ( width == size.width ) && ( height == size.height ) );
		}
		return false;
	}

	public int hashCode()
	{
		// Matches equals because both use only width and height; the multiplier keeps swapped
		// pairs apart: Size(1, 2) gives 32715 while Size(2, 1) gives 65427, and int overflow wraps
		// silently.
		return width * 32713 + height;
	}
	

	public String toString()
	{
		return "Size(" + width + ", " + height + ")";
	}
}
