package app.work.scheduling;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs follow-up scheduling on its executor when a piece of work has finished executing.
 */
public final class ExecutionNotifier implements ExecutionListener {

   public final Executor executor;
   public final List schedulers;
   public final b2.a_2 configuration;
   public final WorkDatabase database;
   
   /**
    * @param executor              The {@link Executor} that runs the follow-up work.
    * @param schedulers            A list of {@link Scheduler}s
    * @param configuration         The WorkManager configuration
    * @param database              The instance of {@link WorkDatabase}
    */
   public ExecutionNotifier(
           Executor executor,
           List schedulers,
           b2.a_2 configuration,
           WorkDatabase database
   ) {
      this.executor = executor;
      this.schedulers = schedulers;
      this.configuration = configuration;
      this.database = database;
   }
   

   
   @Override
   public final void onExecuted(k2.j_2 info, boolean needsReschedule) {
      // Every call, whatever needsReschedule says, posts a kind 0 PrintJob, which cancels this id
      // on all schedulers and then schedules work again.
      executor.execute(new PrintJob(schedulers, info, configuration, database, 0));
   }
}
