/*
 * Reads and writes a registration record (user name, serial number and product key) as
 * java.util.Properties text under the three key constants below. load clears the fields, then
 * requires all three keys and parses the key text into a ProductKey, so a bad key fails the whole
 * load. store writes only the fields that are set and uses the product name as the header comment.
 * toString runs store into a byte buffer and decodes it with the same ISO 8859-1 encoding that
 * Properties uses for streams.
 */
package com.nokia.registration;

import com.nokia.wtk.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The class representing a registration file. This is used to load external
 * registration information.
 */
public class RegistrationFile {
    /**
     * The stored value is ProductKey.toExternalForm, five groups of eight characters joined by
     * hyphens.
     */
    public static final String PRODUCT_KEY = "Product-Key";

    public static final String USERNAME = "Username";

    public static final String SERIAL_NUMBER = "Serial-Number";

    public static final String EXTENSION = ".txt";


    /**
     * Configuration files are read and written using 8-bit character encoding.
     */
    private static final String ENCODING = "8859_1";

    private String username;

    private String serialNumber;

    private ProductKey productKey;

    /**
     * Used only as the header comment written by store; load never reads it back.
     */
    private String productName;


    public RegistrationFile() {
        // Do nothing.
    }

    /**
     * Encodes the text as ISO 8859-1, the encoding Properties.load expects from a byte stream,
     * before parsing it through load.
     */
    public RegistrationFile(String registrationText) throws IOException, ProductKeyException {
        this(new ByteArrayInputStream(registrationText.getBytes(ENCODING)));
    }

    public RegistrationFile(InputStream in) throws IOException, ProductKeyException {
        load(in);
    }

    public ProductKey getProductKey() {
        return productKey;
    }

    public void setProductKey(ProductKey productKey) {
        this.productKey = productKey;
    }

    /**
     * The field is assigned only after the ProductKey is built, so an invalid key string throws
     * and leaves the previous key in place.
     */
    public void setProductKey(String productKey) throws ProductKeyException {
        if (productKey == null) {
            this.productKey = null;
        } else {
            this.productKey = new ProductKey(productKey);
        }
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String name) {
        this.username = name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String number) {
        this.serialNumber = number;
    }

    public void setProductName(String name) {
        this.productName = name;
    }

    /**
     * Null fields are left out, so a file written from a partly filled object is later rejected by
     * load.
     */
    public void store(OutputStream out) throws IOException {
        Properties props = new Properties();

        if (username != null) {
            props.setProperty(USERNAME, username);
        }

        if (serialNumber != null) {
            props.setProperty(SERIAL_NUMBER, serialNumber);
        }

        if (productKey != null) {
            props.setProperty(PRODUCT_KEY, productKey.toExternalForm());
        }

        props.store(out, productName);
    }

    /**
     * If only the product key fails to parse, the user name and serial number have already been
     * set and the key stays null.
     */
    public void load(InputStream in) throws IOException, ProductKeyException {
        username = null;
        serialNumber = null;
        productKey = null;

        Properties props = new Properties();

        try {
            props.load(in);

            String name = props.getProperty(USERNAME);
            String serial = props.getProperty(SERIAL_NUMBER);
            String key = props.getProperty(PRODUCT_KEY);

            // For example, a file with only Username and Serial-Number lines fails here before any
            // field is set.
            if (name == null || serial == null || key == null) {
                throw new RegistrationFileFormatException("This is not a valid registration file.");
            }

            setUserName(name);
            setSerialNumber(serial);
            setProductKey(key);
        } catch (RegistrationFileFormatException ex) {
            throw ex;
        } catch (ProductKeyException ex) {
            throw ex;
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            Trace.printStackTrace(ex);

            throw new RegistrationFileFormatException("This is not a valid registration file.");
        }
    }

    /**
     * Returns null if store throws.
     */
    public String toString() {
        String regText = null;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            store(out);

            regText = new String(out.toByteArray(), ENCODING);
        } catch (IOException ex) {
            Trace.printStackTrace(ex);
        } // Doesn't really happen.

        return regText;
    }
}
