/*
 * Adapts an rxjava Observer so implementers handle items in onPageTextUpdated and ignore
 * completion; onSubscribe and onError are left for them to implement.
 */
package observers

import io.reactivex.rxjava3.core.Observer

/**
 * An rxjava [Observer] of page texts: each item reaches [onPageTextUpdated].
 */
interface PageObserver<T : Any> : Observer<T> {
    fun onPageTextUpdated(t: T)

    override fun onNext(t: T) = onPageTextUpdated(t)

    override fun onComplete() {}
}
