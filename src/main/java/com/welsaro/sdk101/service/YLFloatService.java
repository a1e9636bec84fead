/*
 * Shows a draggable floating icon in its own window over the host activity, with a slide-out menu
 * of logout, upgrade and server buttons. onCreate fetches the customer service URL, inflates and
 * wires the view, adds the window and starts a one-second layout refresh. Meanwhile a watcher
 * thread ends the process once the host activity is gone or finishing. A tap on the icon calls
 * animateMenu, which starts a chain of 300 ms AnimatorSets whose listener classes hand off from
 * one step to the next. The chain shares the package fields menuOpen, animating and draggable,
 * which gate taps and dragging until its last step resets them.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welsaro.sdk101.activity.YLPhoneNumBindingActivity;
import com.welsaro.sdk101.activity.YLServerActivity;
import com.welsaro.sdk101.callback.YLCallbackCode;
import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.DensityUtil;
import com.welsaro.sdk101.common.ResourceUtils;
import com.welsaro.sdk101.entities.YLMyRequestQueue;
import com.welsaro.sdk101.port.YLNetPlatform;

/**
 * Not bindable; it is started, made foreground in onStart and torn down in onDestroy.
 */
public class YLFloatService extends Service {


    /**
     * Stays empty until the GET in onCreate succeeds. A non-empty value adds the server button to
     * the menu and is passed to YLServerActivity.
     */
    String serviceUrl = "";
    ImageView serverButton, upgradeButton, logoutButton;
    /**
     * True once an open chain finishes and false once a close chain does; animateMenu uses it to
     * choose the direction.
     */
    boolean menuOpen;
    /**
     * True from the first step of a chain to its last; animateMenu ignores taps while it is set.
     */
    boolean animating;
    /**
     * Cleared when the menu starts opening, so the window is neither dragged nor snapped while the
     * buttons are out.
     */
    boolean draggable = true;
    /**
     * Shown when opening starts and hidden again by the final close step.
     */
    TextView lengthText;

    private ImageView iconView;

    /**
     * Set in setupFloatWindow and used to add, update and remove floatView.
     */
    public static WindowManager windowManager = null;

    WindowManager.LayoutParams layoutParams = null;
    private static View floatView = null;

