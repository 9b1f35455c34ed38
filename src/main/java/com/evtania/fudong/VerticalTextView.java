/*
 * Draws text wrapped to the content width and scrolls it upward, using fields shared through
 * BaseCustomTextView. The view is its own Runnable: run() subtracts scrollSpeed from the offset
 * and reposts itself after delayed ms on handler. onDraw wraps the offset, so text that has left
 * the top comes back in at the bottom, and vertical drags move it directly.
 */
package com.evtania.fudong;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 向顶部滚动的TextView 支持手动滑动
 */
public class VerticalTextView extends BaseCustomTextView {

    private float mScrollOffset;//滑动偏移量
    /**
     * Raw coordinates of the last event; each move applies only the change since the previous
     * event.
     */
    private float mStartX, mStartY; //手指上一次的坐标

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        canvas.save();//对画布状态进行保存
        super.onDraw(canvas);
        // Created once and reused; its width is the padded content width, so lines wrap inside the
        // padding.
        if (staticLayout == null) {
            //实例化静态布局对象
            staticLayout = new StaticLayout(
                    text,
                    textPaint,
                    canvas.getWidth() - getPaddingLeft() - getPaddingRight(),//控件的内容宽度
                    Layout.Alignment.ALIGN_NORMAL,//左对齐
                    1,
                    0.0f,
                    false
            );
        }
        // With height 600, paddingTop 20 and layout height 1000, an offset below -1020 jumps to
        // 580 and the text re-enters at the bottom.
        if (mScrollOffset < -(staticLayout.getHeight() + getPaddingTop())) {
            mScrollOffset = getHeight() - getPaddingTop();
        } else if (mScrollOffset > getHeight() - getPaddingTop()) {
            // With the same numbers, an offset above 580 jumps to -1020; no text is drawn in a
            // frame that wraps.
            mScrollOffset = -staticLayout.getHeight() - getPaddingTop();
        } else {
            canvas.translate(getPaddingLeft(), getPaddingTop() + mScrollOffset);//画布位移，移动mScrollOffset的位置
            staticLayout.draw(canvas);//绘制文字
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取触摸事件类型
        final int action = event.getAction();
        // Any touch cancels pending scroll ticks; ACTION_UP or ACTION_CANCEL restarts them only
        // when isAutoScroll is set.
        handler.removeCallbacksAndMessages(null);//滚动停止
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();// 保存手指按下时的横坐标
                mStartY = event.getRawY();// 保存手指按下时的纵坐标
                break;
            case MotionEvent.ACTION_MOVE:
                float mLastX = event.getRawX();// 当前手指的横坐标
                float mLastY = event.getRawY();// 当前手指的纵坐标
                // Dragging down gives a positive distance and moves the text down, against the
                // auto-scroll direction.
                float disY = mLastY - mStartY;
                mScrollOffset = mScrollOffset + disY;
                mStartX = mLastX;
                mStartY = mLastY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isAutoScroll) {
                    handler.postDelayed(this, delayed);
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for every action keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }


    /**
     * 根据手机分辨率从 dip 转成 px
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 3, 7.5dp is 22.5 + 0.5, giving 23.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void run() {
        // Subtracting moves the text up by scrollSpeed pixels each tick.
        mScrollOffset = mScrollOffset - scrollSpeed;
        invalidate();
        handler.postDelayed(this, delayed);
    }
}
