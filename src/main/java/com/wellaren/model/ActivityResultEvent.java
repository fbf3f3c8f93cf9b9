package com.wellaren.model;

/**
 * An activity result, posted on the EventBus by the host activity for its fragments.
 */
public final class ActivityResultEvent {

    public final int requestCode;
    public final int resultCode;

    public ActivityResultEvent(int requestCode, int resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }
}
