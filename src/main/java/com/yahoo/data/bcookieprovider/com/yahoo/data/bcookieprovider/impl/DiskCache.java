/*
 * Stores B cookie, AO cookie, account identifier and domain data as small line-based UTF-8 files
 * in app-private storage, and rebuilds them into cookie objects on request. Each writer turns its
 * arguments into a version line followed by one value per line, writing null as an empty line, and
 * hands the text to writeFile. Each reader takes the same lines in the same order, so a field
 * added to a writer needs a matching read in every reader of that file. The async readers report
 * through a callback with status 0, while getCachedCookieData uses runSync and returns its result
 * directly. Read failures are caught and leave default values in place rather than propagating.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;
import android.util.Log;

import androidx.compose.animation.f_2;
import androidx.compose.foundation.layout.u_2;

import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Built on Actor with the queue passed to the constructor; the cache and get methods hand their
 * file work to the inherited runAsync or runSync.
 */
public class DiskCache extends Actor {
    /**
     * Written after every value; readers split on readLine, which accepts \n, \r or \r\n, so the
     * platform value reads back as one line break.
     */
    public static final String lineSeparator = System.getProperty("line.separator");
    /**
     * Shared by the account identifier writer and reader so both use the same file.
     */
    public static final String CACHE_FILE_ACCOUNT_IDENTIFIERS = "com.yahoo.data.bcookieprovider.diskcache_file.account_identifiers";
    /**
     * Supplies the reader for the account identifier file only; the other files build their own
     * UTF-8 BufferedReader.
     */
    public final BufferedReaderWrapper bufferedReaderWrapper;
    public final Context context;
    /**
     * Loaded from config the first time getCachedCookieData runs; disableBCookieLoaded guards that
     * one-time load, so later calls reuse the stored value.
     */
    public boolean disableBCookie = false;
    public boolean disableBCookieLoaded = false;

    public DiskCache(QueueBase coreQueue, Context context, BufferedReaderWrapper bufferedReaderWrapper) {
        super("DiskCache Actor", coreQueue);
        this.context = context;
        this.bufferedReaderWrapper = bufferedReaderWrapper;
    }

