/*
 * Fetch listener tied to one chat message. When the download whose URL matches the message's src
 * completes, it saves the local file path into the message row and unregisters itself. Every other
 * Fetch callback does nothing.
 */
package sa.briletor.fadfedapp.service

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2core.DownloadBlock
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.Message

/**
 * The no-arg constructor leaves all three lateinit fields unset, yet onCompleted reads message,
 * fadFedDatabase and fetch. An instance must therefore be built with the secondary constructor, or
 * have the fields assigned, before it is registered with Fetch.
 */
class DownloadService() : FetchListener {
    lateinit var message: Message
    lateinit var fadFedDatabase: FadFedDatabase
    lateinit var fetch : Fetch

    constructor(message: Message, fadFedDatabase: FadFedDatabase, fetch: Fetch) : this() {
        this.fadFedDatabase = fadFedDatabase
        this.message = message
        this.fetch = fetch
    }

    /**
     * Only completion is handled; added, progress, error and the other state changes are ignored,
     * so after an error the listener stays registered and localPath is left unchanged.
     */
    override fun onAdded(download: Download) {}

    override fun onCancelled(download: Download) {}

    /**
     * Fetch tells every listener of every download, so only this message's own one is taken. The
     * DAO update blocks, so it runs on the IO scheduler. The listener removes itself afterwards,
     * so it handles only one completion.
     */
    override fun onCompleted(download: Download) {
        if (download.url != message.src) return
        Completable.fromAction {
            message.localPath = download.file
            fadFedDatabase.messageDao().update(message)
            fetch.removeListener(this)
        }.subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun onDeleted(download: Download) {}

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {}

    override fun onError(download: Download, error: Error, throwable: Throwable?) {}

    override fun onPaused(download: Download) {}

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {}

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {}

    override fun onRemoved(download: Download) {}

    override fun onResumed(download: Download) {}

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {}

    override fun onWaitingNetwork(download: Download) {}
}
