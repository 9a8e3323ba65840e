package com.quatador.mobile.ads.midemex.config;

import android.text.TextUtils;
import android.util.Log;

import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.utils.TaboolaUtils;
import com.quatador.mobile.ads.midemex.models.gam.customSizeConfig.Breakpoint;
import com.quatador.mobile.ads.midemex.models.gam.customSizeConfig.ResizeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

/**
 * Holds one ad request's setup: the unit type, the location, the GAM ad path and sizes, the
 * Taboola options, and which template each format uses. Every field is public and mutable, so a
 * getter shows whatever was last written, by a setter or directly.
 */
public class SMAdUnitConfig {

    /**
     * Constructor to create SMAdUnitConfig with the single ad unit type.
     */
    public SMAdUnitConfig() {
        this.adUnitType = SMAdUnitType.ADUNIT_TYPE_SINGLE;
    }

    /**
     * Constructor to create SMAdUnitConfig when only adLocation is used
     * @param adLocationVal Wide variety of string denoting the ad location being set for the request.
     */
    public SMAdUnitConfig(String adLocationVal) {
        // adUnitType is left null here, unlike the no-argument constructor, which defaults it to
        // ADUNIT_TYPE_SINGLE.
        this.adLocation = adLocationVal;
    }


    /**
     * Constructor to create SMAdUnitConfig with only an ad unit type.
     * @param typeVal Type of ads to be set.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal) {
        this.adUnitType = typeVal;
    }

    /**
     * Constructor to create SMAdUnitConfig with an ad unit type and an ad location.
     * @param typeVal Type of ads to be set.
     * @param adLocationVal Wide variety of string denoting the ad location being set for the request.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal, String adLocationVal) {
        this.adUnitType = typeVal;
        this.adLocation = adLocationVal;
    }

    /**
     * Constructor to create SMAdUnitConfig with a GAM ad unit ID.
     * @param gamAdUnitId GAM Adunit ID.
     * @param typeVal Type of ads to be set.
     */
    public SMAdUnitConfig(String gamAdUnitId, SMAdUnitType typeVal) {
        this.adUnitType = typeVal;
        // Only the type and ad path are set. adLocation and the Taboola fields keep their
        // defaults.
        this.adNetworkAdPath = gamAdUnitId;
    }

