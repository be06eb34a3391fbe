package com.nokia.registration.client.gui;

/**
 * Registration client resource keys.
 */
interface RegistrationResources {

    /**
     * Non-localized image resource key - product image.
     */
    public static final String RES_IMAGE_PRODUCT                    = "image.product";
    
    /**
     * Non-localized image resource key - product logo.
     */
    public static final String RES_IMAGE_LOGO                       = "image.logo";
    
    /**
     * Non-localized image resource key - sidebar tile.
     */
    public static final String RES_IMAGE_SIDEBAR_TILE               = "image.sidebar.tile";
    
    /**
     * Non-localized image resource key - sidebar bottom.
     */
    public static final String RES_IMAGE_SIDEBAR_BOTTOM             = "image.sidebar.bottom";


    /**
     * Resource key for the back button text.
     */
    public static final String RES_BUTTON_BACK                      = "button.back";

    /**
     * Resource key for the next button text.
     */
    public static final String RES_BUTTON_NEXT                      = "button.next";

    /**
     * Resource key for the finish button text.
     */
    public static final String RES_BUTTON_FINISH                    = "button.finish";

    /**
     * Resource key for the cancel button text.
     */
    public static final String RES_BUTTON_CANCEL                    = "button.cancel";
    
    /**
     * Product key error message resource key - product key too short.
     */
    public static final String RES_MSG_KEY_TOO_SHORT                = "message.product-key.too-short";

    /**
     * Product key error message resource key - product key too long.
     */
    public static final String RES_MSG_KEY_TOO_LONG                 = "message.product-key.too-long";

    /**
     * Product key error message resource key - invalid product key length.
     */
    public static final String RES_MSG_KEY_LENGTH_MISMATCH          = "message.product-key.invalid-length";

    /**
     * Product key error message resource key - invalid characters found.
     */
    public static final String RES_MSG_KEY_INVALID_CHARS            = "message.product-key.invalid-chars";

    /**
     * Product key error message resource key - data corrupted.
     */
    public static final String RES_MSG_KEY_CORRUPTED                = "message.product-key.corrupted";

    /**
     * Resource key for welcome screen title.
     */
    public static final String RES_WELCOME_TITLE                    = "welcome.title";

    /**
     * Resource key for welcome screen greeting label.
     */
    public static final String RES_WELCOME_GREETING                 = "welcome.greeting";
    
    /**
     * Resource key for special welcome screen greeting label used when the
     * product name has not been specified.
     */
    public static final String RES_WELCOME_GREETING_NO_PROD_NAME    = "welcome.greeting.no-product-name";    

    /**
     * Resource key for welcome screen welcome label.
     */
    public static final String RES_WELCOME_TEXT                     = "welcome.text";
    
    /**
     * Resource key for special welcome screen welcome label used when the
     * product name has not been specified.
     */
    public static final String RES_WELCOME_TEXT_NO_PROD_NAME       = "welcome.text.no-product-name";        

    /**
     * Resource key for welcome screen expired label.
     */
    public static final String RES_WELCOME_TEXT_EXPIRED             = "welcome.text-expired";

    /**
     * Resource key for special welcome screen expired label used when the
     * product name has not been specified.
     */
    public static final String RES_WELCOME_TEXT_EXPIRED_NO_PROD_NAME   = "welcome.text-expired.no-product-name";        
    
    /**
     * Resource key for welcome screen note.
     */
    public static final String RES_WELCOME_NOTE                     = "welcome.note";

    /**
     * Resource key for start screen title.
     */
    public static final String RES_START_TITLE                      = "start.title";

    /**
     * Resource key for start screen main explanatory text.
     */
    public static final String RES_START_TEXT                       = "start.text";

    /**
     * Resource key for start screen have serial number button.
     */
    public static final String RES_START_HAVE_SERIAL_BUTTON         = "start.have-serial-button";

    /**
     * Resource key for start screen have serial number explanatory text.
     */
    public static final String RES_START_HAVE_SERIAL_TEXT           = "start.have-serial-text";

    /**
     * Resource key for start screen no serial number button.
     */
    public static final String RES_START_NO_SERIAL_BUTTON           = "start.no-serial-button";

    /**
     * Resource key for start screen no serial number explanatory text.
     */
    public static final String RES_START_NO_SERIAL_TEXT             = "start.no-serial-text";

    /**
     * Resource key for registration type screen title.
     */
    public static final String RES_REGTYPE_TITLE                    = "regtype.title";

    /**
     * Resource key for registration type screen main explanatory text.
     */
    public static final String RES_REGTYPE_TEXT                     = "regtype.text";

    /**
     * Resource key for registration type screen online button.
     */
    public static final String RES_REGTYPE_ONLINE_BUTTON            = "regtype.online-button";

