package com.nokia.wtk.util.wbxml;

import com.nokia.wtk.util.CharacterEncoding;

/**
 * WBXML (WAP Binary XML) decoding. The build uses only the types through
 * which a parser consults a content type's token dictionary
 * (e.g. COTokenDictionary for cache operations).
 */
public final class WBXMLParser
{
    private WBXMLParser()
    {
    }

    /**
     * The string table of a WBXML document, referred to by offset from
     * string-table references in the token stream.
     */
    public interface StringTable
    {
    }

    /**
     * Maps the tokens of one WBXML content type to their textual XML form.
     */
    public interface TokenDictionary
    {
        /** Returns the version of the content type this dictionary decodes. */
        public String getVersion();

        /** Returns the MIME content type of the WBXML documents. */
        public String getContentType();

        /** Returns the tag name of a tag token, or null if unknown. */
        public String getTag(int codepage, byte token);

        /**
         * Returns the attribute name of an attribute start token, or null if
         * unknown; the value prefix that the token implies is put in
         * <code>valueReturn[0]</code>.
         */
        public String getAttrStart(int codepage, byte token, String[] valueReturn);

        /** Returns the text of an attribute value token, or null if unknown. */
        public String getAttrValue(int codepage, byte token);

        /** Returns the value of an EXT_I_n token with inline string data. */
        public String getExtensionValue(byte token, String data);

        /** Returns the value of an EXT_T_n token with string table reference or integer data. */
        public String getExtensionValue(byte token, int data, StringTable stringTable);

        /** Returns the value of an EXT_n token without data. */
        public String getExtensionValue(byte token);

        /** Lets the dictionary rewrite character data of a tag. */
        public String filterCDATA(String tag, String target, String cdata);

        /** Returns the text form of opaque data of a tag. */
        public String filterOpaqueData(String tag, String target, byte[] bytes, CharacterEncoding enc);
    }
}
