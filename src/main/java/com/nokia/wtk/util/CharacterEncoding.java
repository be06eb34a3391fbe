package com.nokia.wtk.util;

/**
 * The character encoding of a document's strings, as handed to
 * {@link com.nokia.wtk.util.wbxml.WBXMLParser.TokenDictionary#filterOpaqueData}.
 * The build only passes it along as a type; nothing reads from it.
 */
public final class CharacterEncoding
{
}
