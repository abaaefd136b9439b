/*
 * Holds five public strings (tracking code, date, question sent, email and subject), assigned in
 * that order by the constructor.
 */
package ir.lormevel.structures;

public class TrackingCode_Structure {
public String Tracking_Code;
     public String date;
    public String Question_Send;
    public String Email;
    public String Subject;
    public TrackingCode_Structure(String tc,String dt,String qs,String em,String sb){
        Tracking_Code=tc;
        date=dt;
        Question_Send=qs;
        Email=em;
        Subject=sb;
    }




}
