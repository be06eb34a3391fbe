package com.nokia.wtk.deploy;

import com.nokia.wtk.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
* This class implements the deployment API.
* This class can be used to find device implementations on the local machine and
* to import new device implementations.
*/
public class DeploymentManager implements I_DeviceDeployment
{
   // ------------------------------------------------------------------------
   // Constants
   // ------------------------------------------------------------------------

   /**
   * The name of the system property naming the directory of the registry pointer file.
   */
   private static final String POINTER_DIR_PROP
         = "nokia.registry-pointer.dir";

   /**
   * The name of the Deployment library pointer file.
   */
   private static final String POINTER_FILE_NAME = "registryPointer";

   /**
   * The name of the Product registry file.
   */
   private static final String REGISTRY_FILE_NAME = "installationRegistry.xml";
   
   /**
   * Data value representing the singleton instance.
   */
   private static DeploymentManager deploymentManager = null;

   private InstalledDevice[] devices = null;
   private InstalledProduct[] products = null;
   
   /**
   * Data value representing whether or not device discovery has been performed.
   */
   private boolean discovered = false;

   private static PrintWriter log = null;

   // ------------------------------------------------------------------------
   // Constant values
   // ------------------------------------------------------------------------

   /**
   * A zero-length array of DeviceStateListener.
   */
   private static final DeviceStateListener[] NO_LISTENERS
         = new DeviceStateListener[0];

   /**
   * The collection of global device state listeners.
   */
   private DeviceStateListener[] listeners = NO_LISTENERS;

   
   private static final String PROFILE_NAME_DEVICE = "device.name";
   
   
   // ------------------------------------------------------------------------
   // Other data values
   // ------------------------------------------------------------------------
    
   private static String DEBUG_PROPERTY = "nokia.deploy.debug";

   /**
   * Forwards device closed events from each installed device to the
   * global listeners added via addDeviceStateListener().
   */
   private DeviceStateListener installedDevListener
         = new DeviceStateListener()
   {
      /**
      * Invoked when a device has been closed. 
      * @param devInstance The device instance that has been closed.
      */
      public void deviceClosed(ActiveDevice devInstance)
      {
         if (devInstance != null)
         {
            int num = listeners.length;

            for (int i=0; i<num; i++)
            {
               try
               {
                  listeners[i].deviceClosed(devInstance);
               }
               catch (Throwable x)
               {
                  x.printStackTrace(log);
               }
            }
         }
      }
   };

   private final static String DEBUG_PREFIX = "DepLib: ";
    
   // ------------------------------------------------------------------------
   // Constructor method(s)
   // ------------------------------------------------------------------------

   private DeploymentManager()
   {
      devices = new InstalledDevice[0];
      products = new InstalledProduct[0];
   }
   
   // ------------------------------------------------------------------------
   // Static methods
   // ------------------------------------------------------------------------

   public synchronized static DeploymentManager getDeploymentManager ()
   {
        if (deploymentManager == null)
        {
           deploymentManager = new DeploymentManager();
           debugOut("DeploymentManager initialized.");
        }
        return deploymentManager;
    }

   // ------------------------------------------------------------------------
   // I_DeviceDeployment contract methods
   // ------------------------------------------------------------------------

   /**
   * Gets an array of all available installed devices.
   * The following is an example of how device instances can be filtered
   * by device name using a device filter:
   * <pre>
   * DeviceFilter filter = new DeviceFilter() 
   * {
   *    public boolean accept(DeviceProfile p) 
   *    {
   *       if (p != null && p.getValue("device.name").equals(
   *       "Nokia Multimedia Toolkit Reference Emulator"))
   *       {
   *          return true;
   *       }
   *       return false;
   *    }
   * };
   * </pre>
   * @param filter The device filter that will be used to accept or reject
   * devices. Specify <var>null</var> for no filter.
   * @return The available devices. 
   */
   public InstalledDevice[] getInstalledDevices (DeviceFilter filter)
   {
      discoverProducts ();
                
      InstalledDevice[] filteredDevices = new InstalledDevice[0];
      if (filter != null)
      {
         debugOut("Filtering requested devices.");
         for (int i=0; i<devices.length; i++)
         {
           if (filter.accept(devices[i].getDeviceProfile()))
           filteredDevices = (InstalledDevice[])ArrayUtils.add(
                filteredDevices, devices[i]);
         }
      }
      else
        filteredDevices = (devices.length > 0) ? devices : filteredDevices;
      
      return filteredDevices;
    }

