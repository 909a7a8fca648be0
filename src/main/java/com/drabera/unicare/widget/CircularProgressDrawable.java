/*
 * Draws an indeterminate spinner: a colored arc over a faint full circle, with an optional
 * triangle at its tip, whose two ends chase each other while the whole canvas turns. RingState
 * holds the geometry, trims, rotation and paints, and draws them; the outer drawable sizes it from
 * dp values and rotates the canvas around it. The motion comes from a view Animation that start()
 * runs on the host view with infinite repeats. Its applyTransformation writes new trims and
 * rotations into RingState, and every RingState setter that changes the picture calls back to
 * invalidateSelf so the host redraws. Each repeat snapshots the ring and moves to the next color,
 * so trims and rotation keep accumulating from cycle to cycle.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class CircularProgressDrawable extends Drawable implements Animatable {
    static final int SIZE_LARGE = 0;
    static final int SIZE_DEFAULT = 1;
    /**
     * Canvas degrees covered by a group of five cycles; each cycle turns a fifth of it, 216
     * degrees.
     */
    private static final float FULL_ROTATION_DEGREES = 1080f;
    private static final int SIZE_DEFAULT_DP = 40;
    private static final float CENTER_RADIUS_DEFAULT_DP = 8.75f;
    private static final float STROKE_WIDTH_DEFAULT_DP = 2.5f;
    private static final int SIZE_LARGE_DP = 56;
    private static final float CENTER_RADIUS_LARGE_DP = 12.5f;
    private static final float STROKE_WIDTH_LARGE_DP = 3f;
    private static final float ARROW_COLOR_THRESHOLD = 0.75f;
    private static final float FIRST_HALF_LIMIT = 0.5f;
    private static final float SECOND_HALF_START = 0.5f;
    /**
     * Length of one normal cycle; the finishing cycle that start() may run uses half of it, 666 ms
     * after integer division.
     */
    private static final int ANIMATION_DURATION_MS = 1332;
    /**
     * Fraction of a turn that each end of the arc advances per cycle, before the stroke offset is
     * subtracted.
     */
    private static final float MAX_SWEEP = 0.8f;
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    private static final int ARROW_WIDTH_DEFAULT_DP = 10;
    private static final int ARROW_HEIGHT_DEFAULT_DP = 5;
    private static final float ARROW_ROTATION_OFFSET = 5.0f;
    private static final int ARROW_WIDTH_LARGE_DP = 12;
    private static final int ARROW_HEIGHT_LARGE_DP = 6;
    private static final float ARROW_SCALE_DEFAULT = 5.0f;
    /**
     * Polled by isRunning(); setupAnimation adds the spinner animation here.
     */
    private final ArrayList<Animation> animations = new ArrayList<>();
    private final RingState ringState;
    private double drawableWidth;
    private double drawableHeight;
    private View hostView;
    /**
     * True during the half-length cycle that start() runs when part of the arc is showing; the
     * first repeat clears it.
     */
    boolean isFinishingCycle;
    private Animation animation;
    private Resources resources;
    /**
     * Whole-canvas rotation in degrees, applied in draw(); this is separate from the ring's own
     * rotation, which is kept in fractions of a turn.
     */
    private float rotation;
    /**
     * Counts completed normal cycles modulo 5 and is reset to 0 when the animation starts.
     */
    private float groupRotation;

    public CircularProgressDrawable(Context context, View view) {
        hostView = view;
        resources = context.getResources();

        // Forwards RingState's invalidation to this drawable, so its setters trigger a redraw
        // through whatever callback the host has set here.
        Callback callback = new Callback() {
            @Override
            public void invalidateDrawable(Drawable d) {
                invalidateSelf();
            }

            @Override
            public void scheduleDrawable(Drawable d, Runnable what, long when) {
                scheduleSelf(what, when);
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                unscheduleSelf(what);
            }
        };

        ringState = new RingState(callback);
        // setColorIndex reads colors[0], so a color list must exist before setSize calls
        // setColorIndex(0).
        ringState.setColors(new int[]{Color.BLACK});

        setSize(SIZE_DEFAULT);
        // The animation is built once here; start() resets and reuses the same instance.
        setupAnimation();
    }

    /**
     * Converts the dp inputs to pixels with the screen density. The call order matters, because
     * setInsets reads the radius and, when the radius is not positive, the stroke width. At
     * density 2 the default size gives 80 px, a radius of 17.5 px and an inset of 40 - 17.5 = 22.5
     * px.
     */
    private void setDimensions(double width, double height, double centerRadius,
                               double strokeWidth, float arrowWidth, float arrowHeight) {
        final RingState ring = ringState;
        final float screenDensity = resources.getDisplayMetrics().density;
        drawableWidth = width * screenDensity;
        drawableHeight = height * screenDensity;
        ring.setStrokeWidth((float) strokeWidth * screenDensity);
        ring.setRadius(centerRadius * screenDensity);
        ring.setColorIndex(0);
        ring.setArrowDimensions(arrowWidth * screenDensity, arrowHeight * screenDensity);
        ring.setInsets((int) drawableWidth, (int) drawableHeight);
    }

    /**
     * Any value other than SIZE_LARGE selects the default 40 dp size.
     */
    public void setSize(@ProgressSize int size) {
        if (size == SIZE_LARGE) {
            setDimensions(SIZE_LARGE_DP, SIZE_LARGE_DP, CENTER_RADIUS_LARGE_DP,
                    STROKE_WIDTH_LARGE_DP, ARROW_WIDTH_LARGE_DP, ARROW_HEIGHT_LARGE_DP);
        } else {
            setDimensions(SIZE_DEFAULT_DP, SIZE_DEFAULT_DP, CENTER_RADIUS_DEFAULT_DP,
                    STROKE_WIDTH_DEFAULT_DP, ARROW_WIDTH_DEFAULT_DP, ARROW_HEIGHT_DEFAULT_DP);
        }
    }

    public void setBackgroundColor(int color) {
        ringState.setBackgroundColor(color);
    }

    /**
     * Needs at least one color, because setColorIndex(0) reads colors[0].
     */
    public void setColorSchemeColors(int... colors) {
        ringState.setColors(colors);
        ringState.setColorIndex(0);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) drawableHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) drawableWidth;
    }

    /**
     * The rotation is applied around the center of the bounds. restoreToCount undoes it, and also
     * undoes the extra rotate that drawArrow leaves on the canvas.
     */
    @Override
    public void draw(Canvas c) {
        Rect bounds = getBounds();
        int saveCount = c.save();
        c.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        ringState.drawRing(c, bounds);
        c.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        ringState.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return ringState.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ringState.setColorFilter(colorFilter);
    }

    /**
     * Takes degrees, unlike the ring's rotation, which is in fractions of a turn.
     */
    void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    private float getRotation() {
        return rotation;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Returns true while any tracked animation has started but not yet ended.
     */
    @Override
    public boolean isRunning() {
        final ArrayList<Animation> animations = this.animations;
        final int N = animations.size();
        for (int i = 0; i < N; i++) {
            final Animation animator = animations.get(i);
            if (animator.hasStarted() && !animator.hasEnded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the trims differ, part of the arc is showing. In that case a half-length finishing
     * cycle first pulls the start trim up to the end before normal cycles resume. Otherwise the
     * ring is reset and a full cycle starts at the first color.
     */
    @Override
    public void start() {
        animation.reset();
        // The snapshot is taken before the branch, so the finishing transform interpolates from
        // the arc as it currently stands.
        ringState.storeCurrentState();

        if (ringState.getEndTrim() != ringState.getStartTrim()) {
            isFinishingCycle = true;
            animation.setDuration(ANIMATION_DURATION_MS / 2);
            hostView.startAnimation(animation);
        } else {
            ringState.setColorIndex(0);
            ringState.resetState();
            animation.setDuration(ANIMATION_DURATION_MS);
            hostView.startAnimation(animation);
        }
    }

    /**
     * Returns rotation, arrow, color and trims to their initial values; because the trims become
     * equal, the next start() takes the full-cycle branch.
     */
    @Override
    public void stop() {
        hostView.clearAnimation();
        setRotation(0);
        ringState.setShowArrow(false);
        ringState.setColorIndex(0);
        ringState.resetState();
    }

    private float getStrokeOffsetRadians(RingState state) {
        return (float) Math.toRadians(state.getStrokeWidth() / (Math.PI * 2 * state.getRadius()));
    }

    /**
     * Blends each ARGB channel linearly and packs the channels back together; a ratio of 0.5
     * between channel values 0 and 200 gives 100. Its only caller passes ratios in (0, 1], so each
     * channel stays within 0..255.
     */
    private int interpolateColor(float ratio, int startColor, int endColor) {
        int startA = (startColor >> 24) & 0xff;
        int startR = (startColor >> 16) & 0xff;
        int startG = (startColor >> 8) & 0xff;
        int startB = startColor & 0xff;

        int endA = (endColor >> 24) & 0xff;
        int endR = (endColor >> 16) & 0xff;
        int endG = (endColor >> 8) & 0xff;
        int endB = endColor & 0xff;

        return (int) ((startA + (int) (ratio * (endA - startA))) << 24) |
                (int) ((startR + (int) (ratio * (endR - startR))) << 16) |
                (int) ((startG + (int) (ratio * (endG - startG))) << 8) |
                (int) ((startB + (int) (ratio * (endB - startB))));
    }

    /**
     * Only the last quarter of a cycle blends toward the next color; at t = 0.875 the ratio is
     * (0.875 - 0.75) / 0.25 = 0.5, halfway. drawRing paints the arc with arrowColor too, so the
     * whole arc changes color.
     */
    private void updateArrowColor(float t, RingState ringState) {
        if (t > ARROW_COLOR_THRESHOLD) {
            ringState.setArrowColor(
                    interpolateColor((t - ARROW_COLOR_THRESHOLD) / (1f - ARROW_COLOR_THRESHOLD),
                            ringState.getCurrentColor(), ringState.getNextColor()));
        }
    }

    /**
     * Moves the start trim from its stored value toward the stored end trim minus the stroke
     * offset, holds the end trim, and turns the ring to the next whole step. For example, a stored
     * rotation of 0.25 gives floor(0.25 / 0.8) + 1 = 1, so the rotation goes from 0.25 at t = 0 to
     * 1 at t = 1.
     */
    private void applyFinishTransform(float t, RingState ringState) {
        updateArrowColor(t, ringState);

        float targetRotation = (float) (Math.floor(ringState.getStoredRotation() / MAX_SWEEP) + 1.0f);
        final float startTrim = ringState.getStoredStartTrim();
        final float offset = getStrokeOffsetRadians(ringState);
        final float endTrim = ringState.getStoredEndTrim();
        ringState.setStartTrim(startTrim + ((endTrim - offset - ringState.getStoredStartTrim()) * t));
        ringState.setEndTrim(ringState.getStoredEndTrim());

        final float rotation = ringState.getStoredRotation();
        ringState.setRotation(rotation + ((targetRotation - ringState.getStoredRotation()) * t));
    }

    /**
     * Builds the one infinite, linearly timed Animation. t runs from 0 to 1 in each cycle, and the
     * listener carries state from one cycle into the next.
     */
    private void setupAnimation() {
        final RingState ring = ringState;
        Animation animator = new Animation() {
            @Override
            public void applyTransformation(float t, Transformation transformation) {
                if (isFinishingCycle) {
                    applyFinishTransform(t, ring);
                } else {
                    final float strokeOffset = getStrokeOffsetRadians(ring);

                    final float originalEndTrim = ring.getStoredEndTrim();
                    final float originalStartTrim = ring.getStoredStartTrim();
                    final float originalRotation = ring.getStoredRotation();

                    updateArrowColor(t, ring);

                    // Update the start and end trims of the ring
                    if (t <= FIRST_HALF_LIMIT) {
                        // In the first half, t is rescaled to 0..1 and eased, and the start trim
                        // advances by up to MAX_SWEEP minus the offset; at t = 0.25 the scaled t
                        // is 0.5.
                        final float scaledT = t / FIRST_HALF_LIMIT;
                        final float startTrim = originalStartTrim +
                                (FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation(scaledT) *
                                        (MAX_SWEEP - strokeOffset));
                        ring.setStartTrim(startTrim);
                    }

                    // In the second half only the end trim moves, by the same distance, so over a
                    // whole cycle both ends advance equally and the arc's length ends where it
                    // began.
                    if (t > FIRST_HALF_LIMIT) {
                        final float scaledT = ((t - FIRST_HALF_LIMIT) / SECOND_HALF_START);
                        final float endTrim = originalEndTrim +
                                (FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation(scaledT) *
                                        (MAX_SWEEP - strokeOffset));
                        ring.setEndTrim(endTrim);
                    }

                    // The ring gains a quarter turn per cycle, and this builds up through the
                    // stored rotation.
                    final float rotation = originalRotation + (0.25f * t);
                    ring.setRotation(rotation);

                    // The canvas angle is 216 degrees times t plus 216 degrees for each completed
                    // cycle in the group. With groupRotation 2 and t = 0.5 that gives 108 + 432 =
                    // 540 degrees, and five cycles cover the full 1080.
                    final float totalRotation = ((FULL_ROTATION_DEGREES / 5) * t)
                            + (FULL_ROTATION_DEGREES * (groupRotation / 5));
                    setRotation(totalRotation);
                }
            }
        };
        // With RESTART, each repeat calls onAnimationRepeat, which prepares the start values for
        // the next cycle.
        animator.setRepeatCount(Animation.INFINITE);
        animator.setRepeatMode(Animation.RESTART);
        animator.setInterpolator(LINEAR_INTERPOLATOR);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                groupRotation = 0f;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The snapshot is taken before any changes, so the next cycle interpolates from
                // the values this cycle ended with.
                ring.storeCurrentState();
                ring.advanceColor();
                ring.setStartTrim(ring.getEndTrim());
                if (isFinishingCycle) {
                    // After firing the first animation in a cycle, reset to full length.
                    isFinishingCycle = false;
                    animation.setDuration(ANIMATION_DURATION_MS);
                    ring.setShowArrow(false);
                } else {
                    // Wraps through 0..4, so the group term steps by 216 degrees per cycle and
                    // returns to 0 after five cycles.
                    groupRotation = (groupRotation + 1) % 5;
                }
            }
        });
        animations.add(animator);
        this.animation = animator;
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface ProgressSize {
    }

    /**
     * Holds everything a single ring draw needs. Trims and rotation are fractions of a turn (0.25
     * is 90 degrees), and the stored copies are the per-cycle base that the animation interpolates
     * from.
     */
    private static class RingState {
        private final RectF arcBounds = new RectF();
        private final Paint ringPaint = new Paint();
        private final Paint arrowPaint = new Paint();
        private final Paint alphaPaint;
        private final Callback callback;
        private float startTrim = 0.0f;
        private float endTrim = 0.0f;
        private float rotation = 0.0f;
        private float strokeWidth = 5.0f;
        /**
         * Distance from the edge of the bounds to the center of the arc's stroke; setInsets
         * replaces this default.
         */
        private float inset = 2.5f;
        // Colors the ring cycles through
        private int[] colors;
        // Current index in colors values that you are on.
        private int colorIndex;
        private float storedStartTrim;
        private float storedEndTrim;
        private float storedRotation;
        private double radius;
        /**
         * Starts at 0 until setAlpha is called; drawRing compares it with 255 to decide whether to
         * draw the fading overlay.
         */
        private int alpha;
        private int backgroundColor;
        /**
         * Arrow sizes in whole pixels, truncated from the density-scaled values.
         */
        private int arrowWidth;
        private int arrowHeight;
        private Path arrowPath;
        private boolean showArrow;
        private int arrowColor;

        public RingState(Callback callback) {
            alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.callback = callback;

            ringPaint.setStrokeCap(Paint.Cap.SQUARE);
            ringPaint.setAntiAlias(true);
            ringPaint.setStyle(Paint.Style.STROKE);

            arrowPaint.setStyle(Paint.Style.FILL);
            arrowPaint.setAntiAlias(true);
        }

        public void setBackgroundColor(int color) {
            backgroundColor = color;
        }

        public void setArrowDimensions(float width, float height) {
            arrowWidth = (int) width;
            arrowHeight = (int) height;
        }

        /**
         * Angles are (trim + rotation) * 360; for example, a startTrim of 0.1 with rotation 0.25
         * gives a start angle of 126 degrees.
         */
        public void drawRing(Canvas c, Rect bounds) {
            RectF arcBounds = this.arcBounds;
            arcBounds.set(bounds);
            arcBounds.inset(inset, inset);

            float startAngle = (startTrim + rotation) * 360;
            float endAngle = (endTrim + rotation) * 360;
            float sweepAngle = endAngle - startAngle;

            // A faint full track in a fixed color that ignores the color scheme, drawn with the
            // stroke paint at the arc's radius when the bounds match the intrinsic size.
            ringPaint.setColor(Color.parseColor("#33000000"));
            c.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2 - inset, ringPaint);

            // The arc uses arrowColor, which setColorIndex and updateArrowColor keep current.
            ringPaint.setColor(arrowColor);
            c.drawArc(arcBounds, startAngle, sweepAngle, false, ringPaint);

            drawArrow(c, startAngle, sweepAngle, bounds);

            // Fades by painting over the ring: alpha 100 draws the background color at opacity 155
            // across the whole disc.
            if (alpha < 255) {
                alphaPaint.setColor(backgroundColor);
                alphaPaint.setAlpha(255 - alpha);
                c.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2, alphaPaint);
            }
        }

        /**
         * Leaves the canvas rotated; draw() undoes this with restoreToCount.
         */
        private void drawArrow(Canvas c, float startAngle, float sweepAngle, Rect bounds) {
            if (!showArrow) {
                return;
            }

            if (arrowPath == null) {
                arrowPath = new Path();
                arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                arrowPath.reset();
            }
            // Half of the inset after truncating it to an int; an inset of 22.5 gives 22 / 2 = 11.
            final float inset = (int) this.inset / 2 * 1f;
            // Point on the ring at angle 0, where the arrow is built before rotating the canvas
            final float x = (float) (radius * Math.cos(0f) + bounds.exactCenterX());
            final float y = (float) (radius * Math.sin(0f) + bounds.exactCenterY());

            // A triangle with its base along the top and its tip arrowHeight below, moved to the
            // ring point at angle 0 and shifted left by half the inset.
            arrowPath.moveTo(0, 0);
            arrowPath.lineTo(arrowWidth, 0);
            arrowPath.lineTo(arrowWidth / 2, arrowHeight);
            arrowPath.offset(x - inset, y);
            arrowPath.close();

            // draw a triangle
            arrowPaint.setColor(arrowColor);
            // Turning the canvas to the arc's end angle minus 5 degrees carries the triangle from
            // angle 0 to just behind the end of the arc.
            c.rotate(startAngle + sweepAngle - ARROW_ROTATION_OFFSET, bounds.exactCenterX(), bounds.exactCenterY());
            c.drawPath(arrowPath, arrowPaint);
        }

        public void setColors(@NonNull int[] colors) {
            this.colors = colors;
            setColorIndex(0);
        }

        public void setArrowColor(int color) {
            arrowColor = color;
        }

        /**
         * Also resets arrowColor, which discards any partial blend; an index outside colors
         * throws.
         */
        public void setColorIndex(int index) {
            colorIndex = index;
            arrowColor = colors[colorIndex];
        }

        public int getNextColor() {
            return colors[getNextColorIndex()];
        }

        /**
         * Wraps to 0 after the last color; with a single color it is always 0.
         */
        private int getNextColorIndex() {
            return (colorIndex + 1) % (colors.length);
        }

        public void advanceColor() {
            setColorIndex(getNextColorIndex());
        }

        /**
         * Only the ring paint gets the filter; the arrow paint and the overlay paint do not.
         */
        public void setColorFilter(ColorFilter filter) {
            ringPaint.setColorFilter(filter);
            invalidate();
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            ringPaint.setStrokeWidth(strokeWidth);
            invalidate();
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStartTrim(float startTrim) {
            this.startTrim = startTrim;
            invalidate();
        }

        public float getStartTrim() {
            return startTrim;
        }

        public float getStoredStartTrim() {
            return storedStartTrim;
        }

        public float getStoredEndTrim() {
            return storedEndTrim;
        }

        public int getCurrentColor() {
            return colors[colorIndex];
        }

        public float getEndTrim() {
            return endTrim;
        }

        public float getRotation() {
            return rotation;
        }

        public void setEndTrim(float endTrim) {
            this.endTrim = endTrim;
            invalidate();
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
            invalidate();
        }

        /**
         * Places the stroke on the circle of the given radius: the inset is half the shorter edge
         * minus the radius, so 80 px and a radius of 17.5 give 22.5. Without a positive radius it
         * falls back to half the stroke width, rounded up.
         */
        public void setInsets(int width, int height) {
            final float minEdge = Math.min(width, height);
            float insets;
            if (radius <= 0 || minEdge < 0) {
                insets = (float) Math.ceil(strokeWidth / 2.0f);
            } else {
                insets = (float) (minEdge / 2.0f - radius);
            }
            inset = insets;
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }

        public double getRadius() {
            return radius;
        }

        /**
         * Redraws only when the value actually changes.
         */
        public void setShowArrow(boolean show) {
            if (showArrow != show) {
                showArrow = show;
                invalidate();
            }
        }

        public float getStoredRotation() {
            return storedRotation;
        }

        /**
         * Captures the live values as the base for the next interpolation, so it must run before a
         * new cycle changes them.
         */
        public void storeCurrentState() {
            storedStartTrim = startTrim;
            storedEndTrim = endTrim;
            storedRotation = rotation;
        }

        /**
         * Zeroes both the stored and the live values; each setter triggers its own redraw.
         */
        public void resetState() {
            storedStartTrim = 0f;
            storedEndTrim = 0f;
            storedRotation = 0f;
            setStartTrim(0f);
            setEndTrim(0f);
            setRotation(0f);
        }

        /**
         * Passes null as the drawable; the outer callback ignores its argument.
         */
        private void invalidate() {
            callback.invalidateDrawable(null);
        }
    }
}
