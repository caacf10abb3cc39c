/*
 * EditText for phone numbers that rewrites its trimmed text with PhoneHelper.formatPhoneNumber and
 * moves the cursor to the end. This happens when the keyboard's Next action fires or when the back
 * key is released before the IME handles it.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class EditTextTelnum extends EditText {

	public EditTextTelnum(Context context) {
		super(context);
	}

	public EditTextTelnum(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onEditorAction(int actionCode) {
		super.onEditorAction(actionCode);

		if(actionCode == EditorInfo.IME_ACTION_NEXT) {
			setText(PhoneHelper.formatPhoneNumber(getText().toString().trim()));
			setSelection(length());
		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			setText(PhoneHelper.formatPhoneNumber(getText().toString().trim()));
			setSelection(length());
		}

		// After formatting, the event still goes on to the default handling.
		return super.onKeyPreIme(keyCode, event);
	}
	
}
