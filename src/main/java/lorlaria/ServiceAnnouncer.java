/*
 * Advertises this computer over DNS-SD as an _off._tcp service on port 1984 and keeps its TXT
 * record current. The record always carries the MAC address plus ShutdownTime and ShutdownType.
 * These two are empty strings when nothing is scheduled; otherwise they hold the full-pattern date
 * and the state name. registerService must run before any updateTextRecord call, because updates
 * go through the registration it stores.
 */
package lorlaria;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDRegistration;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.RegisterListener;
import com.apple.dnssd.TXTRecord;

import java.util.Date;

public class ServiceAnnouncer implements IServiceAnnouncer, RegisterListener {
    private static ServiceAnnouncer instance = null;
    private DNSSDRegistration serviceRecord;
    /**
     * Set only by the serviceRegistered callback, not by registerService, so it stays false until
     * the daemon confirms the registration.
     */
    private boolean registered;
    
    public String thisComputersMACAddress;
    
    protected ServiceAnnouncer() {
    }
    
    public static ServiceAnnouncer getInstance() {
        if (instance == null) {
            instance = new ServiceAnnouncer();
        }
        return instance;
    }
    
    public boolean isRegistered() {
        return registered;
    }
    
    public void registerService() {
        try {

            MACAddressFinder myMACFinder = new MACAddressFinder();
            thisComputersMACAddress = myMACFinder.getThisComputersMACAddress();
            
            // Zero flags and interface index, with null name and domain, let the daemon choose
            // defaults. This object receives the registered or failed callback.
            serviceRecord = DNSSD.register(0, 0, null, "_off._tcp", null, null, 1984, null,
                                           this);
            updateTextRecord(null, null);
        } catch (DNSSDException e) {
            System.err.println("Could not register service: " + e);
            System.exit(0);
        }
    }
    
    public void unregisterService() {
        serviceRecord.stop();
        registered = false;
    }
    
    /**
     * Builds a whole new record each time and replaces the advertised one. Calling with nulls
     * therefore clears any earlier schedule while keeping the MAC address.
     */
    public void updateTextRecord(String shutdownType, Date shutdownTime) {
        TXTRecord txtRecord = new TXTRecord();
        
        txtRecord.set("MACAddress",thisComputersMACAddress );

        if (shutdownTime != null) {
            txtRecord.set("ShutdownTime",DateConverter.convertDateInString(shutdownTime));
        }
        else {
            txtRecord.set("ShutdownTime","");
        }
        if (shutdownType != null) {
            txtRecord.set("ShutdownType",shutdownType);
        }
        else {
            txtRecord.set("ShutdownType","");
        }
        
        System.out.print(txtRecord.toString());

        try {
            serviceRecord.getTXTRecord().update(0, txtRecord.getRawBytes(), 0);
            
            System.out.print(serviceRecord.getTXTRecord().toString());
            
            } catch (DNSSDException e) {
            e.printStackTrace();
        }
    }
    
    public void serviceRegistered(DNSSDRegistration registration, int flags,
                                  String serviceName, String regType,
                                  String domain) {
        registered = true;
    }
    
    public void operationFailed(DNSSDService registration, int error) {
        System.err.println("Register operation failed" + error);
    }
	
	
	

}