   /**
   * Discovers the products listed in the installation registry and the
   * emulators listed in the import registry, and creates an installed device
   * for each emulator. Discovery is performed only once.
   */   
   private void discoverProducts()
   {   
     String prods[] = new String[0];

     synchronized (deploymentManager)
     {
        if (!discovered)
        {
           try
           {
              String dirName = System.getProperty(POINTER_DIR_PROP);
              if (dirName != null)
              {
                 File dir = new File (dirName);
                 if (!dir.exists() || !dir.isDirectory())
                 {
                    debugOut("WARNING: "+dirName+" is not a valid directory");
                    dirName = null;
                 }
              }
              if (dirName == null)
              {
                dirName = System.getProperty("user.dir");
              }

              debugOut("Reading registry pointer file from: "+dirName);

        
              LineNumberReader pointer = new LineNumberReader(
                new BufferedReader(new FileReader(
                    new File (dirName, POINTER_FILE_NAME))));
              String regPointer = pointer.readLine();

              debugOut("Reading installation registry file from: "+regPointer);

              File regFile = new File(regPointer, REGISTRY_FILE_NAME);

              // Read the products from the Installation Registry file.
              ProductsRegistry r = new ProductsRegistry(regFile);
              prods = r.getProductLocations(ProductType.EMULATOR);
              products = r.getProducts();
              
              // Log the found products.
              StringBuffer s = new StringBuffer();
              for (int i=0; i<prods.length; i++)
                 s.append(prods[i]+"\n");
              if (prods.length == 0) s.append("None.");
              debugOut("Discovered emulators are: "+s.toString());
           }
           catch (FileNotFoundException f)
           {
                 debugOut(POINTER_FILE_NAME + " pointer file not found.");
           }
           catch (IOException io)
           {
              debugOut("Reading from pointer file failed.");
           }
           catch (RegistryException r)
           {
              debugOut(r.getMessage());
           }
           
           try
           {
              // Read the products from the import registry file.
              debugOut("Reading imported emulators registry file.");
              ProductsRegistry r = new ProductsRegistry();
              String localProds[] = r.getProductLocations(ProductType.EMULATOR);

              // Log the imported products.
              StringBuffer s = new StringBuffer();
              for (int i=0; i<localProds.length; i++)
              {
                 prods = (String[])ArrayUtils.add(prods, localProds[i]);
                 s.append(localProds[i]+"\n");
              }
              if (localProds.length == 0) s.append("None.");
              debugOut("Imported emulators are: "+s.toString());
           }
           catch (RegistryException r)
           {
              debugOut("Failed creating local import registry file.");
           }
              
           // Only emulator products are turned into installed devices.
           for (int i=0; i<prods.length; i++)
           {
              try
              {
                 InstalledDevice dev = createInstalledDevice(prods[i]);
                 if (dev != null) devices = (InstalledDevice[])ArrayUtils.add(
                        devices, dev);
              }
              catch (FileNotFoundException f)                 
              {
                 debugOut("Device profile file or directory not exists: "
                    +prods[i]);
              }
              catch (IOException io)                 
              {
                 debugOut("Invalid device profile file format: "+prods[i]);
              }
              catch (DeviceException d)
              {
                 debugOut("Error creating installed device. "+d.getMessage());
              }
           }
           discovered = true;
        }
     }
   }


   /**
   * Returns the products found in the installation registry.
   *
   * @return InstalledProduct[] Returns a list of all installed products.
   */
   public InstalledProduct[] getInstalledProducts()
   {
      discoverProducts();
      return products;
   }
 
