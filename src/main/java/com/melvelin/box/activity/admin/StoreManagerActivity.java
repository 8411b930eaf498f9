/*
 * Lets an admin pick a small or big box, then moves to StoreManagerCompleteActivity with that
 * choice and closes itself. It sends no requests, so the network callbacks are empty.
 */
package com.melvelin.box.activity.admin;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.error.VolleyError;
import com.melvelin.box.R;
import com.melvelin.box.common.base.BaseActivity;
import com.melvelin.box.common.cons.Constants;

public class StoreManagerActivity extends BaseActivity {
    @Override
    protected void init(Bundle mSavedInstanceState) {
        setContentView(R.layout.activity_store_manger);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void respSuccess(Object r, int requestId) {
    }

    @Override
    protected void respError(VolleyError error) {
    }

    @OnClick({R.id.small_box_iv, R.id.big_box_iv})
    public void chooseBox(View mView) {
        Bundle mBundle = new Bundle();
        switch (mView.getId()) {
            case R.id.small_box_iv:
                // The key "doorType" must match the one StoreManagerCompleteActivity reads in
                // initData.
                mBundle.putInt("doorType", Constants.Params.DOOR_TYPE_SMALL);
                break;
            case R.id.big_box_iv:
                mBundle.putInt("doorType", Constants.Params.DOOR_TYPE_BIG);
                break;
        }
        // Only the two bound ids reach this method, so the bundle always carries a door type.
        readyGoThenKill(StoreManagerCompleteActivity.class, mBundle);
    }

    @OnClick(R.id.close_iv)
    public void close() {
        finish();
    }
}
