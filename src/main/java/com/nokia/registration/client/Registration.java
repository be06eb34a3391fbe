package com.nokia.registration.client;

import com.nokia.osa.NativeRegistration;
import com.nokia.registration.ProductKey;
import com.nokia.registration.RegistrationConstants;
import com.nokia.wtk.util.BASE32;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.security.MessageDigest;

/**
 * Provides registration capability to a client application.
 */
public final class Registration
  implements RegistrationConstants
{
    /**
     * Number of days for a free trial product to run.
     */
    public static final int DEFAULT_FREE_TRIAL_PERIOD = 14;

    /**
     * Read by getBaseRegistrationURL only while no base URL has been set on this instance.
     */
    public static final String REGISTRATION_URL_SYSPROP = "nokia.registration.registration-url";

    private String productId;
    private String productName;
    /**
     * Static, so one computer id is shared by all instances and computed once per JVM.
     */
    private static byte[] computerID;
    private String baseRegistrationURL;
    private String registrationURL;
    private int freeTrialPeriod = DEFAULT_FREE_TRIAL_PERIOD;
    private NativeRegistration nativeRegistration;
    private ProductKey productKey;

    /**
     * Constructs a new registration object associated with the given product id.
     * The product name defaults to the pid, but can be easily changed with the
     * setProductName() method. <p>
     * At a minimum, the given pid must be unique across all possible applications
     * running on a user's machine. The recommended method of constructing a pid
     * is to take the root, reverse DNS java package naming hierarchy for your
     * application and append the version string. For example, if your class
     * hierarchy started from com.nokia.registration.client.gui (package name
     * where Registration is located) and version 1.3.0 of the application
     * was being released, you'd formulate the pid as follows:-<br>
     * <code>
     * String pid = "com.nokia.registration:1.3.0";
     * </code><br>
     * @param pid the unique product id
     */
    public Registration(String pid)
    {
        // The pid is rejected early because it is passed to NativeRegistration and used in every
        // serial number check.
        if (pid == null)
            throw new NullPointerException(pid);
        productId = pid;
        productName = pid;
    }

    /**
     * Sets the product name associated with this product.  This product name
     * is what will appear in all GUI elements of the registration process.
     *
     * @param name the product's external name
     */
    public void setProductName(String name)
    {
        productName = name;
    }

    /**
     * Returns the product name associated with this product.
     *
     * @return the product name
     */
    public String getProductName()
    {
        return productName;
    }

    /**
     * Created lazily, on the first status query or save.
     */
    private NativeRegistration getNativeRegistration()
    {
        if (nativeRegistration == null)
            nativeRegistration = new NativeRegistration(productId);
        return nativeRegistration;
    }

    /**
     * Verifies whether or not the given serial number is valid for the
     * given user given information.
     *
     * @param sn the serial number to check
     * @param uid the user name / id of the user to register the product to
     * @return true if verified, otherwise false
     */
    public boolean verifySerialNumber(String sn, String uid)
    {
        String pid = getProductId();
        byte[] cid = getComputerId();
        return SerialNumberVerifier.verify(sn, uid, pid, cid);
    }

    /**
     * Returns the Computer ID or CID for this machine. The CID is the
     * 128 bit MD5 hash of the raw computer id supplied by the native layer.
     *
     * @return the raw MD5 hash of the raw computer id, or null if it cannot be computed
     */
    public static byte[] getComputerId()
    {
        // If hashing throws, the field stays null and the next call tries again, so callers may
        // get null.
        if (computerID == null)
        {
            try
            {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // MD5 always yields 16 bytes (128 bits), whatever the length of the raw id.
                computerID = md.digest(NativeRegistration.getRawComputerId());
            }
            catch (Exception x)
            {
                Trace.printStackTrace(x);
            }
        }
        return computerID;
    }

    /**
     * Returns the product id associated with this product registration object.
     *
     * @return the product id
     */
    public String getProductId()
    {
        return productId;
    }

    /**
     * Returns a license key object for this product registration object.
     * 
     * @return license key object
     */
    public ProductKey getProductKey()
    {
        // If the ProductKey constructor throws, this returns null and the next call tries again.
        if (productKey == null) {
            try {
                productKey = new ProductKey(productId, getComputerId());
            }
            catch (Exception x) {
                Trace.printStackTrace(x);
            }
        }
        return productKey;
    }

    /**
     * For an unregistered product, number of days it will run before expiring.
     * The default is the DEFAULT_FREE_TRIAL_PERIOD, which equals 14 days.
     * Note: a free trial period of 0 days is possible. A free trial period
     * of 1 day means that an unregistered application will expire only if
     * it runs for 2 or more days.
     *
     * @return the free trial period in days
     */
    public int getFreeTrialPeriod()
    {
        return freeTrialPeriod;
    }

    /**
     * Set the free trial period for this application, prior to which it must
     * be registered.  The default is the DEFAULT_FREE_TRIAL_PERIOD, which
     * equals 14 days.  Note: a free trial period of 0 days is possible.
     * A free trial period of 1 day means that an unregistered application
     * will expire only if it runs for 2 or more days.
     *
     * @param days the number of days to set the free trial
     */
    public void setFreeTrialPeriod(int days)
    {
        // A negative period falls back to the 14-day default instead of being rejected; 0 is kept.
        if (days < 0)
            days = DEFAULT_FREE_TRIAL_PERIOD;
        this.freeTrialPeriod = days;
    }

    /**
     * This is the URL to an online product registration site. It is the
     * base registration URL with "?pid=<pid>&cid=<cid>" appended.
     * The pid is the product id and cid is computer id. Both of which,
     * need to be appended as GET parameters.
     *
     * @return the full registration URL to an online product registration site
     *
     * @see #getBaseRegistrationURL
     * @see #setBaseRegistrationURL
     */
    public String getRegistrationURL()
    {
        // Cached, and cleared only by setBaseRegistrationURL. The product id and computer id never
        // change for an instance, so they need no invalidation. A failed build leaves null and is
        // retried on the next call.
        if (registrationURL == null)
        {
            try
            {
                // Both values are BASE32-encoded, giving a URL such as base?pid=<BASE32 of UTF-8
                // pid>&cid=<BASE32 of the 16-byte cid>. The cid uses the same encoding that
                // SerialNumberVerifier signs over.
                byte[] pid = getProductId().getBytes("UTF-8");
                registrationURL = new StringBuffer().append(getBaseRegistrationURL()).append('?')
                    .append("pid").append('=').append(BASE32.encode(pid, false)).append('&')
                    .append("cid").append('=').append(BASE32.encode(getComputerId(), false))
                    .toString();
                if (Trace.Debug.isEnabled())
                    Trace.Debug.println("Registration URL: "+registrationURL);
            }
            catch (Exception x)
            {
                Trace.printStackTrace(x);
            }
        }
        return registrationURL;
    }

    /**
     * This is a URL to an online product registration site. The default
     * can be overridden with setBaseRegistrationURL or set as a JVM system
     * property with a key of "nokia.registration.registration-url".
     *
     * @return the base registration URL
     *
     * @see #setBaseRegistrationURL
     * @see #getRegistrationURL
     */
    public String getBaseRegistrationURL()
    {
        // The system property is read once, on first use. Later changes to it are not seen unless
        // the base URL is reset to null.
        if (baseRegistrationURL == null)
            baseRegistrationURL = System.getProperty(REGISTRATION_URL_SYSPROP, "http://www.registration.example/license");
        return baseRegistrationURL;
    }

    /**
     * This sets a URL to an online product registration site, replacing
     * the default and the "nokia.registration.registration-url" system property.
     *
     * @param url the base registration URL
     *
     * @see #getBaseRegistrationURL
     * @see #getRegistrationURL
     */
    public void setBaseRegistrationURL(String url)
    {
        // Only a real change clears the cached full URL, so the next getRegistrationURL rebuilds
        // it. Passing null makes the system property or the default apply again.
        if (!Utils.equals(url, baseRegistrationURL))
        {
            baseRegistrationURL = url;
            registrationURL = null;
        }
    }

    /**
     * Displays the online registration site in the host platform's
     * web browser application using the registration URL.
     *
     * @return true if the web browser was successfully launched, otherwise false
     *
     * @see #getRegistrationURL
     * @see #getBaseRegistrationURL
     * @see #setBaseRegistrationURL
     */
    public boolean registerOnline()
    {
        return NativeRegistration.browseURL(getRegistrationURL());
    }

    /**
     * Returns true if this product has been registered.
     *
     * @return true if registered, otherwise false
     */
    public boolean isRegistered()
    {
        // Each isXxx method re-queries the native layer through getProductStatus. Call
        // getProductStatus once when several checks are needed.
        return (getProductStatus() == ProductStatus.REGISTERED);
    }

    /**
     * Returns true if this product has expired.
     *
     * @return true if expired, otherwise false
     */
    public boolean isExpired()
    {
        return (getProductStatus() == ProductStatus.EXPIRED);
    }

    /**
     * Returns true if this is a free trial product.
     *
     * @return true if a free trial product, otherwise false
     */
    public boolean isFreeTrial()
    {
        return (getProductStatus() == ProductStatus.FREE_TRIAL);
    }

    /**
     * Returns true if this product is running for the first time.
     *
     * @return true if running for the first time, otherwise false
     */
    public boolean isFirstRun()
    {
        return (getProductStatus() == ProductStatus.FIRST_RUN);
    }

    /**
     * Returns the current product status, based upon whether the produce is
     * first run, free trial, expired or registered.
     *
     * @return the current product status
     *
     * @see #isExpired
     * @see #isFreeTrial
     * @see #isFirstRun
     * @see #isRegistered
     */
    public ProductStatus getProductStatus()
    {
        // Checks run in a fixed order: a valid serial number wins, then first run, then trial
        // days. Missing native support or any Throwable ends in EXPIRED.
        NativeRegistration reg = getNativeRegistration();
        if (reg.isNativeSupportAvailable())
        {
            try
            {
                String key = reg.getSerialNumber();
                // A missing or invalid serial number falls through to the trial checks instead of
                // expiring at once.
                if (key != null)
                {
                    String uid = reg.getRegisteredUserName();
                    byte[] cid = getComputerId();
                    if (SerialNumberVerifier.verify(key, uid, productId, cid))
                        return ProductStatus.REGISTERED;
                }
                if (reg.isFirstRun())
                    return ProductStatus.FIRST_RUN;
                else
                {
                    int days = reg.getDaysSinceFirstRun();
                    // With the default period of 14, days 0 to 14 give FREE_TRIAL and day 15 gives
                    // EXPIRED. A negative day count also gives EXPIRED.
                    if (days < 0 || days > getFreeTrialPeriod())
                        return ProductStatus.EXPIRED;
                    return ProductStatus.FREE_TRIAL;
                }
            }
            catch (Throwable x)
            {
                Trace.printStackTrace(x);
            }
        }
        return ProductStatus.EXPIRED;
    }

    /**
     * Returns the number of days that have elapsed since the program 
     * was first run by the current user.
     *
     * @return the number of days since first run
     */
    public int getDaysSinceFirstRun()
    {
        // Unlike getProductStatus, this does not check isNativeSupportAvailable first.
        return getNativeRegistration().getDaysSinceFirstRun();
    }

    /**
     * Saves the given registration information for user to be used
     * with the given product id and machine id.
     *
     * @param userName the user name / id of the user
     * @param serialNumber the serial number of the registered product
     */
    public void saveRegistrationInfo(String userName, String serialNumber)
    {
        // Stored without verification. Validity is decided on the next getProductStatus call.
        getNativeRegistration().saveRegistrationInfo(userName, serialNumber);
    }
}
