/*
 * An unchecked exception that records which NamedVersion is missing; its message is "Missing "
 * followed by that value's string form.
 */
package app.apiclient;

import app.ui.NamedVersion;

public final class MissingFeatureException extends UnsupportedOperationException {
    private final NamedVersion feature;

    public MissingFeatureException(NamedVersion feature) {
        this.feature = feature;
    }

    @Override
    public String getMessage() {
        return "Missing " + this.feature;
    }
}
