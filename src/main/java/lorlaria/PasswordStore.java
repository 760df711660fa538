/*
 * Keeps the connection password in a text file. The file lives in a fixed ProgramData folder on
 * Windows and in the user's home folder elsewhere. Each Responder reads the file afresh when its
 * connection starts, so a changed password only affects later connections.
 */
package lorlaria;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Scanner;

public class PasswordStore {

	public String password = null;
	final String directory = OSVersion.isCurrentOSWindows() ? "C:\\ProgramData\\Off\\" : System.getProperty("user.home") + File.separator;
	final String filePath = this.directory + "pw.txt";
	final String fileName = "pw.txt";

	void write(String password) throws IOException {
		log("Saving password to the password file");
		new File(this.directory).mkdirs();
		File myFile = new File(this.filePath);
		// FileOutputStream truncates an existing file, so each write replaces the earlier
		// password. The text is written in the platform default charset.
		Writer out = new OutputStreamWriter(new FileOutputStream(myFile));
		try {
			out.write(password);
		} finally {
			out.close();
		}
	}

	/**
	 * Joins the lines back together with the platform line separator, so a present file always
	 * yields text ending in one; Responder trims this before comparing. When the file is missing,
	 * it returns the sentinel "No Password" and leaves the password field unchanged.
	 */
	String read() throws IOException {
		File passwordFile = new File(this.filePath);
		if (passwordFile.exists()) {
			log("Reading from file.");
			StringBuilder text = new StringBuilder();
			String NL = System.getProperty("line.separator");
			Scanner scanner = new Scanner(new FileInputStream(passwordFile));
			try {
				while (scanner.hasNextLine()) {
					text.append(scanner.nextLine() + NL);
				}
			} finally {
				scanner.close();
			}
			log("Password read in from file.");
			this.password = text.toString();
			return this.password;
		}
		else{
			log("Password file doesn't exist");
			return "No Password";
		}
	}
	
	public Boolean deletePassword() {
		File passwordFile = new File(this.filePath);
		boolean success = passwordFile.delete();
		return success;
	}

	public String getPassword() {
		return password;
	}
	
	private void log(String aMessage) {
		System.out.println(aMessage);
	}
}