   /**
   * Gets the installed device with the specified ID.
   * 
   * @param ID string to identify the device.
   * @return The installed device with the specified ID or <var>null</var> 
   * if no device with such an ID exists.
   */
   public InstalledDevice getInstalledDevice(String ID)
   {
      if (ID == null) return null;

      InstalledDevice dev = null;

      for (int i=0; i<devices.length; i++)
      {
         if(devices[i].getID().equals(ID))
         {
            dev = devices[i];
            break;
         }
      }
      return dev;
   }

   /**
   * This method will terminate all devices. This should be used with care
   * since all devices controlled by this implementation will be closed.
   */
   public void closeAllDevices()
   {
      for (int i=0; i<devices.length; i++)
      {
         ActiveDevice[] aDevs = devices[i].getActiveDevices();
         int num = (aDevs == null) ? 0 : aDevs.length;
         for (int j=0; j<num; j++)
         {
            aDevs[j].close();
         }
      }
   }

   /**
   * Adds the specified device state listener that will receive device
   * state changed events from all installed devices.
   * 
   * @param listener The DeviceStateListener.
   * @exception IllegalArgumentException If <var>listener</var> is <var>null</var>.
   */
   public void addDeviceStateListener(DeviceStateListener listener)
   {
      if (listener == null)
      {
         throw new IllegalArgumentException("DeviceStateListener not specified.");
      }

      synchronized (this)
      {
         debugOut("DeviceStateListener added.");
         listeners = (DeviceStateListener[])ArrayUtils.add(
               listeners, listener);
      }
   }

   /**
   * Removes the specified global device state listener.
   * 
   * @param listener The DeviceStateListener.
   * @exception IllegalArgumentException If <var>listener</var> is <var>null</var>.
   */
   public void removeDeviceStateListener(DeviceStateListener listener)
   {
      if (listener != null)
      {
         synchronized (this)
         {
            int i = ArrayUtils.indexOf(listeners, listener);
            if (i >= 0)
            {
               if (listeners.length == 1)
               {
                  listeners = NO_LISTENERS;
               }
               else
               {
                  debugOut("DeviceStateListener removed.");
                  listeners = (DeviceStateListener[])ArrayUtils.remove(
                        listeners, i);
               }
            }
         }
      }
      else
      {
         throw new IllegalArgumentException("DeviceStateListener not specified.");
      }
   }

   
  /**
   * Imports a device from the given profile location and records it in the
   * import registry.
   * 
   * @param profile Location of the device's profile.
   * @return The imported device, or <var>null</var> if <var>profile</var> is <var>null</var>.
   * @exception DeviceException If devices have not been discovered yet, the device
   * has already been discovered, the profile cannot be read, or the import
   * registry cannot be updated.
   */
   public InstalledDevice addInstalledDevice(File profile)
   {
      if (profile == null)
         return null;
      
      try
      {
         DeviceProfile dp = new DeviceProfileImpl(profile);
         InstalledDevice dev = null;
         
         synchronized (this)
         {
            if (!discovered)
              throw new DeviceException(
                "Devices can be imported only after device discovery.");
        
            for (int i=0; i<devices.length; i++)
            {
               InstalledDevice d = devices[i];
               DeviceProfile p = d.getDeviceProfile();
               if (p.getDirectory().compareTo(profile)==0)
                  throw new DeviceException(p.getValue(PROFILE_NAME_DEVICE)
                    +" device already discovered.");
            }
        
            dev = createInstalledDevice(profile.getAbsolutePath());

            if (dev != null)
              devices = (InstalledDevice[])ArrayUtils.add(devices, dev);
      
            try
            {
               debugOut("Adding emulator to the import registry.");
               // Write the imported products to the import registry file.
               ProductsRegistry ir = new ProductsRegistry();
         
               Product prod = new Product(ProductType.EMULATOR, dp);
               ir.addProduct(prod);
               ir.getProductLocations(ProductType.EMULATOR);
            }
            catch(RegistryException e)
            {
               throw new DeviceException(e.getMessage());
            }
         }

        return dev;
      }
      catch(FileNotFoundException f)
      {
         throw new DeviceException("No device profile found here: "
            +profile.getAbsolutePath());
      }
      catch(IOException io)
      {
         throw new DeviceException("Error reading the device profile at: "
            +profile.getAbsolutePath());
      }
       
   }

