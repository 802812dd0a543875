/*
 * Gson type token describing a map from strings to nullable values.
 */
package com.caldeto.app.ui

import com.google.gson.reflect.TypeToken

class JsonMapTypeToken : TypeToken<Map<String, Any?>>()
