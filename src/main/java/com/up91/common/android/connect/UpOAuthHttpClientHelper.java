package com.up91.common.android.connect;

/**
 * A client whose requests carry the access token of an {@link OAuthBaseAdapter}, which also sees
 * every response first.
 */
public abstract class UpOAuthHttpClientHelper extends UpHttpClientHelper {

    private OAuthBaseAdapter mOAuthAdapter;

    /**
     * Call this before the first request so the adapter can prepare it and see its response.
     */
    public void init(OAuthBaseAdapter oAuthAdapter) {
        mOAuthAdapter = oAuthAdapter;
        setOnPrepareRequestListener(oAuthAdapter);
        setOnResponseEntityObtainedListener(oAuthAdapter);
    }

    public OAuthBaseAdapter getOAuthAdapter() {
        return mOAuthAdapter;
    }
}
