// Stand-in for the date picker dialog library (com.codbking.widget): which fields the dialog lets the user pick.
package com.codbking.widget.bean;

/** TYPE_YMD: year, month, day. TYPE_YMDH: year, month, day and hour. */
public enum DateType {
    TYPE_YMD, TYPE_YMDH
}
