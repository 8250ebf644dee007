/*
 * Wraps one private SharedPreferences file behind static string getters and setters. init must run
 * first, because every accessor goes through getInstance, and calling init again replaces the
 * instance. Each setter writes one key through a single shared Editor and commits synchronously.
 * Getters return an empty string for a key that was never set.
 */
package com.welnevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {

    private static SPHelper helper;   // 单一实例

    private Context ctx;
    private String sPrefsName;          // 偏好设置文件名称
    private SharedPreferences settings = null;   // 用户配置文件
    /**
     * Created once in the constructor and reused by every setter and clear method.
     */
    private SharedPreferences.Editor editor;

    // 字段名称定义
    private static final String isFirst = "isFirst";
    private static final String isRemember = "isremember";
    private static final String Phone = "phone";
    private static final String ticket = "ticket";
    private static final String uid = "uid";
    private static final String Tid = "tid";

    /**
     * 私有构造输出，创建单例时初始化
     */
    private SPHelper(Context context) {
        ctx = context;
        // The file is named after the package name, so all SPHelper data lives in a single file
        // per app.
        sPrefsName = ctx.getPackageName();
        settings = ctx.getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public static String getisFirst() {
        return getInstance().settings.getString(isFirst, "");
    }

    public static void setisFirst(String isFirsts) {
        getInstance().editor.putString(isFirst, isFirsts);
        getInstance().editor.commit();
    }


    public static String getIsRemember() {
        return getInstance().settings.getString(isRemember, "");
    }

    public static void setIsRemember(String pwd) {
        getInstance().editor.putString(isRemember, pwd);
        getInstance().editor.commit();
    }

    public static String getPhone() {
        return getInstance().settings.getString(Phone, "");
    }

    public static void setPhone(String PHONE) {
        getInstance().editor.putString(Phone, PHONE);
        getInstance().editor.commit();
    }

    public static String getuid() {
        return getInstance().settings.getString(uid, "");
    }

    public static void setuid(String UID) {
        getInstance().editor.putString(uid, UID);
        getInstance().editor.commit();
    }
    public static String getTid() {
        return getInstance().settings.getString(Tid, "");
    }

    public static void setTid(String tid) {
        getInstance().editor.putString(Tid, tid);
        getInstance().editor.commit();
    }

    public static String getTicket() {
        return getInstance().settings.getString(ticket, "");
    }

    public static void setTicket(String Ticket) {
        getInstance().editor.putString(ticket, Ticket);
        getInstance().editor.commit();
    }


    public static void init(Context context) {
        helper = new SPHelper(context);
    }

    public static SPHelper getInstance() {
        if (null == helper) {
            // Throwing here, instead of returning null, makes a missing init fail at the first
            // access.
            throw new NullPointerException("NOT INIT sphelper,please call init in app first");
        }
        return helper;
    }

    /**
     * 清空用户相关信息
     */
    public static void clearUser() {
        // Removes only the uid, ticket and tid keys; isFirst, the remember flag and phone stay
        // stored. Each remove is committed on its own.
        getInstance().editor.remove(uid).commit();
        getInstance().editor.remove(ticket).commit();
        getInstance().editor.remove(Tid).commit();
    }

    /**
     * 清空所有偏好设置
     */
    public static void clearAll() {
        // Wipes every key in the file, not only the login ones.
        getInstance().editor.clear().commit();
    }

}
