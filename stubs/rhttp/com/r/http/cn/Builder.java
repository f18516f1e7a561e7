/*
 * Stand-in for the RHttp library's request builder (see RHttp.java): the URL is the base URL
 * (RHttp.init's when none is given) resolved against the api URL.
 */
package com.r.http.cn;

import java.util.HashMap;
import java.util.Map;

public class Builder {
    private String apiUrl = "";
    private String baseUrl;
    private final Map<String, Object> parameters = new HashMap<>();

    public Builder apiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return this;
    }

    public Builder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public Builder addParameter(Map<String, Object> parameters) {
        this.parameters.putAll(parameters);
        return this;
    }

    public RHttp build() {
        return new RHttp(baseUrl, apiUrl, parameters);
    }
}
