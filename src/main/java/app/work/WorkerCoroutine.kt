package app.work

import androidx.work.CoroutineWorker

// Completes the worker's future with the result of doWork, or with its failure
suspend fun runWorker(worker: CoroutineWorker) {
    val future = worker.future
    try {
        // Catching Throwable also routes cancellation and errors into the future, so it never
        // stays pending.
        future.set(worker.doWork())
    } catch (e: Throwable) {
        future.setException(e)
    }
}
