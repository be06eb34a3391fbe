/*
 * Resolves WBXML byte tokens to tag names, attribute starts and attribute values for WBXMLParser
 * through its TokenDictionary interface. The constructor picks the lookup tables by version
 * string. Only "1.0" fills them; for any other version the tables stay empty, so every tag and
 * attribute lookup returns null. Each lookup scans its table linearly for the first matching byte
 * and ignores the codepage argument.
 */
package com.nokia.wtk.util.wbxml;

import com.nokia.wtk.util.BASE64;
import com.nokia.wtk.util.CharacterEncoding;

class COTokenDictionary implements WBXMLParser.TokenDictionary 
    {

    public COTokenDictionary(String version)
        {
	    this.version = version;
	    // Comparing from the literal means a null version does not throw; it just leaves the empty
	    // defaults in place.
	    if ("1.0".equals(version))
	        {
		    tagSet = tagSet_1_0;
		    startSet = startSet_1_0;
		    valueSet = valueSet_1_0;
		}
	}

    public String getVersion()
        {
	    return version;
	}

    public String getContentType()
        {
	    return "application/vnd.wap.coc";
	}

    public String getTag(int codepage, byte token)
        {
	    String tag = null;
	    // The loop stops at the first match, e.g. token 0x06 gives "invalidate-object"; an unknown
	    // token gives null.
	    for (int i = 0; i < tagSet.length && tag == null; i++)
                if (tagSet[i].token == token)
		    tag = tagSet[i].tag;
	    return tag;
	}

    public String getAttrStart(int codepage, byte token, String[] valueReturn)
        {
	    String start = null;
	    for (int i = 0; i < startSet.length && start == null; i++)
	        {
		    if (startSet[i].token == token)
		        {
			    start = startSet[i].start;
			    valueReturn[0] = startSet[i].value;
			}
		}
	    return start;
	}

    public String getAttrValue(int codepage, byte token)
        {
	    String value = null;
	    for (int i = 0; i < valueSet.length && value == null; i++)
	        {
		    if (valueSet[i].token == token)
		        value = valueSet[i].value;
		}
	    return value;
	}

    /**
     * Only the three listed tokens are recognized and give an empty string; any other token gives
     * null. The data argument is not read.
     */
    public String getExtensionValue(byte token, String data)
        {
	    String value = null;
	    switch (token)
	        {
		    case (byte)0x40:
		    case (byte)0x41:
                    case (byte)0x42:
		        // known extension tokens yield an empty value
		        value = "";
			break;
		}
	    return value;
	}

    public String getExtensionValue(byte token, int data,
				   WBXMLParser.StringTable stringTable)
        {
	    String value = null;
	    switch (token)
	        {
		    case (byte)0x80:
		    case (byte)0x81:
		    case (byte)0x82:
		        // known extension tokens yield an empty value
		        value = "";
		        break;
		}
	    return value;
	}

    public String getExtensionValue(byte token)
        {
	    String value = null;
	    switch (token)
	        {
        	    case (byte)0xC0:
        	    case (byte)0xC1:
        	    case (byte)0xC2:
        	        // known extension tokens yield an empty value
		        value = "";
			break;
		}
	    return value;
	}

    public String filterCDATA(String tag, String target, String cdata)
        {
	    return cdata;
	}

    public String filterOpaqueData(String tag, String target, byte[] bytes,
	    			   CharacterEncoding enc)
        {
	    // Opaque bytes always come back as BASE64 text, whatever the tag, target or encoding.
	    return BASE64.encode(bytes);
	}

    private static class TagToken
        {
	    byte token;
	    String tag;
	    TagToken(int token, String tag)
	        {
		    // The narrowing cast turns values above 0x7F, such as 0x85, into negative bytes, which
		    // still equal a parser byte with the same bit pattern.
		    this.token = (byte)token;
		    this.tag = tag;
		}
	}

    private static class AttrStart
        {
	    byte token;
	    String start;
	    String value;
	    AttrStart(int token, String start, String value)
	        {
		    this.token = (byte)token;
		    this.start = start;
		    this.value = value;
		}
	}

    private static class AttrValue
        {
	    byte token;
	    String value;
	    AttrValue(int token, String value)
	        {
		    this.token = (byte)token;
		    this.value = value;
		}
	}

    private static final TagToken[] tagSet_1_0 = new TagToken[] {
	         new TagToken(0x05, "co"),
		 new TagToken(0x06, "invalidate-object"),
		 new TagToken(0x07, "invalidate-service")
                 };

    private static final AttrStart[] startSet_1_0 = new AttrStart[] {
	         new AttrStart(0x05, "uri", null),
		 new AttrStart(0x06, "uri", "http://"),
		 new AttrStart(0x07, "uri", "http://www."),
		 new AttrStart(0x08, "uri", "https://"),
		 new AttrStart(0x09, "uri", "https://www.")
                };

    private static final AttrValue[] valueSet_1_0 = new AttrValue[] {
	         new AttrValue(0x85, ".com/"),
		 new AttrValue(0x86, ".edu/"),
		 new AttrValue(0x87, ".net/"),
		 new AttrValue(0x88, ".org/")
                };

    private String version;
    /**
     * Zero-length defaults let the lookup loops run zero times when the constructor loads no
     * tables.
     */
    private TagToken[] tagSet = new TagToken[0];
    private AttrStart[] startSet = new AttrStart[0];
    private AttrValue[] valueSet = new AttrValue[0];
}
