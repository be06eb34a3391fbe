/*
 * Decides at startup whether the application may run, based on its registration status. The first
 * call to checkRegistration loads the native library and builds the shared registration GUI with
 * the trial length. Later calls reuse that GUI, so daysLeft, registerNow and isRegistered depend
 * on checkRegistration having run first. During the trial, each warning stage is shown once. The
 * last stage shown is stored as an application property, so a restart does not show the same
 * warning again.
 */
package com.nokia.themes.app;

import com.nokia.registration.client.ProductStatus;
import com.nokia.registration.client.gui.RegistrationGUI;
import com.nokia.registration.client.gui.nokia.NokiaRegistrationGUI;
import com.nokia.themes.util.Resources;
import com.nokia.wtk.util.StringUtils;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Performs registration for ThemeStudio
 */
public class ThemeRegistration
{
    public static final String PRODUCT_ID = "Nokia Series 40 Theme Studio 1.2"; //NOI18N
    public static final String PRODUCT_NAME = "Nokia Series 40 Theme Studio 1.2"; //NOI18N

    public static final String REG_DLL = "regdll"; //NOI18N

    public static final String STATE_NEW = "new"; //NOI18N
    public static final String STATE_WARN1 = "warn1"; //NOI18N
    public static final String STATE_WARN2 = "warn2"; //NOI18N
    public static final String STATE_WARN3 = "warn3"; //NOI18N

	/**
	 * Trial length in days; daysLeft subtracts the days since first run from it.
	 */
	private static final int TRIAL_PERIOD = 14;
	/**
	 * Warning thresholds in days left; a lower threshold is a later, more urgent stage.
	 */
	private static final int WARN_DAY_1 = 8;
	private static final int WARN_DAY_2 = 3;
	private static final int WARN_DAY_3 = 1;
    /**
     * Application property holding the last warning stage shown, one of the STATE_WARN values or
     * unset.
     */
    private static final String REG_PROP = "registration-state"; //NOI18N
    
    private static final Class RES_CLASS = ThemeRegistration.class;

    private static final int RES_ERR_DIALOG_TITLE = 0;
    private static final int RES_LIB_ERROR_MSG = 1;
    private static final int RES_UNREGISTERED_MSG = 2;
    private static final int RES_WARN_DIALOG_TITLE = 10;
    private static final int RES_WARNING_MSG = 11;
    private static final int RES_INSTR_WARNING_MSG = 12;

    /**
     * Guards the one-time setup in checkRegistration; gRegGUI stays null until that setup has run.
     */
    private static boolean gLoadedLibrary = false;
    private static RegistrationGUI gRegGUI = null;

