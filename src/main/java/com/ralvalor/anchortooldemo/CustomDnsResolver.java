/*
 * DNS resolver for the qiniu DNS library that answers every query with one record: its value is
 * the queried domain name itself, with type 1, a TTL of 36000 and the current time in seconds.
 */
package com.ralvalor.anchortooldemo;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

class CustomDnsResolver implements IResolver {
    final LiveStreamingActivity activity;

    CustomDnsResolver(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public Record[] resolve(final Domain domain, final NetworkInfo info)  {
        final Record[] hosts = { new Record(domain.domain, 1, 36000, System.currentTimeMillis() / 1000L) };
        return hosts;
    }
}
