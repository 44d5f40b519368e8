package app.scheduler;

import ah.b_2;

import bh.f_2;

import java.util.Objects;
import java.util.concurrent.Callable;

import wg.r_2;

/**
 * Each handler is volatile and is read once into a local before use. A concurrent change therefore
 * cannot make the null check and the call see different handlers.
 */
public final class SchedulerPlugins {    // 排程外掛   回呼處理程序
    private static volatile f_2<Callable<r_2>, r_2> callableHandler;
    private static volatile f_2<r_2, r_2> schedulerHandler;

    /**
     * Every Throwable from apply, checked ones included, goes to b_2.a and is thrown from here.
     */
    static <T, R> R applyUnchecked(f_2<T, R> function, T value) {  // 套用函式，例外轉為未受檢例外
        try {
            return function.apply(value);
        } catch (Throwable e) {
            throw b_2.a(e);
        }
    }

    static r_2 applyCallableHandler(f_2<Callable<r_2>, r_2> handler, Callable<r_2> scheduler) {   // 應用可呼叫處理程序
        r_2 r = (r_2)applyUnchecked(handler, scheduler);
        // A handler that yields null is turned into a NullPointerException here.
        Objects.requireNonNull(r, "Scheduler Callable returned null");
        return r;
    }

    static r_2 callCallable(Callable<r_2> scheduler) {      // 呼叫可呼叫
        try {
            r_2 r = (r_2)scheduler.call();
            if (r == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            } else {
                return r;
            }
        } catch (Throwable e) {
            throw b_2.a(e);
        }
    }

    public static r_2 createScheduler(Callable<r_2> scheduler) {       // 排程器  建立
        Objects.requireNonNull(scheduler, "scheduler == null");
        f_2<Callable<r_2>, r_2> f = callableHandler;
        // With no handler installed, the Callable is invoked directly.
        return f == null ? callCallable(scheduler) : applyCallableHandler(f, scheduler);
    }

    public static r_2 decorateScheduler(r_2 scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        f_2<r_2, r_2> f = schedulerHandler;
        // With no handler installed, the same scheduler instance is returned.
        return f == null ? scheduler : (r_2)applyUnchecked(f, scheduler);
    }
}
