// Stand-in for the framework class android.telephony.MSimTelephonyManager that Qualcomm
// dual-SIM phones ship. Test class path only: it holds each slot's values, handed in by a test.
package android.telephony;

/**
 * Returns each slot's device and subscriber id from arrays passed to the constructor.
 */
public class MSimTelephonyManager
{
    private final String [] deviceIds;
    private final String [] subscriberIds;

    public MSimTelephonyManager(String [] deviceIds, String [] subscriberIds)
    {
        this.deviceIds = deviceIds;
        this.subscriberIds = subscriberIds;
    }

    public String getDeviceId(int slot)
    {
        return deviceIds[slot];
    }

    public String getSubscriberId(int slot)
    {
        return subscriberIds[slot];
    }
}
