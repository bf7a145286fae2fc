package app.camera.preview.callbacks;

import java.util.TimerTask;

/**
 * Задача таймера, снимающая очередной кадр для коллажа
 */
public class CollageTimerTask extends TimerTask {

    // Контроллер для коллажной съемки
    public final CollageController controller;

    // Задержка таймера
    public final long delay;

    /**
     * Keeps the delay so FrameCaptureTask can decide whether to show the capture flash.
     */
    public CollageTimerTask(CollageController controller, long delay) {
        this.controller = controller;
        this.delay = delay;
    }

    @Override
    public void run() {

        // Runs on the Timer thread and only queues the capture, so the frame is read on the render
        // thread.
        controller.activity.glRender.queueRunnable(new FrameCaptureTask(this));
    }
}
