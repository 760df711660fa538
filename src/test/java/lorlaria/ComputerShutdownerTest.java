/*
 * Checks the command each power-state name maps to: one command string for Windows and an
 * osascript argument array for macOS. A name with no mapping, such as "Hibernate", gives an empty
 * string and an empty array rather than an exception.
 */
package lorlaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComputerShutdownerTest {
	private final ComputerShutdowner shutdowner = ComputerShutdowner.getInstance();

	@Test
	public void eachStateMapsToItsCommandOnWindowsAndTheMac() {
		assertEquals("shutdown -r -t 0", shutdowner.commandLineInstructionForState("Restart"));
		assertEquals("shutdown -s -t 0", shutdowner.commandLineInstructionForState("Shutdown"));
		assertEquals("rundll32.exe powrprof.dll,SetSuspendState 0,1,0", shutdowner.commandLineInstructionForState("Sleep"));
		assertEquals("", shutdowner.commandLineInstructionForState("Hibernate"));

		// All three Mac commands share this AppleScript prefix and differ only in the verb,
		// "restart", "shut down" or "sleep".
		String events = "tell application \"System Events\" to ";
		assertArrayEquals(new String[] { "osascript", "-e", events + "restart" }, shutdowner.commandLineInstructionForStateOnMac("Restart"));
		assertArrayEquals(new String[] { "osascript", "-e", events + "shut down" }, shutdowner.commandLineInstructionForStateOnMac("Shutdown"));
		assertArrayEquals(new String[] { "osascript", "-e", events + "sleep" }, shutdowner.commandLineInstructionForStateOnMac("Sleep"));
		assertArrayEquals(new String[0], shutdowner.commandLineInstructionForStateOnMac("Hibernate"));
	}
}
