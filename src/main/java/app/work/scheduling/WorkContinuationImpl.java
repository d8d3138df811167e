/*
 * Turns each request's id into a string, in request order, when constructed, and stores it in both
 * ids and allIds, while enqueued starts out false.
 */
package app.work.scheduling;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class WorkContinuationImpl extends x3.j_2 {
   public static final String tag = b2.p_2.f("WorkContinuationImpl");

   public final ArrayList allIds;
   public final WorkManagerImpl workManager;
   public final List requests;
   public final ArrayList ids;
   public boolean enqueued;

   public WorkContinuationImpl(WorkManagerImpl workManager, List requests) {
      this.workManager = workManager;
      this.requests = requests;
      this.ids = new ArrayList(this.requests.size());
      this.allIds = new ArrayList();

      // ids is sized to the request count up front, and every id is added to both lists, so they
      // start with equal contents.
      for(int i = 0; i < this.requests.size(); ++i) {
         String _id = ((b2.s_2) this.requests.get(i)).a.toString();
         p5.g_2.d(_id, "id.toString()");
         this.ids.add(_id);
         this.allIds.add(_id);
      }

   }

   /**
    * Returns a new, empty set of ids for the given continuation.
    */
   public static HashSet collectIds(WorkContinuationImpl continuation) {
      HashSet set = new HashSet();
      return set;
   }
}
