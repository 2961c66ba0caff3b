/*
 * One callback that carries the new homework count to the screen that implements it.
 */
package com.jalnelia.aclass.homework;

/**
 * A screen that shows the homework count, told by a web page when it changes.
 */
public interface HomeworkCountReceiver {
    void onHomeworkCountChanged(int count);
}
