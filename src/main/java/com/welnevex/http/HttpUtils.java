package com.welnevex.http;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welnevex.utils.CustomToast;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * The app's requests to its backend. Every reply is an envelope {"ecode":0,"etext":"…","data":…}.
 * OLDOkhttpget (and MyUtils.getHttps/jSON) hand the whole envelope to the callback. OkHttpGet
 * and OkHttpPostTicket hand over only data (its JSON text, or the bare value); when ecode is not
 * 0 they show etext as a toast and call onError instead, with an exception carrying etext.
 * The boolean shows the loading dialog (DialogManager) until the answer arrives.
 */
public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();

    public static HttpUtils getInstance() {
        return instance;
    }

    /** GET of a url that already holds its parameters and sign. */
    public void OLDOkhttpget(Context context, boolean showDialog, String url, StringCallback callback) {
        if (showDialog) {
            DialogManager.getInstnce().showNormalDialog(context);
        }
        OkHttpUtils.get().url(url).build().execute(wrap(context, false, callback));
    }

    /** GET with params, the ticket, random and sign added to the query; the callback gets data. */
    public void OkHttpGet(Context context, boolean showDialog, String url, Map<String, String> params, StringCallback callback) {
        request(context, showDialog, false, url, params, true, callback);
    }

    /** POST of params with the ticket, random and sign; the callback gets data. */
    public void OkHttpPostTicket(boolean showDialog, String url, Map<String, String> params, Context context, StringCallback callback) {
        request(context, showDialog, true, url, params, true, callback);
    }

    /** As above, for a button the caller disabled against a second tap: it is enabled again when the request fails. */
    public void OkHttpPostTicket(boolean showDialog, final View view, String url, Map<String, String> params, Context context, final StringCallback callback) {
        request(context, showDialog, true, url, params, true, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.setEnabled(true);
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response, id);
            }
        });
    }

    /**
     * Uploads the picture at path (multipart field "file") to picker/picture.json?do=upload; the
     * callback gets the envelope, whose data is {src, name, md5}, and id back as its id.
     */
    public static void getPicUrlJson(Context context, String path, int id, StringCallback callback) {
        String url = HttpData.icon_upload;
        PostFormBuilder builder = OkHttpUtils.post().url(url).id(id).params(sign(context, url, null));
        File file = new File(path == null ? "" : path);
        builder.addFile("file", file.getName(), file);
        builder.build().execute(wrap(context, false, callback));
    }

    /** Shows the etext of an envelope whose ecode is not 0; whether the envelope says success (ecode 0). */
    public boolean json(String response, Activity activity) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("ecode", -1) != 0) {
                if (activity != null) {
                    CustomToast.showToast(activity, object.optString("etext"), Toast.LENGTH_SHORT);
                }
                return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends params (with the ticket, random and sign added) as the query of a GET or the form of a
     * POST; unwrap chooses between handing over data and handing over the whole envelope.
     */
    public void request(Context context, boolean showDialog, boolean post, String url, Map<String, String> params,
                        boolean unwrap, StringCallback callback) {
        if (showDialog) {
            DialogManager.getInstnce().showNormalDialog(context);
        }
        Map<String, String> map = sign(context, url, params);
        StringCallback cb = wrap(context, unwrap, callback);
        if (post) {
            OkHttpUtils.post().url(url).params(map).build().execute(cb);
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            OkHttpUtils.get().url(url).params(map).build().execute(cb);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            builder.setQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        OkHttpUtils.get().url(builder.build().toString()).build().execute(cb);
    }

    /**
     * The parameters to send: params plus the user's ticket (unless params or the url carry one), a
     * random number (unless given) and "sign", the MyUtils.getMd5 of every parameter the request
     * will carry, those already in the url's query included, except "do" and "sign".
     */
    private static Map<String, String> sign(Context context, String url, Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        map.remove("sign");
        HttpUrl httpUrl = HttpUrl.parse(url == null ? "" : url);
        if (context != null && !map.containsKey("ticket") && (httpUrl == null || httpUrl.queryParameter("ticket") == null)) {
            map.put("ticket", MyUtils.getTicket(context));
        }
        if (!map.containsKey("random")) {
            map.put("random", new Random().nextInt() + "");
        }
        Map<String, String> signed = new TreeMap<>();
        if (httpUrl != null) {
            for (String name : httpUrl.queryParameterNames()) {
                signed.put(name, httpUrl.queryParameter(name));
            }
        }
        signed.putAll(map);
        signed.remove("do");
        signed.remove("sign");
        map.put("sign", MyUtils.getMd5(signed));
        return map;
    }

    /** Closes the loading dialog before the caller's callback runs, and unwraps data when asked. */
    private static StringCallback wrap(final Context context, final boolean unwrap, final StringCallback callback) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                DialogManager.getInstnce().dismissNormalDialog();
                if (!unwrap) {
                    callback.onResponse(response, id);
                    return;
                }
                JSONObject object;
                try {
                    object = new JSONObject(response);
                } catch (JSONException e) {
                    callback.onError(null, e, id);
                    return;
                }
                if (object.optInt("ecode", -1) != 0) {
                    String etext = object.optString("etext");
                    CustomToast.showToast(context, etext, Toast.LENGTH_SHORT);
                    callback.onError(null, new Exception(etext), id);
                    return;
                }
                Object data = object.opt("data");
                callback.onResponse(data == null || data == JSONObject.NULL ? "" : data.toString(), id);
            }
        };
    }
}
