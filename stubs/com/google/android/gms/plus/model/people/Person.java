package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the signed-in person, as
 * far as the device account tells; it has no image or profile URL.
 */
public final class Person {

    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns a String that is always null; Play services returns an Image object.
     */
    public String getImage() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