    /**
     * Constructor to create SMAdUnitConfig with an ad unit type, an ad location and a GAM ad unit ID.
     * @param typeVal Type of ads to be set.
     * @param adLocationVal Wide variety of string denoting the ad location being set for the request.
     * @param gamAdUnitId GAM Adunit ID.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal, String adLocationVal, String gamAdUnitId) {
        this.adUnitType = typeVal;
        this.adLocation = adLocationVal;
        this.adNetworkAdPath = gamAdUnitId;
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode) {
        // This constructor does not touch appCustomInstrumentations, taboolaBorderStyle, the
        // thumbnail size or the extra properties, so they keep their field defaults. The number of
        // ad requests stays at 1.
        this.adUnitType = typeVal;
        this.taboolaSourceType = taboolaSourceType;
        this.taboolaPageType = taboolaPageType;
        this.taboolaMode = taboolaMode;
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param appCustomInstrumentation Custom instrumentation params set by the application.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          HashMap<String, Object> appCustomInstrumentation) {
        // The shorter Taboola constructors all funnel into the ten-argument one. They pass 1 ad
        // request, no thumbnail size, and a fresh empty extra-properties map, so
        // setTaboolaExtraProperties can add to it safely.
        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                null,
                null,
                1,
                null,
                new HashMap<String, String>(),
                appCustomInstrumentation
        );
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola array types with a GAM ad unit ID.
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param gamAdUnitId GAM Adunit ID.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          String gamAdUnitId) {
        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                null,
                gamAdUnitId,
                1,
                null,
                new HashMap<String, String>(),
                null
        );
    }


    /**
     * Constructor to create SMAdUnitConfig for Taboola array types with a GAM ad unit ID.
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param gamAdUnitId GAM Adunit ID.
     * @param appCustomInstrumentation Custom instrumentation params set by the application.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          String gamAdUnitId,
                          HashMap<String, Object> appCustomInstrumentation) {

        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                null,
                gamAdUnitId,
                1,
                null,
                new HashMap<String, String>(),
                appCustomInstrumentation
        );
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola template array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param taboolaBorderStyle Border style
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          TaboolaUtils.TaboolaBorderStyle taboolaBorderStyle) {
        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                taboolaBorderStyle,
                null,
                1,
                null,
                new HashMap<String, String>(),
                null
        );
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola template array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param taboolaBorderStyle Border style
     * @param gamAdUnitId GAM Adunit ID.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          TaboolaUtils.TaboolaBorderStyle taboolaBorderStyle,
                          String gamAdUnitId) {
        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                taboolaBorderStyle,
                gamAdUnitId,
                1,
                null,
                new HashMap<String, String>(),
                null
        );
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola template array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param taboolaBorderStyle Border style
     * @param gamAdUnitId GAM Adunit ID.
     * @param appCustomInstrumentation Custom instrumentation params set by the application.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          TaboolaUtils.TaboolaBorderStyle taboolaBorderStyle,
                          String gamAdUnitId,
                          HashMap<String, Object> appCustomInstrumentation) {

        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                taboolaBorderStyle,
                gamAdUnitId,
                1,
                null,
                new HashMap<String, String>(),
                appCustomInstrumentation
        );
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param numberOfAdRequest The number of ads you want to request in a single ad request
     * @param adThumbnailSize Size of ad thumbnail
     * @param extraProperties Extra Taboola properties as key-value pairs
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          int numberOfAdRequest,
                          Pair<Integer, Integer> adThumbnailSize,
                          HashMap<String, String> extraProperties) {
        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                null,
                null,
                numberOfAdRequest,
                adThumbnailSize,
                extraProperties,
                null
        );
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param appCustomInstrumentation Custom instrumentation params set by the application.
     * @param numberOfAdRequest The number of ads you want to request in a single ad request
     * @param adThumbnailSize Size of ad thumbnail
     * @param extraProperties Extra Taboola properties as key-value pairs
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          int numberOfAdRequest,
                          Pair<Integer, Integer> adThumbnailSize,
                          HashMap<String, String> extraProperties,
                          HashMap<String, Object> appCustomInstrumentation) {
        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                null,
                null,
                numberOfAdRequest,
                adThumbnailSize,
                extraProperties,
                appCustomInstrumentation
        );
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola template array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param taboolaBorderStyle Border style
     * @param numberOfAdRequest The number of ads you want to request in a single ad request
     * @param adThumbnailSize Size of ad thumbnail
     * @param extraProperties Extra Taboola properties as key-value pairs
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          TaboolaUtils.TaboolaBorderStyle taboolaBorderStyle,
                          int numberOfAdRequest,
                          Pair<Integer, Integer> adThumbnailSize,
                          HashMap<String,String> extraProperties) {
        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                taboolaBorderStyle,
                null,
                numberOfAdRequest,
                adThumbnailSize,
                extraProperties,
                null
        );
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola template array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param taboolaBorderStyle Border style
     * @param gamAdUnitId GAM Adunit ID.
     * @param numberOfAdRequest The number of ads you want to request in a single ad request
     * @param adThumbnailSize Size of ad thumbnail
     * @param extraProperties Extra Taboola properties as key-value pairs
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          TaboolaUtils.TaboolaBorderStyle taboolaBorderStyle,
                          String gamAdUnitId,
                          int numberOfAdRequest,
                          Pair<Integer, Integer> adThumbnailSize,
                          HashMap<String,String> extraProperties) {
        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                taboolaBorderStyle,
                gamAdUnitId,
                numberOfAdRequest,
                adThumbnailSize,
                extraProperties,
                null
        );
    }

    /**
     * Constructor to create SMAdUnitConfig for Taboola template array types
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param taboolaBorderStyle Border style
     * @param numberOfAdRequest The number of ads you want to request in a single ad request
     * @param adThumbnailSize Size of ad thumbnail
     * @param extraProperties Extra Taboola properties as key-value pairs
     * @param appCustomInstrumentation Custom instrumentation params set by the application.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          TaboolaUtils.TaboolaBorderStyle taboolaBorderStyle,
                          int numberOfAdRequest,
                          Pair<Integer, Integer> adThumbnailSize,
                          HashMap<String,String> extraProperties,
                          HashMap<String,Object> appCustomInstrumentation) {

        this(
                typeVal,
                taboolaSourceType,
                taboolaPageType,
                taboolaMode,
                taboolaBorderStyle,
                null,
                numberOfAdRequest,
                adThumbnailSize,
                extraProperties,
                appCustomInstrumentation
        );
    }

    /**
     * Constructor to create SMAdUnitConfig
     * @param typeVal Type of ads to be set.
     * @param taboolaSourceType Source type that determines taboola feed types
     * @param taboolaPageType Page type that determines taboola feed types
     * @param taboolaMode Mode that determines taboola feed types
     * @param taboolaBorderStyle Border style
     * @param gamAdUnitId GAM Adunit ID.
     * @param taboolaNumberOfAdRequest The number of ads you want to request in a single ad request
     * @param taboolaAdThumbnailSize Size of ad thumbnail
     * @param taboolaExtraProperties Extra Taboola properties as key-value pairs
     * @param appCustomInstrumentation Custom instrumentation params set by the application.
     */
    public SMAdUnitConfig(SMAdUnitType typeVal,
                          String taboolaSourceType,
                          String taboolaPageType,
                          String taboolaMode,
                          TaboolaUtils.TaboolaBorderStyle taboolaBorderStyle,
                          String gamAdUnitId,
                          int taboolaNumberOfAdRequest,
                          Pair<Integer, Integer> taboolaAdThumbnailSize,
                          HashMap<String,String> taboolaExtraProperties,
                          HashMap<String,Object> appCustomInstrumentation) {

        this.adUnitType = typeVal;
        this.taboolaSourceType = taboolaSourceType;
        this.taboolaPageType = taboolaPageType;
        this.taboolaMode = taboolaMode;
        this.taboolaBorderStyle = taboolaBorderStyle;
        this.taboolaNumberOfAdRequest = taboolaNumberOfAdRequest;
        this.taboolaAdThumbnailSize = taboolaAdThumbnailSize;
        // The caller's map is stored as given, not copied, so later setTaboolaExtraProperties
        // calls write into it. A null map here makes those calls throw NullPointerException.
        this.taboolaExtraProperties = taboolaExtraProperties;
        this.adNetworkAdPath = gamAdUnitId;
        // Unlike the other constructors, this one always replaces the field's empty default with a
        // newly built map. A null appCustomInstrumentation ends up as an empty map, because
        // setAppCustomInstrumentation catches the failure.
        this.appCustomInstrumentations = setAppCustomInstrumentation(appCustomInstrumentation);
    }

