package app.work.scheduling;

/**
 * Holds the id of a piece of work.
 */
public final class GenerationalIdHolder {

   /**
    * Fixed at construction. This holder never replaces it.
    */
   public final k2.j_2 generationalId;

   public GenerationalIdHolder(k2.j_2 generationalId) {
      this.generationalId = generationalId;
   }
}
