package com.welnevex.Entity;

/**
 * 车辆类别 for the freight price query (sys/agree.json?key=car_type).
 */
public class YunJiaCheXingInfo {

    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
