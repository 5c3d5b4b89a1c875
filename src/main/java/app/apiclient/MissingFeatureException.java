package app.apiclient;

import app.ui.c_2;

public final class MissingFeatureException extends UnsupportedOperationException {
    private final c_2 feature;

    public MissingFeatureException(c_2 feature) {
        this.feature = feature;
    }

    @Override
    public String getMessage() {
        // Built on each call from the feature's string form. A null feature gives "Missing null".
        return "Missing " + this.feature;
    }
}
