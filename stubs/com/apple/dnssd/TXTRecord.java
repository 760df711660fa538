/* Stand-in for Apple's Bonjour TXTRecord: key=value pairs in the bytes of a DNS TXT record. */
package com.apple.dnssd;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class TXTRecord {
    private final Map<String, String> entries = new LinkedHashMap<>();

    public void set(String key, String value) {
        entries.put(key, value);
    }

    public byte[] getRawBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            byte[] pair = (entry.getKey() + "=" + entry.getValue()).getBytes(StandardCharsets.UTF_8);
            // A pair over 255 bytes gets a wrapped length byte here, whereas Bonjour refuses it.
            bytes.write(pair.length);
            bytes.write(pair, 0, pair.length);
        }
        return bytes.toByteArray();
    }

    public String toString() {
        return entries.toString();
    }
}
