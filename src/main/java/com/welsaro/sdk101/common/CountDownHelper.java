/*
 * Runs a 60-second resend countdown on a button. start sets the counter, creates a Handler on the
 * calling thread's Looper, and starts a worker thread that posts one message per second. Each
 * message updates the button and lowers the shared secondsLeft. At 0 the button is re-enabled, and
 * at -1 the worker's loop ends. reset ends the countdown early by setting the counter to 0.
 */
package com.welsaro.sdk101.common;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * 计时器工具
 */
public class CountDownHelper {

    private int secondsLeft;
    private volatile Thread worker;   // only the latest start's thread keeps ticking

    public void start(final Button button) {
        // Starting again resets the counter to 60 even if an earlier countdown is still running.
        secondsLeft=60;
        // The Handler binds to the caller's Looper, so start must be called on a thread with a
        // Looper, such as the UI thread; the button is then updated on that thread.
        final Handler handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                button.setClickable(false);
                button.setText(new StringBuffer(Integer.toString(secondsLeft)).append("秒"));
                // The tick that shows 0 replaces the count with "重新获取" and makes the button
                // clickable again; the decrement below then takes the counter to -1.
                if (secondsLeft == 0) {
                    button.setText("重新获取");
                    button.setClickable(true);
                }
                secondsLeft--;
                return false;
            }
        });

        worker = new Thread(new Runnable() {
            public void run() {
                try {

                    // From 60, the loop sends 61 messages, one per second for 60 down to 0. It
                    // stops when the counter drops below 0 or when a newer start has replaced
                    // worker.
                    while (secondsLeft>=0 && worker == Thread.currentThread()) {
                        handler.sendEmptyMessage(291);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        worker.start();


    }

    /**
     * Takes effect on the next tick, which shows the resend text and re-enables the button, after
     * which the loop ends.
     */
    public void reset() {
        secondsLeft=0;
    }
}
