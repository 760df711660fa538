/* Stand-in for Apple's Bonjour DNSSDException: a failure of the JmDNS work behind DNSSD. */
package com.apple.dnssd;

public class DNSSDException extends Exception {
    /**
     * Carries a cause, not a Bonjour error code.
     */
    DNSSDException(Throwable cause) {
        super(cause);
    }
}
