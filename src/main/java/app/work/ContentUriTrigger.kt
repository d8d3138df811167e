/*
 * Value pair of a content Uri and a notifyDescendants flag. Two triggers are equal exactly when
 * both fields match, and hashCode combines the same two fields, so equal triggers hash alike.
 */
package app.work

import android.net.Uri

class ContentUriTrigger(@JvmField val uri: Uri, @JvmField val notifyDescendants: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ContentUriTrigger
        if (uri != other.uri) return false
        return notifyDescendants == other.notifyDescendants
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + notifyDescendants.hashCode()
        return result
    }
}
