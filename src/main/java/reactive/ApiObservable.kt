package reactive

/** Return type of the Retrofit API interfaces (served by the RxJava2 call adapter). */
typealias ApiObservable<T> = io.reactivex.Observable<T>
