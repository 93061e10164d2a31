/*
 * An AspectJ around-advice wraps each matched execution of View.OnClickListener.onClick. Any click
 * that comes less than 500 ms after the last click it let through is dropped. One static timestamp
 * is shared by all listeners.
 */
package com.alrerix.yyim;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class ClickFilterHook {

    private static Long sLastClick = 0L;
    private static final Long FILTER_TIME = 500L;

    @Around("execution(* android.view.View.OnClickListener.onClick(..))")
    public void clickFilterHook(ProceedingJoinPoint joinPoint) {
        long now = System.currentTimeMillis();
        // Example: if the last click passed at 1000 ms, a click at 1300 ms gives 300 < 500 and is
        // skipped, while a click at 1500 ms proceeds and becomes the new mark.
        if (now - sLastClick >= FILTER_TIME) {
            sLastClick = now;
            try {
                // Exceptions from the click handler are passed on to the caller.
                joinPoint.proceed();
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
    }
}
