package com.ObdeRex.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base activity: sets mContext before handing creation to onZCreate, and offers one progress
 * dialog and shortcuts for starting other activities.
 */
public abstract class ZActivity extends FragmentActivity {
    /** This activity, set in onCreate before onZCreate runs. */
    protected Context mContext;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        onZCreate(savedInstanceState);
    }

    /**
     * Called from onCreate once mContext is set.
     */
    protected abstract void onZCreate(Bundle savedInstanceState);

    /**
     * Shows the progress dialog with message. The dialog is created on the first call and reused
     * afterwards; a call while it is showing only changes the message.
     */
    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses the progress dialog if it is showing; otherwise does nothing.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Starts the activity clazz.
     */
    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    /**
     * Starts the activity clazz, with bundle as its extras when bundle is not null.
     */
    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Starts the activity clazz like readyGo, then finishes this one.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }
}
