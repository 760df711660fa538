/*
 * Serves one client connection on its own thread using a line-based text protocol. The password
 * file is read when the connection starts. If there is no file, the client is told "unlocked" at
 * once; otherwise each line is compared with the password until one matches. After unlocking,
 * every line is treated as a power command. Each reply is a status word sent before the shared
 * ComputerShutdowner acts, and all replies are newline-terminated text written through out.
 */
package lorlaria;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Responder extends Thread {
	private Socket socket = null;
	/**
	 * All connections share this one instance, so a schedule sent by any client replaces the
	 * pending schedule set by any other.
	 */
	private ComputerShutdowner myShutdowner = ComputerShutdowner.getInstance();
	private DataOutputStream out;

	public Responder(Socket socket) {
		super("Responder");
		this.socket = socket;
	}

	public void run() {
		DataInputStream in = null;

		try {
			System.out.println("Connection Made");
			String line;
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());

			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			
			PasswordStore passwordStore = new PasswordStore();
			String password = passwordStore.read();
			// Trimming removes the separator that read appends. For example, a file holding
			// "secret" compares equal to a client line "secret".
			password = password.trim();

			Boolean locked = true;
			
			if(password.equals("No Password")){
		    	System.out.println("No password set for this computer");
		    	locked = false;
		    	sendMessage("unlocked");
			}
						
			while ((line = reader.readLine()) != null) {
			    line = line.trim();
		    	// Lines of zero or one character after trimming are ignored. They are never
		    	// counted as a wrong password and never run as a command.
		    	if(line.length() > 1){
					System.out.println("Message from client says " + line);
					
					if(locked == true){
						if(line.equals(password)){
							locked = false;
							sendMessage("unlocked");
							System.out.println("Password correct, unlocked");
						}
						else{
							System.out.println("Incorrect password");
							sendMessage("Password required");
						}
					}
					else{
						executePowerCommandMessages(line);
					}
				}
			}

		} catch (IOException ex) {
			Logger.getLogger(Responder.class.getName()).log(Level.SEVERE, null,
					ex);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				Logger.getLogger(Responder.class.getName()).log(Level.SEVERE,
						null, ex);
			}
		}
	}

	/**
	 * The checks are separate ifs, not else-ifs, so one line can trigger more than one action. For
	 * example, a Schedule line that also contains the word Cancel schedules and then cancels.
	 */
	public void executePowerCommandMessages(String line){
		if (line.equals("Shutdown")) {
			System.out.println("Received instruction to shutdown");
			sendMessage("ShuttingDown");
			myShutdowner.changeComputerOnStateNow("Shutdown");
		}
		if (line.equals("Restart")) {
			System.out.println("Received instruction to restart");
			sendMessage("Restarting");
			myShutdowner.changeComputerOnStateNow("Restart");
		}
		if (line.equals("Sleep")) {
			System.out.println("Received instruction to sleep");
			sendMessage("Sleeping");
			myShutdowner.changeComputerOnStateNow("Sleep");
		}

		if (line.equals("Hour")) {
			System.out.println("Received instruction to shutdown in an hour");
			sendMessage("Scheduled");

			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			// Adds one hour to the current time. Adding to HOUR_OF_DAY rolls over into the next
			// day when needed.
			cal.add(Calendar.HOUR_OF_DAY, 1);
			Date dateInOneHour = cal.getTime();
			System.out.print("Date from 1 hour message translated as : "
					+ dateInOneHour.toString());
			myShutdowner.changeComputerOnStateAtScheduledTime("Shutdown",
					dateInOneHour);

		}
		// The date is taken from between ^( and the last )^, and the state from between ^[ and the
		// last ]^. For example, Schedule^(<date>)^^[Restart]^ yields the date text and Restart. If
		// an end marker is missing, lastIndexOf gives -1 and the check fails.
		if (line.contains("Schedule") && line.indexOf("^(") + 2 <= line.lastIndexOf(")^")
				&& line.indexOf("^[") + 2 <= line.lastIndexOf("]^")) {
			String dateString = line.substring(line.indexOf("^(") + 2,
					line.lastIndexOf(")^"));
			String newStateString = line.substring(line.indexOf("^[") + 2,
					line.lastIndexOf("]^"));
			Date dateFromMessage = DateConverter
					.convertStringIntoDate(dateString);
			// The Windows command table doubles as the validator, so only Restart, Shutdown and
			// Sleep are accepted on any OS. A bad date or state gets no reply at all.
			if (dateFromMessage != null && !myShutdowner.commandLineInstructionForState(newStateString).isEmpty()) {
				sendMessage("Scheduled");

				System.out.print("Date from message translated as : "
						+ dateFromMessage.toString());
				myShutdowner.changeComputerOnStateAtScheduledTime(newStateString,
						dateFromMessage);
			}
		}
		// Matched by containment, so any line holding the word Cancel clears the schedule. A
		// cancel with nothing pending still replies Cancelled.
		if (line.contains("Cancel")) {
			System.out.println("Received instruction to cancel schedule");
			sendMessage("Cancelled");

			Tray tray = Tray.getInstance();
			tray.displayPopup("Scheduled event cancelled");
			tray.changeTooltip("Off is running");
			tray.removeCancel();

			myShutdowner.cancelComputerStateChange();

		}
	
	}
	/**
	 * Appends a newline and sends the bytes in the platform default charset. out is assigned in
	 * run, so this method only works once run has started. Write failures are printed, not thrown.
	 */
	public void sendMessage(String messageToSend) {
		messageToSend = messageToSend + "\n";
		byte[] msg = messageToSend.getBytes();
		try {
			out.write(msg);
			out.flush();

			System.out.print("Sending message to client: " + messageToSend);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
