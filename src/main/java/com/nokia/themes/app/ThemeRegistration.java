/*
 * Checks the product's registration state through a registration client library and tells startup
 * whether it may continue. checkRegistration must run first: on its first call it tries to load a
 * native library and builds the shared registration GUI with the product id, name and trial
 * length, and later calls reuse it. daysLeft, registerNow and isRegistered all use that shared
 * object. Registered, first-run and trial states pass; an expired state opens the registration
 * prompt and ends the process with an error dialog if registration is still not recorded. User
 * texts come from resources keyed by this class.
 */
package com.nokia.themes.app;

import com.nokia.registration.client.ProductStatus;
import com.nokia.registration.client.gui.RegistrationGUI;
import com.nokia.registration.client.gui.nokia.NokiaRegistrationGUI;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.StringUtils;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ThemeRegistration {
    public static final String PRODUCT_ID            = "Nokia Series 40 Theme Studio 2.2";
    public static final String PRERELEASE_PRODUCT_ID = "Nokia Series 40 Theme Studio 2.2 alpha v.060630";
    public static final String PRODUCT_NAME          = "Nokia Series 40 Theme Studio 2.2";
    public static final String REG_DLL               = "regdll";
    
    public static final String STATE_NEW        = "new";
    public static final String STATE_WARN1      = "warn1";
    public static final String STATE_WARN2      = "warn2";
    public static final String STATE_WARN3      = "warn3";
    
    
    /**
     * Trial lengths in days; isPreRelease picks one, and daysLeft subtracts the days since first
     * run from it.
     */
    private static final int PRERELEASE_TRIAL_PERIOD = 60;	
    private static final int TRIAL_PERIOD            = 14;

    private static final Class RES_CLASS  = ThemeRegistration.class;

    /**
     * Resource keys for getResString: 0 to 3 are error texts, 10 to 12 warning texts.
     */
    private static final int RES_ERR_DIALOG_TITLE	= 0;
    private static final int RES_LIB_ERROR_MSG      = 1;
    private static final int RES_UNREGISTERED_MSG   = 2;
    private static final int RES_GET_NEW_VERSION_MSG= 3;
    private static final int RES_WARN_DIALOG_TITLE	= 10;
    private static final int RES_WARNING_MSG        = 11;
    private static final int RES_INSTR_WARNING_MSG  = 12;
    
    /**
     * Makes the library load and GUI setup in checkRegistration run once.
     */
    private static boolean gLoadedLibrary = false;
    /**
     * Null until the first checkRegistration call; every other public method dereferences it.
     */
    private static RegistrationGUI gRegGUI = null;
    
    // set isPreRelease to "true" for development snapshots.
    // set isPreRelease to "false" for releases.  
    private static final boolean isPreRelease = false;
    
    public static boolean checkRegistration()
    {
        // Load the registration DLL just once:
    	if(!gLoadedLibrary) {
	    	try {
				// System.loadLibrary maps the name to the platform's file name, such as regdll.dll
				// on Windows or libregdll.so on Linux.
				System.loadLibrary(REG_DLL);    	
	    	} catch (Error e) {
	    		// a missing library is ignored here
	    	}
	    	
	    	String productID = (isPreRelease? PRERELEASE_PRODUCT_ID : PRODUCT_ID);
	        int trialPeriod  = (isPreRelease? PRERELEASE_TRIAL_PERIOD : TRIAL_PERIOD);
            gRegGUI = new NokiaRegistrationGUI(productID);
            gRegGUI.getRegistration().setProductName(PRODUCT_NAME);
            gRegGUI.getRegistration().setFreeTrialPeriod(trialPeriod);
	    	gLoadedLibrary = true;
    	}

        // The status is read again on every call, not cached.
        ProductStatus status = gRegGUI.getRegistration().getProductStatus();
    	
    	if (status == ProductStatus.REGISTERED)
    	{
    		return true;
    	}
    	else if (status == ProductStatus.FIRST_RUN)
    	{
    		return true;
    	}
    	else if (status == ProductStatus.FREE_TRIAL)
    	{
    		return true;
    	}
    	else if (status == ProductStatus.EXPIRED)
    	{
    		// A null parent gives the prompt no owner component.
    		registerNow(null);
    		
    		// Make sure registration was successful:
    		if(!isRegistered())
    			ThemeRegistration.showErrorDialogAndExit(ThemeRegistration.RES_UNREGISTERED_MSG);
    	}
    	
    	// Reached for any status not matched above, including EXPIRED when the process was not
    	// ended.
    	return false;
	}
    
    public static int daysLeft() {
        int trialPeriod = (isPreRelease? PRERELEASE_TRIAL_PERIOD : TRIAL_PERIOD);
    	// With a 14-day trial and 3 days since first run this gives 11; after 20 days it gives -6.
    	int daysLeft    = trialPeriod - gRegGUI.getRegistration().getDaysSinceFirstRun();
		return daysLeft;
    }
    
    public static void registerNow(Component c)
    {
    	gRegGUI.registerNow(c);
    }
 
    public static boolean isRegistered() {
        ProductStatus status = gRegGUI.checkProductStatus(null);  
        return status == ProductStatus.REGISTERED;
    }
    	
    /**
     * The DEFAULT_OPTION dialog blocks until dismissed, then the process exits with status 1.
     */
    private static void showErrorDialogAndExit(int msgKey) {
        String msg = getResString(msgKey);
        JOptionPane.showConfirmDialog(null, msg, getResString(RES_ERR_DIALOG_TITLE), JOptionPane.DEFAULT_OPTION);
        System.exit(1);    	
    }

    /**
     * Shows the warning on a new thread so the caller does not wait for the dialog; days is
     * formatted into the message text.
     */
    private static void showWarningDialogNoBlock(final int days) {
        Runnable r = new Runnable() {
            public void run() {
                String msg1 = StringUtils.format(getResString(RES_WARNING_MSG), days);
                String msg2 = getResString(RES_INSTR_WARNING_MSG);
                JOptionPane.showConfirmDialog(null, new String[] { msg1, msg2 }, getResString(RES_WARN_DIALOG_TITLE), JOptionPane.DEFAULT_OPTION);
            }
        };
            
        Thread thr = new Thread(r);
        thr.start();
    }
    
    /**
     * Same warning dialog, shown on the caller's thread, which waits until it is dismissed.
     */
    private static void showWarningDialogBlock(int days) {
        String msg1 = StringUtils.format(getResString(RES_WARNING_MSG), days);
        String msg2 = getResString(RES_INSTR_WARNING_MSG);
        JOptionPane.showConfirmDialog(null, new String[] { msg1, msg2 }, getResString(RES_WARN_DIALOG_TITLE), JOptionPane.DEFAULT_OPTION);
    }
        
    private static String getResString(int key) {
        return Resources.getString(RES_CLASS, key);
    }
}
