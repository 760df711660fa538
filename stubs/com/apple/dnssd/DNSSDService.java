/* Stand-in for Apple's Bonjour DNSSDService: a running DNS-SD operation. */
package com.apple.dnssd;

public interface DNSSDService {
    void stop();
}
