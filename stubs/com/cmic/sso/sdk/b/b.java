// Stand-in for the China Mobile carrier login SDK's result listener: gets the login answer as JSON.
package com.cmic.sso.sdk.b;

import org.json.JSONObject;

public interface b {
    void a(JSONObject jsonObject);
}
