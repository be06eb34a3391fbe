/*
 * IOException raised when registration text lacks required entries or cannot be parsed.
 */
package com.nokia.registration;

import java.io.IOException;

public final class RegistrationFileFormatException extends IOException
{

    RegistrationFileFormatException(String message){ super(message); }

}
