/*
 * Callback contract reporting whether parsing succeeded and which frame index it concerns.
 */
package com.telmelio.gifview;

public interface GifAction {
	
	void parseOk(boolean parseStatus,int frameIndex);
	
}
