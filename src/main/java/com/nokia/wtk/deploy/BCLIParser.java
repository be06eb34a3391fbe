package com.nokia.wtk.deploy;

import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static utility class to parse responses according to the method. The names of
 * the methods look like "get<i>Method</i>Response," e.g.,
 * <b>getNewResponse</b>(String).
 * </p>
 * <p>
 * Regular expressions are used to match the responses.
 * </p>
 */
final class BCLIParser {
    /* Needed for regular expressions. */
    private static final String RE_SPACE = " "; // one space
    private static final String RE_OPT_SPACES = "( )*"; // any number of spaces
    /**
     * At least one digit, with no sign or other characters, so "007" matches but "-1" does not.
     */
    private static final String RE_INSTANCE_ID = "[0-9][0-9]*"; // matches an ID
    private static final String RE_OR = "|";
    private static final String RE_STAR = "*";
    private static final String RE_LPARAN = "(";
    private static final String RE_RPARAN = ")";

    /* Tokens for regular expressions pattern matching. */
    private static final String TK_RESP_DELIM = "%%-->>";
    private static final String TK_INSTANCE = "instance";
    private static final String TK_COLON = ":";
    private static final String TK_ERROR = "error";
    private static final String TK_UNKNOWN = "unknown";
    private static final String TK_UNSUPPORTED = "unsupported";
    private static final String TK_INVOKE = "invoke";
    private static final String TK_TOOMANY = "toomany";
    private static final String TK_NONEXISTENT = "nonexistent";
    private static final String TK_NOATTACH = "noattach";
    private static final String TK_NONE = "none";
    private static final String TK_COMMA = ",";
    private static final String TK_UNKNOWNTYPE = "unknowntype";
    private static final String TK_REJECTED = "rejected";
    private static final String TK_LOAD = "load";
    private static final String TK_OK = "ok";
    private static final String TK_EXITING = "exiting";
    private static final String TK_DETACHING = "detaching";
    private static final String TK_INVALID = "<invalid>";

