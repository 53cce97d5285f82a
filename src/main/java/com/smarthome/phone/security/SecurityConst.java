/*
 * Shared security constants: deployment off and on as ints, the alarm-output trigger flag as the
 * strings "1" and "0", and one action code.
 */
package com.smarthome.phone.security;

public interface SecurityConst {
    int SECURITY_DEPLOYMENT_OFF = 0;
    int SECURITY_DEPLOYMENT_ON = 1;
    
    String TRIGGER_ALERM_OUT_ON = "1";
    String TRIGGER_ALERM_OUT_OFF = "0";
    
    int ACTION_SOUND_AND_LIGHT_ALERM = 1;
}
