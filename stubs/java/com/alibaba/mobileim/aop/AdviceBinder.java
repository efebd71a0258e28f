package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the IM SDK's advice registry (closed OpenIM SDK): the app binds a class to a
 * customisation point; the SDK screens make one advice object each with a (Pointcut) constructor.
 */
public class AdviceBinder {

    private static final Map<PointCutEnum, Class<?>> ADVICES = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        ADVICES.put(pointCut, adviceClass);
    }

    /** A new advice of the class bound to pointCut, or null when none is bound or it cannot be made. */
    public static <T> T createAdvice(PointCutEnum pointCut, Class<T> type, Pointcut pointcut) {
        Class<?> adviceClass;
        synchronized (AdviceBinder.class) {
            adviceClass = ADVICES.get(pointCut);
        }
        if (adviceClass == null || !type.isAssignableFrom(adviceClass)) {
            return null;
        }
        try {
            return type.cast(adviceClass.getConstructor(Pointcut.class).newInstance(pointcut));
        } catch (Exception e) {
            return null;
        }
    }
}
