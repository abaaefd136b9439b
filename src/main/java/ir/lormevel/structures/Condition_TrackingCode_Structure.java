/*
 * Pairs a response string with a tracking code, set together by the constructor.
 */
package ir.lormevel.structures;

public class Condition_TrackingCode_Structure {
  public String Response;
  public String Tracking_Code;
  public Condition_TrackingCode_Structure(String response,String trackingcode){
      Response=response;
      Tracking_Code=trackingcode;
  }


}