   public void setLogWriter(PrintWriter log)
   {
      this.log = log;
   }

   private InstalledDevice createInstalledDevice(String profileLoc)
            throws FileNotFoundException, IOException
   {
      if (profileLoc == null)
        return null;

     //Create the necessary device
     InstalledDevice device = null;

     DeviceProfile devProfile = new DeviceProfileImpl(new File(profileLoc));
    
     String ID = (devices.length == 0) ?
        "1" :
        String.valueOf(devices.length + 1);
    
     device = new InstalledDeviceImpl(
            ID, devProfile, installedDevListener);
    
     return device;
    }

   /**
   * This is a convenience method for printing debug messages. 
   */   
   static void debugOut(String message)
   {
      boolean showSysOut = Boolean.getBoolean(DEBUG_PROPERTY);
      if (showSysOut)
         System.out.println(DEBUG_PREFIX+message);

      if (log != null) 
         log.println(DEBUG_PREFIX+message);
   }

    public static class ProductType
    {
        String type = null;
        
        private ProductType(String type)
        {
            this.type = type;
        }

        // --- Const fields ----
        // Device emulators
        public static final ProductType EMULATOR = new ProductType("emulator");
        // Network server
        public static final ProductType SERVER = new ProductType("server");
        // Compilers and other developer tools
        public static final ProductType TOOL = new ProductType("tool");
        // All other products
        public static final ProductType UNKNOWN = new ProductType("unknown");
        
        private static final ProductType[] TYPES = new ProductType[]{
            EMULATOR, SERVER, TOOL, UNKNOWN
        };

        
        public String toString()
        {
            return type;
        }
        
        public boolean equals(ProductType product)
        {
            return product != null && type.equals(product.type);
        }
        
        private static ProductType createProductType(String text)
        {
            for (int i=0; i<TYPES.length; i++)
              if (TYPES[i].toString().equals(text))
                return TYPES[i];

            return UNKNOWN;
        }   
    }

    private static class Product implements InstalledProduct
    {
        private ProductType type;
        private String name, version, exe;
        private File location;

        private static final String PROFILE_NAME_DEVICE = "device.name";
        private static final String PROFILE_NAME_VERSION = "device.version";
        private static final String PROFILE_NAME_EXECUTABLE = "device.executable";

        //Constructor with a device profile for imported products
        Product(ProductType type, DeviceProfile p)
        {
            this(type);
            if (p == null)
              throw new IllegalArgumentException("Invalid Parameters.");
              
            this.name = p.getValue(PROFILE_NAME_DEVICE);
            this.version = p.getValue(PROFILE_NAME_VERSION);
            this.location = p.getDirectory();
            this.exe = p.getFileValue(PROFILE_NAME_EXECUTABLE).getAbsolutePath();
        }
        
        Product(ProductType type)
        {
            if (type == null)
              throw new IllegalArgumentException("Invalid Parameters.");
        
            this.type = type;
        }

        public String getType()
        {
            return type.toString();
        }
        
        public String getName()
        {
            return name;
        }
        
        public String getVersion()
        {
            return version;
        }
        
        public File getLocation()
        {
           return location;
        }

        public String getExecutable()
        {
           return exe;
        }

        public void setName(String n)
        {
            name = n;
        }

        public void setVersion(String ver)
        {
            version = ver;
        }

        public void setLocation(File loc)
        {
            location = loc;
        }

        public void setExecutable(String e)
        {
            exe = e;
        }
    }

  /**
   * The data access class for the Installation registry that keeps the user file
   * system installed products, and privately imported products that aren't installed in default locations.
   */
    private static class ProductsRegistry
    {
        private static final String ELEMENT_REGISTRY = "registry";
        private static final String ELEMENT_PRODUCT = "product";
        private static final String ELEMENT_NAME = "name";
        private static final String ELEMENT_VERSION = "version";
        private static final String ELEMENT_LOCATION = "location";
        private static final String ELEMENT_EXECUTABLE = "executable";
        private static final String ATTRIBUTE_TYPE = "type";

