package com.mivivel.base;

/**
 * A presenter's answer to its screen: what says which answer, the target gets it.
 */
public class Message {

    public int what;

    private IView target;

    public static Message obtain(IView target) {
        Message message = new Message();
        message.target = target;
        return message;
    }

    // the same message may be sent again
    public void handleMessageToTargetUnrecycle() {
        target.handleMessage(this);
    }

    public void dispatch() {
        target.handleMessage(this);
    }
}
