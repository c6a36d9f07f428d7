/*
 * Abstract base for every car. It holds an integer id and the shared sprite material, and defines
 * the STATE_ codes that subclasses pass through getState and setState. Position, size, speed and
 * explosion behaviour are left to subclasses.
 */
package com.velvaza.roadfighter.model.cars.factory;

public abstract class BaseCar {
    protected int id;
    protected CarMaterial carMaterial;

    public static final int STATE_NORMAL = 1;
    public static final int STATE_EXPLOSION = 2;
    public static final int STATE_ROTATE_LEFT = 3;
    public static final int STATE_ROTATE_RIGHT = 4;
    public static final int STATE_GLIDE_LEFT = 5;
    public static final int STATE_GLIDE_RIGHT = 6;
    public static final int STATE_REMOVE = 7;
    public static final int STATE_EXCONTROL = 8;
    public static final int STATE_ENDCONTROL= 9;
    public static final int STATE_TRUCKOPEN = 10;
    /**
     * These speed fields are static and not final, so one assignment changes them for every car,
     * and they read 0 until some code sets them.
     */
    public static int SPEED_NPCCAR_PIX;
 	public static int SPEED_TRUCK_PIX;
 	public static float SPEED_MODULUS;

    public BaseCar(int id){
        this.id = id;
    }

    public int getId(){
        return this.id;
    }

    /**
     * Keeps the reference as given, without copying, so cars handed the CarMaterial singleton
     * share one set of frames.
     */
    public void setCarMaterial(CarMaterial carMaterial){
        this.carMaterial = carMaterial;
    }

	public abstract void moveH(int pixels);
	public abstract void moveV(int pixels);
    public abstract int getX();
    public abstract int getY();
    public abstract int getWidth();
    public abstract int getHeight();
    public abstract int getRight();
    public abstract int getBottom();
    public abstract int getIndentWidth();
    public abstract int getIndentHeight();
    public abstract int getIndentX();
    public abstract int getIndentY();
    public abstract int getState();
    public abstract void setState(int state);
	public abstract void setSpeed(int speed);
	public abstract int getSpeed();
    public abstract void setXY(int x, int y);
    public abstract void setSize(int rowCount, int columnCount);
    public abstract void setX(int x);
    public abstract void setY(int y);
    public abstract void setWidth(int cellWidth);
    public abstract void setHeight(int cellHeight);
    public abstract void appendSpeed(int speed);
    public abstract void explosion();
}