    public boolean addAdunit(SMAdUnitFormat adFormatVal) {
        // Formats that need an explicit template are refused and not stored, and the caller sees
        // false. Every other format is mapped to the sponsored-moments template. A second call for
        // the same format overwrites whatever template was stored before.
        if(doesFormatRequireTemplate(adFormatVal)){
            return false;
        }else{
            formatTemplates.put(adFormatVal, SMAdUnitTemplate.ADUNIT_TEMPLATE_SPONSORED_MOMENTS);
            return true;
        }
    }

    public void addAdunit(SMAdUnitFormat adFormatVal, SMAdUnitTemplate adTemplateVal) {
        // No template check is made here. This overload can register any format, including ones
        // the single-argument overload refuses, and it replaces any earlier template for that
        // format.
        formatTemplates.put(adFormatVal, adTemplateVal);
    }

    public boolean doesFormatRequireTemplate(SMAdUnitFormat adFormatVal) {
        // Switching on a null format throws NullPointerException. Only ADUNIT_FORMAT_3D and
        // ADUNIT_FORMAT_SCROLLABLE_VIDEO need a template.
        switch (adFormatVal) {
            case ADUNIT_FORMAT_3D:
            case ADUNIT_FORMAT_SCROLLABLE_VIDEO:
                return true;
            default:
                return false;
        }
    }

