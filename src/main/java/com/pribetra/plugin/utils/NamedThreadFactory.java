/*
 * Creates threads whose names end in a shared counter, so successive threads get 0, 1, 2 and so
 * on. The atomic increment keeps the names distinct across threads.
 */
package com.pribetra.plugin.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "threadPool thread:" + threadCount.getAndIncrement());
    }
}
