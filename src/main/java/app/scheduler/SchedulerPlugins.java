/*
 * Lets optional hook functions replace or wrap the schedulers the program builds. createScheduler
 * either calls the given Callable directly or passes it to callableHandler. decorateScheduler runs
 * a scheduler through schedulerHandler when one is set. Both methods throw at once on a null
 * argument.
 */
package app.scheduler;

import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.functions.Function;

import java.util.Objects;
import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

public final class SchedulerPlugins {    // 排程外掛   回呼處理程序
    /**
     * The handlers are volatile, so a change made on one thread is seen by other threads. Each
     * method copies the field into a local once, so the null check and the call use the same
     * handler.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> callableHandler;
    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    /**
     * Every Throwable from apply, checked ones included, goes to ExceptionHelper.wrapOrThrow and is thrown from here.
     */
    static <T, R> R applyUnchecked(Function<T, R> function, T value) {  // 套用函式，例外轉為未受檢例外
        try {
            return function.apply(value);
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    static Scheduler applyCallableHandler(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> scheduler) {   // 應用可呼叫處理程序
        Scheduler r = applyUnchecked(handler, scheduler);
        Objects.requireNonNull(r, "Scheduler Callable returned null");
        return r;
    }

    static Scheduler callCallable(Callable<Scheduler> scheduler) {      // 呼叫可呼叫
        try {
            Scheduler r = scheduler.call();
            if (r == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            } else {
                return r;
            }
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    public static Scheduler createScheduler(Callable<Scheduler> scheduler) {       // 排程器  建立
        Objects.requireNonNull(scheduler, "scheduler == null");
        Function<Callable<Scheduler>, Scheduler> f = callableHandler;
        return f == null ? callCallable(scheduler) : applyCallableHandler(f, scheduler);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        Function<Scheduler, Scheduler> f = schedulerHandler;
        return f == null ? scheduler : applyUnchecked(f, scheduler);
    }
}
