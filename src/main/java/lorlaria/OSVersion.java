/*
 * Reports whether the os.name property contains "windows", ignoring case.
 */
package lorlaria;

public class OSVersion {
	public static boolean isCurrentOSWindows() {
		String OS = System.getProperty("os.name");
		System.out.print("Operating System: " + OS);
		return OS.toLowerCase().contains("windows");
	}
}
