/*
 * Stand-in for the ToggleSwitch widget of a toggle-switch library that the registry does not
 * serve. The child views given in the layout are its options: tapping one checks it, shows it
 * as checked and tells the listener its position. Only the members this app calls are here.
 */
package com.llollox.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ToggleSwitch extends LinearLayout {

    private static final int CHECKED_COLOR = 0xFF80CBC4;
    private static final int UNCHECKED_COLOR = 0xFFE0E0E0;

    public interface OnChangeListener {
        void onToggleSwitchChanged(int position);
    }

    private OnChangeListener onChangeListener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheckedPosition(position);
                    if (onChangeListener != null) {
                        onChangeListener.onToggleSwitchChanged(position);
                    }
                }
            });
        }
    }

    /**
     * Checks the option at position without telling the listener.
     */
    public void setCheckedPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setBackgroundColor(i == position ? CHECKED_COLOR : UNCHECKED_COLOR);
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
}
