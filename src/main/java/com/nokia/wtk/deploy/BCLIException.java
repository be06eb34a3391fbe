package com.nokia.wtk.deploy;

/**
 * An exception that provides information on exceptions conditions occouring while parsing BCLI responses.
 *
 */
class BCLIException extends Exception {

    /**
     * Takes only a message, so no underlying cause is chained.
     */
    BCLIException(String msg) {
        super(msg);
    }

}
