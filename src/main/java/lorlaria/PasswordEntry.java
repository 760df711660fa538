/*
 * A Swing panel that takes over the given frame as its content pane. Pressing Enter in the field
 * or clicking OK saves the typed text as the password through PasswordStore, where empty text
 * deletes it, and then disposes the frame. The constructor must run before showWindow, which packs
 * and shows whichever frame was passed most recently.
 */
package lorlaria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordEntry extends JPanel implements ActionListener {
	/**
	 * Static, so each new PasswordEntry replaces it, and showWindow and dispose act on the latest
	 * frame for every instance.
	 */
	private static JFrame controllingFrame;
	private JPasswordField passwordField = new JPasswordField(12);

	public PasswordEntry(JFrame controllingFrame) {
		PasswordEntry.controllingFrame = controllingFrame;
		JButton okButton = new JButton("OK");
		passwordField.addActionListener(this);
		okButton.addActionListener(this);
		add(new JLabel("Password:"));
		add(passwordField);
		add(okButton);
		controllingFrame.setTitle("Off Password");
		controllingFrame.setContentPane(this);
	}

	public static void showWindow() {
		controllingFrame.pack();
		controllingFrame.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		String password = new String(passwordField.getPassword());
		PasswordStore passwordStore = new PasswordStore();
		try {
			if (password.isEmpty()) {
				passwordStore.deletePassword();
			} else {
				passwordStore.write(password);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Runs even when storing failed, so the dialog closes either way.
		controllingFrame.dispose();
	}
}
