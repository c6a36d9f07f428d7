package com.velvaza.gameengine.ui.button;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableButton
{
    private int id;
    private Drawable normalImage;
    private Drawable selectedImage;
    private Drawable disabledImage;
    
    private boolean isEnabled;
    private boolean isSelected;
    
    /**
     * Constructor
     * 
     * @param id the ID for the button.
     * @param normal normal button image.
     * @param pressed pressed button image.
     */
    public DrawableButton(int id, Drawable normal, Drawable pressed)
    {
        this.id = id;
        isEnabled = true;
        isSelected = false;
        normalImage = normal;
        selectedImage = pressed;
    }
    
    /**
     * Gets the button ID.
     * 
     * @return the button ID.
     */
    public int getId()
    {
        return id;
    }
    
    /**
     * Bounds go to every image present. A disabled image set after this call does not receive
     * these bounds.
     */
    public void setBounds (Rect bounds)
    {
        normalImage.setBounds(bounds);
        selectedImage.setBounds(bounds);
        
        if (disabledImage != null)
        {
            disabledImage.setBounds(bounds);
        }
    }
    
    public void setBounds (int left, int top, int right, int bottom)
    {
        normalImage.setBounds(left, top, right, bottom);
        selectedImage.setBounds(left, top, right, bottom);
        
        if (disabledImage != null)
        {
            disabledImage.setBounds(left, top, right, bottom);
        }
    }
    
    /**
     * Only the normal image's bounds are reported, on the assumption that all images share them.
     */
    public Rect getBounds ()
    {
        return normalImage.getBounds();
    }
    
    /**
     * Sets the normal image for the button.
     */
    public void setNormalImage(Drawable image)
    {
        normalImage = image;
    }
    
    /**
     * Gets the normal(default) image for the button.
     */
    public Drawable getNormalImage()
    {
        return normalImage;
    }
    
    /**
     * Sets the selected image for the button.
     */
    public void setSelectedImage(Drawable image)
    {
        selectedImage = image;
    }
    
    /**
     * Gets the selected image for the button.
     */
    public Drawable getSelectedImage()
    {
        return selectedImage;
    }
    
    /**
     * Sets the disabled image for the button.
     */
    public void setDisabledImage(Drawable image)
    {
        disabledImage = image;
    }
    
    /**
     * Gets the disabled image for the button.
     */
    public Drawable getDisabledImage()
    {
        return disabledImage;
    }
    
    /**
     * Sets the button is or not enabled.
     */
    public void setIsEnabled(boolean enabled)
    {
        this.isEnabled = enabled;
    }
    
    /**
     * Gets the button is or not enabled.
     */
    public boolean getIsEnabled()
    {
        return isEnabled;
    }
    
    /**
     * Sets the button is or not selected.
     */
    public void setIsSelected(boolean selected)
    {
        this.isSelected = selected;
    }
    
    /**
     * Gets the button is or not selected.
     */
    public boolean getIsSelected()
    {
        return isSelected;
    }
    
    /**
     * Draws the button.
     */
    public void draw(Canvas canvas)
    {
        if (this.getIsEnabled()) {
            if (this.getIsSelected()) {
                this.getSelectedImage().draw(canvas);
            }
            else {
                this.getNormalImage().draw(canvas);
            }
        }
        else
        {
            if (this.getDisabledImage() != null)
            {
                this.getDisabledImage().draw(canvas);
            }
            else
            {
                // draw normal if not set disabled
                this.getNormalImage().draw(canvas);
            }
        }
    }
}
