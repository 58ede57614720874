// Stand-in for the OPPO instant router: told of the answer behind a callback uri.
package com.nearme.instant.router.callback;

import java.util.Map;

public interface Callback {
    /**
     * @param params   what the caller passed along with the request
     * @param response first row at the callback uri as column to value; empty when there were no rows,
     *                 null when the query gave nothing
     */
    void onResponse(Map params, Map<String, String> response);
}
