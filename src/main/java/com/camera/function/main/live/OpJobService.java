/*
 * scheduleJob registers a periodic job under a fixed id with the system JobScheduler, unless one
 * is already pending. Each run does nothing and reports itself finished at once.
 */
package com.camera.function.main.live;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/** A daily background job the camera screen schedules once it has started; it holds no work of its own. */
public class OpJobService extends JobService {
    public static final int JOB_ID = 1001;

    public static void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A job already pending under this id is left alone, so repeated calls do not schedule it
        // again.
        if (scheduler == null || scheduler.getPendingJob(JOB_ID) != null) {
            return;
        }
        // The period is given in milliseconds; 24 × 60 × 60 × 1000 is one day.
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, OpJobService.class))
                .setPeriodic(24 * 60 * 60 * 1000L)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // false tells the system that no work is still running, so the job ends as soon as this
        // returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks the system not to reschedule a run that was stopped early.
        return false;
    }
}
