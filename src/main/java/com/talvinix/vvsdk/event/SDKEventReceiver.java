package com.talvinix.vvsdk.event;

/**
 * Base of the game's event receivers: its @Subscribe methods, private ones too, get the events
 * while it is attached.
 */
public abstract class SDKEventReceiver {

    public void attach() {
        EventPublisher.instance().attach(this);
    }

    public void detach() {
        EventPublisher.instance().detach(this);
    }
}
