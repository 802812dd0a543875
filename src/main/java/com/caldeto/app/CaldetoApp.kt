/*
 * Application subclass with no members, so it adds nothing to the platform's default behavior.
 */
package com.caldeto.app

import android.app.Application

class CaldetoApp : Application()
