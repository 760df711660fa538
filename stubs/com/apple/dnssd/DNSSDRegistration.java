/*
 * Stand-in for Apple's Bonjour DNSSDRegistration: a service registered with JmDNS on the loopback,
 * whose TXT record update replaces and announces again.
 */
package com.apple.dnssd;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class DNSSDRegistration implements DNSSDService {
    private final JmDNS jmdns;
    private final ServiceInfo info;

    DNSSDRegistration(JmDNS jmdns, ServiceInfo info) {
        this.jmdns = jmdns;
        this.info = info;
    }

    /**
     * Bonjour returns a separate DNSRecord here; this stub returns the registration itself.
     */
    public DNSSDRegistration getTXTRecord() {
        return this;
    }

    public void update(int flags, byte[] rData, int ttl) throws DNSSDException {
        info.setText(rData);
    }

    public void stop() {
        jmdns.unregisterService(info);
        try {
            jmdns.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
