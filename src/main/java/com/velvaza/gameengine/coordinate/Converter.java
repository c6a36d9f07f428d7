package com.velvaza.gameengine.coordinate;

import android.graphics.Point;
import android.graphics.Rect;

import com.velvaza.gameengine.type.Size;

/**
 * You can use this class for ...<br>
 * - Convert between Relative-coordinate to Absolute-coordinate.<br>
 * - Convert between 2 coordinates of Both System. 
 *
 */
public class Converter {

	/**
	 * Convert Relative coordinate(1D) to ABSOLUTE coordinate(1D).
	 * 
	 * @param int[] coordinate
	 *            -> Integer coordinate array which has 2 value(x,y) or more.
	 * @param int relWidth,relHeight
	 *            -> Relative coordinate system value.
	 * @param int absWidth,absHeight
	 *            -> Absolute coordinate system value.
	 * 
	 * @return int[] -> Converted integer coordinate array of given value.
	 */
	public static int[] RelToAbs(int[] coordinate, int relWidth, int relHeight,
			int absWidth, int absHeight) {
		// Even indexes are x and scale by width, odd indexes are y and scale by height; the array
		// is changed in place.
		for (int i = 0; i < coordinate.length; i++) {
			if (i % 2 == 0) {
				// Multiplies before dividing so integer division keeps precision, e.g. 50 * 480 /
				// 320 = 75; large values can overflow int, and absWidth of zero throws.
				coordinate[i] = coordinate[i] * relWidth / absWidth;
			} else {
				coordinate[i] = coordinate[i] * relHeight / absHeight;
			}
		}
		return coordinate;
	}

	/**
	 * Convert Relative coordinate(Size) to ABSOLUTE coordinate(Size).
	 * 
	 * @param Size
	 *            coordinate -> Coordinate to be converted.
	 * @param Size
	 *            objSize -> Relative coordinate system value.
	 * @param Size
	 *            absoluteSize -> Absolute coordinate system value.
	 * 
	 * @return Size -> Converted coordinate of given Size.
	 */
	public static Size RelToAbs(Size coordinate, Size objSize,
			Size absoluteSize) {
		// Changes the given Size in place and returns the same object; integer division truncates.
		coordinate.width = coordinate.width * objSize.width
				/ absoluteSize.width;
		coordinate.height = coordinate.height * objSize.height
				/ absoluteSize.height;
		return coordinate;
	}

	/**
	 * Convert Relative coordinate(Size) to ABSOLUTE coordinate(Size).
	 * 
	 * @param Size
	 *            coordinate -> Coordinate to be converted.
	 * @param float modulus -> Size Modulus of between
	 *        Relative-Coordinate-System and Absolute-Coordinate-System.
	 * 
	 * @return Size -> Converted coordinate of given Size.
	 */
	public static Size RelToAbs(Size coordinate, float modulus) {
		// The cast truncates toward zero, e.g. 10 * 1.5f = 15 but 7 * 1.5f = 10.
		coordinate.width = (int) (coordinate.width * modulus);
		coordinate.height = (int) (coordinate.height * modulus);
		return coordinate;
	}

	/**
	 * Convert Relative coordinate(Size) to ABSOLUTE coordinate(Size).
	 * 
	 * @param Size
	 *            coordinate -> Coordinate to be converted.
	 * @param float modulusH
	 *            -> Size Modulus of between Horizontal-Relative-Coordinate and
	 *            Horizontal-Absolute-Coordinate.
	 * @param float modulusV
	 *            -> Size Modulus of between Vertical-Relative-Coordinate and
	 *            Vertical-Absolute-Coordinate.
	 * 
	 * @return Size -> Converted coordinate of given Size.
	 */
	public static Size RelToAbs(Size coordinate, float modulusH, float modulusV) {
		coordinate.width = (int) (coordinate.width * modulusH);
		coordinate.height = (int) (coordinate.height * modulusV);
		return coordinate;
	}

	/**
	 * Convert Relative-WIDTH to ABSOLUTE-WIDTH.
	 * 
	 * @param Size
	 *            coordinate -> Coordinate to be converted.
	 * @param Size
	 *            objSize -> Relative coordinate system value.
	 * @param Size
	 *            absoluteSize -> Absolute coordinate system value.
	 * 
	 * @return Size -> Converted coordinate of given Size.
	 */
	public static Size RelToAbsWidth(Size coordinate, Size objSize,
			Size absoluteSize) {
		// Uses the width ratio for both width and height, keeping the aspect of the Size, e.g. 480
		// / 320 = 1.5.
		float wm = (float) objSize.width / absoluteSize.width;
		return Converter.RelToAbs(coordinate, wm);
	}

	/**
	 * Convert Relative-WIDTH to ABSOLUTE-WIDTH.
	 * 
	 * @param int 	number
	 *            -> Value of coordinate to be converted.
	 * @param Size
	 *            objSize -> Relative coordinate system value.
	 * @param Size
	 *            absoluteSize -> Absolute coordinate system value.
	 * 
	 * @return int -> Converted coordinate of given value.
	 */
	public static int RelToAbsWidth(int number, Size objSize,
			Size absoluteSize) {
		// Float division avoids the integer result of 0 when objSize.width is smaller than
		// absoluteSize.width.
		float wm = (float) objSize.width / absoluteSize.width;
		return (int) (number * wm);
	}
	
