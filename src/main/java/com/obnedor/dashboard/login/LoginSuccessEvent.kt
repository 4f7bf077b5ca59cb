/*
 * Event object carrying a login result, which may be null.
 */
package com.obnedor.dashboard.login

import com.obnedor.dashboard.models.login.ObjLogin

class LoginSuccessEvent (val login: ObjLogin?)
