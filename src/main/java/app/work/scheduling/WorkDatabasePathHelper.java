/*
 * Holds a prefixed log tag and the suffixes of the journal, shared-memory and write-ahead files
 * SQLite keeps beside a database.
 */
package app.work.scheduling;

public abstract class WorkDatabasePathHelper {

   public static final String tag;
   public static final String[] sidecarSuffixes;

   static {
      String _tag = b2.p_2.f("WrkDbPathHelper");
      p5.g_2.d(_tag, "tagWithPrefix(\"WrkDbPathHelper\")");
      tag = _tag;
      sidecarSuffixes = new String[]{"-journal", "-shm", "-wal"};
   }
}
