/*
 * Process-wide event bus. post wraps a code, tag and content in an RxEvent and pushes it through
 * one serialized PublishSubject. observe returns only the RxEvents whose code and tag match;
 * subscribers see only events posted after they subscribe.
 */
package com.eldero.android.platform.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    private volatile static RxBus instance;
    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                // The second null check inside the lock lets only one racing thread create the
                // instance, and volatile publishes it to other threads.
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public Observable<RxEvent> observe(final int code, final String tag) {
        return toObservable(RxEvent.class)
                .filter(event -> event.code == code && event.tag.equals(tag));
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }


    public Observable<RxEvent> observe(final String tag) {
        return observe(0, tag);
    }

    public <T> void post(int code, String tag, T content) {
        RxEvent event = new RxEvent<>();
        event.code = code;
        event.tag = tag;
        event.content = content;
        send(event);
    }

    public void send(RxEvent<?> event) {
        subject.onNext(event);
    }

    public <T> void post(String tag, T content) {
        post(0, tag, content);
    }
}