    /**
     * Checks registration status of the application. On first use the
     * registration library and GUI are initialized. During the free trial,
     * warnings are shown as the end of the trial approaches; when the trial
     * has expired, an error is shown and the program exits.
     *
     * @return true if the program can continue execution;
     *		   false otherwise.
     */
    public static boolean checkRegistration()
    {
        if (!gLoadedLibrary)
        {
            try
            {
                // A load failure surfaces as an Error and is swallowed, so setup still creates the
                // GUI and marks itself done.
                System.loadLibrary(REG_DLL);
            } catch (java.lang.Error err)
            {
                // continue without the native library
            }

			// create the GUI with free trial period
			gRegGUI = new NokiaRegistrationGUI(PRODUCT_ID);
 			gRegGUI.getRegistration().setProductName(PRODUCT_NAME);		
			gRegGUI.getRegistration().setFreeTrialPeriod(TRIAL_PERIOD);

            gLoadedLibrary = true;
        }

        // get the product status
        ProductStatus status = gRegGUI.checkProductStatus(null);
        // Only REGISTERED, FIRST_RUN and FREE_TRIAL let the program continue; EXPIRED and any
        // other status stop it.
        if (status == ProductStatus.REGISTERED)
        {
            return true;
        }
        else if (status == ProductStatus.FIRST_RUN)
		{
			String msg = getResString(RES_WARNING_MSG);
			// On first run the warning is shown unconditionally and no stage is recorded, so a
			// later trial stage can still appear.
			showWarningDialogBlock(daysLeft());
            return true;        
		}
		else if (status == ProductStatus.FREE_TRIAL)
        {
			String regState = ThemeApp.getAppPropertyStatic(REG_PROP);
            if (regState == null)
                regState = "";

            // get the count
            int daysLeft = daysLeft();

            // The smallest threshold is tested first, so each value lands in exactly one stage.
            // With 2 days left, the 1-day test fails and the 3-day test passes, so warn2 is shown
            // unless it is already stored. With 5 days left the stage is warn1, and with 10 days
            // left no dialog appears. A zero or negative count falls into warn3.
            if (daysLeft <= WARN_DAY_3)
            {
                // show the final nag
                if (!regState.equals(STATE_WARN3))
                {
                    showWarningDialogBlock(daysLeft);
                    ThemeApp.setAppPropertyStatic(REG_PROP, STATE_WARN3);
                }
            }
            else if (daysLeft <= WARN_DAY_2)
            {
                // show a warning
                if (!regState.equals(STATE_WARN2))
                {
					showWarningDialogBlock(daysLeft);
					ThemeApp.setAppPropertyStatic(REG_PROP, STATE_WARN2);
				}
            }
            else if (daysLeft <= WARN_DAY_1)
            {
                // show a warning
                if (!regState.equals(STATE_WARN1))
                {
					showWarningDialogBlock(daysLeft);
					ThemeApp.setAppPropertyStatic(REG_PROP, STATE_WARN1);
				}
            }   
            return true;
        }
        else if (status == ProductStatus.EXPIRED)
        {
            // showErrorDialog ends the process with status 1 once the dialog is dismissed.
            showErrorDialog(RES_UNREGISTERED_MSG);
            return false;
        }

        return false;
    }    
 
	public static int daysLeft()
	{
		// Example: with 6 days since first run, this returns 14 - 6 = 8, which is within the first
		// warning stage.
		int daysSinceFirstRun = gRegGUI.getRegistration().getDaysSinceFirstRun();
        return TRIAL_PERIOD - daysSinceFirstRun;
	}
	
	public static void registerNow(Component component)
	{
		gRegGUI.registerNow(component);
	}

	public static boolean isRegistered()
	{
		return gRegGUI.checkProductStatus(null)==ProductStatus.REGISTERED;
	}

    private static void showErrorDialog(int resString)
    {
        JOptionPane.showConfirmDialog(null, getResString(resString), getResString(RES_ERR_DIALOG_TITLE), JOptionPane.DEFAULT_OPTION);
        System.exit(1);
    }

	private static void showWarningDialogNoBlock(int daysLeft)
	{
		// Copied into a final local so the anonymous Runnable can capture it.
		final int days = daysLeft;
		Runnable task = new Runnable()
		{
			public void run()
			{
				String msg1 = StringUtils.format(getResString(RES_WARNING_MSG), days);
				String msg2 = getResString(RES_INSTR_WARNING_MSG);				
				String[] msg = { msg1, msg2 };
				JOptionPane.showConfirmDialog(null, msg, getResString(RES_WARN_DIALOG_TITLE), JOptionPane.DEFAULT_OPTION);
			}
		};
		
		// The dialog opens on a new thread, so the caller continues without waiting for the user.
		new Thread(task).start();
	}
	
	private static void showWarningDialogBlock(int daysLeft)
	{
		String msg1 = StringUtils.format(getResString(RES_WARNING_MSG), daysLeft);
		String msg2 = getResString(RES_INSTR_WARNING_MSG);				
		String[] msg = { msg1, msg2 };
		// Blocks until the user dismisses the dialog; the first line has the day count formatted
		// into the warning text.
		JOptionPane.showConfirmDialog(null, msg, getResString(RES_WARN_DIALOG_TITLE), JOptionPane.DEFAULT_OPTION);
	}

    private static String getResString(int resourceId)
    {
        return Resources.getString(RES_CLASS, resourceId);
    }
}
