/*
 * TextWatcher that trims an EditText back to maxLen characters after each change.
 */
package com.telmelio.mainmenu;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框最多 maxLen 个字符，超出的部分(刚输入的那几个字)删掉。
 */
public class MaxLengthWatcher implements TextWatcher {
	private int maxLen;
	private EditText editText;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int over = s.length() - maxLen;
		if (over <= 0) {
			return;
		}
		// 从光标处往前删掉多出的字，光标不在末尾时也只删新输入的
		int cursor = Selection.getSelectionEnd(s);
		// Example: maxLen is 10 and three characters are pasted at position 5 of a 9-character
		// text. Length is 12, over is 2 and the cursor is 8, so characters 6 to 8 are deleted and
		// the cursor lands at 6. A cursor outside the usable range, such as -1 when there is no
		// selection, falls back to the end.
		if (cursor < over || cursor > s.length()) {
			cursor = s.length();
		}
		// The delete fires afterTextChanged again; that nested call sees over <= 0 and returns.
		s.delete(cursor - over, cursor);
		editText.setSelection(cursor - over);
	}
}
