/*
 * Initializes the TrueTime NTP clock against time.google.com on an IO thread, caching the result
 * in shared preferences. A volatile flag makes repeat start requests return early while an
 * initialization is still running.
 */
package sa.briletor.fadfedapp.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.instacart.library.truetime.TrueTimeRx
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class TrueTimeSyncService : Service() {

    @Volatile
    private var jobCurrentlyRunning = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A start request that arrives during a sync returns at once. doFinally clears the flag on
        // success or error, so a later start can sync again.
        if (jobCurrentlyRunning) return Service.START_STICKY
        jobCurrentlyRunning = true

        Single.fromCallable {
            Timber.d("Running TrueTime init now")
        }
            .flatMap {
                TrueTimeRx.build()
                    .withSharedPreferencesCache(this)
                    .initializeNtp("time.google.com")
            }
            .doFinally {
                jobCurrentlyRunning = false
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                Timber.v("TrueTime was initialized at ${it.contentToString()}")
            }, {
                Timber.v("TrueTime init fail $it")
            })

        return Service.START_STICKY
    }
}