    /**
     * Resource key for registration type screen online explanatory text.
     */
    public static final String RES_REGTYPE_ONLINE_TEXT              = "regtype.online-text";

    /**
     * Resource key for registration type screen offline button.
     */
    public static final String RES_REGTYPE_OFFLINE_BUTTON           = "regtype.offline-button";

    /**
     * Resource key for registration type screen offline explanatory text.
     */
    public static final String RES_REGTYPE_OFFLINE_TEXT             = "regtype.offline-text";

    /**
     * Resource key for offline registration screen title.
     */
    public static final String RES_OFFLINE_TITLE                    = "offline.title";

    /**
     * Resource key for offline registration screen first explanatory text.
     */
    public static final String RES_OFFLINE_TEXT                     = "offline.text";

    /**
     * Resource key for offline registration screen second explanatory text.
     */
    public static final String RES_OFFLINE_TEXT2                    = "offline.text2";

    
    /**
     * Resource key for serial number verification screen title.
     */
    public static final String RES_SERIAL_TITLE                     = "serial.title";

    /**
     * Resource key for serial number verification screen main explanatory text.
     */
    public static final String RES_SERIAL_TEXT                      = "serial.text";

    /**
     * Resource key for serial number verification screen enter serial / username choice.
     */
    public static final String RES_SERIAL_ENTER_CHOICE              = "serial.enter-choice";

    /**
     * Resource key for serial number verification screen import registration file choice.
     */
    public static final String RES_SERIAL_IMPORT_CHOICE              = "serial.import-choice";

    /**
     * Resource key for serial number verification screen online registration explanatory text.
     */
    public static final String RES_SERIAL_ONLINE_REGISTRATION_TEXT  = "serial.online-registration-text";

    /**
     * Resource key for serial number verification screen username label.
     */
    public static final String RES_SERIAL_USERNAME                  = "serial.username";

    /**
     * Resource key for serial number verification screen serial number label.
     */
    public static final String RES_SERIAL_PROMPT                     = "serial.prompt";

    /**
     * Resource key for serial number verification screen import registration file button text.
     */
    public static final String RES_SERIAL_IMPORT_FILE               = "serial.import-file";

    /**
     * Resource key for serial number verification screen import dialog window open button text.
     */
    public static final String RES_SERIAL_IMPORT_FILE_OPEN          = "serial.import-file-open";

    /**
     * Resource key for serial number verification screen import dialog window file description.
     */
    public static final String RES_SERIAL_IMPORT_FILE_DESCRIPTION   = "serial.import-file-description";
    
    /**
     * Resource key for serial number verification screen import dialog window title.
     */
    public static final String RES_SERIAL_IMPORT_TITLE              = "serial.import-title";

    /**
     * Resource key for serial number verification screen note for invalid serial number.
     */
    public static final String RES_SERIAL_NOTE_INVALID              = "serial.note.invalid";

    /**
     * Resource key for serial number verification screen note for valid serial number.
     */
    public static final String RES_SERIAL_NOTE_OK                   = "serial.note.ok";
    
    
    /**
     * Resource key for registration file import error - invalid product key.
     */
    public static final String RES_SERIAL_REGFILE_INVALID_KEY       = "serial.regfile.invalid-key";

    /**
     * Resource key for registration file import error - wrong product id.
     */
    public static final String RES_SERIAL_REGFILE_WRONG_PID         = "serial.regfile.wrong-pid";

    /**
     * Resource key for registration file import error - wrong customer id.
     */
    public static final String RES_SERIAL_REGFILE_WRONG_CID         = "serial.regfile.wrong-cid";

    /**
     * Resource key for registration file import error - file not found.
     */
    public static final String RES_SERIAL_REGFILE_NOT_FOUND         = "serial.regfile.not-found";
    
    /**
     * Resource key for registration file import error - I/O error.
     */
    public static final String RES_SERIAL_REGFILE_IO_ERROR          = "serial.regfile.io-error";

    /**
     * Resource key for registration file import error dialog window title.
     */
    public static final String RES_SERIAL_REGFILE_IMPORT_ERROR      = "serial.regfile.import-error-title";
    

    /**
     * Resource key for error screen title.
     */
    public static final String RES_ERROR_TITLE                      = "error.title";

    /**
     * Resource key for error screen header text.
     */
    public static final String RES_ERROR_HEADER                     = "error.header";

    /**
     * Resource key for error screen note text.
     */
    public static final String RES_ERROR_NOTE                       = "error.note";


    /**
     * Resource key for error screen browser failure text.
     */
    public static final String RES_ERROR_TEXT_BROWSER_FAILURE       = "error.text.browser-failure";
    
}
