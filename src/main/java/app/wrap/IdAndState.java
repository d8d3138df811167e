/*
 * Mutable pair of an id and a state with value equality: ids are compared null-aware and states
 * numerically, and toString shows the state through a helper.
 */
package app.wrap;

import checks.Intrinsics;

import session.MessageFormatter;

import app.work.HashUtils;

public final class IdAndState {

   public String id;
   public int state;

    public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof IdAndState) {
            IdAndState that = (IdAndState) other;
            if (Intrinsics.areEqual(this.id, that.id) && this.state == that.state) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

    /**
     * Calls id.hashCode() directly, so id must be non-null here.
     */
    public int hashCode() {
      return MessageFormatter.ordinal(this.state) + this.id.hashCode() * 31;
   }

    public String toString() {
      return "IdAndState(id=" + this.id + ", state=" + HashUtils.describe(this.state) + ")";
   }
}