	/**
	 * Convert Relative-HEIGTH to ABSOLUTE-HEIGTH.
	 * 
	 * @param Size
	 *            coordinate -> Coordinate to be converted.
	 * @param Size objSize -> Relative coordinate system value.
	 * @param Size absoluteSize -> Absolute coordinate system value.
	 * 
	 * @return Size -> Converted coordinate of given Size.
	 */
	public static Size RelToAbsHeight(Size coordinate, Size objSize,
			Size absoluteSize) {
		// Uses the height ratio for both dimensions.
		float hm = (float) objSize.height / absoluteSize.height;
		return Converter.RelToAbs(coordinate, hm);
	}

	/**
	 * Convert Relative coordinate(POINT) to ABSOLUTE coordinate(POINT).
	 * 
	 * @param Point
	 *            coordinate -> Coordinate to be converted.
	 * @param Size
	 *            relativeSize -> Relative coordinate system value.
	 * @param Size
	 *            absoluteSize -> Absolute coordinate system value.
	 * 
	 * @return Point -> Converted coordinate of given Point.
	 */
	public static Point RelToAbs(Point coordinate, Size relativeSize,
			Size absoluteSize) {
		// Changes the given Point in place; a zero absolute dimension throws ArithmeticException.
		coordinate.x = coordinate.x * relativeSize.width / absoluteSize.width;
		coordinate.y = coordinate.y * relativeSize.height / absoluteSize.height;
		return coordinate;
	}

	/**
	 * Convert Relative coordinate(2D) to ABSOLUTE coordinate(2D).
	 * 
	 * @param int[][] coordinate2d
	 *            -> Array of integer coordinate arrays which have 2 value(x,y) or more.
	 * @param int relWidth,relHeight
	 *            -> Relative coordinate system value.
	 * @param int absWidth,absHeight
	 *            -> Absolute coordinate system value.
	 * 
	 * @return int[][] -> Converted integer coordinate2d array of given
	 *         coordinate2d array.
	 */
	public static int[][] RelToAbs(int coordinate2d[][], int relWidth,
			int relHeight, int absWidth, int absHeight) {
		for (int i = 0; i < coordinate2d.length; i++) {
			// Each row is converted in place and stored back into the same slot.
			coordinate2d[i] = RelToAbs(coordinate2d[i], relWidth, relHeight,
					absWidth, absHeight);
		}
		return coordinate2d;
	}

	/**
	 * Convert Relative coordinate(RECT) to ABSOLUTE coordinate(RECT).
	 * 
	 * @param Rect
	 *            coordinate -> Coordinate to be converted.
	 * @param Size
	 *            relativeSize -> Relative coordinate system value.
	 * @param Size
	 *            absoluteSize -> Absolute coordinate system value.
	 * 
	 * @return Rect -> Converted coordinate of given rect.
	 */
	public static Rect RelToAbs(Rect coordinate, Size relativeSize,
			Size absoluteSize) {
		// Left and right use the width ratio, top and bottom the height ratio; the Rect is changed
		// in place.
		coordinate.left = coordinate.left * relativeSize.width
				/ absoluteSize.width;
		coordinate.top = coordinate.top * relativeSize.height
				/ absoluteSize.height;
		coordinate.right = coordinate.right * relativeSize.width
				/ absoluteSize.width;
		coordinate.bottom = coordinate.bottom * relativeSize.height
				/ absoluteSize.height;
		return coordinate;
	}

	/**
	 * Convert Relative-WIDTH coordinate(RECT) to ABSOLUTE-WIDTH
	 * coordinate(RECT).
	 * 
	 * @param Rect
	 *            coordinate -> Coordinate to be converted.
	 * @param Size
	 *            relativeSize -> Relative coordinate system value.
	 * @param Size
	 *            absoluteSize -> Absolute coordinate system value.
	 * 
	 * @return Rect -> Converted coordinate of given rect.
	 */
	public static Rect RelToAbsWidth(Rect coordinate, Size relativeSize,
			Size absoluteSize) {
		// All four edges scale by the width ratio, so the rectangle keeps its aspect.
		float wm = (float) relativeSize.width / absoluteSize.width;
		coordinate.left = (int) (coordinate.left * wm);
		coordinate.top = (int) (coordinate.top * wm);
		coordinate.right = (int) (coordinate.right * wm);
		coordinate.bottom = (int) (coordinate.bottom * wm);
		return coordinate;
	}

	/**
	 * Convert Relative-HEIGTH coordinate(RECT) to ABSOLUTE-HEIGTH
	 * coordinate(RECT).
	 * 
	 * @param Rect
	 *            coordinate -> Coordinate to be converted.
	 * @param Size
	 *            relativeSize -> Relative coordinate system value.
	 * @param Size
	 *            absoluteSize -> Absolute coordinate system value.
	 * 
	 * @return Rect -> Converted coordinate of given rect.
	 */
	public static Rect RelToAbsHeight(Rect coordinate, Size relativeSize,
			Size absoluteSize) {
		// All four edges scale by the height ratio, so the rectangle keeps its aspect.
		float hm = (float) relativeSize.height / absoluteSize.height;
		coordinate.left = (int) (coordinate.left * hm);
		coordinate.top = (int) (coordinate.top * hm);
		coordinate.right = (int) (coordinate.right * hm);
		coordinate.bottom = (int) (coordinate.bottom * hm);
		return coordinate;
	}
}