    public boolean isSupported(SMAdUnitFormat adFormatVal) {
        // This checks only that some template is registered for the format, whichever it is.
        return (formatTemplates.get(adFormatVal) != null);
    }

    public boolean isSupported(SMAdUnitFormat adFormatVal, SMAdUnitTemplate adTemplateVal) {
        // The template must match the registered one exactly. A format registered with a different
        // template reports unsupported.
        return (formatTemplates.get(adFormatVal) != null && getConfiguredTemplate(adFormatVal) == adTemplateVal);
    }


    public SMAdUnitTemplate getConfiguredTemplate(SMAdUnitFormat adFormatVal) {
        return formatTemplates.get(adFormatVal);
    }

    public List<android.util.Pair<Integer, Integer>> getGamAdSizeList() {
        // This returns the live list, so callers' changes affect this config.
        return gamAdUnitSizes;
    }

    public String getAdNetworkAdPath(){
        return this.adNetworkAdPath;
    }

    public void setAdNetworkAdPath(String gamAdUnitId) {
        this.adNetworkAdPath = gamAdUnitId;
    }


    /**
     * The value is stored as given, with no range check, so zero or negative counts pass through.
     */
    public void setTaboolaNumberOfAdRequest(int numberOfAdRequest) {
        this.taboolaNumberOfAdRequest = numberOfAdRequest;
    }

    public void setTaboolaAdIconSize(int width, int height) {
        // Each call replaces the previous icon size. It stays null until first set.
        this.taboolaAdIconSize = new Pair<>(width, height);
    }

    public void setTaboolaAdThumbnailSize(int width, int height) {
        // This replaces any thumbnail size passed to a constructor.
        this.taboolaAdThumbnailSize = new Pair<>(width, height);
    }

    public void setTaboolaExtraProperties(String key, String value) {
        // An existing key is overwritten. This throws if a constructor stored a null map.
        this.taboolaExtraProperties.put(key, value);
    }

    public void setGamAdUnitSize(int width, int height) {
        android.util.Pair<Integer, Integer> gamSize = new android.util.Pair<>(width, height);
        // Sizes are appended in call order, and duplicates are kept. Nothing here clears earlier
        // sizes.
        gamAdUnitSizes.add(gamSize);
    }

    public SMAdUnitType getAdUnitType() {
        return adUnitType;
    }
    public String getAdLocation() {
        return adLocation;
    }

    /**
     * Converts application custom instrumentation params to string values.
     * ArrayList values of strings are joined with commas.
     * @param appCustomInstrumentation HashMap of param pairs set by the application.
     */
    public <T> HashMap<String, String> setAppCustomInstrumentation(HashMap<String, T> appCustomInstrumentation) {
        HashMap<String, String> customInstrumentationMap = new HashMap<>();
        try {
            // A null map throws on entrySet(). The catch below then turns that into an empty
            // result, so null input gives an empty map, not a failure.
            for(Map.Entry<String,T> customParam : appCustomInstrumentation.entrySet()) {
                String key = customParam.getKey();
                T value = customParam.getValue();
                // Entries with a null or empty key, or with a null value, are skipped without
                // logging.
                if (!TextUtils.isEmpty(key) && null != value) {
                    if (value instanceof String) {
                        String _value = (String) value;
                        // An empty string value is dropped, so the key is absent from the result
                        // rather than mapped to "".
                        if (!_value.isEmpty()) {
                            customInstrumentationMap.put(key, _value);
                        }
                    } else if (value instanceof ArrayList) {
                        ArrayList _value = (ArrayList) value;
                        if (!_value.isEmpty()) {
                            // Only the first element's type is checked. If it is a String, every
                            // element is joined through its toString, whatever its type. An empty
                            // list, or one whose first element is not a String, adds nothing for
                            // that key.
                            Object o1 = _value.get(0);
                            if (o1 instanceof String) {
                                // Arrays.asList gets the list itself as its one element, so the
                                // join yields the list's own toString, such as "[a, b]". The next
                                // three lines turn that into "a,b". Brackets and whitespace inside
                                // the elements are stripped too, so ["x y", "z"] becomes "xy,z".
                                String _val = TextUtils.join(",", new ArrayList(Arrays.asList(_value)));
                                _val = _val.replace("[", "");
                                _val = _val.replace("]", "");
                                _val = _val.replaceAll("\\s", "");
                                customInstrumentationMap.put(key, _val);
                            }
                        }
                    } else {
                        // Values that are neither String nor ArrayList, such as numbers, are
                        // logged and dropped. They are never converted to text.
                        Log.e(TAG, "Please set the value of appCustomParams to either String or ArrayList<String>");
                    }
                }
            }
        }
        catch (Exception exception)
        {
            // If an exception is thrown partway through the loop, the entries converted before it
            // are kept and the rest are dropped.
            Log.e(TAG, "Exception when setting the appCustomParams");
        }
        return customInstrumentationMap;
    }

