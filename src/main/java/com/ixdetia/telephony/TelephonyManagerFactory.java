/*
 * Resolves a TelephonyManager for a service name. The "SpreadDoubleSim" key is mapped to a name
 * generated by the hidden PhoneFactory class, and any other name goes straight to
 * SimIdentifiers.getTelephonyManager.
 */
package com.ixdetia.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

class TelephonyManagerFactory
{


    public static TelephonyManager createTelephonyManager(Context context, String serviceName)
    {


        TelephonyManager tm = null;
        try
        {
            if (serviceName.equals("SpreadDoubleSim"))
            {

                Class phoneFactoryClass = Class.forName("com.android.internal.telephony.PhoneFactory");

                // Spreadtrum devices expose the second SIM under a generated service name
                Method getServiceNameMethod = phoneFactoryClass.getMethod("getServiceName", String.class, int.class);
                // For this static method reflection ignores the receiver. The arguments ask for
                // the name of "phone" at index 1.
                String result = (String)getServiceNameMethod.invoke(phoneFactoryClass, "phone", 1);

                tm = SimIdentifiers.getTelephonyManager(context, result);
                LogUtil.log("SPREAD_DOUBLE_SIM_SERVICE_NAME : " + result);
            }
            else
            {
                tm = SimIdentifiers.getTelephonyManager(context, serviceName);
            }
        }
        catch (Exception e)
        {
            // A missing class or method, or a null serviceName, lands here, so callers get null
            // and try the next name.
            LogUtil.log("Invoke TelephonyManagerFactory factory fail," + e.getMessage());
            tm = null;
        }

        return tm;
    }


}
