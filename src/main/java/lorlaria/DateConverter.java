/*
 * Converts between Date and text using two fixed patterns. The full pattern, with zone name and
 * offset, is used in network messages and in the TXT record; the short hour-minute pattern is used
 * in tray messages. Each call makes a fresh SimpleDateFormat, so Responder threads never share
 * one. Parsing text that does not match returns null after printing the stack trace.
 */
package lorlaria;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateConverter {
	
	final public static String dateFormat = "dd/MM/yy HH:mm:ss z Z";
	final public static String trayDateFormat = "HH:mm";
    
    public static Date convertStringIntoDate(String dateAsString){
        DateFormat formatter = new SimpleDateFormat(DateConverter.dateFormat);
        Date dateFromString = null;
        try {
            dateFromString = formatter.parse(dateAsString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        finally {
            return dateFromString;
        }
    }
    public static String convertDateInString(Date dateAsDate){
        DateFormat formatter = new SimpleDateFormat(DateConverter.dateFormat);
        String stringFromDate = formatter.format(dateAsDate);
        return stringFromDate;
    }
    public static String convertDateIntoTrayString(Date dateAsDate){
        DateFormat formatter = new SimpleDateFormat(DateConverter.trayDateFormat);
        String stringFromDate = formatter.format(dateAsDate);
        return stringFromDate;
    }
}
