package app.work.scheduling;

/**
 * A {@link Scheduler} hands work specs over to an underlying scheduling mechanism.
 */
public interface Scheduler {

   /**
    * Schedules one or more work specs to be offered to the
    * underlying scheduling mechanism.
    */
   void schedule(k2.o_2... workSpecs);

   /**
    * Cancels the work spec with the given id.
    */
   void cancel(String workSpecId);


   /**
    * true if the {@link Scheduler} manages a limited number of slots.
    */
   boolean hasLimitedSchedulerSlots();
}
