/*
 * Lets a view expose both internal and public empty-view setters.
 */
package com.norvilia.mygridview.lib.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyViewInternal(View view);
	public void setEmptyView(View view);
}