    // An instance ID or unknown
    private static final Matcher RESP_DEFAULT = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_INSTANCE + RE_OPT_SPACES
                    + TK_COLON + RE_OPT_SPACES + RE_LPARAN + RE_INSTANCE_ID
                    + RE_OR + TK_UNKNOWN + RE_RPARAN).matcher("");

    /**
     * RE_SPACE followed by RE_OPT_SPACES requires at least one space after "error".
     */
    private static final Matcher RESP_ERROR_DEFAULT = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_INSTANCE + RE_OPT_SPACES
                    + TK_COLON + RE_OPT_SPACES + TK_ERROR + RE_SPACE
                    + RE_OPT_SPACES + RE_LPARAN + TK_INVOKE + RE_OR
                    + TK_NOATTACH + RE_RPARAN).matcher("");

    /**
     * The ID must reach the end of the trimmed reply, so any trailing text makes the reply
     * invalid.
     */
    private static final Matcher RESP_NEW = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_INSTANCE + RE_OPT_SPACES
                    + TK_COLON + RE_OPT_SPACES + RE_INSTANCE_ID).matcher("");

    private static final Matcher RESP_ERROR_NEW = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_INSTANCE + RE_OPT_SPACES
                    + TK_COLON + RE_OPT_SPACES + TK_ERROR + RE_SPACE
                    + RE_OPT_SPACES + RE_LPARAN + TK_UNSUPPORTED + RE_OR
                    + TK_INVOKE + RE_OR + TK_TOOMANY + RE_RPARAN)
            .matcher("");

    /**
     * Same pattern as RESP_NEW. Only the error alternatives differ between the two commands.
     */
    private static final Matcher RESP_USE = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_INSTANCE + RE_OPT_SPACES
                    + TK_COLON + RE_OPT_SPACES + RE_INSTANCE_ID).matcher("");

    private static final Matcher RESP_ERROR_USE = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_INSTANCE + RE_OPT_SPACES
                    + TK_COLON + RE_OPT_SPACES + TK_ERROR + RE_SPACE
                    + RE_OPT_SPACES + RE_LPARAN + TK_UNSUPPORTED + RE_OR
                    + TK_NONEXISTENT + RE_OR + TK_NOATTACH + RE_RPARAN)
            .matcher("");

    /**
     * Accepts "none", or one ID followed by any number of ", ID" parts, with spaces allowed on
     * either side of each comma.
     */
    private static final Matcher RESP_QINST = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_INSTANCE + RE_OPT_SPACES
                    + TK_COLON + RE_OPT_SPACES + RE_LPARAN + TK_NONE + RE_OR
                    + RE_INSTANCE_ID + RE_LPARAN + RE_OPT_SPACES + TK_COMMA
                    + RE_OPT_SPACES + RE_INSTANCE_ID + RE_RPARAN + RE_STAR
                    + RE_RPARAN).matcher("");

    /**
     * Only "unsupported" is recognised as a -qinst error. Any other reason is reported as an
     * invalid response.
     */
    private static final Matcher RESP_ERROR_QINST = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_INSTANCE + RE_OPT_SPACES
                    + TK_COLON + RE_OPT_SPACES + TK_ERROR + RE_SPACE
                    + RE_OPT_SPACES + TK_UNSUPPORTED).matcher("");

    /**
     * Success is only the exact word "ok" after the colon, with nothing following it.
     */
    private static final Matcher RESP_LOAD = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_LOAD + RE_OPT_SPACES + TK_COLON
                    + RE_OPT_SPACES + TK_OK).matcher("");

    private static final Matcher RESP_ERROR_LOAD = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + TK_LOAD + RE_OPT_SPACES + TK_COLON
                    + RE_OPT_SPACES + TK_ERROR + RE_SPACE + RE_OPT_SPACES
                    + RE_LPARAN + TK_UNSUPPORTED + RE_OR + TK_UNKNOWNTYPE
                    + RE_OR + TK_REJECTED + RE_RPARAN).matcher("");

    /**
     * Close has no error form. Any reply other than exiting or detaching is reported as invalid.
     */
    private static final Matcher RESP_CLOSE = Pattern.compile(
            TK_RESP_DELIM + RE_OPT_SPACES + RE_LPARAN + TK_EXITING + RE_OR
                    + TK_DETACHING + RE_RPARAN).matcher("");

    /** The map of error messages. */
    private static final Map ERROR_MESSAGES = new Hashtable();

    static {
        // Error messages
        ERROR_MESSAGES.put(TK_UNSUPPORTED, "BCLI operation not supported.");
        ERROR_MESSAGES.put(TK_INVOKE, "Instance cannot be invoked.");
        ERROR_MESSAGES.put(TK_TOOMANY, "Too many instances already.");
        ERROR_MESSAGES.put(TK_NONEXISTENT, "Instance does not exist.");
        ERROR_MESSAGES.put(TK_NOATTACH, "Instance attachment failed.");
        ERROR_MESSAGES.put(TK_UNKNOWNTYPE, "Content type is not supported.");
        ERROR_MESSAGES.put(TK_REJECTED, "Content URI rejected.");
        // Ends with a separator because throwInvalidError appends the raw response to this text.
        ERROR_MESSAGES.put(TK_INVALID, "Invalid BCLI response: "); // append
    }

    /**
     * Constructs an instance. This class cannot be constructed and will throw
     * an <b>IllegalAccessException</b>.
     * 
     * @throws IllegalAccessException
     *             because this class is not to be constructed.
     */
    private BCLIParser() throws IllegalAccessException {
        // Throwing here also blocks instantiation through reflection, not only through ordinary
        // calls.
        throw new IllegalAccessException("Illegal to construct!");
    }// constructor

    /**
     * Returns the default instance ID for the given default instance selection
     * response. The response looks like this:<br>
     * <style type="text/css">
     * <!--
     * pre     { font-family: monospace; color:black}
     * span    { font-family: sans-serif; font-size:75%}
     * span.cd { font-weight:bold; color:gray}
     * span.cm { color: gray}
     * span.kw { color: blue}
     * span.id { color: red}
     * span.lt { color: green}
     * span.tp { color: maroon}
     * .hide   { color: white}
     * -->
     * </style> <pre><span lang="en-us-x-wtk" class="cd"><span
     * class="lt">&quot;%%--&gt;&gt;</span> <span class="kw">instance</span> :
     * id&quot;</span>
     * </pre>
     * 
     * @param response
     *            the BCLI response to match
     * @return the String form of the default instance ID; null if BCLI server
     *         returned "unknown" for the default ID.
     * @throws BCLIException
     *             if error occurred
     * @see BCLIParser
     */
    public static String getDefaultResponse(String response)
            throws BCLIException {
        // A null response means no reply arrived. It is reported with its own message, separate
        // from a malformed reply.
        if (response == null) {
            throw new BCLIException(
                    "BCLI Default Instance Selection response not sent by the emulator.");
        }

        // matches() must cover the whole string, so leading or trailing whitespace, or a trailing
        // line break, would otherwise make every pattern fail.
        String r = response.trim();

        // Matchers hold match state and are shared by all callers, so reset and matches() must run
        // under one lock. The default matchers are used only inside this block, which shares the
        // RESP_NEW lock with getNewResponse.
        synchronized (RESP_NEW) { // matching must be atomic
            // Use regular expressions to parse for various errors
            RESP_DEFAULT.reset(r); // Success
            RESP_ERROR_DEFAULT.reset(r); // Error

            // The success and error patterns cannot both match, because success expects digits or
            // "unknown" after the colon and error expects "error".
            if (RESP_DEFAULT.matches()) { // SUCCESS
                // The delimiter and the keyword contain no colon, so the first colon comes just
                // before the value. For example, "%%-->> instance : 42" gives "42".
                int colon = r.indexOf(TK_COLON);
                r = r.substring(colon + 1);
                r = r.trim();
                // "unknown" is matched
                if (r.equals(TK_UNKNOWN)) {
                    // Callers must accept null as a normal success result meaning no default
                    // instance is known.
                    r = null;
                }// if
            } else if (RESP_ERROR_DEFAULT.matches()) { // <<-- Error -->>
                throwError(r);
            } else {
                // Should never be here as it indicates
                // malformed/unexpected BCLI response!
                throwInvalidError(r);
            }// if
        }// synchronized

        return (r);
    }// getDefaultResponse

    /**
     * Returns the new assigned instance ID for the given -new response. The
     * -new response looks like this:<br>
     * <style type="text/css">
     * <!--
     * pre     { font-family: monospace; color:black}
     * span    { font-family: sans-serif; font-size:75%}
     * span.cd { font-weight:bold; color:gray}
     * span.cm { color: gray}
     * span.kw { color: blue}
     * span.id { color: red}
     * span.lt { color: green}
     * span.tp { color: maroon}
     * .hide   { color: white}
     * -->
     * </style> <pre><span lang="en-us-x-wtk" class="cd"><span
     * class="lt">&quot;%%--&gt;&gt;</span> <span class="kw">instance</span> :
     * id&quot;</span>
     * </pre>
     * 
     * @param response
     *            the BCLI response to parse
     * @return the String form of the new assigned instance ID
     * @throws BCLIException
     *             if error occurred
     * @see BCLIParser
     */
    public static String getNewResponse(String response) throws BCLIException {
        if (response == null) {
            throw new BCLIException(
                    "BCLI -new response not sent by the phone emulator.");
        }

        String r = response.trim();

        synchronized (RESP_NEW) { // matching must be atomic
            // Use regular expressions to parse for various errors
            RESP_NEW.reset(r); // Success
            RESP_ERROR_NEW.reset(r); // Error

            if (RESP_NEW.matches()) { // SUCCESS
                int colon = r.indexOf(TK_COLON);
                r = r.substring(colon + 1);
                r = r.trim();
            } else if (RESP_ERROR_NEW.matches()) { // <<-- Error -->>
                throwError(r);
            } else {
                // Should never be here as it indicates
                // malformed/unexpected BCLI response!
                throwInvalidError(r);
            }// if
        }// synchronized

        return (r);
    }// getNewResponse

    /**
     * Returns the instance ID for the given -use response. The -use response
     * looks like this:<br>
     * <style type="text/css">
     * <!--
     * pre     { font-family: monospace; color:black}
     * span    { font-family: sans-serif; font-size:75%}
     * span.cd { font-weight:bold; color:gray}
     * span.cm { color: gray}
     * span.kw { color: blue}
     * span.id { color: red}
     * span.lt { color: green}
     * span.tp { color: maroon}
     * .hide   { color: white}
     * -->
     * </style> <pre><span lang="en-us-x-wtk" class="cd"><span
     * class="lt">&quot;%%--&gt;&gt;</span> <span class="kw">instance</span> :
     * id&quot;</span>
     * </pre>
     * 
     * @param response
     *            the BCLI response to match
     * @return the String form of the requested ID if successful
     * @throws BCLIException
     *             if error occurred
     * @see BCLIParser
     */
    public static String getUseResponse(String response) throws BCLIException {
        if (response == null) {
            throw new BCLIException(
                    "BCLI -use response not sent by the phone emulator.");
        }

        String r = response.trim();

        synchronized (RESP_USE) { // matching must be atomic
            // Use regular expressions to parse for various errors
            RESP_USE.reset(r); // Success
            RESP_ERROR_USE.reset(r); // Error

            if (RESP_USE.matches()) { // SUCCESS
                int colon = r.indexOf(TK_COLON);
                r = r.substring(colon + 1);
                r = r.trim();
            } else if (RESP_ERROR_USE.matches()) { // <<-- Error -->>
                throwError(r);
            } else {
                // Should never be here as it indicates
                // malformed/unexpected BCLI response!
                throwInvalidError(r);
            }// if
        }// synchronized

        return (r);
    }// getUseResponse

    /**
     * Returns an string array of managed instance ID for the given -qinst
     * response. The -qinst response looks like this:<br>
     * <style type="text/css">
     * <!--
     * pre     { font-family: monospace; color:black}
     * span    { font-family: sans-serif; font-size:75%}
     * span.cd { font-weight:bold; color:gray}
     * span.cm { color: gray}
     * span.kw { color: blue}
     * span.id { color: red}
     * span.lt { color: green}
     * span.tp { color: maroon}
     * .hide   { color: white}
     * -->
     * </style> <pre><span lang="en-us-x-wtk" class="cd"><span
     * class="lt">&quot;%%--&gt;&gt;</span> <span class="kw">instance</span> :
     * id(,id)*&quot;</span>
     * </pre>
     * 
     * @param response
     *            the -qinst response to match
     * @return the String array of the requested IDs if successful; zero length
     *         array if the list is empty
     * @throws BCLIException
     *             if error occurred
     * @see BCLIParser
     */
    public static String[] getQinstResponse(String response)
            throws BCLIException {
        if (response == null) {
            throw new BCLIException(
                    "BCLI -qinst response not sent by the phone emulator.");
        }

        String r = response.trim();
        // Stays empty when the list is "none". The error branches always throw, so only a
        // successful parse returns this array.
        String[] IDs = new String[0];

        synchronized (RESP_QINST) { // matching must be atomic
            // Use regular expressions to parse for various errors
            RESP_QINST.reset(r); // Success
            RESP_ERROR_QINST.reset(r); // Error

            if (RESP_QINST.matches()) { // SUCCESS
                // Skip up to the :
                int colon = r.indexOf(TK_COLON);
                r = r.substring(colon + 1);
                r = r.trim();
                if (!r.equals(TK_NONE)) { // list exists
                    // Spaces beside the commas are removed by trimming each token, so "1 , 2,3"
                    // gives {"1","2","3"}. countTokens sizes the array exactly.
                    StringTokenizer tokenizer = new StringTokenizer(r, TK_COMMA);
                    IDs = new String[tokenizer.countTokens()];
                    for (int i = 0; tokenizer.hasMoreTokens();) {
                        IDs[i++] = tokenizer.nextToken().trim();
                    }// for
                }// if
            } else if (RESP_ERROR_QINST.matches()) { // <<-- Error -->>
                throwError(r);
            } else { // This should never be here
                throwInvalidError(r);
            }// if
        }// synchronized

        return (IDs);
    }// getQinstResponse

    /**
     * Returns a true if the content was loaded successfully. Otherwise, throws
     * a BCLIException.
     * 
     * @param response
     *            the -load response to match
     * @return true if content was loaded successfully.
     * @throws BCLIException
     *             if an error occurs.
     * @see BCLIParser
     */
    public static boolean loaded(String response) throws BCLIException {
        if (response == null) {
            throw new BCLIException(
                    "BCLI load response not sent by the phone emulator.");
        }

        String r = response.trim();

        synchronized (RESP_LOAD) { // matching must be atomic
            // Use regular expressions to parse for various errors
            RESP_LOAD.reset(r); // Success
            RESP_ERROR_LOAD.reset(r); // Error

            if (RESP_LOAD.matches()) { // SUCCESS
                return true;
            } else {
                if (RESP_ERROR_LOAD.matches()) { // <<-- Error -->>
                    throwError(r);
                } else {
                    throwInvalidError(r);
                }
                // Both branches above always throw, so this line is never reached. It exists only
                // so every path returns a value.
                return false;
            }// if
        }// synchronized
    }// loaded

    /**
     * Returns a true if the -close response was exiting or detaching.
     * Otherwise, throws a BCLIException.
     * 
     * @param response
     *            the -close response to match
     * @return true if the close was successful
     * @throws BCLIException
     *             if response indicates an unknown error
     * @see BCLIParser
     */
    public static boolean closed(String response) throws BCLIException {
        if (response == null) {
            throw new BCLIException(
                    "BCLI close response not sent by the phone emulator.");
        }

        String r = response.trim();

        synchronized (RESP_CLOSE) { // matching must be atomic
            // Use regular expressions to parse for various errors
            RESP_CLOSE.reset(r); // Success
            if (RESP_CLOSE.matches()) {
                return true;
            } else {
                throwInvalidError(r);
                // throwInvalidError always throws, so this return is never reached. It only
                // satisfies the boolean return type.
                return false;
            }
        }// synchronized
    }// closed

    /**
     * Utility method for consistently throwing parsed error messages.
     * 
     * @param resp
     *            the error response, which is not validated by this method!
     * @throws BCLIException
     *             always
     */
    private static void throwError(String resp) throws BCLIException {
        // The first "error" comes after the delimiter and the "instance" or "load" keyword, and
        // neither of those contains it, so the remaining text is the reason token. For example,
        // "%%-->> instance : error noattach" leaves "noattach", which maps to "Instance attachment
        // failed."
        int errorIndex = resp.indexOf(TK_ERROR);
        resp = resp.substring(errorIndex + TK_ERROR.length());
        resp = resp.trim();
        throw new BCLIException(getErrorMessage(resp));
    }// throwError

    /**
     * Nested method to throw an exception for an invalid error.
     * 
     * @param resp
     *            the original response
     * @throws BCLIException
     *             always
     */
    private static void throwInvalidError(String resp) throws BCLIException {
        throw new BCLIException(getErrorMessage(TK_INVALID) + resp);
    }// throwInvalidError

    /**
     * Convenience method to get an error message from a lookup table.
     * 
     * @param key
     *            the key for the error message
     * @return the message associated with the key
     */
    private static String getErrorMessage(String key) {
        // Keys are the reason alternatives of the error patterns plus TK_INVALID. A reason that is
        // not in the table gives a null message.
        return ((String) ERROR_MESSAGES.get(key));
    }// getErrorMessage

    /**
     * A test driver for the class.
     */
    public static void main(String[] args) {
        // This reply matches the error pattern rather than the success pattern, so it prints the
        // noattach message instead of an ID.
        try {
            System.out
                    .println("ID="
                            + getDefaultResponse("%%-->> instance : error noattach"));
        } catch (BCLIException bcli) {
            System.out.println(bcli.getMessage());
        }
    }// main
}// class BCLIParser
