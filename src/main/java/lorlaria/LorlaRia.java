/*
 * Starts the program: registers the network service, then creates the tray. If any argument is
 * exactly FirstRun, it shows an install notice. It then blocks while serving connections on the
 * listening socket.
 */
package lorlaria;

import java.io.IOException;

public class LorlaRia 
{
    public static void main(String[] args ) throws IOException
    {
        ServiceAnnouncer myAnnouncer = ServiceAnnouncer.getInstance();
        myAnnouncer.registerService();
    	
      System.out.print(args);
      
      Tray aTray = Tray.getInstance();	
    	
      for (String aString:args){
    	  if (aString.contentEquals("FirstRun")){
    		  aTray.displayPopup("Off is now installed");
    	  }
      }
    	
      Communications communications = new Communications();
      communications.listen();
    }
}
