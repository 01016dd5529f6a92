/*
 * Runs a job only when its trigger is NOW, starting its service at once through startService with
 * the tag as the extra "tag"; any other trigger never runs, unlike the library, which hands jobs
 * to Google Play services.
 */
package com.brivilin.recorder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (not served): a job triggered NOW
 * starts its service at once, with the job's tag as the extra "tag".
 */
public class JobDispatcherClient {
    private final Context context;

    public JobDispatcherClient(PlayServicesDriver driver) {
        this.context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        if (job.trigger == JobTriggers.NOW) {
            context.startService(new Intent(context, job.service).putExtra("tag", job.tag));
        }
    }

    public static class Job {
        private final Class<? extends Service> service;
        private final JobTriggers trigger;
        private final String tag;

        private Job(Builder builder) {
            service = builder.service;
            trigger = builder.trigger;
            tag = builder.tag;
        }

        public static class Builder {
            private Class<? extends Service> service;
            private JobTriggers trigger;
            private String tag;

            public Builder setService(Class<? extends Service> service) {
                this.service = service;
                return this;
            }

            public Builder setTrigger(JobTriggers trigger) {
                this.trigger = trigger;
                return this;
            }

            public Builder setTag(String tag) {
                this.tag = tag;
                return this;
            }

            public Job build() {
                return new Job(this);
            }
        }
    }
}
