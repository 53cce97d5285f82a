/*
 * Maps zone and sensor type codes to drawable resource ids by indexing fixed arrays directly.
 */
package com.smarthome.phone.security;

import com.smarthome.phone.R;

public class SecurityIconUtil {

    private static final int[] iconZones = new int[] {
        R.drawable.icon_security_onekey,
        R.drawable.icon_security_home,
        R.drawable.icon_security_leave,
        R.drawable.icon_security_custom,
    };
    
    /**
     * Sensor types 4 and 6 both map to the door icon.
     */
    private static final int[] iconSensors = new int[] {
        R.drawable.icon_security_gas,
        R.drawable.icon_security_fog,
        R.drawable.icon_security_other,
        R.drawable.icon_security_infrared,
        R.drawable.icon_security_door,
        R.drawable.icon_security_sos,
        R.drawable.icon_security_door,
    };
    
    /**
     * No bounds check: valid zone types are 0 to 3, and any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getZoneIconResId(int type) {
        return iconZones[type];
    }
    
    /**
     * Valid sensor types are 0 to 6, e.g. 5 gives icon_security_sos; other values throw.
     */
    public static int getSensorIconResId(int type) {
        return iconSensors[type];
    }
    
}
