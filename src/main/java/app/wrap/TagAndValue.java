/*
 * Immutable tag and value pair; the constructor rejects a null tag but accepts a null value.
 */
package app.wrap;

import checks.Intrinsics;

public final class TagAndValue {

   public final String tag;
   public final String value;

   public TagAndValue(String tag, String value) {
      Intrinsics.checkNotNullParameter(tag, "tag");
      this.tag = tag;
      this.value = value;
   }
}