    /**
     * Raw screen coordinates of the latest touch event on the icon, updated on every event.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Raw coordinates at ACTION_DOWN, compared with the latest ones in animateMenu to tell a tap
     * from a drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Touch point within the icon at ACTION_DOWN. Subtracting it from the raw point keeps the icon
     * under the finger while dragging, and it is reset to 0 after each ACTION_UP.
     */
    private float downViewX;
    private float downViewY;
    private YLNetPlatform netPlatform;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        /*后台监控程序,如果activity销毁则停止service*/
        startExitWatcher();
        // fetch the customer service url
        String url = AppHelper.getPref(this,"customer_service") +
                "?appid=" +
                AppHelper.getPref(this,"appid") +
                "&account="
                + Uri.encode(AppHelper.getPref(this,"account"));
        // Requests the "customer_service" preference with appid and the URI-encoded account as
        // query parameters; the reply body itself is taken as the URL.
        StringRequest jsonRequest = new StringRequest(Request.Method.GET,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread later. Until then, and for good on
                // error, serviceUrl stays empty and the menu leaves out the server button.
                serviceUrl = response;
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError errorResponse) {

            }
        });
        // Queued and not awaited, so the window is set up before any reply arrives.
        YLMyRequestQueue.getRequestQueueInstance(this)
                .add(jsonRequest);
        netPlatform = YLNetPlatform.getInstance();
        //get preference
        SharedPreferences pref = getApplication().getSharedPreferences("YLNetSharedPreferences",MODE_PRIVATE);
        // x always starts at the left edge; only the saved y is restored, defaulting to 0 at the
        // top.
        lastRawX= 0;
        lastRawY = pref.getFloat("float_y",0);

        // Inflated without a parent because it goes straight into the window manager; each view is
        // looked up by name through ResourceUtils.
        floatView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this,"yl1_float_view"), null);
        logoutButton = (ImageView) floatView.findViewById(ResourceUtils.getViewId(this,"iv_logout"));
        upgradeButton = (ImageView) floatView.findViewById(ResourceUtils.getViewId(this,"iv_upgrade"));
        serverButton = (ImageView) floatView.findViewById(ResourceUtils.getViewId(this,"iv_server"));
        // setOnClickListener also makes each button clickable; the menu chain then toggles that
        // flag while buttons slide.
        logoutButton.setOnClickListener(new LogoutClickListener());
        upgradeButton.setOnClickListener(new UpgradeClickListener());
        serverButton.setOnClickListener(new ServerClickListener());
        iconView = (ImageView) floatView.findViewById(ResourceUtils.getViewId(this,"iv_icon"));
        lengthText = (TextView) floatView.findViewById(ResourceUtils.getViewId(this,"tv_length"));

        // Must come after the views are found, since it adds floatView to the window and sets the
        // touch listener on iconView.
        setupFloatWindow();

        // Posted only after the view is in the window, because the runnable calls updateViewLayout
        // on it.
        handler.postDelayed(refreshRunnable, refreshDelay);
    }
    /**后台监控程序,如果activity销毁则停止service*/
    private void startExitWatcher() {
        // Polls every 500 ms on its own thread while the host activity exists and is not
        // finishing. Once the loop exits it clears isFloatShow, sets exitFlag, stops the service
        // and ends the whole process with System.exit(0).
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                while(YLNetPlatform.sActivity!=null&&!YLNetPlatform.sActivity.isFinishing()){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop goes on polling.
                        e.printStackTrace();
                    }
                }
                Log.i("test","stopSelf");
                YLNetPlatform.isFloatShow = false;
                AppHelper.exitFlag=true;
                YLFloatService.this.stopSelf();
                System.exit(0);
            }
        });
        t.start();

        // A crash in the watcher thread takes the same exit path, so the process still ends.
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.i("test","stopSelf");
                YLNetPlatform.isFloatShow = false;
                AppHelper.exitFlag=true;
                YLFloatService.this.stopSelf();
                System.exit(0);
            }
        });
    }
    private void setupFloatWindow() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Not focusable, so key input still goes to the app underneath while the icon takes its
        // own touches.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are pixel offsets from the screen's top-left corner,
        // which is what the touch code writes into them.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = (int)lastRawX;
        layoutParams.y = (int)lastRawY;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Adds the window; every later updateViewLayout needs this to have run first.
        windowManager.addView(floatView, layoutParams);

        // drag the float icon; a tap toggles the menu
        iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event, DOWN and UP included, updates the last raw point and saves it.
                // float_x gets the finger's raw x, and float_y the window's y as it stood before
                // this event's move.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                SharedPreferences pref = getApplication().getSharedPreferences("YLNetSharedPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putFloat("float_x",lastRawX);
                editor.putFloat("float_y",layoutParams.y);
                editor.apply();
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Start of the gesture, kept for the tap test and the drag offset.
                        downRawX = lastRawX;
                        downRawY = lastRawY;
                        downViewX = event.getX();
                        downViewY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(draggable) {
                            // The window follows the finger minus the grab offset. For example,
                            // grabbing the icon at (20, 30) within it with the finger at raw (200,
                            // 600) puts the window at (180, 570).
                            layoutParams.x = (int) (lastRawX - downViewX);
                            layoutParams.y = (int) (lastRawY - downViewY);
                            windowManager.updateViewLayout(floatView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // animateMenu decides for itself whether this was a tap; snapToEdge runs
                        // whenever dragging is still allowed after it.
                        animateMenu();
                        if(draggable)
                            snapToEdge();
                        downViewX = downViewY = 0;
                        break;
                }
                // Consumes every event so the whole gesture stays with this listener.
                return true;
            }
        });

    }

    /**
     * Acts only on a tap: the finger moved under 10 px on both axes between DOWN and the latest
     * event, and no chain is running. For example, DOWN at (300, 500) and UP at (305, 506) is a
     * tap, while UP at (315, 500) is not. When closed it starts the open chain; when open it
     * starts the matching close chain, picked by the "phone" preference and whether serviceUrl is
     * set.
     */
    public void animateMenu(){
        if(Math.abs(lastRawX - downRawX) < 10
                && Math.abs(lastRawY - downRawY) < 10
                && !animating
                ) {

            // Read on each tap. With "0" the upgrade button sits in the 140dp slot and any server
            // button in the 210dp slot; otherwise the server button takes the 140dp slot.
            String phoneStr = AppHelper.getPref(YLNetPlatform.sActivity,"phone");
            if(!menuOpen){
                // Opening always begins with logout sliding from 0 to the 70dp slot and fading in;
                // FloatRevealListener chains the rest.
                ObjectAnimator oaTrans = ObjectAnimator.ofFloat(
                        logoutButton, "translationX", 0,
                        DensityUtil.dpToPx(YLFloatService.this,70));
                ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(logoutButton,"alpha",0,1);
                AnimatorSet as = new AnimatorSet();
                as.setDuration(300);
                as.playTogether(oaTrans,oaAlpha);
                as.addListener(new FloatRevealListener(this,phoneStr));
                Log.i("test","start");
                as.start();
            }else {
                Log.i("test","phone:"+phoneStr);
                // Closing runs in reverse, outermost shown button first, so each slide starts from
                // where the open chain left that button.
                if (phoneStr!=null&& phoneStr.equals("0")) {
                    if(serviceUrl.length()>0) {
                        // Server moves from 210dp back to 140dp, then
                        // ServerHideThenUpgradeListener and the listeners after it fold upgrade
                        // and logout to 0.
                        ObjectAnimator oaTrans = ObjectAnimator.ofFloat(serverButton, "translationX",
                                DensityUtil.dpToPx(YLFloatService.this, 210),
                                DensityUtil.dpToPx(YLFloatService.this, 140));
                        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(serverButton, "alpha", 1, 0);
                        AnimatorSet as = new AnimatorSet();
                        as.playTogether(oaTrans, oaAlpha);
                        as.addListener(new ServerHideThenUpgradeListener(this));
                        as.setDuration(300);
                        as.start();
                    }else{
                        // With no server button, closing starts with upgrade moving from 140dp to
                        // 70dp, followed by UpgradeHideListener.
                        ObjectAnimator oaTrans = ObjectAnimator.ofFloat(upgradeButton,"translationX",
                                DensityUtil.dpToPx(YLFloatService.this, 140)
                                ,DensityUtil.dpToPx(YLFloatService.this, 70));
                        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(upgradeButton,"alpha",1,0);
                        AnimatorSet as = new AnimatorSet();
                        as.playTogether(oaTrans,oaAlpha);
                        as.addListener(new UpgradeHideListener(this));
                        as.setDuration(300);
                        as.start();
                    }
                }else{
                    if(serviceUrl.length()>0){
                        // Server sits at 140dp on this path, so it moves to 70dp before logout
                        // folds in.
                        ObjectAnimator oaTrans = ObjectAnimator.ofFloat(serverButton,"translationX",
                                DensityUtil.dpToPx(YLFloatService.this,140)
                                ,DensityUtil.dpToPx(YLFloatService.this, 70));
                        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(serverButton,"alpha",1,0);
                        AnimatorSet as = new AnimatorSet();
                        as.playTogether(oaTrans,oaAlpha);
                        as.setDuration(300);
                        as.addListener(new ServerHideThenLogoutListener(this));
                        as.start();
                    }else {
                        // Only logout is out, so one step takes it back to 0.
                        ObjectAnimator oaTrans = ObjectAnimator.ofFloat(logoutButton,
                                "translationX",
                                DensityUtil.dpToPx(YLFloatService.this, 70),
                                0);
                        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(logoutButton,"alpha",1,0);
                        AnimatorSet as = new AnimatorSet();
                        as.playTogether(oaTrans,oaAlpha);
                        as.setDuration(300);
                        // The inline listener does the same reset as the other chains' last step.
                        as.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                animating=true;
                                upgradeButton.setClickable(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                animating = false;
                                menuOpen = false;
                                draggable =true;
                                lengthText.setVisibility(View.GONE);
                            }
                        });
                        as.start();
                    }

                }
            }

        }

    }


    /**
     * Created on the thread that builds the service, so the runnable runs on the main thread.
     */
    private Handler handler = new Handler();

    private int refreshDelay = 1000;

    /**
     * Reschedules itself first, then reapplies layoutParams every refreshDelay ms (1000), so
     * changes to x and y reach the window even when no touch code pushed them. It runs until
     * onDestroy removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            handler.postDelayed(this, refreshDelay);
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    };

    /**
     * Moves the window to the left edge at x = 0, keeps the y the drag ended at, and saves x 0
     * with a blocking commit.
     */
    private void snapToEdge(){
        layoutParams.x = 0;
        SharedPreferences pref = getApplication().getSharedPreferences("YLNetSharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("float_x", 0);
        editor.commit();
        // Same formula as in ACTION_MOVE, so the icon does not jump vertically on release.
        layoutParams.y = (int)(lastRawY - downViewY);
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    public class LogoutClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Reports a successful switch to the host callback, clears exitFlag and asks the
            // platform to hide the float.
            YLNetPlatform.ylCallback.onResult(YLCallbackCode.SWITCH_SUCCESS,"");
            AppHelper.exitFlag = false;
            netPlatform.hideFloat();
        }
    }
    public class ServerClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Opens the server activity from the host activity with the fetched URL. CLEAR_TOP
            // reuses an instance already in the task by finishing the activities above it.
            Intent intent = new Intent(YLNetPlatform.sActivity, YLServerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("url",serviceUrl);
            YLNetPlatform.sActivity.startActivity(intent);
        }
    }
    public class UpgradeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // userlist is split on "-", and its last two parts are taken as user name and
            // password, each URI-decoded; for "a-b-c-d" that gives "c" and "d". It needs at least
            // two parts, since fewer give a negative index and the array access throws.
            String userList = AppHelper.getPref(YLNetPlatform.sActivity,"userlist");
            String[] account = userList.split("-");
            Intent intent = new Intent(YLNetPlatform.sActivity, YLPhoneNumBindingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("username", Uri.decode(account[account.length-2]));
            intent.putExtra("password", Uri.decode(account[account.length-1]));
            intent.putExtra("in_code", 1);
            YLNetPlatform.sActivity.startActivity(intent);
        }
    }

    @Override
    public void onStart(Intent intent, int startId){
        // Made a foreground service, using the start id as the notification id and an empty
        // notification.
        startForeground(startId, new Notification());
        super.onStart(intent, startId);
    }
    @Override
    public void onDestroy() {
        // Stops the refresh first, so it cannot update the view after removeView takes it out of
        // the window.
        handler.removeCallbacks(refreshRunnable);
        windowManager.removeView(floatView);
        super.onDestroy();
    }
}
