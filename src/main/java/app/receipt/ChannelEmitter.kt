package app.receipt

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Kanaldaki her öğeyi collector'a iletir; cancelConsumed ise iş bitince
 * ya da hata olunca kanalı iptal eder.
 */
object ChannelEmitter {
    /**
     * With cancelConsumed false the channel is left open after both success and failure.
     */
    suspend fun <T> consume(collector: FlowCollector<T>, channel: ReceiveChannel<T>, cancelConsumed: Boolean) {
        try {
            // Suspends for each element and ends when the channel is closed.
            for (msg in channel) {
                collector.emit(msg)
            }
        } catch (err: Throwable) {
            // A non-cancellation failure is wrapped in a CancellationException that keeps the
            // original as its cause. The error is still rethrown.
            if (cancelConsumed) channel.cancel(err as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed").apply { initCause(err) })
            // The original error is rethrown, not the wrapper sent to the channel.
            throw err
        }
        // Reached only after the channel drains normally.
        if (cancelConsumed) {
            channel.cancel()
        }
    }
}
