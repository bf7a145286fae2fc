/*
 * Drives a record button's hold-to-record progress from a handler loop. Each message measures the
 * time since the button's recordStartTime, starts the recording once the press has lasted 500 ms,
 * updates the ring sweep and growth, and finishes the recording once progress passes 1. While
 * running is true the handler queues itself again every interval milliseconds, so the first
 * message has to be sent from outside; clearing running stops the loop after the current tick.
 */
package app.camera.core.main.module.record;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.camera.function.main.ui.module.RecordButton;

public class RecordProgressHandler extends Handler {

    /**
     * Delay in milliseconds between ticks, read only when the next message is queued.
     */
    public long interval;

    public ProgressListener listener;

    public boolean running;

    public interface ProgressListener {
    }

    public RecordProgressHandler(Looper looper, ProgressListener listener) {
        super(looper);
        this.listener = listener;
        this.running = false;
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressListener current = listener;
        if (current != null) {
            // The listener must be a RecordButton.ProgressCallback or this cast throws
            // ClassCastException; the button is reached through its this$0 field.
            RecordButton.ProgressCallback callback = (RecordButton.ProgressCallback) current;
            long now = System.currentTimeMillis();
            RecordButton button = callback.this$0;
            long elapsed = now - button.recordStartTime;
            // progress over a 10 s recording, counted after a 500 ms press delay
            float progress = (elapsed - 500L) / 10000.0F;
            // Before 500 ms nothing changes and the handler only queues the next tick.
            if (elapsed >= 500L) {
                // Locking on the button and moving recordState from 0 to 1 makes onRecordStart
                // fire only on that transition, not on every later tick.
                synchronized (button) {
                    RecordButton owner = callback.this$0;
                    if (owner.recordState == 0) {
                        owner.recordState = 1;
                        RecordButton.OnRecordListener recordListener = owner.recordListener;
                        if (recordListener != null) {
                            recordListener.onRecordStart();
                        }
                    }
                }
                RecordButton view = callback.this$0;
                // When showProgress is false the tick neither draws nor finishes the recording.
                if (view.showProgress) {
                    view.centerPaint.setColor(view.recordingCenterColor);
                    view.progressPaint.setColor(view.progressColor);
                    view.sweepAngle = 360.0F * progress;
                    if (progress <= 1.0F) {
                        if (progress <= 0.1F) {
                            // Example: an elapsed time of 1000 ms gives progress 0.05, so grow is
                            // 0.5 and the ring gets half its extra radius and stroke. At 1500 ms
                            // both reach their maximum and the sweep is 36 degrees.
                            float grow = progress / 0.1F;
                            float radiusGrowth = view.maxRadiusGrowth * grow;
                            float strokeWidth = view.strokeWidthGrowth * grow + view.baseStrokeWidth;
                            view.ringPaint.setStrokeWidth(strokeWidth);
                            view.progressPaint.setStrokeWidth(strokeWidth);
                            float ringRadius = view.outerRadius + radiusGrowth;
                            float halfStroke = strokeWidth / 2.0F;
                            view.ringInnerRadius = ringRadius - halfStroke;
                            view.ringOuterRadius = ringRadius + halfStroke;
                            view.progressRect = new RectF(view.centerX - view.outerRadius - radiusGrowth,
                                    view.centerY - view.outerRadius - radiusGrowth,
                                    view.centerX + view.outerRadius + radiusGrowth,
                                    view.centerY + view.outerRadius + radiusGrowth);
                            view.currentRadius = (int) (radiusGrowth + view.outerRadius);
                            view.innerOffset = grow * view.maxInnerOffset;
                        }
                        view.invalidate();
                    } else {
                        // Reached once elapsed passes 10500 ms.
                        view.finishRecording();
                    }
                }
            }
        }

        if (running) {
            sendEmptyMessageDelayed(0, interval);
        }
    }
}
