/*
 * Plays an optional tone and an optional vibration for one event. Each is turned on or off by its
 * own boolean in the "ayarlar" preferences, and both default to on. playAlert supplies a fixed
 * short tone and a two-pulse vibration pattern.
 */
package app.receipt

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Ses + titreşim feedback'i; her biri "ayarlar" tercihlerinden açılıp kapatılabilir.
 */
object FeedbackPlayer {

    @JvmStatic
    fun playFeedback(ctx: Context, toneType: Int, durationMs: Int, pattern: LongArray) {
        if (ctx.getSharedPreferences("ayarlar", Context.MODE_PRIVATE).getBoolean("ses", true)) {
            try {
                val tg = ToneGenerator(AudioManager.STREAM_MUSIC, 100)
                tg.startTone(toneType, durationMs)
                // Frees the generator 200 ms after the tone should end, so a 250 ms tone is
                // released after 450 ms on the main looper.
                Handler(Looper.getMainLooper()).postDelayed({ tg.release() }, durationMs + 200L)
            } catch (_: Exception) {}
        }
        if (ctx.getSharedPreferences("ayarlar", Context.MODE_PRIVATE).getBoolean("titresim", true)) {
            try {
                @Suppress("DEPRECATION")
                val v = ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // A repeat index of -1 plays the waveform once. The pattern 0,80,60,80 waits 0 ms,
                // vibrates 80 ms, pauses 60 ms and vibrates 80 ms.
                v.vibrate(VibrationEffect.createWaveform(pattern, -1))
            } catch (_: Exception) {}
        }
    }

    /**
     * Uyarı sesi + çift titreşim.
     */
    @JvmStatic
    fun playAlert(ctx: Context) = playFeedback(
        ctx,
        ToneGenerator.TONE_PROP_ACK,
        /*durationMs*/ 250,
        /*pattern*/ longArrayOf(0, 80, 60, 80)
    )
}
