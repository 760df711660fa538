/* Stand-in for Apple's Bonjour RegisterListener: told when DNSSD.register has registered a service. */
package com.apple.dnssd;

/**
 * Lacks the operationFailed callback that Bonjour's listeners have.
 */
public interface RegisterListener {
    void serviceRegistered(DNSSDRegistration registration, int flags, String serviceName, String regType,
                           String domain);
}
