// Stand-in for ButterKnifeLite (com.mindorks.butterknifelite), which no package registry here serves.
// Written from the app's own use: a method without parameters, run by ButterKnifeLite.bind when the
// view of this id is clicked.
package com.mindorks.butterknifelite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int value();
}
