/*
 * Holds the one pending power-state change and runs power commands for this computer. Scheduling
 * first cancels any earlier plan. It then publishes the new state and time in the service's TXT
 * record and in the tray, and starts a Timer that clears the record and runs the command at the
 * given date. Cancelling stops the timer, removes the tray's cancel item and clears the record.
 * The command depends on the OS: one command string on Windows, or an osascript argument array
 * elsewhere.
 */
package lorlaria;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ComputerShutdowner {
    
    
    /**
     * Created lazily by getInstance and shared by every Responder and by the tray's cancel menu
     * item.
     */
    private static ComputerShutdowner instance = null;
    public Timer ShutdownTimer;
    public TimerTask ShutdownTimerTask;

    protected ComputerShutdowner() {
    }

    public static ComputerShutdowner getInstance() {
        if (instance == null) {
            instance = new ComputerShutdowner();
        }
        return instance;
    }
    
    
	/**
	 * Synchronized together with cancelComputerStateChange, so a schedule and a cancel arriving
	 * from different connections cannot interleave on the two timer fields.
	 */
	public synchronized void changeComputerOnStateAtScheduledTime(final String desiredPowerState, Date scheduledExecutionDate) {

        // Cancelling first means only one schedule is ever pending, and a new request replaces the
        // old one. The cancel also removes the tray cancel item and clears the TXT record; the
        // lines below then set both again.
        cancelComputerStateChange();
        
        System.out.print("Schedule set");
        
        ServiceAnnouncer myAnnouncer = ServiceAnnouncer.getInstance();
        myAnnouncer.updateTextRecord(desiredPowerState, scheduledExecutionDate);
        
        Tray theTray = Tray.getInstance();
        String dateString = DateConverter.convertDateIntoTrayString(scheduledExecutionDate);
        String message = "This computer is set to " + desiredPowerState + " at " + dateString;
        
        theTray.displayPopup(message);
        theTray.changeTooltip(message);
        theTray.addCancelForState(desiredPowerState);
        
		
        // The task clears the advertised schedule before the command runs, so browsers of the
        // service no longer see a pending event once it has fired.
        ShutdownTimerTask = new TimerTask() {
            public void run() {
            	System.out.print("Timer Task executing...");
    	        
            	ServiceAnnouncer myAnnouncer = ServiceAnnouncer.getInstance();
            	myAnnouncer.updateTextRecord(null, null);

                    
                changeComputerOnStateNow(desiredPowerState);
            }
        };
        
        // Each schedule gets its own Timer, so a cancel can drop the whole timer thread with
        // Timer.cancel.
        ShutdownTimer = new Timer();
        
        // If the date is already past, Timer runs the task straight away.
        ShutdownTimer.schedule(ShutdownTimerTask, scheduledExecutionDate);
	}
	
	/**
	 * Runs the command immediately, with no scheduling. A failure to start the process is only
	 * printed and is never passed to the caller.
	 */
	public void changeComputerOnStateNow(String desiredPowerState){
        try
        {
        Runtime runtime = Runtime.getRuntime();
            if (OSVersion.isCurrentOSWindows()) {
            String command = commandLineInstructionForState(desiredPowerState);
            runtime.exec(command);
            }
            else {
            	String[] command = commandLineInstructionForStateOnMac(desiredPowerState);
                runtime.exec(command);
            }
        }
        catch (IOException e)
        {
        e.printStackTrace();
        }
	}
	
	public synchronized void cancelComputerStateChange() {
        // Both fields are set together and cleared together. This check therefore only skips the
        // case where nothing is scheduled, but the tray and record reset below still run.
        if (ShutdownTimerTask != null && ShutdownTimer != null) {
	        ShutdownTimerTask.cancel();
	        ShutdownTimer.purge();
	        ShutdownTimer.cancel();
	
	        ShutdownTimerTask = null;
	        ShutdownTimer = null;
            System.out.print("Timer Cancelled");
        }
        
        Tray theTray = Tray.getInstance();
        theTray.removeCancel();
		
        
        ServiceAnnouncer myAnnouncer = ServiceAnnouncer.getInstance();
        myAnnouncer.updateTextRecord(null, null);

	}
	
	public String commandLineInstructionForState(String newState){
		String commandToReturn = "";
		
		if (newState.equals("Restart")){
			commandToReturn = "shutdown -r -t 0";
		}
		else if (newState.equals("Shutdown")){
			commandToReturn = "shutdown -s -t 0";
		}
		else if (newState.equals("Sleep")){
			commandToReturn = "rundll32.exe powrprof.dll,SetSuspendState 0,1,0";
		}

		return commandToReturn;
	}
	public String[] commandLineInstructionForStateOnMac(String newState){
		String[] commandToReturn = {};
		if (newState.equals("Restart")){
			commandToReturn = new String[]{"osascript", "-e", "tell application \"System Events\" to restart"};
		}
		else if (newState.equals("Shutdown")){
			commandToReturn = new String[]{"osascript", "-e", "tell application \"System Events\" to shut down"};
		}
		else if (newState.equals("Sleep")){
			commandToReturn = new String[]{"osascript", "-e", "tell application \"System Events\" to sleep"};
		}

		return commandToReturn;
	}

}
