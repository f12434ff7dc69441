package com.telmelio.sendmsgutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input box of the send screens.
 */
public class myEditText extends EditText {

	public myEditText(Context context) {
		super(context);
	}

	public myEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