        private static final String NL = "\r\n";
        private static final String LARROW = "<";
        private static final String LCARROW = "</";
        private static final String RARROW = ">";
        private static final String SPACE = " ";
        private static final String EQ = "=";
        private static final String QUOTE = "\"";
    
      // This is the prop for the import registry dir.
        private static final String IMPORT_REGISTRY_DIR_PROP
         = "nokia.import-registry.dir";
        private static final String IMPORT_REGISTRY_FILE_NAME
         = "importRegistry.xml";
        private static final File IMPORT_REGISTRY_FILE = getImportRegistryFile();

        /**
         * Resolves every external entity to empty content, so that parsing a
         * registry never reads other files or URLs.
         */
        private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver()
        {
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        };

        private Document registry = null;

        private static File getImportRegistryFile()
        {
            String dirName = System.getProperty(IMPORT_REGISTRY_DIR_PROP);
            if (dirName != null)
            {
                File dir = new File (dirName);
                    if (dir.exists() && dir.isDirectory())
                    {
                      return new File(dir, IMPORT_REGISTRY_FILE_NAME);
                    }
            }
            return new File(System.getProperty("user.dir"),
                IMPORT_REGISTRY_FILE_NAME);
        }
    
   /**
   * This class initialized with the Installation Registry XML document construct.
   */
        ProductsRegistry(File reg)
            throws RegistryException
        {
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                db.setEntityResolver(NO_EXTERNAL_ENTITIES);
                registry = db.parse(reg);
                return;
            }
            catch (Exception e)
            {
                throw new RegistryException(
                    "Error parsing the installation registry: "
                        +reg.getAbsolutePath());
            }
        }
    
