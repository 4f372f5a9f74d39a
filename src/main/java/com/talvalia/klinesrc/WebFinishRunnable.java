/*
 * Posted by WebFinishDelay; calls webFinished with the module, view and callback that the delay
 * carries.
 */
package com.talvalia.klinesrc;

public class WebFinishRunnable implements Runnable {
    public final WebFinishDelay delay;

    public WebFinishRunnable(WebFinishDelay delay) {
        this.delay = delay;
    }

    @Override
    public void run() {
        this.delay.module.webFinished(this.delay.view,this.delay.context);
    }
}
