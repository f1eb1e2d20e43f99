/*
 * A ViewPager that takes every touch event away from its children and handles them itself. On a
 * press it reports sendback(true) to the SendbackLister and asks its parent not to intercept. A
 * release at the exact press coordinates is reported as a single tap to OnSingleTouchListener
 * instead of reaching ViewPager. Every other event goes to ViewPager's own paging.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.bravomex.ddch.view.widget.lister.SendbackLister;

public class MyViewPager extends ViewPager {
    OnSingleTouchListener singleTouchListener;

    private SendbackLister lister;

    /**
     * Press position, compared with currentPoint on release.
     */
    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    public interface OnSingleTouchListener {

        void onSingleTouch();
    }

    public SendbackLister getLister() {
        return lister;
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    public void performSingleTouch() {
        if(singleTouchListener != null) {
            singleTouchListener.onSingleTouch();
        }
    }

    /**
     * Returning true for every event routes all touches to onTouchEvent, so child pages never
     * receive them directly.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {

        return true;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();

        boolean result = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // sendback(true) is sent only on ACTION_DOWN; nothing in this class ever sends false.
            if (lister != null)
                lister.sendback(true);
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Repeated on every move so the parent keeps leaving the gesture to the pager.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // a release at the exact down position counts as a single tap
        if(ev.getAction() == MotionEvent.ACTION_UP && downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {
            performSingleTouch();
        }else{
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    public void setLister(SendbackLister lister) {
        this.lister = lister;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

}