    /**
     * This class initialized with the Import Registry XML document construct.
     */
        ProductsRegistry()
        throws RegistryException
        {
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                db.setEntityResolver(NO_EXTERNAL_ENTITIES);
                registry = db.parse(IMPORT_REGISTRY_FILE);
            }
            catch (Exception e)
            {
                if (IMPORT_REGISTRY_FILE.exists())
                    throw new RegistryException(
                        "Error parsing the import registry: "
                            +IMPORT_REGISTRY_FILE.getAbsolutePath());
                debugOut("Product import registry file not found: "
                  +IMPORT_REGISTRY_FILE.getAbsolutePath());
                  
                // If it doesn't exist, start from an empty registry (as opposed to
                // the Install registry file that exists and should always exist).
                registry = makeEmptyRegistry();
            }
        }
    
        private static Document makeEmptyRegistry()
        {
            StringBuffer s = new StringBuffer();
            s.append(makeXMLHeader());
            s.append(LARROW);
            s.append(ELEMENT_REGISTRY);
            s.append(RARROW);
            s.append(NL);
            s.append(LCARROW);
            s.append(ELEMENT_REGISTRY);
            s.append(RARROW);
            
            InputSource is = new InputSource(new StringReader(s.toString()));
            Document doc = null;
            
            try
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                doc = dbf.newDocumentBuilder().parse(is);
                return doc;
            }
            catch(Exception e)
            {
                throw new RegistryException(
                    "Error while creating a fresh import product regisrty.");
            }
        }
    
        private static String makeXMLHeader()
        {
            StringBuffer s = new StringBuffer();
            // XML version info
            s.append(LARROW+"?xml version=\"1.0\" standalone=\"yes\"?"+RARROW);
            s.append(NL);
            s.append("<!-- Local imorted product registry file -->");
            s.append(NL);
            s.append("<!-- This is a generated file!  Do not edit. -->");
            s.append(NL);
            
            return s.toString();
        }
        
        public void addProduct(Product p)
        {
            // Create a new product element
            Element prod = registry.createElement(ELEMENT_PRODUCT);
            
            // Associate with the type attribute
            Attr type = registry.createAttribute(ATTRIBUTE_TYPE);
            type.setValue(p.getType());
            prod.setAttributeNode(type);
            
            // Add the necessary elements (name, version, location)
            prod.appendChild(createElement(ELEMENT_NAME, p.getName()));
            prod.appendChild(createElement(ELEMENT_VERSION, p.getVersion()));
            prod.appendChild(createElement(ELEMENT_LOCATION,
                p.getLocation().getAbsolutePath()));
    
            // Get the registry element to then append the product element
            NodeList es = registry.getElementsByTagName(ELEMENT_REGISTRY);
            if (es != null && es.getLength() == 1)
            {
                Node reg = es.item(0);
                reg.appendChild(prod);
                
                // Write the imported products to the import registry file.
                try
                {
                    FileWriter fw = new FileWriter(IMPORT_REGISTRY_FILE);
                    fw.write(this.toXMLString());
                    fw.flush();
                }
                catch(IOException io)
                {
                    throw new RegistryException(
                        "Error importing to: "+IMPORT_REGISTRY_FILE.getAbsolutePath());
                }
            }
            else throw new RegistryException("Corrupted local registry.");    
        }
        
        private Element createElement(String element, String elemText)
        {
            Element e = registry.createElement(element);
            e.appendChild(registry.createTextNode(elemText));
            return e;
        }
        
        private String toXMLString()
        {
            // Serialize the document element after the XML header.
            Element e =  registry.getDocumentElement();
            return new StringBuffer().append(makeXMLHeader())
                .append(toXMLString(e,0)).toString();
        }
        
        private static String toXMLString(Element e, int indent)
        {
            StringBuffer s = new StringBuffer();
            if (e == null) return s.toString();
            
            //First element
            //Format: [indent] <elementName Attribute="attributeValue" ...>
            append(s, indent, LARROW);
            s.append(e.getTagName());
            NamedNodeMap attrs = e.getAttributes();
            int count = (attrs == null) ? 0 : attrs.getLength();
            for (int i=0; i<count; i++)
            {
                Attr attr = (Attr) attrs.item(i);
                s.append(SPACE);
                s.append(attr.getName());
                s.append(EQ);
                s.append(QUOTE);
                s.append(StringUtils.xmlize(attr.getValue()));
                s.append(QUOTE);
            }
            s.append(RARROW);
            s.append(NL);
            
            //Go through the children of this element
            NodeList kids = e.getChildNodes();
            count = (kids == null) ? 0 : kids.getLength();
            for (int i=0; i<count; i++)
            {
                Node k = kids.item(i);
                
                //if k is a text, write the text with indent and newline
                if (k instanceof Text)
                {
                    String txt = k.getNodeValue();
                    if (txt != null)
                    {
                        //remove unnecessary white space
                        txt = txt.trim();
                        if(!txt.equals(""))
                        {
                            append(s, indent, StringUtils.xmlize(txt));
                            s.append(NL);
                            }
                     }
                }
                
                //if k is an element, write it recursively.
                else if (k instanceof Element)
                {
                    String kElem = toXMLString((Element) k, indent + 2);
                    s.append(kElem);
                }
            }
            
            //Last element
            //Format: [indent] </elementName>
            append(s, indent, LCARROW);
            s.append(e.getTagName());
            s.append(RARROW);
            s.append(NL);
            return s.toString();
        }
        
        private static StringBuffer append(StringBuffer s, int indent,
            String text)
        {
            for (int i=0; i<indent; i++)
                s.append(SPACE);
            s.append(text);
            return s;
        }
            
        public String[] getProductLocations(ProductType prodType)
        {
            // Make an empty return value to be able to add to it.
            String[] locations = new String[0];
            
            NodeList es = registry.getElementsByTagName(ELEMENT_REGISTRY);
            
            // Parse this registry element
            if (es != null && es.getLength() == 1)
            {
                // Get the registry element to then get all the products
                Node reg = es.item(0);
                NodeList products = reg.getChildNodes();
                if (products == null) return locations;
    
                // Parse all products for the requested type to then get the location.
                for (int i=0; i<products.getLength(); i++)
                {
                    Node product = products.item(i);
                    if (product != null)
                    {
                        NamedNodeMap prodAttrs = product.getAttributes();
                        if (prodAttrs != null)
                        {
                            for (int j=0; j<prodAttrs.getLength(); j++)
                            {
                                Attr a = (Attr)prodAttrs.item(j);
                            }
                            Attr typeAttr = (Attr) prodAttrs.getNamedItem(
                                ATTRIBUTE_TYPE);
                            if (typeAttr != null)
                            {
                                String typeValue = typeAttr.getValue();
                                if (prodType.toString().equals(typeValue))
                                {
                                    NodeList locElms =
                                        ((Element) product).getElementsByTagName(
                                        ELEMENT_LOCATION);
                                    
                                    // Parse the location element.
                                    if (locElms != null && locElms.getLength() == 1)
                                    {
                                        Element loc = (Element) locElms.item(0);
                                        if (loc != null)
                                        {
                                            // Parse the text element.
                                            NodeList textElms = loc.getChildNodes();
                                            if (textElms != null && textElms.getLength()
                                                == 1)
                                            {
                                                Node text = textElms.item(0);
                                                if (text instanceof Text)
                                                {
                                                    // Add the product to device loc list.
                                                    locations = (String[])
                                                        ArrayUtils.add(locations,
                                                            text.getNodeValue().trim());
                                                }
                                            }
                                        }
                                    }
                                }
                            } 
                        }
                    }
                }
                return locations;
            }    
            else  return locations;
        }
        
    /**
     * Return the list of products currently in the registry.
     * @return Product[] the registered products.
     */
        public Product[] getProducts()
        {
            // Make an empty return value to be able to add to it.
            Product[] prods = new Product[0];
            
            NodeList es = registry.getElementsByTagName(ELEMENT_REGISTRY);
    
            // Parse this registry element
            if (es != null && es.getLength() == 1)
            {
                // Get the registry element to then get all the products
                Node reg = es.item(0);
                NodeList products = reg.getChildNodes();
                if (products == null) return prods;
    
                for (int i=0; i<products.getLength(); i++)
                {
                    Product p = null;
                    Node product = products.item(i);
                    if (product != null)
                    {
                        NamedNodeMap prodAttrs = product.getAttributes();
                        if (prodAttrs != null)
                        {
                            for (int j=0; j<prodAttrs.getLength(); j++)
                            {
                                Attr a = (Attr)prodAttrs.item(j);
                            }
                            Attr typeAttr = (Attr) prodAttrs.getNamedItem(
                                ATTRIBUTE_TYPE);
                            if (typeAttr != null)
                            {
                                String typeValue = typeAttr.getValue();
    
                                // Create the right type of product.
                                p = new Product(ProductType.createProductType(typeValue));
    
                                // Parse the name element.
                                p.setName(getSubElementText ((Element)product,
                                    ELEMENT_NAME));
    
                                // Parse the version element.
                                p.setVersion(getSubElementText ((Element)product,
                                    ELEMENT_VERSION));
                                    
                                // Parse the location element.
                                File loc = new File(getSubElementText ((Element)product,
                                    ELEMENT_LOCATION));
                                p.setLocation(loc);

                                // Parse the executable element.
                                p.setExecutable(getSubElementText ((Element)product,
                                    ELEMENT_EXECUTABLE));

                                prods = (Product[])ArrayUtils.add(prods, p);
                            }
                        }
                    }
                }
                return prods;
            }
            else return prods;
        }

        private static String getSubElementText(Element e, String subElemName)
        {
            // Get the sub element.
            String eText = null;
            NodeList subElms = e.getElementsByTagName(subElemName);
            if (subElms != null && subElms.getLength() == 1)
            {
                Element sub = (Element) subElms.item(0);
                if (sub != null)
                {
                    // Parse the text element.
                    NodeList textElms = sub.getChildNodes();
                    if (textElms != null && textElms.getLength() == 1)
                    {
                        Node text = textElms.item(0);
                        if (text instanceof Text)
                        {
                            // Take the trimmed text.
                            eText = text.getNodeValue().trim();
                        }
                    }
                }
            }
            return eText; 
        }
    }
    
    /**
     * This exception can be thrown if there is a problem reading
     * from or writing to a registry XML file.
     */
    private static class RegistryException extends RuntimeException
    {
        RegistryException(String msg) { super(msg); }
    }
}
