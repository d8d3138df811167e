package app.work.scheduling;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes eligible work specs from the database on to the given {@link Scheduler}s.
 */
public abstract class Schedulers {
    public static final String TAG = b2.p_2.f("Schedulers");

    /**
     * Marks the eligible work specs as scheduled and hands them to the {@code schedulers}:
     * schedulers with limited slots get the limited list, the others get all enqueued work.
     *
     * @param c          The WorkManager configuration
     * @param schedulers The list of {@link Scheduler}s to use
     */
    public static void scheduleWork(
            b2.a_2 c,
            WorkDatabase db,
            List schedulers) {

        // With no schedulers there is nothing to do, and no transaction is started.
        if (schedulers == null || schedulers.size() == 0) {
            return;
        }

        k2.p_2 dao = db.t();

        // Reads and marks run between c() and o(). k() in finally always runs, even when a query
        // throws, and o() is reached only on success.
        db.c();

        ArrayList eligibleWorkSpecs;
        ArrayList allEligibleWorkSpecs;
        try {

            ArrayList otherWorkSpecs = dao.c();
            markScheduled(dao, c.c, otherWorkSpecs);

            // Enqueued workSpecs when scheduling limits are applied.
            eligibleWorkSpecs = dao.b(
                    c.j);
            markScheduled(dao, c.c, eligibleWorkSpecs);
            // Limited-slot schedulers receive both the limited list and the other specs.
            eligibleWorkSpecs.addAll(otherWorkSpecs);

            // Enqueued workSpecs when scheduling limits are NOT applied.
           allEligibleWorkSpecs = dao.a();

           db.o();
        } finally {
            db.k();
        }

        // Delegate processing to schedulers if there is any work that can be scheduled.
        if (eligibleWorkSpecs.size() > 0) {

            k2.o_2[] eligibleArray = (k2.o_2[]) eligibleWorkSpecs.toArray(new k2.o_2[eligibleWorkSpecs.size()]);


           // Limited-slot schedulers are served before the unlimited ones.
           for (Scheduler scheduler : (Iterable<Scheduler>) schedulers) {
              if (scheduler.hasLimitedSchedulerSlots()) {
                 scheduler.schedule(eligibleArray);
              }
            }
        }

        // Delegate processing to remaining schedulers
        if (allEligibleWorkSpecs.size() > 0) {
            k2.o_2[] enqueuedArray = (k2.o_2[]) allEligibleWorkSpecs.toArray(
                    new k2.o_2[allEligibleWorkSpecs.size()]);
            for (Scheduler scheduler : (Iterable<Scheduler>) schedulers) {
                if (!scheduler.hasLimitedSchedulerSlots()) {
                    scheduler.schedule(enqueuedArray);
                }
            }
        }
    }

    public static void markScheduled(k2.p_2 dao, b2.r_2 clock, ArrayList workSpecs) {
        // An empty list makes no DAO calls. All specs in one call get the same timestamp.
        if (workSpecs.size() > 0) {
            long now = System.currentTimeMillis();
            for (Object workSpec : workSpecs) {
                dao.i(now, ((k2.o_2) workSpec).a);
            }
        }
    }
}
