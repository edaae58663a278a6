/*
 * A hidden EditText takes the keystrokes while a row of six TextViews drawn over it shows a dot or
 * the real character for each typed position. Tapping the grid focuses the hidden field and asks
 * for the keyboard. Each text change redraws every cell through showCells before the listener
 * hears of it. setPasswordVisibility switches between dots and characters, and setPasswordType
 * changes which keyboard the hidden field requests.
 */
package com.alvatix.bana.pwd;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六格支付密码输入框：一个看不见的输入框接收输入，六个格子显示已输入的位数。
 * 每次输入变化回调 onChanged，输满六位时再回调 onMaxLength。
 */
public class GridPasswordView extends FrameLayout implements PasswordView {

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	/**
	 * Sets both the number of cells and the input's length cap. onMaxLength fires when this many
	 * characters are present.
	 */
	private static final int LENGTH = 6;

	private EditText input;
	private TextView[] cells = new TextView[LENGTH];
	private boolean showPassword = false;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		input = new EditText(context);
		// The LengthFilter also applies to text given through setText, so the field never holds
		// more characters than there are cells.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		// Transparent text and background plus a hidden cursor keep the real field invisible under
		// the grid while it still receives input.
		input.setTextColor(Color.TRANSPARENT);
		input.setBackgroundColor(Color.TRANSPARENT);
		input.setCursorVisible(false);
		// Added before the grid, so the grid is drawn on top and gets the taps.
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Starts with a numeric password keyboard until setPasswordType is called.
		setPasswordType(PasswordType.NUMBER);

		LinearLayout grid = new LinearLayout(context);
		grid.setBackgroundColor(Color.parseColor("#999999"));
		// One density unit in pixels, used as the border width. On a density 2.0 screen line is 2.
		// The cast truncates, so density 1.5 gives 1.
		int line = (int) context.getResources().getDisplayMetrics().density;
		// The gray background shows through this padding and each cell's right margin as borders.
		// Right padding is 0 because the last cell's margin already draws that edge.
		grid.setPadding(line, line, 0, line);
		for (int i = 0; i < LENGTH; i++) {
			cells[i] = new TextView(context);
			cells[i].setGravity(Gravity.CENTER);
			cells[i].setBackgroundColor(Color.WHITE);
			cells[i].setTextColor(Color.parseColor("#333333"));
			cells[i].setTextSize(20);
			// Width 0 with weight 1 gives all six cells equal shares of the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.rightMargin = line;
			grid.addView(cells[i], params);
		}
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The grid covers the input, so its taps are passed to the hidden field here.
		grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Redraws first, so the cells already match the text when onChanged runs.
				showCells();
				String psw = s.toString();
				// Without a listener the cells still update. Only the callbacks are skipped.
				if (listener != null) {
					listener.onChanged(psw);
					// Example: typing the sixth digit calls onChanged and then onMaxLength with
					// the same string. Deleting one digit afterwards calls only onChanged.
					if (psw.length() == LENGTH) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
	}

	private void showCells() {
		String psw = input.getText().toString();
		for (int i = 0; i < LENGTH; i++) {
			// Positions past the text are blanked. With "12" entered, cells 0 and 1 are filled and
			// cells 2 to 5 are empty.
			if (i >= psw.length()) {
				cells[i].setText("");
			} else if (showPassword) {
				// Shows the single character at position i.
				cells[i].setText(psw.substring(i, i + 1));
			} else {
				cells[i].setText("●");
			}
		}
	}

	@Override
	public void setPasswordVisibility(boolean showPassword) {
		this.showPassword = showPassword;
		// Redraws at once, since changing visibility does not change the text and so does not
		// trigger the watcher.
		showCells();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!showPassword);
	}

	@Override
	public void setPassword(String password) {
		// Passes through the text watcher, so the cells update and the listener fires just as for
		// typed input.
		input.setText(password);
	}

	@Override
	public void clearPassword() {
		// Also triggers the watcher: all cells go blank and onChanged receives "".
		input.setText("");
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		switch (passwordType) {
		case TEXT:
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case TEXTVISIBLE:
			input.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		case TEXTWEB:
			input.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
			break;
		// Covers NUMBER and any other type not matched above.
		default:
			input.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			break;
		}
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public String getPassWord() {
		// Read straight from the hidden field, so it matches what the cells show.
		return input.getText().toString();
	}
}
