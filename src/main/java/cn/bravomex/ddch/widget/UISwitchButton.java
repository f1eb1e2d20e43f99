/*
 * Draws a two-state slide switch from track and thumb bitmaps and keeps its own checked flag
 * instead of CheckBox's. A touch counts either as a tap, which animates the thumb to the opposite
 * end, or as a drag. A drag moves the thumb with the finger and, on release, animates it toward
 * the side its center is on. Each animation step advances the thumb by one frame's distance and
 * reposts itself through the handler until the thumb hits an end. Then a delayed setChecked fixes
 * the final position, swaps the track bitmap and notifies the two listeners.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.bravomex.ddch.R;

public class UISwitchButton extends CheckBox {

    public static final int FRAME_INTERVAL = 16;
    private static final int MSG_ANIMATE = 1000;

    private int tapTimeout;
    private int touchSlop;

    /**
     * Converted to pixels per second as maxSpeed in init.
     */
    private final float SPEED_DP = 350; // default speed
    /**
     * Pixel size used when the width or height attribute is missing or not positive. 82/50 is
     * exactly the 1.64 ratio init enforces.
     */
    private final int DEFAULT_WIDTH = 82;
    private final int DEFAULT_HEIGHT = 50;

    private Bitmap thumbBitmap;
    private Bitmap bgOnBitmap;
    private Bitmap bgOffBitmap;

    private Bitmap currentThumb;
    private Bitmap currentTrack;

    private Handler handler = new AnimationHandler(this);

    private RectF bounds;
    private Paint paint;

    private float thumbX;
    private float thumbWidth;
    private float viewHeight;
    private float viewWidth;
    private float minX;
    private float maxX;

    private ClickRunnable clickRunnable;

    private float downX;
    private float downY;
    private float downThumbX;

    // the switch starts in the checked state
    private boolean checked = true;
    private boolean animating;
    /**
     * Target state for the release animation after a drag. It is updated only on ACTION_MOVE, so a
     * release without any move event reuses the last value.
     */
    private boolean slidingToChecked;
    private float velocity;
    private float maxSpeed;
    private float animPosition;
    /**
     * Set while listeners run in setChecked, so a nested setChecked from a listener changes state
     * without notifying again.
     */
    private boolean notifying;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CompoundButton.OnCheckedChangeListener widgetCheckedListener;

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private final int opaqueAlpha = 255;
    private int alpha = opaqueAlpha;

    /**
     * Clearing the flag makes the next AnimationRunnable.run do nothing, which ends the repost
     * chain.
     */
    private void stopAnimation() {
        animating = false;
    }

    private final class AnimationRunnable implements Runnable {

        @Override
        public void run() {
            if (animating) {
                animateStep();
                postAnimation(this);
            }
        }
    }

    private void animateStep() {
        // velocity is in pixels per second, so one frame moves velocity * 16 / 1000 pixels. At
        // density 2, maxSpeed is 700 and each frame moves 11.2 pixels.
        animPosition += velocity * FRAME_INTERVAL / 1000;

        // Reaching either end clamps the position and schedules the matching checked state.
        if (animPosition <= minX) {
            stopAnimation();
            this.animPosition = minX;
            setCheckedDelayed(false);
        } else if (animPosition >= maxX) {
            stopAnimation();
            this.animPosition = maxX;
            setCheckedDelayed(true);
        }
        thumbX = animPosition;

        invalidate();
    }

    private void startAnimation(boolean toChecked) {
        animating = true;
        // Only the sign sets the direction. The start is the thumb's current position, so a
        // half-dragged thumb continues from where it was released.
        velocity = toChecked ? maxSpeed : -maxSpeed;
        animPosition = thumbX;
        // The first step runs at once on the calling thread, and later steps come through
        // postAnimation.
        new AnimationRunnable().run();
    }

    private void setCheckedDelayed(final boolean checked) {
        // setChecked runs from the view's message queue 10 ms later, not inside the animation
        // step.
        postDelayed(new SetCheckedRunnable(this, checked), 10);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(Color.WHITE);

        Resources res = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);

        int width = a.getDimensionPixelSize(0, 0);
        int height = a.getDimensionPixelSize(1, 0);
        a.recycle();
        if (width <= 0 || height <= 0) {
            width = DEFAULT_WIDTH;
            height = DEFAULT_HEIGHT;
        } else {
            // Keeps width/height at 1.64 by shrinking the longer side: 200x100 becomes 164x100,
            // and 100x100 becomes 100x60.
            float limitRatio = 1.64f;
            float ratio = (float) width / height;

            if (ratio > limitRatio) {
                width = (int) (height * limitRatio);
            } else if (ratio < limitRatio) {
                height = (int) (width / limitRatio);
            }
        }

        int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        int tapTimeout = ViewConfiguration.getTapTimeout();
        this.tapTimeout = pressedStateDuration + tapTimeout;

        ViewConfiguration touchConfiguration = ViewConfiguration.get(context);
        this.touchSlop = touchConfiguration.getScaledTouchSlop();

        bgOnBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_bg_green);
        bgOffBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_bg_white);
        thumbBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_normal);
        thumbPressedBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_pressed);
        bgOnBitmap = Bitmap.createScaledBitmap(bgOnBitmap, width, height, true);
        bgOffBitmap = Bitmap.createScaledBitmap(bgOffBitmap, width, height, true);
        // The thumb is a square of the track's height, so its travel maxX is width minus height,
        // e.g. 82 - 50 = 32.
        thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, height, height, true);
        thumbPressedBitmap = Bitmap.createScaledBitmap(thumbPressedBitmap, height, height, true);

        currentThumb = thumbBitmap;
        currentTrack = checked ? bgOnBitmap : bgOffBitmap;

        viewWidth = bgOnBitmap.getWidth();
        viewHeight = bgOnBitmap.getHeight();
        thumbWidth = thumbBitmap.getWidth();

        minX = 0;
        maxX = viewWidth - thumbWidth;
        thumbX = (checked ? maxX : minX);

        DisplayMetrics m = res.getDisplayMetrics();
        // Pixels per second, rounded: 350 dp at density 1.5 gives 525.
        this.maxSpeed = (int) (SPEED_DP * m.density + 0.5f);

        bounds = new RectF(0, 0, viewWidth, viewHeight);
    }

    public void postAnimation(Runnable runnable) {
        // The message carries the runnable as obj and reaches the handler one frame interval
        // later.
        Message msg = new Message();
        msg.what = MSG_ANIMATE;
        msg.obj = runnable;
        handler.sendMessageDelayed(msg, FRAME_INTERVAL);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    private Bitmap thumbPressedBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing inside a layer with alpha dims track and thumb together; setEnabled(false) sets
        // alpha to 85.
        int count = canvas.saveLayerAlpha(bounds, alpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        canvas.drawBitmap(currentTrack, 0, 0, paint);
        canvas.drawBitmap(currentThumb, thumbX, 0, paint);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        float deltaX = Math.abs(x - downX);
        float deltaY = Math.abs(y - downY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                downX = x;
                downY = y;
                currentThumb = thumbPressedBitmap;
                // The drag starts from the resting end of the current state, not from thumbX.
                downThumbX = checked ? maxX : minX;

                break;
            case MotionEvent.ACTION_MOVE:
                float time = event.getEventTime() - event.getDownTime();

                // The thumb follows the finger's horizontal offset from the down point, clamped to
                // minX..maxX.
                thumbX = downThumbX + event.getX() - downX;
                if (thumbX >= maxX) {
                    thumbX = maxX;
                }
                if (thumbX <= minX) {
                    thumbX = minX;
                }

                // True when the thumb's center passes the track's center. With 82x50 the threshold
                // is thumbX > 16.
                slidingToChecked = thumbX > (viewWidth / 2 - thumbWidth / 2);

                break;
            case MotionEvent.ACTION_UP:

                currentThumb = thumbBitmap;
                time = event.getEventTime() - event.getDownTime();
                // Movement under touchSlop on both axes within pressed-state duration plus tap
                // timeout counts as a tap. Anything else finishes the drag by animating toward
                // slidingToChecked.
                if (deltaY < touchSlop && deltaX < touchSlop && time < tapTimeout) {
                    if (clickRunnable == null) {
                        clickRunnable = new ClickRunnable();
                    }
                    // post fails when the view has no attached queue, so the click then runs
                    // directly.
                    if (!post(clickRunnable)) {
                        performClick();
                    }
                } else {
                    startAnimation(slidingToChecked);
                }
                break;
            default:
                break;
        }
        invalidate();
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        boolean handled = true;
        // A click animates to the opposite state, and checked changes only when the animation
        // reaches the end.
        startAnimation(!checked);

        return handled;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            thumbX = checked ? maxX : minX;
            currentTrack = checked ? bgOnBitmap : bgOffBitmap;
            invalidate();

            // Both listeners get the new value, the public one first. A setChecked from inside a
            // listener updates state but skips this block.
            if (!notifying) {
                notifying = true;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                }
                if (widgetCheckedListener != null) {
                    widgetCheckedListener.onCheckedChanged(this, this.checked);
                }
                notifying = false;
            }
        }
    }

    /**
     * Same visual update as setChecked, without calling either listener.
     */
    public void setCheckedWithoutlistener(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            thumbX = checked ? maxX : minX;
            currentTrack = checked ? bgOnBitmap : bgOffBitmap;
            invalidate();
        }
    }

    private final class ClickRunnable implements Runnable {
        @Override
        public void run() {
            performClick();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        alpha = enabled ? opaqueAlpha : opaqueAlpha / 3;
        super.setEnabled(enabled);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Stored in this class's own field, so only setChecked here calls it.
        checkedChangeListener = listener;
    }

    void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener) {
        widgetCheckedListener = listener;
    }

    @Override
    public void toggle() {
        // Toggles immediately, without the slide animation.
        setChecked(!checked);
    }
}
