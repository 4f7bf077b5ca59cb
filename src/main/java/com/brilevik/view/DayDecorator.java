package com.brilevik.view;

/**
 * Styles one day cell; called for every shown day after its default look is set.
 */
public interface DayDecorator {

    void decorate(DayView dayView);
}
