/*
 * Decides a client product's registration status and builds the URL for registering online. The
 * computer id is the MD5 digest of the native raw id and is cached in a static field shared by
 * every instance. getProductStatus asks NativeRegistration for a stored serial number and accepts
 * it only if its signature matches the user name, product id and computer id. Otherwise it returns
 * first run, or free trial or expired from the days since first run. The base and full
 * registration URLs are built lazily and cached, and changing the base clears the full URL.
 */
package com.nokia.registration.client;

import com.nokia.osa.NativeRegistration;
import com.nokia.registration.ProductKey;
import com.nokia.registration.RegistrationConstants;
import com.nokia.wtk.util.BASE32;
import com.nokia.wtk.util.Trace;
import com.nokia.wtk.util.Utils;

import java.security.MessageDigest;

/**
 * Used by client products to check the status of their registration.
 * <p>
 * The registration URL is the base registration URL with the BASE32 encoded
 * product id and computer id appended as query parameters.
 */

public final class Registration implements RegistrationConstants {
    /**
     * Trial length in days; also used when setFreeTrialPeriod gets a negative value.
     */
    public static final int DEFAULT_FREE_TRIAL_PERIOD = 14;

    /**
     * Read only while no base URL is cached or set.
     */
    public static final String REGISTRATION_URL_SYSPROP = "nokia.registration.registration-url";


    /**
     * Stays null if reading or digesting the native id fails, so the next call tries again.
     */
    private static byte[] computerID;

    private String productId;

    private String productName;

    private String baseRegistrationURL;

    private String registrationURL;

    private int freeTrialPeriod = DEFAULT_FREE_TRIAL_PERIOD;

    private NativeRegistration nativeRegistration;

    private ProductKey productKey;


    public Registration(String productId) {
        if (productId == null) {
            throw new NullPointerException(productId);
        }

        this.productId = productId;
        // The product name defaults to the product id until setProductName is called.
        this.productName = productId;
    }

