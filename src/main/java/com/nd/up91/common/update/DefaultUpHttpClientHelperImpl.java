/*
 * Configures the HTTP client used for update checks: each command is appended to Protocol.API, and
 * responses go to the OAuth listener set in the constructor.
 */
package com.nd.up91.common.update;

import com.up91.android.connect.OnResponseEntityObtainedListenerOAuthImpl;
import com.up91.android.domain.config.Protocol;
import com.up91.common.android.connect.UpHttpClientHelper;

public class DefaultUpHttpClientHelperImpl extends UpHttpClientHelper
{
    @Override
    protected String getApiUrl(String command)
    {
        return Protocol.API + command;
    }
    
    public DefaultUpHttpClientHelperImpl()
    {
        setOnResponseEntityObtainedListener(new OnResponseEntityObtainedListenerOAuthImpl());
    }
}
