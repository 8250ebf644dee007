/*
 * A PopupWindow that also acts as a NumberPicker formatter, rendering every value as an empty
 * string.
 */
package com.welnevex.view;

import android.widget.NumberPicker;
import android.widget.PopupWindow;

public class Pop_jiguan_picker extends PopupWindow implements NumberPicker.Formatter {

    @Override
    public String format(int value) {
        return "";
    }
}
