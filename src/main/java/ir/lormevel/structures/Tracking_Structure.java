/*
 * Holds a track ID, code, date and email as public strings.
 */
package ir.lormevel.structures;

public class Tracking_Structure {
public  String Track_ID;
    public  String Track_Code;
    public  String Date;
    public  String Email;
}
