package disposables

/**
 * A subscription that can be ended: rxjava's Disposable.
 */
typealias Disposable = io.reactivex.rxjava3.disposables.Disposable
