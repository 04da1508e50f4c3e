/* Stand-in for OkGo's CacheMode: DEFAULT, the only mode called, keeps no cache of its own and
   leaves caching to HTTP. */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
