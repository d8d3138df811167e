/*
 * Sends each ValueAnimator frame to one of two redraw targets picked by the constructor. Mode 0
 * invalidates the parent of the action bar's containerView. Mode 1 copies the animated float into
 * ScanOverlayView.progress and redraws the overlay.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.View

import actionbar.DecorActionBar
import listener.ViewUpdateListener
import app.parking.ScanOverlayView

class AnimatorUpdateAdapter private constructor(@JvmField val mode: Int, @JvmField val host: Any) : ValueAnimator.AnimatorUpdateListener {
    constructor(listener: ViewUpdateListener, view: View) : this(0, listener) {
    }
    constructor(host: ScanOverlayView) : this(1, host) {
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        when (mode) {
            0 -> run {
                (((host as ViewUpdateListener).owner as DecorActionBar).containerView
                    .parent as View).invalidate()
            }

            else -> run {
                host as ScanOverlayView
                // animatedValue must be a Float, as ValueAnimator.ofFloat produces; a null
                // animation or any other type throws at this cast.
                host.progress = (animation?.animatedValue as Float)
                host.invalidate()
            }
        }
    }

}
