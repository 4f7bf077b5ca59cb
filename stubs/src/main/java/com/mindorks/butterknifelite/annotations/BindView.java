// Stand-in for ButterKnifeLite (com.mindorks.butterknifelite), which no package registry here serves.
// Written from the app's own use: a field is filled with the view of this id by ButterKnifeLite.bind.
package com.mindorks.butterknifelite.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int value();
}
