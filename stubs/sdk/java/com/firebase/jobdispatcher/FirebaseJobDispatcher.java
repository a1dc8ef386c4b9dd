// Stand-in for Firebase JobDispatcher (not served here): FirebaseJobDispatcher. schedule runs the job
// at once: it makes the job's JobService, gives it the driver's context and calls onStartJob with the
// job's tag.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Runs at once; the library's dispatcher schedules it.
     */
    public void schedule(Job job) {
        JobService service;
        try {
            service = job.service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + job.service, e);
        }
        service.attach(driver.context);
        service.onStartJob(new JobParameters(job.tag));
    }
}
