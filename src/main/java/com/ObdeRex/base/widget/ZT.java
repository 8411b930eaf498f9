package com.ObdeRex.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ObdeRex.R;
import com.ObdeRex.base.application.ZApplication;

/**
 * Toasts in the library's custom layout, on the running application.
 */
public class ZT {

    /**
     * Shows text in a short toast. Called off the main thread, it is posted to the main thread;
     * it does nothing while there is no running application.
     */
    public static void ss(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ss(text);
                }
            });
            return;
        }
        Context context = ZApplication.getInstance();
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
        TextView textView = view.findViewById(R.id.toast_tv);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