    public void setProductName(String name) {
        this.productName = name;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Created on first use and bound to this instance's product id.
     */
    private NativeRegistration getNativeRegistration() {
        if (nativeRegistration == null) {
            nativeRegistration = new NativeRegistration(productId);
        }

        return nativeRegistration;
    }

    public boolean verifySerialNumber(String serialNumber, String userName) {
        return SerialNumberVerifier.verify(serialNumber, userName, getProductId(), getComputerId());
    }

    public static byte[] getComputerId() {
        if (computerID == null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance(DIGEST_ALGORITHM);
                // The MD5 digest is 16 bytes long, which matches COMPUTER_ID_SIZE as the
                // ProductKey constructors require.
                byte [] id = NativeRegistration.getRawComputerId();
                computerID = md5.digest(id);
            } catch (Exception e) {
                Trace.printStackTrace(e);
            }
        }

        return computerID;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * If construction fails, for example because the computer id is null, the failure is logged,
     * null is returned and the next call tries again.
     */
    public ProductKey getProductKey() {
        if (productKey == null) {
            try {
                productKey = new ProductKey(productId, getComputerId());
            } catch (Exception e) {
                Trace.printStackTrace(e);
            }
        }

        return productKey;
    }

    public int getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    /**
     * Zero is accepted: only day 0 then counts as trial, so day 1 is expired.
     */
    public void setFreeTrialPeriod(int freeTrialPeriod) {
        if (freeTrialPeriod < 0) {
            this.freeTrialPeriod = DEFAULT_FREE_TRIAL_PERIOD;
        } else {
            this.freeTrialPeriod = freeTrialPeriod;
        }
    }

    public String getRegistrationURL() {
        if (registrationURL == null) {
            try {
                byte productIdBytes[] = getProductId().getBytes("UTF-8");

                // The result looks like base?pid=X&cid=Y, where X is BASE32 of the UTF-8 product
                // id and Y is BASE32 of the 16-byte computer id. If this fails, the URL stays null
                // and is rebuilt on the next call.
                registrationURL = getBaseRegistrationURL() + '?'
                        + RegistrationConstants.URL_PRODUCT_ID_PARAM + '='
                        + BASE32.encode(productIdBytes, false) + '&'
                        + RegistrationConstants.URL_COMPUTER_ID_PARAM + '='
                        + BASE32.encode(getComputerId(), false);

                if (Trace.Debug.isEnabled()) {
                    Trace.Debug.println("Registration URL: " + registrationURL);
                }
            } catch (Exception e) {
                Trace.printStackTrace(e);
            }
        }

        return registrationURL;
    }

    public String getBaseRegistrationURL() {
        if (baseRegistrationURL == null) {
            // The system property is read once; changing it later has no effect while a base URL
            // is cached.
            baseRegistrationURL = System.getProperty(Registration.REGISTRATION_URL_SYSPROP,
                            RegistrationConstants.DEFAULT_REGISTRATION_URL);
        }

        return baseRegistrationURL;
    }

    public void setBaseRegistrationURL(String baseRegistrationURL) {
        // Only a changed base clears the full URL so it is rebuilt. Setting null makes the next
        // getBaseRegistrationURL read the system property again.
        if (!Utils.equals(baseRegistrationURL, this.baseRegistrationURL)) {
            this.baseRegistrationURL = baseRegistrationURL;
            this.registrationURL = null;
        }
    }

    public boolean registerOnline() {
        return NativeRegistration.browseURL(getRegistrationURL());
    }

    /**
     * Each of these checks runs the whole getProductStatus again, including native queries and
     * signature verification.
     */
    public boolean isRegistered() {
        return getProductStatus() == ProductStatus.REGISTERED;
    }

    public boolean isExpired() {
        return getProductStatus() == ProductStatus.EXPIRED;
    }

    public boolean isFreeTrial() {
        return getProductStatus() == ProductStatus.FREE_TRIAL;
    }

    public boolean isFirstRun() {
        return getProductStatus() == ProductStatus.FIRST_RUN;
    }
    
    public ProductStatus getProductStatus() {
        NativeRegistration nativeRegistration = getNativeRegistration();

        if (nativeRegistration.isNativeSupportAvailable()) {
            try {
                String serialNumber = nativeRegistration.getSerialNumber();

                if (serialNumber != null) {
                    String userName = nativeRegistration.getRegisteredUserName();
                    byte computerId[] = getComputerId();

                    // A valid serial number takes precedence over first-run and trial state. The
                    // verifier returns false for an empty serial number and for any signature or
                    // decoding failure.
                    if (SerialNumberVerifier.verify(serialNumber, userName, productId, computerId)) {
                        return ProductStatus.REGISTERED;
                    }
                }

                if (nativeRegistration.isFirstRun()) {
                    return ProductStatus.FIRST_RUN;
                }

                int daysSinceFirstRun = nativeRegistration.getDaysSinceFirstRun();

                // With a 14-day trial, day 14 is FREE_TRIAL, day 15 is EXPIRED, and a negative
                // count is also EXPIRED.
                return daysSinceFirstRun >= 0 && daysSinceFirstRun <= getFreeTrialPeriod() ? ProductStatus.FREE_TRIAL
                    : ProductStatus.EXPIRED;
            } catch (Throwable e) {
                Trace.printStackTrace(e);
            }
        }

        // Without native support the status is always EXPIRED.
        return ProductStatus.EXPIRED;
    }

    /**
     * Unlike getProductStatus, this does not check whether native support is available.
     */
    public int getDaysSinceFirstRun() {
        return getNativeRegistration().getDaysSinceFirstRun();
    }

    public void saveRegistrationInfo(String serialNumber, String userName) {
        // Stores the values without verifying them; whether they are valid shows only in the next
        // getProductStatus.
        getNativeRegistration().saveRegistrationInfo(serialNumber, userName);
    }
}
