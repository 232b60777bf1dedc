// Stand-in for the maker's switch widget (com.prisario.view, not served): an AppCompat switch with
// the maker's setChecked(checked, animate). Only the members the settings screen calls.
package com.prisario.view.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            // Puts the thumb at its end position at once.
            jumpDrawablesToCurrentState();
        }
    }
}
