/*
 * Picks a value from a map of version expressions by testing each key against the OS version held
 * by the tag. resolve walks the entries and hands each key to matchesSemanticVersion. That method
 * strips an operator prefix and checks both the operand and the stored OS version with
 * SemanticVersion.isSemanticVersionValid. It then parses both and applies the comparison the
 * prefix selects.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.StringAndLogHelpers;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import java.util.Map;

public class VersionMetaTag implements MetaTag {
    public final String osVersion;

    public VersionMetaTag(@NonNull String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public MetaTagType getMetaTagType() {
        return MetaTagType.MetaTagTypeTypeOSVersion;
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public Object resolve(@Nullable Object obj) {
        // Anything that is not a Map, including null, resolves to null.
        if (!(obj instanceof Map<?,?>)) {
            return null;
        }

        Object defaultValue = null;
        Map<String,Object> map = (Map<String, Object>) obj;
        // Returns on the first matching key in the map's iteration order, so with overlapping keys
        // such as ">=10" and ">=11" the result depends on that order. "__def" is used only when no
        // key matches, and null is returned if it is absent too.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String semanticVersion = entry.getKey();
            Object value = entry.getValue();
            if (semanticVersion.equals("__def")) {
                defaultValue = value;
            } else {
                if (matchesSemanticVersion(semanticVersion)) {
                    return value;
                }
            }
        }
        return defaultValue;
    }

    private boolean matchesSemanticVersion(String semanticVersionExpression) {
        semanticVersionExpression = semanticVersionExpression.trim();
        if (semanticVersionExpression.equals("")) {
            return false;
        }
        // ">=" and "<=" also match the one-character patterns, so is_greater or is_lower is true
        // for them as well. The prefix length and the comparison chain below test the
        // two-character operators first to keep them apart.
        boolean is_approximate = semanticVersionExpression.matches("^~>(.*)");
        boolean is_superior = semanticVersionExpression.matches("^>=(.*)");
        boolean is_inferior = semanticVersionExpression.matches("^<=(.*)");
        boolean is_greater = semanticVersionExpression.matches("^>(.*)");
        boolean is_lower = semanticVersionExpression.matches("^<(.*)");
        boolean is_comparison = is_approximate | is_superior | is_inferior | is_greater | is_lower;
        String version_number;
        if (!is_approximate && !is_superior && !is_inferior) {
            // A bare expression like "10.2" is used whole and compared for equality. ">10.2" and
            // "<10.2" drop one character and the other operators drop two. Only outer whitespace
            // was trimmed, so ">= 10" leaves " 10", which fails validation.
            version_number = (is_lower || is_greater) ? semanticVersionExpression.substring(1) : semanticVersionExpression;
        } else {
            version_number = semanticVersionExpression.substring(2);
        }
        if(!SemanticVersion.isSemanticVersionValid(version_number)) {
            StringAndLogHelpers.logWarning("Invalid Semantic version: ", version_number, "YCONFIG");
            return false;
        }
        String os_version_string = osVersion;
        // The tag's own OS version is checked on every call, so an invalid one makes every key
        // fail and resolve falls back to "__def".
        if(!SemanticVersion.isSemanticVersionValid(os_version_string)) {
            StringAndLogHelpers.logWarning("Invalid Semantic version: ", os_version_string, "YCONFIG");

            return false;
        }

        SemanticVersion os_version = SemanticVersion.getSemanticVersionFromOSVersionString(os_version_string);
        SemanticVersion current_operand = SemanticVersion.getSemanticVersionFromOSVersionString(version_number);
        boolean match = false;

        if(!is_comparison) {
            match = os_version.isEqualTo(current_operand);
        }
        else if(is_superior) {
            match = os_version.isGreaterThanOrEqualTo(current_operand);
        } else if(is_greater) {
            match = os_version.isGreaterThan(current_operand);
        } else if(is_inferior) {
            match = os_version.isLessThanOrEqualTo(current_operand);
        } else if(is_lower) {
            match = os_version.isLessThan(current_operand);
        } else if(is_approximate) {
            match = os_version.isOptimisticallyValid(current_operand);
        }
        return match;
    }
}