    /**
     * Reads the domains file written by cacheDomainNames, one domain per line, skipping empty
     * lines, and the HashSet drops duplicates. A missing file or read error is logged, and
     * whatever was read before it is returned, so the result is an empty set rather than null.
     */
    public static HashSet readCachedDomains(DiskCache diskCache) {
        HashSet localDomainInfoSet = new HashSet();
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = diskCache.context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.domains");
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // Loops while the reader reports buffered input is ready, taking one line per pass.
            while (reader.ready()) {
                String record = reader.readLine();
                if (!Utils.isEmpty(record)) {
                    localDomainInfoSet.add(record);
                }
            }
        } catch (RuntimeException ex) {
            Logger.e("BCookieProvider", "Retrieving domains encountered an exception : " + ex.toString());
        } catch (Exception ex) {
            Logger.e("BCookieProvider", "Retrieving domains encountered an exception : " + ex.toString());
        } finally {
            // Stream and reader are closed in separate try blocks, so a failure closing one does
            // not skip the other.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    f_2.g(ex, new StringBuilder("Closing domains file encountered an exception : "), "BCookieProvider");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    f_2.g(ex, new StringBuilder("Closing domain file encountered an exception : "), "BCookieProvider");
                }
            }
        }
        return localDomainInfoSet;
    }

    /**
     * Content rejected by Utils.isEmpty returns before the file is opened, so the previous file
     * survives. Write and close failures are swallowed, so callers get no sign that the data was
     * not stored.
     */
    public static void writeFile(DiskCache diskCache, String filename, String contentToWrite) {

        if(Utils.isEmpty(contentToWrite))
            return;

        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE creates the file if needed and replaces its contents, so each call
            // stores a complete snapshot rather than appending.
            outputStream = diskCache.context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(contentToWrite.getBytes("UTF-8"));
        }
        catch (RuntimeException ex) {
            // write failures are ignored
        } catch (Exception ex) {
            // write failures are ignored
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    // close failures are ignored
                }
            }
        }
    }

    /**
     * Maps the numeric source code stored in the B cookie file to a DeviceIdSource name: 2 gives
     * ANDROID_ID, 3 UUID, 4 ADVERTISER_ID and 6 AMAZON_ADVERTISER_ID. Every other code, including
     * 0, 1 and 5, gives an empty string. The diskCache argument is not read.
     */
    public static String getDeviceIdSourceName(DiskCache diskCache, int bCookieSource) {
        switch (bCookieSource) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return BCookieProvider.DeviceIdSource.ANDROID_ID.toString();
            case 3:
                return BCookieProvider.DeviceIdSource.UUID.toString();
            case 4:
                return BCookieProvider.DeviceIdSource.ADVERTISER_ID.toString();
            case 5:
                return "";
            case 6:
                return BCookieProvider.DeviceIdSource.AMAZON_ADVERTISER_ID.toString();
            default:
                return "";
        }
    }

    /**
     * Queues a write of the AO cookie file in version 3 layout: a "3" line, then AO cookie,
     * disable flag, CCPA state and minor flag. getCachedCookieData reads them back in this order
     * and parses the last three with Boolean.parseBoolean, so only text equal to "true", ignoring
     * case, restores as true.
     */
    public void cacheAOCookie(final String aoCookie, final String disableBCookieValue, final String ccpaState, final String isMinor) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // AO cookie file version 3
                StringBuilder stringBuilder = new StringBuilder("3");
                stringBuilder.append(lineSeparator);

                // A null value becomes an empty line rather than being skipped, so the later
                // fields keep their line positions.
                if (aoCookie != null)
                    stringBuilder.append(aoCookie);
                stringBuilder.append(lineSeparator);

                if (disableBCookieValue != null)
                    stringBuilder.append(disableBCookieValue);
                stringBuilder.append(lineSeparator);

                if (ccpaState != null)
                    stringBuilder.append(ccpaState);
                stringBuilder.append(lineSeparator);

                if (isMinor != null)
                    stringBuilder.append(isMinor);
                stringBuilder.append(lineSeparator);

                String contentToWrite = stringBuilder.toString();
                writeFile(DiskCache.this, "com.yahoo.data.bcookieprovider.diskcache_file.aocookie", contentToWrite);
            }
        });
    }

    /**
     * Queues a write of the B cookie file in version 4 layout. After the version line come the old
     * cookie, old source, old URL, numeric source, new cookie, advertiser id, secondary device id
     * and source name; getBCookieData and getCachedCookieData read them in that order.
     */
    public void CacheBCookieWithAdvertiserID(final String oldBCookie, final String oldBCookieSource, final String newBCookie, final String oldBCookieUrl, final String newBCookieSource, final int newBCookieSourceInt, final String advertiserId,
                                      final String secondaryDeviceId) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // B cookie file version 4
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("4").append(lineSeparator);

                if (oldBCookie != null)
                    stringBuilder.append(oldBCookie);
                stringBuilder.append(lineSeparator);

                if (oldBCookieSource != null)
                    stringBuilder.append(oldBCookieSource);
                stringBuilder.append(lineSeparator);

                if (oldBCookieUrl != null)
                    stringBuilder.append(oldBCookieUrl);
                stringBuilder.append(lineSeparator);

                // A code of 0 is written as an empty line. On read, parseInt fails on it, so
                // getBCookieData restores 0 and getCachedCookieData restores -1. Passing 4 writes
                // "4", which both readers restore as 4.
                if (newBCookieSourceInt != 0)
                    stringBuilder.append(newBCookieSourceInt);
                stringBuilder.append(lineSeparator);

                if (newBCookie != null)
                    stringBuilder.append(newBCookie);
                stringBuilder.append(lineSeparator);

                if (advertiserId != null)
                    stringBuilder.append(advertiserId);
                stringBuilder.append(lineSeparator);

                if (secondaryDeviceId != null)
                    stringBuilder.append(secondaryDeviceId);
                stringBuilder.append(lineSeparator);

                // Both readers take this last line only when the version line is "4", and there it
                // replaces the name derived from the numeric code.
                if (newBCookieSource != null)
                    stringBuilder.append(newBCookieSource);
                stringBuilder.append(lineSeparator);

                String contentToWrite = stringBuilder.toString();
                writeFile(DiskCache.this, "com.yahoo.data.bcookieprovider.diskcache_file.bcookie", contentToWrite);
            }
        });
    }

    /**
     * Queues a write of the account identifier file through prepareContentsToWrite; the argument
     * order matches the ssid, family name, first name line order the reader expects.
     */
    public void cacheAccountIdentifers(final String ssId, final String accountFamilyName, final String firstName) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String contentToWrite = prepareContentsToWrite(ssId, accountFamilyName, firstName);
                writeFile(DiskCache.this, DiskCache.CACHE_FILE_ACCOUNT_IDENTIFIERS, contentToWrite);
            }
        });
    }

    /**
     * Reads the account identifier file through runAsync and passes the values to the callback
     * with status 0; any value not available stays an empty string.
     */
    public void getCachedAccountIdentifiers(final InternalCallback.DiskCacheAccountIdentifiersRetrivalCallback diskCacheAccountIdentifiersRetrivalCallback) {

        runAsync(new Runnable() {
            @Override
            public void run() {

                String ssid = "";
                String familyName = "";
                String firstName = "";
                // Entries are taken by position as ssid, family name and first name; an empty list
                // keeps the empty-string defaults. An entry can be null when the file had fewer
                // lines.
                ArrayList<String> internalAccountIdentifiers = DiskCache.this.getCachedAccountIdentifiersInternal();
                if ((internalAccountIdentifiers != null) && (internalAccountIdentifiers.size() > 0)) {
                    int size = internalAccountIdentifiers.size();
                    if (size == 1) {
                        ssid = internalAccountIdentifiers.get(0);
                    }
                    else if (size == 2) {
                        ssid = internalAccountIdentifiers.get(0);
                        familyName = internalAccountIdentifiers.get(1);
                    }
                    else if (size == 3) {

                        ssid = internalAccountIdentifiers.get(0);
                        familyName = internalAccountIdentifiers.get(1);
                        firstName = internalAccountIdentifiers.get(2);
                    } else {
                        Logger.i("BCookieProvider", "AccountIdentifiers size is greater than 3.");
                    }
                }
                // Status 0 is passed whether or not the file could be read.
                diskCacheAccountIdentifiersRetrivalCallback.onCompleted(0, ssid, familyName, firstName);
            }
        });
    }

    /**
     * Reads the account identifier file directly, outside runAsync. The version line is only
     * checked and logged; the next three lines are read as ssid, family name and first name either
     * way. The list gets all three only after every read succeeds, so an exception such as a
     * missing file returns an empty list. readLine gives null at end of stream, so a short file
     * yields null entries rather than an error.
     */
    public ArrayList<String> getCachedAccountIdentifiersInternal() {

        FileInputStream inputStream = null;
        BufferedReader reader = null;
        ArrayList<String> accountIdentifiersArrayList = new ArrayList<>();
        try {
            inputStream = context.openFileInput(CACHE_FILE_ACCOUNT_IDENTIFIERS);
            // The reader comes from the injected wrapper instead of the direct UTF-8
            // InputStreamReader used for the other files.
            reader = bufferedReaderWrapper.getBufferedReader(inputStream);
            String version = reader.readLine();
            if (!"1".equals(version)) {
                Log.d("BCookieProvider", "Account Identifier File version mismatch");
            }

            String ssid = reader.readLine();
            String familyName = reader.readLine();
            String firstName = reader.readLine();


            accountIdentifiersArrayList.add(ssid);
            accountIdentifiersArrayList.add(familyName);
            accountIdentifiersArrayList.add(firstName);

        } catch (Exception ex) {
            // read failures return the identifiers read so far
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    f_2.g(ex, new StringBuilder("Closing Account Identifier file encountered an exception : "), "BCookieProvider");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    f_2.g(ex, new StringBuilder("Closing Account Identifier file encountered an exception : "), "BCookieProvider");
                }
            }
        }
        return accountIdentifiersArrayList;
    }

    /**
     * Reads the B cookie file asynchronously and reports the old cookie, numeric source, old URL,
     * source name, old source and new cookie to the callback with status 0. A missing or
     * unreadable file is logged, and the defaults below are reported: empty strings and source 0.
     */
    public void getBCookieData(final InternalCallback.DiskCacheBCookieStuffRetrivalCallback diskCacheBCookieStuffRetrivalCallback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String oldBCookie = "";
                FileInputStream inputStream = null;
                BufferedReader reader = null;
                int bCookieSource = 0;
                String newBCookieSource = "";
                String oldBCookieUrl = "";
                String oldBCookieSource = "";
                String newBCookie = "";

                try {
                    inputStream = context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie");
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    // Versions 1 to 4 are all read. An unknown version is only logged, and parsing
                    // goes on with the version 1 layout, so newBCookie ends empty.
                    String version = reader.readLine();
                    if (!"1".equals(version) &&
                            !"2".equals(version) &&
                            !"3".equals(version) &&
                            !"4".equals(version))
                        Logger.e("BCookieProvider", "B Cookie file's version is not equal to 1 or 2");
                    oldBCookie = reader.readLine();
                    oldBCookieSource = reader.readLine();
                    oldBCookieUrl = reader.readLine();

                    try {
                        // An empty or missing line makes parseInt throw NumberFormatException,
                        // which is caught here to give source 0 and an empty name; other read
                        // errors fall to the outer catch. Code 7 maps straight to an empty name,
                        // and other codes go through getDeviceIdSourceName.
                        bCookieSource = Integer.parseInt(reader.readLine());
                        if (bCookieSource == 7) {
                            newBCookieSource = "";
                        } else {
                            newBCookieSource = getDeviceIdSourceName(DiskCache.this, bCookieSource);
                        }
                    } catch (NumberFormatException ex) {
                        bCookieSource = 0;
                        newBCookieSource = "";
                    }
                    // Version 2 adds the new cookie. Version 3 also adds advertiser id and
                    // secondary device id, which are read and dropped here. Version 4 adds a
                    // source name line that overrides the name derived above: a file with numeric
                    // line "7" and last line "UUID" reports source 7 with name "UUID".
                    if ("4".equals(version)) {
                        newBCookie = reader.readLine();
                        // skip advertiser id and secondary device id
                        reader.readLine();
                        reader.readLine();
                        newBCookieSource = reader.readLine();
                    } else if ("3".equals(version)) {
                        newBCookie = reader.readLine();
                        // skip advertiser id and secondary device id
                        reader.readLine();
                        reader.readLine();
                    } else if ("2".equals(version)) {
                        newBCookie = reader.readLine();
                    } else {
                        newBCookie = "";
                    }


                } catch (Exception ex) {
                    Logger.e("BCookieProvider", "Retrieving b cookie encountered an exception : " + ex.toString());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex) {
                            f_2.g(ex, new StringBuilder("Closing b cookie file encountered an exception : "), "BCookieProvider");
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ex) {
                            f_2.g(ex, new StringBuilder("Closing b cookie file encountered an exception : "), "BCookieProvider");
                        }
                    }
                }
                // Runs after the finally block, so the callback fires even when reading failed,
                // carrying whatever fields were read before the failure.
                diskCacheBCookieStuffRetrivalCallback.onCompleted(0, oldBCookie, bCookieSource, oldBCookieUrl, newBCookieSource, oldBCookieSource, newBCookie);
            }
        });
    }

    /**
     * Builds the version 1 account identifier text: a "1" line, then ssid, family name and first
     * name one per line, with null written as an empty line. For ("a", null, "c") the lines are
     * "1", "a", "" and "c", each ending in the line separator.
     */
    public String prepareContentsToWrite(String ssid, String familyName, String firstName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("1" + lineSeparator);

        if (ssid != null)
            stringBuilder.append(ssid);
        else
            stringBuilder.append("");

        stringBuilder.append(lineSeparator);

        if (familyName != null)
            stringBuilder.append(familyName);
        else
            stringBuilder.append("");

        stringBuilder.append(lineSeparator);

        if (firstName != null)
            stringBuilder.append(firstName);
        else
            stringBuilder.append("");

        stringBuilder.append(lineSeparator);
        return stringBuilder.toString();
    }

    /**
     * Reads the domains file asynchronously and hands the set to the callback with status 0; a
     * missing file gives an empty set.
     */
    public void getCachedDomains(final InternalCallback.DomainsCacheRetrivalCallback domainsCacheRetrivalCallback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                HashSet<String> domainsSet = DiskCache.readCachedDomains(DiskCache.this);
                domainsCacheRetrivalCallback.onCompleted(0, domainsSet);
            }
        });
    }

    /**
     * A null or empty set returns at once without queuing work, so the existing domains file is
     * kept.
     */
    public void cacheDomainNames(final HashSet<String> domains) {
        if (domains == null || domains.size() == 0)
            return;

        runAsync(new Runnable() {
            @Override
            public void run() {
                // Each non-empty name is passed through u_2.c and followed by the line separator,
                // one entry per line for readCachedDomains. Empty names are skipped; if every name
                // is empty, writeFile receives an empty string.
                StringBuilder domainsBuilder = new StringBuilder();
                for (String domainName : domains) {
                    if (Utils.isEmpty(domainName))
                        continue;
                    domainsBuilder.append(u_2.c(domainName).append(lineSeparator).toString());
                }
                String contentToWrite = domainsBuilder.toString();
                writeFile(DiskCache.this, "com.yahoo.data.bcookieprovider.diskcache_file.domains", contentToWrite);
            }
        });
    }

    /**
     * Assembles a CookieData from everything cached on disk in one synchronous pass: the disable
     * flag, consent-derived OOC cookies, the B cookie file, the AO cookie file and the account
     * identifiers. The one-element array lets the anonymous Runnable pass its result out, since
     * captured locals must be effectively final.
     */
    public CookieData getCachedCookieData() {
        final CookieData[] retrievedCookieData = new CookieData[1];
        runSync(new Runnable() {
            @Override
            public void run() {
                // The config flag is read only on the first call; later calls reuse the field, so
                // a config change after that is not seen by this instance.
                if (!disableBCookieLoaded) {
                    disableBCookie = Utils.getDisableBCookieConfig(context, "disableBCookie");
                    disableBCookieLoaded = true;
                }

                // The consent record becomes a response string, and the OOC cookie list is built
                // from that string plus the domains from readCachedDomains. Both go into
                // CookieData, and the list also decides which cookie store is built below.
                String responseString = PrivacyCookie.constructOOCCookie(PrivacyTrapsManager.with(context).getCurrentConsentRecord());
                List<HttpCookie> oocCookies = PrivacyCookie.constructOOCCookies(responseString, readCachedDomains(DiskCache.this));

                FileInputStream bCookieInputStream = null;
                BufferedReader reader = null;
                String aOldCookieValue = "";
                String oldBCookie = "";
                String oldBCookieSource = "";
                String oldBCookieUrl = "";
                String newBCookie = "";
                String advertiserId = "";
                String secondaryDeviceId = "";
                // -1 marks a missing or unparsable numeric source here, whereas getBCookieData
                // uses 0.
                int newBCookieSourceInt = -1;
                String newBCookieSource = "";
                try {
                    bCookieInputStream = context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie");
                    reader = new BufferedReader(new InputStreamReader(bCookieInputStream, "UTF-8"));

                    String version = reader.readLine();
                    if (!"1".equals(version) &&
                            !"2".equals(version) &&
                            !"3".equals(
                                    version) &&
                            !"4".equals(
                                    version))
                        Logger.e("BCookieProvider", "B Cookie file's version is not equal to 1 or 2");
                    oldBCookie = reader.readLine();
                    oldBCookieSource = reader.readLine();
                    oldBCookieUrl = reader.readLine();
                    try {
                        // Parsed as in getBCookieData, but a failure is logged and leaves -1.
                        newBCookieSourceInt = Integer.parseInt(reader.readLine());
                        if (newBCookieSourceInt == 7) {
                            newBCookieSource = "";
                        } else {
                            newBCookieSource = getDeviceIdSourceName(DiskCache.this, newBCookieSourceInt);
                        }
                    } catch (NumberFormatException ex) {
                        newBCookieSourceInt = -1;
                        newBCookieSource = "";
                        Logger.e("BCookieProvider", "Retrieving bcookieSource encountered an exception : " + ex.toString());
                    }
                    // Unlike getBCookieData, advertiser id and secondary device id are kept for
                    // versions 3 and 4. Version 1 or 2, or an unknown version, gives empty strings
                    // for them.
                    if ("4".equals(version)) {
                        newBCookie = reader.readLine();
                        advertiserId = reader.readLine();
                        secondaryDeviceId = reader.readLine();
                        newBCookieSource = reader.readLine();
                    } else if ("3".equals(version)) {
                        newBCookie = reader.readLine();
                        advertiserId = reader.readLine();
                        secondaryDeviceId = reader.readLine();
                    } else if ("2".equals(version)) {
                        newBCookie = reader.readLine();
                        advertiserId = "";
                        secondaryDeviceId = "";
                    } else {
                        newBCookie = "";
                        advertiserId = "";
                        secondaryDeviceId = "";
                    }
                } catch (Exception ex) {
                    Logger.e("BCookieProvider", "Retrieving b cookie encountered an exception : " + ex.toString());
                } finally {
                    if (bCookieInputStream != null) {
                        try {
                            bCookieInputStream.close();
                        } catch (Exception ex) {
                            f_2.g(ex, new StringBuilder("Closing b cookie file encountered an exception : "), "BCookieProvider");
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ex) {
                            f_2.g(ex, new StringBuilder("Closing b cookie file encountered an exception : "), "BCookieProvider");
                        }
                    }
                }

                // These Boolean locals stay null unless a version 3 AO file is read, and null is
                // passed to CookieData as is. The local disableBCookie shadows the field of the
                // same name, so the field is reached through DiskCache.this further down.
                Boolean isMinor = null;
                Boolean disableBCookie = null;
                Boolean ccpaState = null;

                // Only version 3 of the AO cookie file is parsed; other versions keep the default values.
                FileInputStream inputStream = null;
                // The reader variable is reused for the AO file; the B cookie reader was already
                // closed in the finally block above.
                reader = null;
                try {
                    inputStream = context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.aocookie");
                    reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                    String version = reader.readLine();
                    if (!"1".equals(version) &&
                            !"2".equals(version) &&
                            !"3".equals(version) &&
                            !"4".equals(version))
                        Logger.e("BCookieProvider", "AO Cookie file's version is not equal to 1 or 2 or 3");
                    if ("1".equals(version) ||
                            "2".equals(version)) {
                        aOldCookieValue = "";
                        disableBCookie = null;
                        isMinor = null;
                        ccpaState = null;
                    } else if ("3".equals(version)) {
                        aOldCookieValue = reader.readLine();
                        // Boolean.parseBoolean returns true only for "true" ignoring case; an
                        // empty line, or null at end of stream, gives false rather than null.
                        disableBCookie = Boolean.parseBoolean(reader.readLine());
                        ccpaState = Boolean.parseBoolean(reader.readLine());
                        isMinor = Boolean.parseBoolean(reader.readLine());
                    } else {
                        aOldCookieValue = "";
                        disableBCookie = null;
                        isMinor = null;
                        ccpaState = null;
                    }
                } catch (Exception ex) {
                    Logger.e("BCookieProvider", "Retrieving ao cookie encountered an exception : " + ex.toString());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ex) {
                            f_2.g(ex, new StringBuilder("Closing ao cookie file encountered an exception : "), "BCookieProvider");
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ex) {
                            f_2.g(ex, new StringBuilder("Closing ao cookie file encountered an exception : "), "BCookieProvider");
                        }
                    }
                }

                HttpCookie bCookie = null;
                HttpCookie aoCookie = null;
                int bCookieSource = -1;
                CookieStore dummyCookieStore;
                // The B cookie object is built only when the stored old value passes validation.
                // When the config disable flag is set, the value is replaced with a fixed string
                // and given the expired max age and source 7. Otherwise it keeps the one-year max
                // age.
                if (BCookie.validateBCookieString(oldBCookie)) { //Check if the old bcookie value is valid

                    long maxAge = Constants.ONE_YR_SECONDS;

                    if (DiskCache.this.disableBCookie) {
                        maxAge = Constants.COOKIE_EXPIRED_SECONDS;
                        oldBCookie = "7eb1i0f3dl5i6";
                        bCookieSource = 7;
                    } else {

                        // source 7 is resolved from the stored device id source name
                        if (newBCookieSourceInt == 7) {
                            // For code 7, a non-empty stored name is upper-cased and matched to
                            // DeviceIdSource: "uuid" gives 3 and "advertiser_id" gives 4. An empty
                            // name leaves bCookieSource at -1.
                            if (!Utils.isEmpty(newBCookieSource)) {
                                switch (BCookieProvider.DeviceIdSource.valueOf(newBCookieSource.toUpperCase())) {
                                    case ADVERTISER_ID:
                                        bCookieSource = 4;
                                        break;
                                    case AMAZON_ADVERTISER_ID:
                                        bCookieSource = 6;
                                        break;
                                    case ANDROID_ID:
                                        bCookieSource = 2;
                                        break;
                                    case UUID:
                                        bCookieSource = 3;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            bCookieSource = newBCookieSourceInt;
                        }
                    }
                    bCookie = Utils.generateHTTPCookieObject("B", oldBCookie, maxAge);
                } else {
                    // With an invalid old value no B cookie is made, and the numeric source is
                    // reported as read, or -1 if it was missing.
                    bCookieSource = newBCookieSourceInt;
                }

                // The AO cookie always gets the expired max age. A non-empty value only comes from
                // a version 3 file.
                if (!Utils.isEmpty(aOldCookieValue)) {
                    aoCookie = Utils.generateHTTPCookieObject("AO", aOldCookieValue, Constants.COOKIE_EXPIRED_SECONDS);
                }

                // The cache-backed store is used only when the AO cookie, the B cookie and the OOC
                // list all exist; they are given to its constructor and then each is added again
                // through add. Otherwise a new java.net.CookieManager supplies an empty in-memory
                // store.
                if (aoCookie != null && bCookie != null && oocCookies != null) {
                    dummyCookieStore = new BCookieCacheStore(context, aoCookie, bCookie, oocCookies);
                    dummyCookieStore.add(null, aoCookie);
                    dummyCookieStore.add(null, bCookie);
                    for (HttpCookie cookie : oocCookies) {
                        dummyCookieStore.add(null, cookie);
                    }
                } else {
                    dummyCookieStore = new CookieManager().getCookieStore();
                }
                // The old source is passed both raw and hashed with Utils.toSHA1; an empty source
                // gives an empty string instead of a hash.
                String oldBCookieSourceSha1 = "";
                if (!Utils.isEmpty(oldBCookieSource)) {
                    oldBCookieSourceSha1 = Utils.toSHA1(oldBCookieSource);
                }
                String ssid = "";
                String familyName = "";
                String firstName = "";
                // Unpacked by position as in getCachedAccountIdentifiers, but read inline so the
                // values are ready before CookieData is built.
                ArrayList<String> internalAccountIdentifiers = getCachedAccountIdentifiersInternal();
                if (internalAccountIdentifiers != null && internalAccountIdentifiers.size() > 0) {
                    int size = internalAccountIdentifiers.size();
                    if (size == 1) {
                        ssid = internalAccountIdentifiers.get(0);
                    } else if (size == 2) {
                        ssid = internalAccountIdentifiers.get(0);
                        familyName = internalAccountIdentifiers.get(1);
                    } else if (size == 3) {
                        ssid = internalAccountIdentifiers.get(0);
                        familyName = internalAccountIdentifiers.get(1);
                        firstName = internalAccountIdentifiers.get(2);
                    } else {
                        Logger.i("BCookieProvider", "AccountIdentifiers size is greater than 3.");
                    }
                }

                // ssid, firstName and familyName are passed in that order, unlike the file, where
                // family name comes before first name.
                retrievedCookieData[0] = new CookieData(bCookie, aoCookie, isMinor, "", disableBCookie, oldBCookieSource, oldBCookieSourceSha1, newBCookie, advertiserId, secondaryDeviceId, oldBCookieUrl, newBCookieSource, bCookieSource, ccpaState, "", ssid, firstName, familyName, null, responseString, dummyCookieStore);
            }
        });
        // The slot stays null unless the Runnable reached its final assignment.
        return retrievedCookieData[0];
    }
}
