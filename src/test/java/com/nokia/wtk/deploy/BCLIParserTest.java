/*
 * Checks how BCLIParser reads single emulator reply lines of the form "%%-->> keyword : value":
 * the instance numbers answered to the default, new, use and qinst requests, the load and close
 * acknowledgements, and the "error <kind>" replies that become BCLIException messages. The error
 * helper runs one parsing call and hands back the message of the BCLIException it throws, so each
 * assertion compares message text directly.
 */
package com.nokia.wtk.deploy;

import static org.junit.Assert.*;

import org.junit.Test;

/** The emulator's BCLI reply lines turned into results or errors. */
public class BCLIParserTest {

    /**
     * Lets lambdas wrap parser calls that throw the checked BCLIException, which the
     * java.util.function types cannot declare.
     */
    private interface Call {
        Object call() throws BCLIException;
    }

    private static String error(Call c) {
        try {
            c.call();
        } catch (BCLIException e) {
            return e.getMessage();
        }
        // fail throws an AssertionError, so the return below only satisfies the compiler.
        fail("no BCLIException");
        return null;
    }

    @Test
    public void instanceReplies() throws BCLIException {
        assertEquals("3", BCLIParser.getDefaultResponse("%%-->> instance : 3"));
        // An instance reply of "unknown" gives null rather than an exception.
        assertNull(BCLIParser.getDefaultResponse("%%-->> instance : unknown"));
        // Leading and trailing blanks and a colon without spaces are still accepted.
        assertEquals("12", BCLIParser.getNewResponse("  %%-->> instance:12 "));
        assertEquals("7", BCLIParser.getUseResponse("%%-->> instance : 7"));
        // The qinst list is split at commas and each number trimmed: "1, 2 ,5" gives "1", "2",
        // "5".
        assertArrayEquals(new String[] { "1", "2", "5" },
                BCLIParser.getQinstResponse("%%-->> instance : 1, 2 ,5"));
        // "none" gives an empty array, not null.
        assertEquals(0, BCLIParser.getQinstResponse("%%-->> instance : none").length);
    }

    @Test
    public void loadAndClose() throws BCLIException {
        assertTrue(BCLIParser.loaded("%%-->> load : ok"));
        // Both "exiting" and "detaching" count as closed.
        assertTrue(BCLIParser.closed("%%-->> exiting"));
        assertTrue(BCLIParser.closed("%%-->> detaching"));
    }

    @Test
    public void errorKindsBecomeTheirMessages() {
        assertEquals("Instance attachment failed.",
                error(() -> BCLIParser.getDefaultResponse("%%-->> instance : error noattach")));
        assertEquals("Too many instances already.",
                error(() -> BCLIParser.getNewResponse("%%-->> instance : error toomany")));
        assertEquals("Instance does not exist.",
                error(() -> BCLIParser.getUseResponse("%%-->> instance : error nonexistent")));
        assertEquals("BCLI operation not supported.",
                error(() -> BCLIParser.getQinstResponse("%%-->> instance : error unsupported")));
        assertEquals("Content type is not supported.",
                error(() -> BCLIParser.loaded("%%-->> load : error unknowntype")));
        assertEquals("Content URI rejected.",
                error(() -> BCLIParser.loaded("%%-->> load : error rejected")));
    }

    @Test
    public void malformedOrMissingRepliesAreRefused() {
        // A line that does not match the reply form is reported as "Invalid BCLI response: "
        // followed by the whole line.
        assertEquals("Invalid BCLI response: hello",
                error(() -> BCLIParser.closed("hello")));
        // an error kind that the -new request cannot answer is not valid for it
        assertEquals("Invalid BCLI response: %%-->> instance : error nonexistent",
                error(() -> BCLIParser.getNewResponse("%%-->> instance : error nonexistent")));
        // error catches only BCLIException, so a null line must raise that exception (not a
        // NullPointerException) and carry a message.
        assertNotNull(error(() -> BCLIParser.loaded(null)));
    }
}
