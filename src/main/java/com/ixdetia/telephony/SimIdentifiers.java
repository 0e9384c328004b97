/*
 * Collects the device ids and subscriber ids of a phone's SIM slots by asking several telephony
 * services and several dual-SIM entry points, most of them reached through reflection.
 * getAllDeviceIds and getAllSubscriberIds run the same pipeline with type 0 or 1. First, the plain
 * services in serviceNames are resolved through TelephonyManagerFactory. Then four dual-SIM
 * helpers each try their own hidden API and return null when it is absent. Every candidate passes
 * isValidSimNumber, and the survivors are de-duplicated through a HashMap, while getSimOperator
 * and getLocaleCode are small stand-alone lookups on the same Context.
 */
package com.ixdetia.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimIdentifiers
{
    /**
     * Service names tried in turn by both getAll methods. "SpreadDoubleSim" is not a service
     * itself but a key that TelephonyManagerFactory turns into a generated name. A name that
     * resolves to nothing is skipped.
     */
    private static String [] serviceNames = new String [] {

            "phone",
            "phone1",
            "phone2",
            "SpreadDoubleSim"


    };

    /**
     * 是否为重复字符串 , 比如 0000000 或者 1111111
     *
     * @param str
     * @return
     */
    private static Boolean isRepeatedCharacters(String str)
    {
        if (str == null)
        {
            return false;
        }

        // An empty string has no first character, but the fallback is never compared because the
        // loop runs zero times, so "" counts as repeated.
        Character firstChar = ( (str.length() > 0) ? str.charAt(0) : '0' );
        Boolean isRepeated = true;
        for (int i = 0; i < str.length(); i++)
        {
            if ( ! firstChar.equals(str.charAt(i)) )
            {
                isRepeated = false;
                break;
            }
        }
        return isRepeated;
    }


    /**
     * 是否为有效的SIM卡号
     * @param number
     * @return
     */
    private static Boolean isValidSimNumber(String number)
    {
        if (number == null)
        {
            return false;
        }
        Integer len = number.length();
        // The length bounds apply to the untrimmed string and the repeat test to the trimmed one,
        // so only lengths 11 to 19 pass. For example, the 15-digit "351234567890123" passes,
        // "0000000000000" (13 zeros) fails as repeated, and any 10-character value fails on
        // length.
        return (len > 10 && len < 20 && ! isRepeatedCharacters(number.trim()));
    }


    /**
     * A slot without a card gives a null id. It reads as "", which fails the validity check, so
     * the other slot's id is kept.
     */
    private static String trimOrEmpty(Object id)
    {
        return id == null ? "" : ((String) id).trim();
    }


    //获取手机唯一识别码
    public static List<String> getAllDeviceIds(Context mContext)
    {
        // The keys of map act as a set for de-duplication. lst gathers candidates in source order,
        // possibly with the same id several times, and rst is the returned copy of the keys.
        Map<String,String> map = new HashMap<String,String>();
        List<String> rst = new ArrayList<String>();
        List<String> lst = new ArrayList<String>();


        for (String name : serviceNames)
        {
            // A name whose service is missing or is not a TelephonyManager yields null from the
            // factory and is skipped. Ids are trimmed before the check and before being stored.
            TelephonyManager tm = TelephonyManagerFactory.createTelephonyManager(mContext, name);
            if (tm != null)
            {
                String deviceId = tm.getDeviceId();
                if (deviceId != null && isValidSimNumber(deviceId.trim()))
                {
                    lst.add(deviceId.trim());
                }
            }
        }


        // Type 0 makes every dual-SIM helper read device ids. Each helper returns null when its
        // hidden API is absent or throws, and the null check skips it, so on one device usually
        // only some of the four contribute.
        List<String> list1 = getQualcommDoubleSimNumbers(mContext,0);
        if (list1 != null && list1.size() > 0)
        {
            lst.addAll(list1);
        }

        List<String> list2 = getMtkDoubleSimNumbers(mContext,0);
        if (list2 != null && list2.size() > 0)
        {
            lst.addAll(list2);
        }

        List<String> list3 = getMtkSecondDoubleSimNumbers(mContext,0);
        if (list3 != null && list3.size() > 0)
        {
            lst.addAll(list3);
        }

        List<String> list4 = getAndroidLDoubleSimNumbers(mContext,0);
        if (list4 != null && list4.size() > 0)
        {
            lst.addAll(list4);
        }


        //可能会拿到null , 或者 重复的值 , 需要进行过滤
        for (String number : lst)
        {
            // The same id reported by a plain service and by a dual-SIM helper collapses into one
            // key here. The result order follows HashMap iteration, not the order the sources were
            // tried.
            if (number != null && isValidSimNumber(number.trim()))
            {
                map.put(number,"");
            }
        }


        for (String number : map.keySet())
        {
            rst.add(number);
        }

        return rst;
    }



    /**
     * 0 device Id
     * 1 sub id
     * @param mContext
     * @param type
     * @return
     */
    @SuppressWarnings("unused")
    public static List<String> getQualcommDoubleSimNumbers(Context mContext, int type)
    {

        try {
            // Class.forName throws when the class is absent, which sends control to the catch
            // block and yields null instead of a list.
            Class <?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
            Object msm = mContext.getSystemService( "phone_msim");

            if (msm == null)
            {
                return null;
            }



            String number1 = "";
            String number2 = "";

            // A type other than 0 or 1 leaves both ids as "", so the result is an empty list
            // rather than null.
            if (type == 0)
            {
                Method method = clazz.getMethod("getDeviceId", int.class);
                number1 = trimOrEmpty(method.invoke(msm, 0));
                number2 = trimOrEmpty(method.invoke(msm, 1));
            }
            else if (type == 1)
            {
                Method method = clazz.getMethod("getSubscriberId", int.class);
                number1 = trimOrEmpty(method.invoke(msm, 0));
                number2 = trimOrEmpty(method.invoke(msm, 1));
            }

            List<String> listNumber = new ArrayList<String>();
            if (isValidSimNumber(number1))
            {
                listNumber.add(number1);
            }

            if (isValidSimNumber(number2))
            {
                listNumber.add(number2);
            }


            return listNumber;
        }
        catch (Exception ex)
        {
            LogUtil.log("getQualcommDoubleSimNumber : " + ex.getMessage());
        }
        // Reached only after an exception. null tells the caller this path is unavailable, while
        // an empty list means it ran but found no valid id.
        return null;
    }




    //0 device id
    //1 sub id
    @SuppressWarnings("rawtypes")
	private static List<String> getMtkDoubleSimNumbers(Context mContext, int type)
    {
        try
        {
            TelephonyManager tm = getPhoneTelephonyManager(mContext);
            if (null == tm)
            {
                return null;
            }
            Class phoneClass = Class.forName("com.android.internal.telephony.Phone");

            // The slot indices come from public static fields of the hidden Phone class. If either
            // lookup or cast fails, both fall back to 0 and 1.
            Integer gemini_sim_1;
            Integer gemini_sim_2;
            try
            {
                Field declaredField1 = phoneClass.getField("GEMINI_SIM_1");
                declaredField1.setAccessible(true);
                gemini_sim_1 = (Integer)declaredField1.get(null);



                Field declaredField2 = phoneClass.getField("GEMINI_SIM_2");
                declaredField2.setAccessible(true);
                gemini_sim_2 = (Integer)declaredField2.get(null);
            }
            catch(Exception ex)
            {
                gemini_sim_1 = 0;
                gemini_sim_2 = 1;
            }

            String methodName = "";
            if (type == 0)
            {
                methodName = "getDeviceIdGemini";
            }
            else if (type == 1)
            {
                methodName = "getSubscriberIdGemini";
            }
            // With a type other than 0 or 1 the name is "", so the lookup throws
            // NoSuchMethodException and the method returns null.
            Method method = TelephonyManager.class.getDeclaredMethod(methodName, int.class);


            String num1 = trimOrEmpty(method.invoke(tm, gemini_sim_1));
            String num2 = trimOrEmpty(method.invoke(tm, gemini_sim_2));

            List<String> listNumber = new ArrayList<String>();
            if (isValidSimNumber(num1))
            {
                listNumber.add(num1);
            }

            if (isValidSimNumber(num2))
            {
                listNumber.add(num2);
            }


            return listNumber;


        }
        catch (Exception ex)
        {

            LogUtil.log("getMtkDoubleSimNumber : " + ex.getMessage());
        }


        return null;
    }






    private static List<String> getMtkSecondDoubleSimNumbers(Context mContext,int type)
    {

        try
        {
            TelephonyManager tm = getPhoneTelephonyManager(mContext);
            if (null == tm)
            {
                return null;
            }
            Class phoneClass = Class.forName("com.android.internal.telephony.Phone");


            Integer gemini_sim_1;
            Integer gemini_sim_2;
            try
            {
                Field declaredField1 = phoneClass.getField("GEMINI_SIM_1");
                declaredField1.setAccessible(true);
                gemini_sim_1 = (Integer)declaredField1.get(null);



                Field declaredField2 = phoneClass.getField("GEMINI_SIM_2");
                declaredField2.setAccessible(true);
                gemini_sim_2 = (Integer)declaredField2.get(null);
            }
            catch(Exception ex)
            {
                gemini_sim_1 = 0;
                gemini_sim_2 = 1;
            }









            // Unlike getMtkDoubleSimNumbers, this path asks getDefault(int) for a separate
            // TelephonyManager per slot and then calls the ordinary getters on each one.
            Method method = TelephonyManager.class.getMethod("getDefault", int.class);

            // If either returned manager is null, the getter call below throws and the whole
            // method returns null, even when the other slot had a valid id.
            TelephonyManager tm1 = (TelephonyManager) method.invoke(tm, gemini_sim_1);
            TelephonyManager tm2 = (TelephonyManager) method.invoke(tm, gemini_sim_2);

            String num1 = "";
            String num2 = "";
            //入参type 0 imei 1 imsi
            if (type == 0)
            {
                num1 = trimOrEmpty(tm1.getDeviceId());
                num2 = trimOrEmpty(tm2.getDeviceId());
            }
            else if (type==1)
            {
                num1 = trimOrEmpty(tm1.getSubscriberId());
                num2 = trimOrEmpty(tm2.getSubscriberId());
            }




            List<String> listNumber = new ArrayList<String>();
            if (isValidSimNumber(num1))
            {
                listNumber.add(num1);
            }

            if (isValidSimNumber(num2))
            {
                listNumber.add(num2);
            }


            return listNumber;

        }
        catch (Exception ex)
        {
            LogUtil.log("getMtkSecondDoubleSimNumber : " + ex.getMessage());
        }


        return null;
    }




    /**
     * Android L
     * @param mContext
     * @param type
     * @return
     */
    private static List<String> getAndroidLDoubleSimNumbers(Context mContext,int type)
    {
        try
        {
            String idString1 = "";
            String idString2 = "";
            TelephonyManager tm = getPhoneTelephonyManager(mContext);
            if (null == tm)
            {
                return null;
            }
            // Slot indices here come from SIM_ID_1 and SIM_ID_2 of PhoneConstants, with the same 0
            // and 1 fallback as the gemini paths.
            Class   phoneClass = Class.forName("com.android.internal.telephony.PhoneConstants");

            Integer gemini_sim_1;
            Integer gemini_sim_2;
            try
            {
                Field declaredField1 = phoneClass.getField("SIM_ID_1");
                declaredField1.setAccessible(true);
                gemini_sim_1 = (Integer)declaredField1.get(null);

                Field declaredField2 = phoneClass.getField("SIM_ID_2");
                declaredField2.setAccessible(true);
                gemini_sim_2 = (Integer)declaredField2.get(null);
            }
            catch(Exception ex)
            {
                gemini_sim_1 = 0;
                gemini_sim_2 = 1;
            }

            if (type==0)
            {
                // getDeclaredMethod finds only methods declared on TelephonyManager itself. A
                // missing getDeviceId(int) throws, and the method returns null.
                Method method =TelephonyManager.class.getDeclaredMethod("getDeviceId", int.class);
                String deviceId1 = (String) method.invoke(tm, gemini_sim_1);
                // A null or empty id stays "" and fails the validity check.
                if (deviceId1 != null && !deviceId1.isEmpty()) {
                    idString1 = deviceId1.trim();
                }

                String deviceId2 = (String) method.invoke(tm, gemini_sim_2);
                if (deviceId2 != null && !deviceId2.isEmpty()) {
                    idString2 = deviceId2.trim();
                }
            }
            else if (type ==1)
            {
                Method method =TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
                String  subscriberId1 = (String) method.invoke(tm, gemini_sim_1);
                if (subscriberId1 != null && !subscriberId1.isEmpty()) {
                    idString1 = subscriberId1.trim();
                }

                String subscriberId2 = (String) method.invoke(tm, gemini_sim_2);
                if (subscriberId2 != null && !subscriberId2.isEmpty()) {
                    idString2 = subscriberId2.trim();
                }


            }

            List<String> listNumber = new ArrayList<String>();
            if (isValidSimNumber(idString1))
            {
                listNumber.add(idString1);
            }

            if (isValidSimNumber(idString2))
            {
                listNumber.add(idString2);
            }


            return listNumber;

        }
        catch (Exception ex)
        {
            LogUtil.log("getAndroidLDoubleSimNumber : " + ex.getMessage());
        }

        return null;
    }



    //获取手机IMSI
    public static List<String> getAllSubscriberIds(Context mContext)
    {
        // Same pipeline as getAllDeviceIds, but each source is read for subscriber ids (type 1)
        // instead of device ids.
        Map<String,String> map = new HashMap<String,String>();
        List<String> rst = new ArrayList<String>();
        List<String> lst = new ArrayList<String>();


        for (String name : serviceNames)
        {
            TelephonyManager tm = TelephonyManagerFactory.createTelephonyManager(mContext, name);
            if (tm != null)
            {
                String subscriberId = tm.getSubscriberId();
                if (subscriberId != null && isValidSimNumber(subscriberId.trim()))
                {
                    lst.add(subscriberId.trim());
                }
            }
        }


        List<String> list1 = getQualcommDoubleSimNumbers(mContext,1);
        if (list1 != null && list1.size() > 0)
        {
            lst.addAll(list1);
        }

        List<String> list2 = getMtkDoubleSimNumbers(mContext,1);
        if (list2 != null && list2.size() > 0)
        {
            lst.addAll(list2);
        }

        List<String> list3 = getMtkSecondDoubleSimNumbers(mContext,1);
        if (list3 != null && list3.size() > 0)
        {
            lst.addAll(list3);
        }

        List<String> list4 = getAndroidLDoubleSimNumbers(mContext,1);
        if (list4 != null && list4.size() > 0)
        {
            lst.addAll(list4);
        }


        //可能会拿到null , 或者 重复的值 , 需要进行过滤
        for (String number : lst)
        {
            if (number != null && isValidSimNumber(number.trim()))
            {
                map.put(number,"");
            }
        }


        for (String number : map.keySet())
        {
            rst.add(number);
        }

        return rst;
    }


    public static String getSimOperator(Context mContext )
    {
        TelephonyManager tm = getPhoneTelephonyManager(mContext);
        // Returns "" when the "phone" service is unavailable. Otherwise the value from
        // TelephonyManager is passed through without checks.
        if (tm == null )
        {
            return "";
        }
        return tm.getSimOperator();
    }


    static TelephonyManager getTelephonyManager(Context context, String serviceName)
    {
        if (context == null)
        {
            return null;
        }
        // The instanceof test rejects both a null service and a service of another type, so
        // callers only ever see a TelephonyManager or null.
        Object serviceManager = context.getSystemService(serviceName);
        if (serviceManager instanceof TelephonyManager)
        {
            return (TelephonyManager)serviceManager;
        }
        else
        {
            return null;
        }
    }




    private static TelephonyManager getPhoneTelephonyManager(Context context)
    {
        // Same as getTelephonyManager with the name fixed to "phone". It is used by getSimOperator
        // and the three hidden-API helpers.
        if (context == null)
        {
            return null;
        }
        Object serviceManager = context.getSystemService("phone");
        if (serviceManager instanceof TelephonyManager)
        {
            return (TelephonyManager)serviceManager;
        }
        else
        {
            return null;
        }
    }


    public static String getLocaleCode(Context context) {
        String result;
        Locale locale = context.getResources().getConfiguration().locale;
        // Both parts are lower-cased, so a locale zh_TW compares as "zh" and "tw".
        String country = locale.getCountry().toLowerCase();
        String language = locale.getLanguage().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                result = "zh-cn";
            } else if ("tw".equals(country)) {
                result = "zh-tw";
            } else {
                // For Chinese with any other region the result is the bare country code, for
                // example zh_HK gives "hk".
                result = country;
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                result = "pt-br";
            } else if ("pt".equals(country)) {
                result = "pt-pt";
            } else {
                result = country;
            }
        } else if ("en".equals(language)) {
            result = "en";
        } else {
            // Every other language also yields only the country code, for example fr_FR gives "fr"
            // and de_AT gives "at". A locale without a country yields "".
            result = country;
        }
        return result;
    }




}
