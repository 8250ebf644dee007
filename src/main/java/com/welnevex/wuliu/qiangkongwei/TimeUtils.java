/*
 * Static helpers that turn time values into display text: a millisecond span into a zero-padded
 * clock string with an optional day count, and a Date into a timestamp precise to the minute.
 */
package com.welnevex.wuliu.qiangkongwei;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Formats a millisecond span; -1 gives "未开始". From one day up the form is "D天 HH:mm:ss", e.g.
     * 90061000 → "1天 01:01:01"; otherwise "HH:mm:ss", e.g. 3723000 → "01:02:03".
     */
    public static String fomatTime(long time) {
        // Hours, minutes and seconds each get a leading "0" only when they are 9 or less, so 5
        // shows as 05 and 12 as 12. Days are never padded. Below one day, hours come from time
        // modulo one day, so they stay within 0–23.
        return time == -1?"未开始":
                time >= 1000 * 60 * 60 * 24 ? time / (1000 * 60 * 60 * 24) + "天 " + (time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) > 9 ? time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) : "0" + time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)) + ":" + (time % (1000 * 60 * 60) / (1000 * 60) > 9 ? time % (1000 * 60 * 60) / (1000 * 60) : "0" + time % (1000 * 60 * 60) / (1000 * 60)) + ":" + (time % (1000 * 60) / 1000 > 9 ? time % (1000 * 60) / 1000 : "0" + time % (1000 * 60) / 1000):
                        (time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) > 9 ? time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) : "0" + time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)) + ":" + (time % (1000 * 60 * 60) / (1000 * 60) > 9 ? time % (1000 * 60 * 60) / (1000 * 60) : "0" + time % (1000 * 60 * 60) / (1000 * 60)) + ":" + (time % (1000 * 60) / 1000 > 9 ? time % (1000 * 60) / 1000 : "0" + time % (1000 * 60) / 1000);
    }

    public static String getTime(Date data) {
        // A new formatter is built on each call, so no instance is shared between threads. It uses
        // the default locale and time zone and drops seconds, so 14:05:59 prints as 14:05.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm");

        java.util.Date dt = data;
        String sDateTime = sdf.format(dt);  //得到精确到分的表示

        return sDateTime;
    }

}
