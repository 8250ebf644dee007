/*
 * Keeps a WebSocket to the push server open while the service runs, tags it with the user id and
 * turns incoming frames into broadcasts, dialogs, toasts or notifications. onStartCommand replaces
 * any socket with a new WebSocketWorker and stores the uid. Each socket's onOpen sends that uid
 * and starts a 30-second heartbeat. The heartbeat goes Timer thread to handler to socket. When the
 * current socket closes, its own thread waits 3 seconds and builds a fresh one, unless onDestroy
 * has set stopped. The fields worker, flag and stopped are shared by the main thread, the socket
 * threads and the timers.
 */
package com.welnevex.websocket;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welnevex.DialogSocket;
import com.welnevex.R;
import com.welnevex.SchemeActivity;
import com.welnevex.mineactivity.CouponDialog;
import com.welnevex.utils.CustomToast;
import com.welnevex.utils.SPHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not bindable; onBind returns null, so it is only driven through startService intents.
 */
public class SocketService extends Service {
    // The setting "welnevex.push" points the socket at the push stand-in on this machine.
    private static final String PUSH_URL = System.getProperty("welnevex.push", "ws://push.example:9515");

    private WebSocketWorker worker;
    private NotificationManager mNotificationManager;
    private String uid = "";
    private Timer timer, timer_close;
    /**
     * True from onOpen until the current socket closes or is replaced; heartbeats are only sent
     * while it is true.
     */
    private boolean flag = false;
    /**
     * Set once in onDestroy and read under the service lock by each reconnect thread, so no new
     * socket is built after the service stops.
     */
    private boolean stopped;
    private int notificationId = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        flag = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A repeated start closes the old socket first, so only one connection per service
            // stays live.
            if (worker != null) {
                worker.close();
                worker = null;
                flag = false;
            }
            URI url = new URI(PUSH_URL);

            worker = new WebSocketWorker(url);

            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (!flag) {
                worker.connect();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // A sticky service restarted by the system can receive a null intent; the previous uid is
        // then kept.
        if (intent != null) {
            String id = intent.getStringExtra("uid");
            System.out.println("id-->" + id);
            uid = id;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        flag = false;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer_close != null) {
            timer_close.cancel();
            timer_close = null;
        }
        // Logout stops the service: close the socket so the user is no longer online, without reconnecting.
        synchronized (this) {
            stopped = true;
            if (worker != null) {
                worker.close();
            }
        }
    }

