// Stand-in for the date picker dialog library (com.codbking.widget): the callback of the dialog's 确定 button.
package com.codbking.widget;

import java.util.Date;

/** Receives the date the user picked when 确定 is tapped. */
public interface OnSureLisener {
    void onSure(Date date);
}
