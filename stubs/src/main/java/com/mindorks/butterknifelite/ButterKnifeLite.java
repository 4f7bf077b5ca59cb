// Stand-in for ButterKnifeLite (com.mindorks.butterknifelite), which no package registry here serves.
// Written from the app's own calls: bind(activity) and bind(target, root) fill the target's @BindView
// fields from the root's views and hook its @OnClick methods to their views, by reflection.
package com.mindorks.butterknifelite;

import android.app.Activity;
import android.view.View;

import com.mindorks.butterknifelite.annotations.BindView;
import com.mindorks.butterknifelite.annotations.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ButterKnifeLite {

    private ButterKnifeLite() {
    }

    /**
     * Binds an activity against its content view.
     */
    public static void bind(Activity activity) {
        bind(activity, activity.findViewById(android.R.id.content));
    }

    /**
     * Looks at the fields and methods declared by the target's own class (static ones included). A
     * @BindView id that the root lacks leaves its field as it was; an @OnClick id that the root
     * lacks is an error.
     */
    public static void bind(final Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            BindView bindView = field.getAnnotation(BindView.class);
            if (bindView == null) {
                continue;
            }
            View view = root.findViewById(bindView.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot bind field " + field.getName(), e);
            }
        }
        for (final Method method : target.getClass().getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            View view = root.findViewById(onClick.value());
            if (view == null) {
                throw new IllegalStateException("No view with id " + onClick.value() + " for @OnClick " + method.getName());
            }
            method.setAccessible(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(target);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("Cannot call " + method.getName(), e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            });
        }
    }
}
