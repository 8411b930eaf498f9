// Stand-in for the ConvenientBanner library's ConvenientBanner view; only the members this app calls.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

/**
 * Shows one page of a list at a time through a single holder view that fills the banner. Page i is
 * shown by calling holder.UpdateUI(context, i, datas.get(i)). Automatic turning moves to the next
 * page (wrapping to 0) once per period, on the main thread. There is no swiping; clicks on the
 * page go to the banner's own OnClickListener (the page view is not made clickable).
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Holder<T> holder;
    private View pageView;
    private List<T> datas;
    private int currentItem;

    private boolean turning;
    private long autoTurningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = getCount();
            if (count > 1) {
                showPage((currentItem + 1) % count);
            } else if (count == 1 && currentItem != 0) {
                showPage(0);
            }
            handler.postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the pages: makes one new holder, puts its view in the banner (filling it) and shows
     * page 0 at once when there is one. A null list counts as empty. Turning, if started, goes on.
     */
    @SuppressWarnings("unchecked")
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.datas = datas;
        this.currentItem = 0;
        if (pageView != null) {
            removeView(pageView);
            pageView = null;
        }
        holder = (Holder<T>) holderCreator.createHolder();
        pageView = holder.createView(getContext());
        if (pageView != null) {
            addView(pageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (getCount() > 0) {
            showPage(0);
        }
        return this;
    }

    /**
     * Moves to the next page every autoTurningTime milliseconds (the first move one period from
     * now). Calling it again restarts the period with the new time.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        handler.removeCallbacks(turnTask);
        this.autoTurningTime = autoTurningTime;
        this.turning = true;
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    /** Stops automatic turning; the current page stays. */
    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    /** Whether manual paging is allowed; this stand-in has no swiping either way. */
    public void setManualPageable(boolean manualPageable) {
    }

    private int getCount() {
        return datas == null ? 0 : datas.size();
    }

    private void showPage(int position) {
        currentItem = position;
        if (holder != null) {
            holder.UpdateUI(getContext(), position, datas.get(position));
        }
    }
}
