/*
 * Holds a tracking code and a date-time string as public fields.
 */
package ir.lormevel.structures;

public class Archive_Structure {
   public String Tracking_Code;
   public String DateTime;
}
