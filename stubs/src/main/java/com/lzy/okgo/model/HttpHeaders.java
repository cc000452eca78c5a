// Stand-in for OkGo's HttpHeaders (com.lzy.okgo.model), which no registry serves: only what this app calls.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
}
