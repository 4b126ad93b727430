/*
 * Stand-in for androidx.lifecycle:lifecycle-reactivestreams, which no registry here serves: only
 * fromPublisher, which ActivityUtils.toLiveData calls. The LiveData subscribes while it is active,
 * posts each item, and cancels when it goes inactive.
 */
package androidx.lifecycle;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class LiveDataReactiveStreams {
    private LiveDataReactiveStreams() {}

    public static <T> LiveData<T> fromPublisher(final Publisher<T> publisher) {
        return new MutableLiveData<T>() {
            private Subscription subscription;

            @Override
            protected void onActive() {
                publisher.subscribe(new Subscriber<T>() {
                    @Override public void onSubscribe(Subscription s) { subscription = s; s.request(Long.MAX_VALUE); }
                    @Override public void onNext(T item) { postValue(item); }
                    @Override public void onError(Throwable t) { throw new RuntimeException("LiveData does not handle errors", t); }
                    @Override public void onComplete() {}
                });
            }

            @Override
            protected void onInactive() {
                if (subscription != null) subscription.cancel();
                subscription = null;
            }
        };
    }
}