    /**
     * Sends a frame shaped like ["/user/online",{"uid":"42"}] for uid "42", sent even when uid is
     * still empty.
     */
    private void sendUID() {
        Log.i("tag", "=========发起=========>" + uid);
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            array.put("/user/online");
            array.put(object);
            if (flag) {
                System.out.println("array.toString()--->" + array.toString());
            }

            worker.send(array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds of the last heartbeat text received; only written here.
     */
    long xintiao_time = 0;

    /**
     * One connection attempt; a closed instance is never reused, a new one replaces it.
     */
    private class WebSocketWorker extends WebSocketClient {
        /**
         * Each instance owns one thread that can start once, so an instance triggers at most one
         * reconnect.
         */
        Thread reconnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    synchronized (SocketService.this) {
                        // Skip when the service is gone or a newer socket is the current one.
                        if (stopped || worker != WebSocketWorker.this) return;
                        // Here worker is this closed instance, so closing it again before
                        // replacing it has no other target.
                        if (worker != null) {
                            worker.close();
                            worker = null;
                        }
                        worker = new WebSocketWorker(new URI(PUSH_URL));
                        worker.connect();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

        private WebSocketWorker(URI serverURI) {
            super(serverURI, new Draft_17());
            Log.i("tag", "============WebSocketWorker===2====.a"+flag);
        }

        @Override
        public void onOpen(ServerHandshake serverHandshake) {

            Log.i("tag", "=====1=======onOpen===2====.a"+flag);

            // Set before sendUID and the timer, so the first heartbeat, fired at delay 0, already
            // sees an open socket.
            flag = true;
            Log.i("tag", "=====2=======onOpen===2====.a"+flag);
            sendUID();
            Log.i("tag", "=====3=======onOpen===2====.a"+flag);

            // task is a single TimerTask and cannot be scheduled twice, so the timer is created
            // once and kept across reconnects until onDestroy.
            if (timer == null) {
                timer = new Timer();
                Log.i("tag", (timer==null)+"=============onOpen==============1========.a"+flag);
                timer.schedule(task, 0, 30 * 1000);
                Log.i("tag", "=============onOpen==============2========.a"+flag);
            }
        }

        @Override
        public void onMessage(String message) {
            System.out.println("推送接收：" + message);
            Log.i("tag", "===推送接收=========>" + message);
            // Frames other than the heartbeat text are expected as a JSON array: route at index 0,
            // payload object at index 1.
            String dt = message;
            if ("维持心跳".equals(dt)) {
                xintiao_time = System.currentTimeMillis();

            } else {
                try {

                    // The sound plays before parsing, so it also sounds for frames that then fail
                    // to parse.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    if (r != null) r.play(); // null when the phone has no notification sound

                    // Any parse or cast failure is caught below and the frame is dropped after the
                    // sound.
                    JSONArray array = new JSONArray(dt);
                    JSONObject object = array.getJSONObject(1);
                    //消息推送
                    if ("/user/message".equals(array.getString(0))) {
                        System.out.println("消息推送");
                        //MsgListFragment 刷新消息列表
                        Intent intent = new Intent("MsgListFragment");
                        sendBroadcast(intent);
                        //MainActivity 刷新消息数目
                        Intent intent1 = new Intent("MainActivity");
                        intent1.putExtra("tag", "activity");
                        sendBroadcast(intent1);
                        //刷新我页面
                        Intent intent3 = new Intent("MyFragment");
                        sendBroadcast(intent3);

                        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                        vibrator.vibrate(1000);

                        // With the app in front, a two-element frame opens a dialog and a
                        // three-element frame shows a toast; other lengths show nothing. In the
                        // background a notification is posted instead.
                        if (isRunningForeground(SocketService.this)) {
                            if (array.length() == 2) {
                                showDialog(object);
                            } else if (array.length() == 3) {
                                showToast(object);
                            }
                        } else {
                            showNotification(object);
                        }
                    }
                    //缓存对象
                    if ("/user/cache".equals(array.getString(0))) {
                        System.out.println("缓存-->" + object);
                        System.out.println("用户缓存更新");
                        update(object);
                        //我的
                        Intent intent = new Intent("MyFragment");
                        sendBroadcast(intent);
                    }
                    //优惠券通知
                    if ("/coupon/notify".equals(array.getString(0))) {
                        System.out.println("优惠券通知");
                        Intent intent = new Intent(SocketService.this, CouponDialog.class);
                        intent.putExtra("json", object.toString());
                        // Starting an activity from a service context needs a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    //toast推送通知
                    if ("/user/toast".equals(array.getString(0))) {
                        showToast(object);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }

        /**
         * optString gives an empty string for a missing key, so absent fields overwrite the stored
         * values with empty ones.
         */
        private void update(JSONObject object) {
            SPHelper.setuid(object.optString("uid"));
            SPHelper.setTid(object.optString("tid"));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {

            Log.i("tag", code + "=============onClose========" + remote + "==============.a"+reason);

            // An older socket closing must not touch the state of the current one.
            if (this != worker) return;
            flag = false;
            // After onDestroy no reconnect is started; the running thread also re-checks stopped
            // under the lock.
            if (!stopped) reconnectThread.start();
        }

        @Override
        public void onError(Exception e) {
            // Only logs; reconnection is driven from onClose alone.
            Log.i("tag", "=============onError======================.a");
        }
    }
    /**
     * Shows the payload in DialogSocket. A JSONObject's text is at least "{}", so the json extra
     * is always set.
     */
    private void showDialog(JSONObject object) {
        Intent intent = new Intent(this, DialogSocket.class);
        if (!TextUtils.isEmpty(object.toString())) {
            intent.putExtra("json", object.toString());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showNotification(JSONObject object) {
        Intent mainIntent = new Intent(this, SchemeActivity.class);
        // optString gives "" for a missing scheme, which becomes an empty data Uri.
        mainIntent.setData(Uri.parse(object.optString("scheme")));
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true)
                .setContentTitle(object.optString("title"))
                .setContentText(object.optString("subtitle"))
                .setDefaults(Notification.DEFAULT_ALL)//设置访所有操作,必须有权限vibrate否则无效
                .setContentIntent(mainPendingIntent);
        // The id grows after each post, so every notification gets its own id and stays alongside
        // the earlier ones.
        mNotificationManager.notify(notificationId, builder.build());
        notificationId++;
    }

    private void showToast(final JSONObject object) {
        // Frames arrive on the socket's thread; a toast needs the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Title and subtitle are joined with no separator; a missing one adds nothing.
                CustomToast.showToast(getApplicationContext(), object.optString("title") + object.optString("subtitle"), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * True only if a process named exactly like the package has foreground importance; a null
     * process list counts as background.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created while the service is built, so it runs on the main thread; it receives both the
     * toast runnables and the heartbeat messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:


                    Log.i("tag", "============handler===2====.a"+flag);

                    // The tick is skipped while the socket is down, so no frame goes to a closed
                    // or replaced worker.
                    if (flag) {
                        Log.i("tag", "============handler===2===3=.a"+flag);
                        System.out.println("维持心跳");
                        Log.i("tag", "============handler===2==4==.a"+flag);
                        // Heartbeat frame in the same array shape as the other routes, with an
                        // empty payload.
                        worker.send("[\"/heart\",{}]");
                        Log.i("tag", "============handler===2==5==.a"+flag);
                    }

                    break;
            }
        }
    };
    /**
     * Runs on the Timer's own thread and only posts message 100, so the send itself happens on the
     * main thread.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {


            Log.i("tag", "============task===1====.a"+flag);
            handler.sendEmptyMessage(100);
            Log.i("tag", "============task===2====.a"+flag);
        }
    };
    /**
     * While the socket is down, builds a fresh worker and connects. flag is set at once, so the
     * next run does not start a second one. Once flag is true, the run cancels timer_close.
     */
    private TimerTask close = new TimerTask() {
        @Override
        public void run() {
            if (!flag) {

                try {
                    if (worker != null) {
                        worker.close();
                        worker = null;
                    }
                    URI url = new URI(PUSH_URL);
                    worker = new WebSocketWorker(url);

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                worker.connect();
                flag = true;
            } else {
                if (timer_close != null) {
                    timer_close.cancel();
                    timer_close = null;
                }
            }
        }
    };
}
