/*
 * Owns the single system tray icon, its menu and its notices. The first getInstance call builds
 * the icon with Set Password and Exit items. Scheduling adds a cancel item, and cancelling removes
 * it again. On a platform without a system tray, trayIcon stays null and popup and tooltip calls
 * do nothing.
 */
package lorlaria;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;

public class Tray {
	/**
	 * Static and shared. It stays null unless begin runs on a platform that supports a tray.
	 */
	static TrayIcon trayIcon;
	static PopupMenu popup = new PopupMenu();
	/**
	 * Holds only the most recently added cancel item, which is the one removeCancel takes out.
	 */
	MenuItem cancelItem;

	private static Tray instance = null;

	protected Tray() {
	}

	public static Tray getInstance() {
		if (instance == null) {
			instance = new Tray();
			// begin runs only once, during the first getInstance call.
			instance.begin();
		}
		return instance;
	}


	/**
	 * Creates the tray icon with its popup menu.
	 */
	public void begin() {
		// is system tray supported on this platform?
		if (SystemTray.isSupported()) {
			// get the SystemTray instance
			SystemTray tray = SystemTray.getSystemTray();

			// set a mouse listener for events and create a tooltip to identify
			// the item
			// when it is the mouse pointer

			MouseListener mouseListener = makeMouseListener();

			ActionListener exitListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Ends the whole program, which also stops the listener and any pending timer.
					System.exit(0);
				}
			};
			// Each click creates a new owner frame for the password entry window.
			ActionListener setPasswordListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFrame controllingFrame = new JFrame();
					PasswordEntry passwordEntry = new PasswordEntry(
							controllingFrame);
					PasswordEntry.showWindow();
				}
			};

			MenuItem defaultItem = new MenuItem("Set Password");
			MenuItem exitItem = new MenuItem("Exit Off");

			defaultItem.addActionListener(setPasswordListener);
			exitItem.addActionListener(exitListener);
			popup.add(defaultItem);
			popup.add(exitItem);

			Image image = imageForTray(tray);
			// The icon uses the shared static menu, so cancel items added later appear in it.
			trayIcon = new TrayIcon(image, "Off", popup);
			// Listen for mouse events on the tray icon
			trayIcon.addMouseListener(mouseListener);

			trayIcon.setToolTip("Off is running");

			displayPopUpOnFirstUse();

			try {
				tray.add(trayIcon);
			} catch (AWTException e) {
				System.err.println("TrayIcon could not be added.");
			}

		} else {

			System.err.println("System Tray is not supported.");

		}
	}

	public void displayPopup(String message) {
		if (trayIcon != null) {
			trayIcon.displayMessage("Off", message, TrayIcon.MessageType.INFO);
		}
	}

	public void changeTooltip(String message) {
		if (trayIcon != null) {
			trayIcon.setToolTip(message);
		}
	}

	public void addCancelForState(String newState) {
		// The label names the pending state; for example, Restart gives "Cancel Scheduled
		// Restart".
		cancelItem = new MenuItem("Cancel Scheduled " + newState);
		cancelItem.addActionListener(cancelListener);
		popup.add(cancelItem);
	}

	public void removeCancel() {
		popup.remove(cancelItem);
		// Also resets the tooltip, so the scheduled-event text disappears when the schedule is
		// cancelled.
		changeTooltip("Off is running");
	}

	/**
	 * A cancel from the menu goes straight to ComputerShutdowner, which removes this item and
	 * clears the TXT record. Unlike a network Cancel, it shows no notice.
	 */
	ActionListener cancelListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ComputerShutdowner myShutdowner = ComputerShutdowner.getInstance();
			myShutdowner.cancelComputerStateChange();
		}
	};


	public void displayPopUpOnFirstUse(){
	}
	public MouseListener makeMouseListener() {

		MouseListener mouseListener = new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				System.out.println("Tray Icon - Mouse clicked!");
			}

			public void mouseEntered(MouseEvent e) {
				System.out.println("Tray Icon - Mouse entered!");
			}

			public void mouseExited(MouseEvent e) {
				System.out.println("Tray Icon - Mouse exited!");
			}

			public void mousePressed(MouseEvent e) {
				System.out.println("Tray Icon - Mouse pressed!");
			}

			public void mouseReleased(MouseEvent e) {
				System.out.println("Tray Icon - Mouse released!");
			}
		};
		return mouseListener;
	}

	public Image imageForTray(SystemTray theTray) {
		// Loads OffSysTray.png from the classpath root. On Windows the image is scaled to the
		// tray's reported icon size; elsewhere it is used as it is.
		Image trayImage = Toolkit.getDefaultToolkit().getImage(Tray.class.getResource("/OffSysTray.png"));

		if (OSVersion.isCurrentOSWindows()) {
			Dimension trayIconSize = theTray.getTrayIconSize();
			trayImage = trayImage.getScaledInstance(trayIconSize.width,
					trayIconSize.height, Image.SCALE_SMOOTH);
		}
		return trayImage;
	}

}
