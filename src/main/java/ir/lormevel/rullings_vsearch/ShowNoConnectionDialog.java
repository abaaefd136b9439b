/*
 * Shows a dialog that lets the user pick Wifi or Mobile Data and, on OK, opens the matching system
 * settings screen. The choice is kept in the static _Connect_, so it is preselected the next time
 * the dialog appears.
 */
package ir.lormevel.rullings_vsearch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class ShowNoConnectionDialog
{
	public static void showNoConnectionDialog(final Context ctx)
	{
		CharSequence items[] = new CharSequence[] {"Wifi", "Mobile Data"};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("Select Imput Type");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which)
            {
            	// If nothing was ever picked, _Connect_ is still -1 and OK does nothing.
            	if(_Connect_ == 0)
            		ctx.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            	else if(_Connect_ == 1)
            		ctx.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
		builder.setSingleChoiceItems(items, _Connect_, new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int item) {
		        switch(item) 
            	{
		            case 0:
		            	_Connect_ = 0;
		                break;
		            case 1:
		            	_Connect_ = 1;
		                break;        
		        }
		    }
		});
        builder.create();
        builder.show();
	}
	
	/**
	 * -1 means no item is checked when the dialog first opens.
	 */
	public static int _Connect_ = -1;
}
