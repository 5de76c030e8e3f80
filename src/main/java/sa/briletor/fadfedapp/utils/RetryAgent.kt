package sa.briletor.fadfedapp.utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Retries whatever the listener still has pending: once started, it calls [OnTickListener.onTick]
 * every [RETRY_DELAY_SECONDS] seconds. The first tick comes one delay after start, so a send that
 * has just been made gets that long for its ACK before it is retried.
 *
 * Ticks run on the computation scheduler, so onTick has to move any blocking work (database,
 * socket) to its own scheduler. The agent never stops by itself; it lives as long as its owner.
 */
class RetryAgent(private val onTickListener: OnTickListener) {

    interface OnTickListener {
        fun onTick()
    }

    private var ticks: Disposable? = null

    /**
     * Starting an agent that is already running does nothing, so there is never more than one
     * tick stream per agent.
     */
    fun start() {
        if (ticks?.isDisposed == false) {
            Timber.tag("RetryAgent").d("already started")
            return
        }
        ticks = Observable.interval(RETRY_DELAY_SECONDS, RETRY_DELAY_SECONDS, TimeUnit.SECONDS, Schedulers.computation())
            .subscribe({ tick ->
                // An exception in one tick is only logged. Letting it through would end the
                // interval and with it every later retry.
                try {
                    onTickListener.onTick()
                } catch (e: Exception) {
                    Timber.tag("RetryAgent").e(e, "tick %d failed", tick)
                }
            }, {
                Timber.tag("RetryAgent").e(it)
            })
    }

    companion object {
        /**
         * Delay before the first tick and between two ticks.
         */
        const val RETRY_DELAY_SECONDS = 10L
    }
}
