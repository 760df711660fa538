/*
 * Stand-in for Apple's Bonjour Java API (com.apple.dnssd), which needs Apple's Bonjour service and its
 * JNI library. It hands the real multicast-DNS work on to JmDNS, bound to the loopback.
 */
package com.apple.dnssd;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public abstract class DNSSD {
    public static DNSSDRegistration register(int flags, int ifIndex, String serviceName, String regType,
                                             String domain, String host, int port, TXTRecord txtRecord,
                                             RegisterListener listener) throws DNSSDException {
        try {
            JmDNS jmdns = JmDNS.create(InetAddress.getLoopbackAddress());
            if (serviceName == null) {
                serviceName = InetAddress.getLocalHost().getHostName();
            }
            String type = regType + "." + (domain == null ? "local." : domain);
            byte[] text = txtRecord == null ? new byte[0] : txtRecord.getRawBytes();
            // host and ifIndex are ignored here.
            ServiceInfo info = ServiceInfo.create(type, serviceName, port, 0, 0, text);
            jmdns.registerService(info);
            DNSSDRegistration registration = new DNSSDRegistration(jmdns, info);
            // Called before register returns, on the caller's thread, whereas Bonjour calls the
            // listener later from its own thread.
            listener.serviceRegistered(registration, flags, info.getName(), regType, domain);
            return registration;
        } catch (IOException e) {
            throw new DNSSDException(e);
        }
    }
}