    public HashMap<String, String> getAppCustomInstrumentations() {
        // This returns the stored map itself. Callers' edits change this config's instrumentation.
        return appCustomInstrumentations;
    }

    public String getTaboolaSourceType() {
        return taboolaSourceType;
    }

    public String getTaboolaPageType() {
        return taboolaPageType;
    }

    public String getTaboolaMode() {
        return taboolaMode;
    }

    public TaboolaUtils.TaboolaBorderStyle getTaboolaBorderStyle() {
        return taboolaBorderStyle;
    }

    public int getTaboolaNumberOfAdRequest() {
        return taboolaNumberOfAdRequest;
    }

    public Pair<Integer, Integer> getTaboolaAdThumbnailSize() {
        return taboolaAdThumbnailSize;
    }

    public Pair<Integer, Integer> getTaboolaAdIconSize() {
        return taboolaAdIconSize;
    }

    public HashMap<String, String> getTaboolaExtraProperties() {
        // This returns the stored map itself, which setTaboolaExtraProperties also writes into.
        return taboolaExtraProperties;
    }

    public void setGamE2eResizeRule(int codeSize, int calcSize, List<Triple<Integer, Integer, Float>> breakpoints) {
        ArrayList<Breakpoint> breakpoints_input = new ArrayList();
        // A null breakpoints list throws here. An empty list still adds a ResizeConfig with no
        // breakpoints. Each Triple maps in order to the first, second and third Breakpoint
        // constructor arguments.
        for (Triple<Integer, Integer, Float> breakpoint : breakpoints) {
            breakpoints_input.add(new Breakpoint(breakpoint.getFirst(), breakpoint.getSecond(), breakpoint.getThird()));
        }

        ResizeConfig resizeConfig = new ResizeConfig(codeSize, calcSize, breakpoints_input);
        // Each call appends, so repeated calls for the same sizes build up duplicate configs in
        // call order.
        gamE2eResizeConfig.add(resizeConfig);
    }

    public List<ResizeConfig> getGamE2eResizeConfig()
    {
        // This returns the live list, not a copy.
        return gamE2eResizeConfig;
    }

    // Public enums for the client to specify a configuration (type of ads)
    public  enum SMAdUnitFormat {
        ADUNIT_FORMAT_PORTRAIT_IMAGE,
        ADUNIT_FORMAT_PORTRAIT_VIDEO,
        ADUNIT_FORMAT_DYNAMIC_MOMENTS,
        ADUNIT_FORMAT_PLAYABLE_MOMENTS,
        ADUNIT_FORMAT_PANORAMA,
        ADUNIT_FORMAT_3D,
        ADUNIT_FORMAT_NATIVE_UPGRADE,
        ADUNIT_FORMAT_LARGECARD,
        ADUNIT_FORMAT_LARGECARD_CAROUSEL,
        ADUNIT_FORMAT_SCROLLABLE_VIDEO,
        ADUNIT_FORMAT_LARGECARD_COLLECTION,
        ADUNIT_FORMAT_DISPLAY_CARD,
        ADUNIT_FORMAT_DISPLAY_OUTSTREAM
    }

