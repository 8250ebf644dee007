/*
 * Parses a JSON response whose "data" array holds order records. Each element becomes a TY entity
 * appended to the caller's list, and then the caller's Handler receives message code 100. The list
 * is only appended to, so a caller that refreshes must clear it first.
 */
package com.welnevex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welnevex.Entity.TY;
import com.welnevex.loginactivity.PWDActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTYJson {
    public static void getjson(Context context, String json, List<TY> lists, Handler mhandler) throws JSONException {

        JSONObject jsonobj = new JSONObject(json);
        JSONArray jsonArray = jsonobj.optJSONArray("data");
        // A missing or non-array "data" starts PWDActivity and sends no message.
        if (jsonArray == null) {
            context.startActivity(new Intent(context, PWDActivity.class));
        } else {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    TY ty = new TY();
                    // optString gives an empty string for any absent key, so missing fields never
                    // throw.
                    ty.setId(obj.optString("cid"));
                    ty.setTime(obj.optString("atime"));
                    ty.setAriveTime(obj.optString("etime"));
                    ty.setGoPlace(obj.optString("frtext"));
                    ty.setToPlace(obj.optString("trtext"));
                    ty.setCarMode(obj.optString("ttext"));
                    ty.setNum(obj.optString("cnt"));
                    ty.setIsNew(obj.optString("cext_new"));
                    ty.setQucheType(obj.optString("gttext"));
                    ty.setStateNum(obj.optString("stat"));
                    ty.setName(obj.optString("guname"));
                    ty.setLid(obj.optString("lid"));
                    ty.setRmk(obj.optString("rmk"));
                    ty.setTid(obj.optString("tid"));
                    ty.setBid(obj.optString("bid"));
                    lists.add(ty);
                }
                mhandler.sendEmptyMessage(100);
            }  else {
                // An empty array is reported by throwing JSONException, the same path that
                // unparsable input takes.
                throw new JSONException("你好");
            }
        }

    }
}
