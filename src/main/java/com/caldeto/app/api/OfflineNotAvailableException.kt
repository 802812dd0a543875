/*
 * As an IOException subtype carrying only a message, it is caught by any IOException handler.
 */
package com.caldeto.app.api

import java.io.IOException

class OfflineNotAvailableException(message: String) : IOException(message)
