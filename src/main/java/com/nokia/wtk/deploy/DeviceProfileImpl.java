package com.nokia.wtk.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This is a class for reading the device profile.
 *
 */
class DeviceProfileImpl implements com.nokia.wtk.deploy.DeviceProfile {

    /**
     * Name of the properties file that must exist inside the profile directory.
     */
    private static final String PROFILE_FILE_NAME = "device.profile";
    /**
     * Separator for list values. StringTokenizer merges adjacent commas, so "send,,receive" gives
     * two items, but "send, ,receive" gives three, the middle one trimmed to "".
     */
    private static final String PROFILE_LIST_VALUE_DELIM = ",";

    private File directory = null;
    private Properties properties = null;

    /**
     * Constructor for a device profile.
     * @param dir Installed property file folder
     */
    DeviceProfileImpl (File dir) throws FileNotFoundException, IOException{
	if (dir == null) {
	    throw new NullPointerException("Profile directory not specified.");
	}
	// The directory is checked first so that a missing folder is reported before a missing profile
	// file.
	if (!dir.isDirectory()) {
	    throw new FileNotFoundException("Profile directory not found: "+dir);
	}
	
	File profile = new File(dir, PROFILE_FILE_NAME);
	if (!profile.exists()) {
	    throw new FileNotFoundException("Profile file not found: "
					    + profile.getAbsolutePath());
	}
	properties = new Properties();
	properties.load(new FileInputStream(profile));
	// The directory is stored only after loading succeeds, so a constructed instance always has
	// both fields set.
	directory = dir;
    }

    /**
     * Retrieves the value of a profile property.
     *
     * @param name a valid property name registered into DeviceProfile interface.
     */
    public String getValue (String name) {
	String value = properties.getProperty(name);
	// An empty value such as "device.name=" is treated as absent, so getValues, contains and
	// getFileValue treat it like a missing key.
	if (value == null || value.equals("")) value = null;
	return value;
    }
    
    /**
     * Retrieves the list of values of a profile property.
     * For profile properties that have a list of values, e.g.,
     * DEVICE_MMS_SUPPORT, a list of values is returned.
     * For each value in the returned array, leading and trailing whitespace
     * have been removed.
     *
     * @param name a valid property name registered into DeviceProfile interface.
     */
    public String[] getValues (String name) {
	String value = getValue(name);
	if (value == null) return null;
	StringTokenizer s = new StringTokenizer(value, PROFILE_LIST_VALUE_DELIM);
	int tokens = s.countTokens();
	// A value made only of commas, such as ",,", has no tokens and also yields null rather than an
	// empty array.
	if (tokens == 0) return null;
	
	String[] values = new String[tokens];
	for (int i = 0; i < tokens; i++) {
	    // Items are trimmed after splitting, so "send , receive" gives "send" and "receive".
	    values[i] = s.nextToken().trim();
	}
	return values;
    }

    /**
     * Check if a specified value is contained the list of values of a profile
     * property.
     * For profile properties that have a list of values, e.g., DEVICE_MMS_SUPPORT, a list of values is returned. For each value in the returned array, leading
     * and trailing whitespace have been removed.
     *
     * @param property a valid property name registered into DeviceProfile interface.
     * @param value a item or the list of values for a profile property.
     * @return TRUE if the list values for a profile property has the value of
     * the second parameter else FALSE.
     */
    public boolean contains (String property, String value){
	if (property == null || value == null)
	    return false;
	String values [] = getValues(property);
	// A missing property is treated as an empty list, so the result is false.
	int length = values == null? 0 : values.length;
	for(int i = 0; i < length; i++)
	    if(values[i].equals(value))
		return true;
	return false;
    }
    
    /**
     * Retrieves the file folder of profile file.
     */
    public File getDirectory () {
	return directory;
    }
    
    /**
     * Retrieves the value of given profile property.
     * For profile property names, both executable and embedded documents,
     * a file path relative to the profile directory is returned. If the
     * property is not found, null is returned.
     *
     * @param name a valid property name registered into DeviceProfile interface.
     */
    public File getFileValue (String name) {
	String value = getValue(name);
	if (value == null) return null;
	// The value is joined to the profile directory and its existence is not checked. For example,
	// "bin/emu" under "/p" gives "/p/bin/emu".
	return new File(directory, value);
    }

    public static void main(String [] args){
	File dir = new File("c:\\test");
	DeviceProfile p = null;
	try{
	    p = new DeviceProfileImpl(dir);
	}catch(Exception e){
	    System.out.println("DeviceProfile Exception occoured:\n "+ e.toString());
	}
	
	System.out.println(DEVICE_NAME + "= "+p.getValue(DEVICE_NAME));
	System.out.println(DEVICE_EXECUTABLE + "="+p.getValue(DEVICE_EXECUTABLE));
	System.out.println(DEVICE_LOAD_TYPES+ "="+p.getValue(DEVICE_LOAD_TYPES));
	System.out.println(DEVICE_MMS_SUPPORT + "=" +p.getValue(DEVICE_MMS_SUPPORT));
	String size = p.getValue ("device.browser.max-document-size");
	System.out.println("device.browser.max-document-size"+"= "+ size);
	//values
	String []v = p.getValues(DEVICE_MMS_SUPPORT);
	System.out.println("\n" + DEVICE_MMS_SUPPORT+ " list values:");
	int length = v == null? 0 : v.length;
	for(int i =0; i<length;i++)
	    System.out.println(v[i]);

	v = p.getValues(DEVICE_LOAD_TYPES);
	System.out.println("\n" + DEVICE_LOAD_TYPES+ " list values:");
	length = v == null? 0 : v.length;
	for(int i =0; i<length;i++)
	    System.out.println(v[i]);

	// test for there is only one value in one line
	v = p.getValues(DEVICE_NAME);
	System.out.println("\n" + DEVICE_NAME+ " list values:");
	length = v == null? 0 : v.length;
	for(int i =0; i<length;i++)
	    System.out.println(v[i]);

	//test for there is no value in one line
	v = p.getValues("device.WRONG_NAME");
	System.out.println("\n" + "device.WRONG_NAME" + " list values should be none:");
	length = v == null? 0 : v.length;
	for(int i =0; i<length;i++)
	    System.out.println(v[i]);

	//Or value test
	if(p.contains(DEVICE_MMS_SUPPORT,MMS_SUPPORT_SEND))
	    System.out.println("'"+ DEVICE_MMS_SUPPORT + "' contains '" +
			       MMS_SUPPORT_SEND + "'");
	if(!p.contains(DEVICE_MMS_SUPPORT,"talk"))
	    System.out.println("'"+ DEVICE_MMS_SUPPORT + "' NOT contains 'talk'");

	// a file value test
	File f = p.getFileValue(DEVICE_EXECUTABLE);
	System.out.println("Exe File Path: " +f.getPath());
	System.out.println("File exists =" + f.exists());
    }
}
