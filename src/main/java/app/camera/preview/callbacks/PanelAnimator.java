/*
 * Queues ObjectAnimator rotations of the container and changes which face is visible as they
 * finish. With autoPlay on, every addStep starts its animator at once. With it off, the steps wait
 * in a deque and each is started only after setAnimationEnded(…, true) drops the one before. Each
 * step carries a PanelAnimationEndListener, and the caller's listener is added after it.
 */
package app.camera.preview.callbacks;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayDeque;

/**
 * Turns a container holding two faces (firstViewId in front, secondViewId behind) about an axis,
 * one step after the other; whichever face is towards the viewer at the end of a step is shown.
 */
public class PanelAnimator {

    public static class Builder {
        public final View container;
        public int firstViewId;
        public int secondViewId;
        /** 1 turns about the vertical axis, any other value about the horizontal one. */
        public int mode;
        /**
         * Applied to the container once, in the constructor; changing it later has no effect.
         */
        public float scale = 1.0f;

        public Builder(View container) {
            this.container = container;
        }
    }

    public final Builder builder;
    public final Animator.AnimatorListener listener;
    /** When true each step starts as soon as it is added; when false the steps run one after the other. */
    public boolean autoPlay = true;
    /**
     * False while a queued step runs; addStep starts the queue only when this is true.
     */
    public boolean animationEnded = true;
    /**
     * The head is the running or next step. It stays in the deque while it plays and is removed
     * only by setAnimationEnded.
     */
    private final ArrayDeque<ObjectAnimator> steps = new ArrayDeque<>();

    public PanelAnimator(Builder builder, Animator.AnimatorListener listener) {
        this.builder = builder;
        this.listener = listener;
        builder.container.setScaleX(builder.scale);
        builder.container.setScaleY(builder.scale);
    }

    public static void setAnimationEnded(PanelAnimator animator, boolean ended) {
        animator.animationEnded = ended;
        // The face is chosen from the container's angle at this moment, so a call in the middle of
        // a turn shows whichever side faces the viewer then.
        animator.showFrontFace();
        // A call with false only updates the face. With autoPlay on the deque is never filled, so
        // there is nothing to advance.
        if (ended && !animator.autoPlay) {
            animator.steps.poll();
            animator.playNext();
        }
    }

    /** Queues a turn of the container to the given angle over the given milliseconds. */
    public void addStep(int mode, float degrees, int duration) {
        // mode here picks the axis for this step only, while showFrontFace reads builder.mode, so
        // a step on the other axis does not affect which face is shown.
        String property = mode == 1 ? "rotationY" : "rotationX";
        // With a single value the animator turns from the current angle to degrees, so degrees is
        // an absolute angle rather than an amount added.
        ObjectAnimator step = ObjectAnimator.ofFloat(builder.container, property, degrees);
        step.setDuration(duration);
        step.addListener(new PanelAnimationEndListener(this));
        if (listener != null) {
            step.addListener(listener);
        }
        if (autoPlay) {
            step.start();
            return;
        }
        steps.add(step);
        // Starts the step only when it is the sole one queued and nothing is running; otherwise it
        // waits for setAnimationEnded.
        if (steps.size() == 1 && animationEnded) {
            playNext();
        }
    }

    private void playNext() {
        ObjectAnimator next = steps.peek();
        if (next != null) {
            animationEnded = false;
            next.start();
        }
    }

    private void showFrontFace() {
        float angle = builder.mode == 1 ? builder.container.getRotationY() : builder.container.getRotationX();
        // For example, -450 % 360 is -90, whose absolute value 90 counts as the back; 300 is past
        // 270 and counts as the front.
        float turned = Math.abs(angle % 360);
        // An angle of exactly 90 or 270 counts as the back face.
        boolean front = turned < 90 || turned > 270;
        View first = builder.container.findViewById(builder.firstViewId);
        View second = builder.container.findViewById(builder.secondViewId);
        // An id that is not found in the container is skipped, and the other face is still
        // updated.
        if (first != null) {
            first.setVisibility(front ? View.VISIBLE : View.INVISIBLE);
        }
        if (second != null) {
            second.setVisibility(front ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