    public  enum SMAdUnitTemplate {
        ADUNIT_TEMPLATE_SPONSORED_MOMENTS,
        ADUNIT_TEMPLATE_GRAPHICAL_AD,
        ADUNIT_TEMPLATE_GENERIC_LARGECARD,
        ADUNIT_TEMPLATE_LARGECARD_COLLECTION,
        ADUNIT_TEMPLATE_PENCIL_AD,
        ADUNIT_TEMPLATE_PENCIL_AD_WITH_IMAGE,
        ADUNIT_TEMPLATE_YAHOO_GENERIC_DISPLAY,
        ADUNIT_TEMPLATE_YAHOO_NATIVE_GEMINI,
        ADUNIT_TEMPLATE_YAHOO_GENERIC_ARBITRATED,
        ADUNIT_TEMPLATE_GAM_NATIVE,
        ADUNIT_TEMPLATE_GAM_DISPLAY,
        ADUNIT_TEMPLATE_GAM_NATIVE_TEMPLATE,
        ADUNIT_TEMPLATE_GAM_E2E,
        ADUNIT_TEMPLATE_GAM_E2E_DEFAULT,
        ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE,
        ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT,
        ADUNIT_TEMPLATE_GAM_E2E_HORIZON_MOBILE,
        ADUNIT_TEMPLATE_GAM_E2E_OVERHANG,
        ADUNIT_TEMPLATE_TABOOLA_NATIVE,
        ADUNIT_TEMPLATE_TABOOLA_NATIVE_STREAM,
        ADUNIT_TEMPLATE_TABOOLA_CLASSIC,
        ADUNIT_TEMPLATE_TABOOLA_CLASSIC_STREAM
    }

    public enum SMAdUnitType {
        ADUNIT_TYPE_SINGLE,
        ADUNIT_TYPE_STREAM,
        ADUNIT_TYPE_COLLECTION,
        ADUNIT_TYPE_DISPLAY,
        ADUNIT_TYPE_YAHOO_DISPLAY,
        ADUNIT_TYPE_YAHOO_NATIVE_GEMINI,
        ADUNIT_TYPE_GAM_NATIVE,
        ADUNIT_TYPE_GAM_DISPLAY,
        ADUNIT_TYPE_YAHOO_ARBITRATED,
        ADUNIT_TYPE_TABOOLA_NATIVE,
        ADUNIT_TYPE_TABOOLA_NATIVE_STREAM,
        ADUNIT_TYPE_TABOOLA_CLASSIC,
        ADUNIT_TYPE_TABOOLA_CLASSIC_STREAM
    }

    private static final String TAG = "SMAdUnitConfig";

    /**
     * Each format holds at most one template. The field is final, but its contents can still be
     * changed by any caller, since it is public.
     */
    public final HashMap<SMAdUnitFormat, SMAdUnitTemplate> formatTemplates = new HashMap<>();
    public final ArrayList<android.util.Pair<Integer, Integer>> gamAdUnitSizes = new ArrayList<>();
    public final ArrayList<ResizeConfig> gamE2eResizeConfig = new ArrayList<>();
    public String adLocation = null;
    public String adNetworkAdPath = null;
    public String taboolaSourceType = null;
    public String taboolaPageType = null;
    public String taboolaMode = null;
    /**
     * This default of 1 is the same count the shorter constructors pass explicitly.
     */
    public int taboolaNumberOfAdRequest = 1;
    public TaboolaUtils.TaboolaBorderStyle taboolaBorderStyle = null;
    public Pair<Integer, Integer> taboolaAdThumbnailSize = null;
    public Pair<Integer, Integer> taboolaAdIconSize = null;
    public HashMap<String,String> taboolaExtraProperties = new HashMap<>();
    /**
     * This empty map is what getAppCustomInstrumentations returns when a constructor never calls
     * setAppCustomInstrumentation.
     */
    public HashMap<String, String> appCustomInstrumentations = new HashMap<>();
    /**
     * This stays null unless a constructor sets it. Only the no-argument constructor supplies a
     * default.
     */
    public SMAdUnitType adUnitType;


}
