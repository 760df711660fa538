/*
 * Finds a hardware address for this machine and renders it as colon-separated uppercase hex pairs.
 * It tries the interface that holds the local host's address first, then the first interface that
 * is up, not loopback and reports an address. It returns an empty string when neither has one or
 * an I/O error occurs.
 */
package lorlaria;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class MACAddressFinder {

	public String getThisComputersMACAddress() {
		try {
			NetworkInterface localInterface = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
			// getByInetAddress gives null when no interface holds that address, so the fallback
			// scan below still runs.
			byte[] address = localInterface == null ? null : localInterface.getHardwareAddress();
			if (address != null) {
				return format(address);
			}
			for (NetworkInterface anInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				address = anInterface.getHardwareAddress();
				if (anInterface.isUp() && !anInterface.isLoopback() && address != null) {
					return format(address);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private String format(byte[] address) {
		StringBuilder text = new StringBuilder();
		for (byte aByte : address) {
			if (text.length() > 0) {
				text.append(":");
			}
			// %02X on a byte prints it unsigned and two digits wide, so the bytes {0x0A, -1}
			// become "0A:FF".
			text.append(String.format("%02X", aByte));
		}
		return text.toString();
	}
}
