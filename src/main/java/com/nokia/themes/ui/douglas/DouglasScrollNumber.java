package com.nokia.themes.ui.douglas;

import com.nokia.themes.ui.NokiaGraphics;
import com.nokia.themes.ui.basic.BasicTextComponent;

/**
 * mini number scroll bar in the status zone
 */
public class DouglasScrollNumber extends BasicTextComponent 
{

    private DouglasStatusZone mStatusZone;
    private int mX=0;
    private int mY=0;
    
    public DouglasScrollNumber(DouglasStatusZone statusZone, int x, int y) 
    {
        // Sized to the whole status zone, not to the number's text.
        super(statusZone.getWidth(), statusZone.getHeight());
        mStatusZone= statusZone;
        // Registers itself before mX and mY are set, so the zone first sees this object at 0,0.
        mStatusZone.setScrollNumber(this);
        mX=x;
        mY=y;
    } 

    public void paintComponent(NokiaGraphics g, int x, int y) 
    {
        //we draw the component through the status zone
        //at the defined position (mX,mY)
        mStatusZone.paintComponent(g, mX, mY);
    }
    
    public void setNumber(int number)
    {
        // Stored as decimal text, for example -7 becomes "-7".
        setText(""+number);
    }
    
	
    public int getStatusZoneX()
    {
    	return mX;
    }
    
    public int getStatusZoneY()
    {
    	return mY;
    }
}
