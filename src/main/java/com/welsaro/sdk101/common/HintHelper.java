/*
 * Keeps an EditText's look in step with its content. Empty text gets a small 11sp size with a
 * hidden, unclickable clear button, and any text gets 17sp with the button shown and clickable.
 * AppHelper.bindClearButton calls update on every text change.
 */
package com.welsaro.sdk101.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 自定义Hint的帮助器 ：根据EditText是否填写了信息，切换文字大小以及清除按钮的可见性。
 */
public class HintHelper {

    /**
     * The decision rests only on s being empty, not on focus, so the button can be shown while the
     * field is unfocused.
     */
    public static void update(EditText editText, CharSequence s, ImageView deleteButton) {
        if (s.toString().equals("")) {
            setSmallText(editText);
            deleteButton.setVisibility(View.INVISIBLE);
            deleteButton.setClickable(false);
        } else {
            setNormalText(editText);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setClickable(true);
        }
    }

    public static void setNormalText(EditText editText) {
        editText.setTextSize(17);
    }

    public static void setSmallText(EditText editText) {
        editText.setTextSize(11);
    }
}
