/*
 * One frame's bitmap and delay, chainable into a list through nextFrame, which starts null.
 */
package com.telmelio.gifview;

import android.graphics.Bitmap;

public class GifFrame {
	
	public GifFrame(Bitmap im,int del){
		image = im;
		delay = del;
	}
	
	public Bitmap image;
	public int delay;
	public GifFrame nextFrame = null;

}
