/*
 * Robolectric tests for SimIdentifiers that load telephony identifiers into shadowed system
 * services and check what its static lookups return. The default "phone" service is set through
 * its shadow. Extra TelephonyManager instances are registered under "phone1" and "phone2", and an
 * MSimTelephonyManager under "phone_msim". Each test sets values on these services first and then
 * calls one lookup with the application context.
 */
package com.ixdetia.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SimIdentifiersTest
{
    private final Application application = RuntimeEnvironment.getApplication();

    private ShadowTelephonyManager phone()
    {
        // Shadows the default TelephonyManager that the application already has for "phone", so
        // its values can be set.
        return Shadows.shadowOf((TelephonyManager) application.getSystemService("phone"));
    }

    private TelephonyManager serve(String serviceName)
    {
        // A fresh instance is needed here because the other service names have no manager until
        // one is registered.
        TelephonyManager tm = Shadow.newInstanceOf(TelephonyManager.class);
        Shadows.shadowOf(application).setSystemService(serviceName, tm);
        return tm;
    }

    /**
     * Compares the lists as sets so order does not matter; the size check then fails if any id is
     * returned twice.
     */
    private static void assertIds(List<String> actual, String... expected)
    {
        assertEquals(new HashSet<String>(Arrays.asList(expected)), new HashSet<String>(actual));
        assertEquals(expected.length, actual.size());
    }

    @Test
    public void getAllDeviceIdsGathersEachValidIdOnceAndTrimmed()
    {
        // The leading space is expected to be trimmed, and the same id set again for slot 0 must
        // appear only once.
        phone().setDeviceId(" 356938035643809");
        phone().setDeviceId(0, "356938035643809");
        phone().setDeviceId(1, "356938035643817");
        Shadows.shadowOf(serve("phone1")).setDeviceId("990000862471854");
        Shadows.shadowOf(serve("phone2")).setDeviceId("12345");
        // The all-zero second slot and the short "12345" are absent from the expected list, so
        // both are expected to be dropped.
        Shadows.shadowOf(application).setSystemService("phone_msim", new MSimTelephonyManager(
                new String [] {"862345678901234", "000000000000000"}, new String [] {"", ""}));

        assertIds(SimIdentifiers.getAllDeviceIds(application),
                "356938035643809", "356938035643817", "990000862471854", "862345678901234");
    }

    @Test
    public void getAllSubscriberIdsGathersEachValidIdTrimmed()
    {
        phone().setSubscriberId(" 460001234567890");
        // Only the phone2 id is expected besides the default one, so this shorter value must be
        // left out.
        Shadows.shadowOf(serve("phone1")).setSubscriberId("4600012");
        Shadows.shadowOf(serve("phone2")).setSubscriberId("460029876543210");

        assertIds(SimIdentifiers.getAllSubscriberIds(application), "460001234567890", "460029876543210");
    }

    @Test
    public void qualcommProbeReadsBothSlotsByTypeAndIsNullWithoutItsService()
    {
        // Nothing is registered under "phone_msim" yet, so the probe is expected to give null
        // rather than an empty list.
        assertNull(SimIdentifiers.getQualcommDoubleSimNumbers(application, 0));

        Shadows.shadowOf(application).setSystemService("phone_msim", new MSimTelephonyManager(
                new String [] {"356938035643809", "356938035643817"},
                new String [] {"460001234567890", ""}));

        // A type of 0 reads device ids from both slots; a type of 1 reads subscriber ids, where
        // the empty second slot is dropped.
        assertEquals(Arrays.asList("356938035643809", "356938035643817"),
                SimIdentifiers.getQualcommDoubleSimNumbers(application, 0));
        assertEquals(Arrays.asList("460001234567890"),
                SimIdentifiers.getQualcommDoubleSimNumbers(application, 1));
    }

    @Test
    public void getSimOperatorReadsThePhoneServiceAndIsEmptyWithoutContext()
    {
        phone().setSimOperator("46001");

        assertEquals("46001", SimIdentifiers.getSimOperator(application));
        // A null context gives an empty string, not an exception.
        assertEquals("", SimIdentifiers.getSimOperator(null));
    }

    private String localeCode(String language, String country)
    {
        // Builds a context whose configuration carries only the given locale, so getLocaleCode
        // sees that language and country.
        Configuration configuration = new Configuration();
        configuration.setLocale(new Locale(language, country));
        Context context = application.createConfigurationContext(configuration);
        return SimIdentifiers.getLocaleCode(context);
    }

    @Test
    public void getLocaleCodeFollowsLanguageThenCountry()
    {
        // Some pairs map to lowercase language-country codes, others to the lowercase country
        // alone, and "en" with GB gives the bare language.
        assertEquals("zh-cn", localeCode("zh", "CN"));
        assertEquals("zh-tw", localeCode("zh", "TW"));
        assertEquals("hk", localeCode("zh", "HK"));
        assertEquals("pt-br", localeCode("pt", "BR"));
        assertEquals("pt-pt", localeCode("pt", "PT"));
        assertEquals("ao", localeCode("pt", "AO"));
        assertEquals("en", localeCode("en", "GB"));
        assertEquals("at", localeCode("de", "AT"));
    }
}
