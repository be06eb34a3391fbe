/*
 * Reads and writes a registration record of user name, serial number and product key as Java
 * properties text. load requires all three entries and turns the key text into a ProductKey, which
 * validates length, characters and CRC. store writes whichever fields are set, with the product
 * name as the header comment. toString runs store into memory, and the String constructor feeds
 * text back through load.
 */
package com.nokia.registration;

import com.nokia.wtk.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class RegistrationFile
{
    
    public static final String PRODUCT_KEY = "Product-Key";
    public static final String USERNAME =  "Username";
    public static final String SERIAL_NUMBER = "Serial-Number";
    public static final String EXTENSION = ".txt";
    /**
     * Single-byte charset used for both String conversions, matching the byte encoding Properties
     * uses when loading and storing streams.
     */
    private static final String ENCODING = "8859_1";

    private String username;
    private String serialNumber;
    private ProductKey productKey;
    /**
     * Written only as the header comment by store; load skips comments, so it is never read back.
     */
    private String productName;

    
    public RegistrationFile()
    {
    }
    
    
    public RegistrationFile(String s) throws IOException, ProductKeyException
    {
        // Converts the text with the same charset toString uses, so toString output loads back.
        this(new ByteArrayInputStream(s.getBytes(ENCODING)));
    }

    
    public RegistrationFile(InputStream in) throws IOException, ProductKeyException
    {
        load(in);
    }


    public ProductKey getProductKey()
    {
        return productKey;
    }

    
    public void setProductKey(ProductKey key)
    {
        productKey = key;    
    }
    

    /**
     * A null string clears the key. Any other string is parsed first, so a parse failure leaves
     * the old key in place.
     */
    public void setProductKey(String key) throws ProductKeyException
    {
        if (key == null) productKey = null;    
        else productKey = new ProductKey(key);
    }
    
    
    public String getUserName()
    {
        return username;
    }
    
    
    public void setUserName(String user)
    {
        username = user;
    }
    
    
    public String getSerialNumber()
    {
        return serialNumber;
    }
    
    
    public void setSerialNumber(String sn)
    {
        serialNumber = sn;
    }
    

    public void setProductName(String name)
    {
        productName = name;
    }


    /**
     * Null fields are omitted, so a file stored without all three fields cannot be loaded.
     */
    public void store(OutputStream out) throws IOException
    {
        Properties props = new Properties();
        
        if(username != null){ props.setProperty(USERNAME, username); }
        if(serialNumber != null){ props.setProperty(SERIAL_NUMBER, serialNumber); }
        if(productKey != null){ props.setProperty(PRODUCT_KEY, productKey.toExternalForm()); }
        
        props.store(out, productName);
    }
    
    
    public void load(InputStream in) throws IOException, ProductKeyException
    {
        // Fields are cleared first, so a failed load never keeps values from an earlier file. If
        // only the key is bad, username and serial number are already set when the exception
        // leaves.
        username = null;
        serialNumber = null;
        productKey = null;
        Properties props = new Properties();
        
        try
        {
            props.load(in);
            String un = props.getProperty(USERNAME);
            String sn = props.getProperty(SERIAL_NUMBER);
            String pk = props.getProperty(PRODUCT_KEY);
            
            // A missing entry is a format error. An empty key value passes this check but then
            // fails in ProductKey as too short.
            if (un == null || sn == null || pk == null)
            {
                throw new RegistrationFileFormatException("This is not a valid registration file.");    
            }
            
            setUserName(un);
            setSerialNumber(sn);
            setProductKey(pk);
        }
        
        catch (RegistrationFileFormatException x){ throw x; }
        catch (ProductKeyException x){ throw x; }
        catch (IOException x){ throw x; }
        catch (Exception x)
        {
            // Checked types are rethrown unchanged, with the format exception caught before
            // IOException because it is a subclass. Anything else, such as a runtime error, is
            // logged and reported as a format error.
            Trace.printStackTrace(x);
            throw new RegistrationFileFormatException("This is not a valid registration file.");            
        }
    }
    

    public String toString()
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store(out);
            return new String(out.toByteArray(), ENCODING);
        }
        catch (IOException x)
        {
            // On a store failure the error is logged and null is returned instead of text.
            Trace.printStackTrace(x);
            return null;
        }
    }

}
