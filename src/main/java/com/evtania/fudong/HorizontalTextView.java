/*
 * Draws text rotated 90 degrees and scrolls it along the view's width, using text, textPaint,
 * staticLayout, handler, scrollSpeed, delayed and isAutoScroll from BaseCustomTextView. The view
 * is itself the Runnable posted to handler: each run() adds scrollSpeed to the offset and reposts
 * after delayed ms. onDraw wraps the offset back into range, and horizontal drags add their
 * movement to it.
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
 * 横向自动滚动的TextView
 * 包括手动滑动
 */
public class HorizontalTextView extends BaseCustomTextView {
    /**
     * Scrolls text rotated 90 degrees so it reads along the width; the offset mScrollOffset
     * grows in run() and by horizontal drags.
     */
    private float mScrollOffset;//滑动偏移量

    /**
     * Raw screen coordinates of the last event, so each move adds only the distance since the
     * previous one.
     */
    private float mStartX, mStartY; //手指上一次的坐标

    public HorizontalTextView(Context context) {
        super(context);
    }

    public HorizontalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        canvas.save();
        super.onDraw(canvas);
        //实例化静态布局对象
        if (staticLayout == null) {
            // Built once and reused. The wrap width is canvas height minus horizontal padding
            // because after rotation the lines run along the view's height.
            staticLayout = new StaticLayout(
                    text,
                    textPaint,
                    canvas.getHeight() - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0.0f,
                    false
            );
        }
        // With width 500, paddingTop 0 and layout height 800, an offset below -500 jumps to 800;
        // no text is drawn in a frame that wraps.
        if (mScrollOffset < -(getWidth() - getPaddingTop()))/* 滚动位移小于控件的宽度 */ {
            mScrollOffset = staticLayout.getHeight() + getPaddingTop();
        }else if (mScrollOffset > (getPaddingTop() + staticLayout.getHeight())) {
            // With the same numbers, 801 becomes 801 - 1300 = -499, just inside the lower bound.
            mScrollOffset = mScrollOffset-(staticLayout.getHeight() + getWidth());
        } else {
            canvas.rotate(90, getMeasuredWidth() / 2, getMeasuredHeight() / 2);//画布旋转
            // Centres the rotated content, then shifts it by -mScrollOffset along the rotated
            // axis.
            canvas.translate( - (canvas.getHeight() - canvas.getWidth()) / 2 + getPaddingLeft(),(canvas.getHeight() - canvas.getWidth()) / 2 + getPaddingTop() - mScrollOffset);//画布位移，移动mScrollOffset的位置
            staticLayout.draw(canvas);//绘制文字
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取触摸事件类型
        final int action = event.getAction();
        // Any touch stops the auto-scroll; only ACTION_UP or ACTION_CANCEL restarts it, and only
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
                float mDisX = mLastX - mStartX; //计算横向移动距离
                // Dragging right gives a positive distance and advances the text as auto-scroll
                // does.
                mScrollOffset = mScrollOffset + mDisX;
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
        // Consuming every event, ACTION_DOWN included, keeps the following MOVE and UP events
        // coming to this view.
        return true;
    }

    /**
     * 根据手机分辨率从 dip 转成 px
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds: at density 2.75, 10dp is 27.5 + 0.5, giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void run() {
        mScrollOffset = mScrollOffset + scrollSpeed;
        invalidate();
        // Reposting keeps the loop running until onTouchEvent removes the pending callbacks.
        handler.postDelayed(this, delayed);
    }

}
