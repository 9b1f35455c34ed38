/*
 * Holds the text, paint, sp size and scroll settings shared by the scrolling text views, and
 * drives auto-scroll by posting itself to a main-looper Handler. Changing the text or size drops
 * staticLayout so the subclass rebuilds it on the next draw. A colour change only invalidates,
 * because the paint already carries the colour. The tick itself is the run() that each concrete
 * subclass supplies.
 */
package com.evtania.fudong;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 可滚动文字控件的基类：保存文字、画笔和滚动状态。
 * 子类在 onDraw 中用 staticLayout 绘制文字，run() 每 delayed 毫秒滚动 scrollSpeed 像素。
 */
public abstract class BaseCustomTextView extends View implements Runnable {
    protected String text;
    protected TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** 子类在 onDraw 中创建一次，文字或字号改变时置空以便重建 */
    protected StaticLayout staticLayout;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between posted scroll ticks.
     */
    protected long delayed = 30;
    protected boolean isAutoScroll;
    protected int scrollSpeed;
    /** 字号（sp），原样返回给 getTextSize，旋转时读出再设回不会变大 */
    private float textSize;

    public BaseCustomTextView(Context context) {
        super(context);
    }

    public BaseCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        staticLayout = null;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // The paint needs pixels, so applyDimension scales sp by the display's font scale; for
        // example, 30 sp at a scale of 2 paints at 60 px.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        staticLayout = null;
        invalidate();
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing any pending tick first keeps exactly one queued, so calling start twice does
        // not double the scroll rate.
        handler.removeCallbacks(this);
        handler.postDelayed(this, delayed);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        // The flag is cleared and the queued tick is removed, so no further tick runs until start
        // is called again.
        handler.removeCallbacks(this);
    }
}
