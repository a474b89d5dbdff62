/*
 * A single shared event bus: post pushes any object into one serialized publish subject, and
 * toObservable gives each subscriber only the events that are instances of the requested type.
 */
package com.caltarel.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 基于Rx的事件总线
 */
public class RxBus {
    private static volatile RxBus instance;

    private RxBus() {
    }

    private static class Holder {
        private static final RxBus INSTANCE = new RxBus();
    }

    // 单例双重校验锁模式
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = Holder.INSTANCE;
                }
            }
        }
        return instance;
    }

    /**
     * toSerialized lets post be called from several threads at once, and a publish subject
     * delivers only events posted after a subscriber has joined.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    /**
     * 发送事件
     */
    public void post(Object o) {
        subject.onNext(o);
    }

    /**
     * 注册事件
     */
    public <T> Observable<T> toObservable(Class<T> type) {
        return subject.ofType(type);
    }
}
