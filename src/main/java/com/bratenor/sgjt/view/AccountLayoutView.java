/*
 * Builds a horizontal input row in code: an optional left icon, a single-line text field that
 * takes the spare width, and a checkbox that switches the text between masked and plain. The
 * public setters pass values straight to these children, so the row is set up by calls after
 * construction rather than by XML attributes. Editor actions are forwarded to a one-method
 * listener.
 */
package com.bratenor.sgjt.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.bratenor.sgjt.R;

/**
 * 账号输入行：左侧图标，输入框，右侧“显示密码”勾选框。
 */
public class AccountLayoutView extends LinearLayout {

    private final ImageView leftImage;
    private final EditText editText;
    private final CheckBox checkBox;

    public interface OnEditTextEditorActionListener {
        void onEditorAction();
    }

    public AccountLayoutView(Context context, AttributeSet attrs) {
        // Only the two-argument constructor exists, so this view is meant for XML inflation; attrs
        // reach only LinearLayout.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The default background is applied first; setLayoutBg(colorRes) can replace it later.
        setLayoutBg();
        leftImage = new ImageView(context);
        // The icon takes no space until setLeftImage gives it an image.
        leftImage.setVisibility(GONE);
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        // Width 0 with weight 1 makes the field fill whatever the icon and checkbox leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        checkBox = new CheckBox(context);
        checkBox.setText(R.string.account_show_pwd);
        // The listener runs only on a change of state, so the text is not masked at start unless
        // setEditType gives a password input type.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text, unchecked masks it.
                editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Moves the cursor to the end of the text after the transformation changes.
                editText.setSelection(editText.getText().length());
            }
        });
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEditHintText(String hint) {
        editText.setHint(hint);
    }

    public void setCheckBoxVisible(int visibility) {
        checkBox.setVisibility(visibility);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public String getEditText() {
        // Leading and trailing whitespace is trimmed, so a field of only spaces reads as "".
        return editText.getText().toString().trim();
    }

    public void setLeftImage(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    /** 默认的输入框底色 */
    public void setLayoutBg() {
        setBackgroundResource(R.drawable.account_layout_bg);
    }

    public void setLayoutBg(@ColorRes int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setEditType(int inputType) {
        editText.setInputType(inputType);
    }

    /** 输入法动作键（如完成）按下时回调 */
    public void setOnEditTextEditorActionListener(final OnEditTextEditorActionListener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener is called without a null check, so it must be non-null; every
                // action id triggers it.
                listener.onEditorAction();
                // Returning false leaves the default handling of the action key in place.
                return false;
            }
        });
    }
}
