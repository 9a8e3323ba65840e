/*
 * Parses, validates and compares dotted version strings of up to three numeric parts, with -1
 * marking a part that is missing or not a number. Strings are first checked with
 * isSemanticVersionValid and then turned into objects by getSemanticVersionFromOSVersionString.
 * The ordering methods treat any -1 part as 0, so "10" and "10.0.0" compare as equal.
 * isOptimisticallyValid instead looks at which parts the operand actually gave, to support a range
 * match that pins the leading parts.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

public class SemanticVersion {

    /**
     * Each part is -1 when unset; the constructor takes any int as given.
     */
    public final int major;
    public final int minor;
    public final int patch;

    public SemanticVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static String convertShortVersionString(SemanticVersion version) {
        // Unset parts print as 0, so (10, -1, -1) becomes "10.0.0".
        int major = version.major == -1 ? 0 : version.major;
        int minor = version.minor == -1 ? 0 : version.minor;
        int patch = version.patch == -1 ? 0 : version.patch;
        return (major + "." + minor + "." + patch);
    }

    /**
     * Used by every ordering method so that an unset part ranks the same as an explicit 0.
     */
    public static int unsetToZero(int num) {
        return num == -1 ? 0 : num;
    }

    /**
     * Given an OS version string, returns a Semantic Version object.
     * An OS version string will at most have 3 numbers; a missing or unparsable number is -1.
     * The patch version is read up to the first - or + after the second dot.
     *
     * @param osVersion OS version string
     *
     * @return Semantic version object, or null if the string is null
     */
    public static SemanticVersion getSemanticVersionFromOSVersionString(String osVersion) {
        if (osVersion == null) {
            return null;
        }
        // Without a limit, split drops trailing empty strings, so "14." yields one part and leaves
        // minor at -1. An empty middle piece, as in "14..1", fails parseInt and also stays -1.
        String[] versionParts = osVersion.split("\\.");

        int majorVersion = -1;
        int minorVersion = -1;
        int patchVersion = -1;
        if (versionParts.length > 0) {
            try {
                majorVersion = Integer.parseInt(versionParts[0]);
            } catch (NumberFormatException ignored) {
            }
        }
        if (versionParts.length > 1) {
            try {
                minorVersion = Integer.parseInt(versionParts[1]);
            } catch (NumberFormatException ignored) {
            }
        }

        if(versionParts.length > 2) {
            try {
                // Cuts a pre-release or build suffix, so "14.2.1-beta" and "14.2.1+7" both give
                // patch 1. Parts after the third dot are ignored.
                patchVersion = Integer.parseInt(versionParts[2].split("-|\\+")[0]);
            } catch(NumberFormatException ignored) {
            }
        }
        return new SemanticVersion(majorVersion, minorVersion, patchVersion);
    }

    public static boolean isSemanticVersionValid(String version) {
        if (version == null) {
            return false;
        }
        // The -1 limit keeps trailing empty strings, so "1.2." has an empty third part and is
        // rejected, unlike in the parser. An empty input gives one empty part and is rejected as
        // well.
        String[] versionParts = version.split("\\.", -1);
        int smallestLength = Math.min(versionParts.length, 3);
        for (int i = 0; i < smallestLength; i++) {
            try {
                if(i == 0 || i == 1) {
                    // Negative numbers such as "-1" parse, but they fail the < 0 test.
                    if (versionParts[i].isEmpty() || Integer.parseInt(versionParts[i]) < 0) {
                        return false;
                    }
                }
                else {
                    String[] patchVersionParts = versionParts[i].split("-|\\+");
                    // A patch that begins with - or +, such as "-3", splits to an empty first
                    // piece and is rejected.
                    if (patchVersionParts[0].isEmpty() || Integer.parseInt(patchVersionParts[0]) < 0) {
                        return false;
                    }
                }
            } catch (NumberFormatException e) {
                // Reached for non-digit text and for numbers beyond int range, such as
                // "99999999999".
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public boolean isEqualTo(SemanticVersion v) {
        int majora = unsetToZero(this.major);
        int minora = unsetToZero(this.minor);
        int patcha = unsetToZero(this.patch);
        int majorb = unsetToZero(v.major);
        int minorb = unsetToZero(v.minor);
        int patchb = unsetToZero(v.patch);

        return (majora == majorb) && (minora == minorb) && (patcha == patchb);
    }

    public boolean isGreaterThan(SemanticVersion v) {
        int majora = unsetToZero(this.major);
        int minora = unsetToZero(this.minor);
        int patcha = unsetToZero(this.patch);
        int majorb = unsetToZero(v.major);
        int minorb = unsetToZero(v.minor);
        int patchb = unsetToZero(v.patch);
        
        // Compares part by part from major down, and the first differing part decides. Equal
        // versions fall through to false.
        if(majora > majorb) {
            return true;
        } else if(majora < majorb) {
            return false;
        }

        if(minora > minorb) {
            return true;
        } else if(minora < minorb) {
            return false;
        }

        if(patcha > patchb) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Defined as the negation of isLessThan, so it agrees with isEqualTo: 2 and 2.0.0 satisfy it
     * in both directions.
     */
    public boolean isGreaterThanOrEqualTo(SemanticVersion v) {
        return !this.isLessThan(v);
    }

    public boolean isLessThan(SemanticVersion v) {
        int majora = unsetToZero(this.major);
        int minora = unsetToZero(this.minor);
        int patcha = unsetToZero(this.patch);
        int majorb = unsetToZero(v.major);
        int minorb = unsetToZero(v.minor);
        int patchb = unsetToZero(v.patch);
        
        if(majora < majorb) {
            return true;
        } else if(majora > majorb) {
            return false;
        }

        if(minora < minorb) {
            return true;
        } else if(minora > minorb) {
            return false;
        }

        if(patcha < patchb) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLessThanOrEqualTo(SemanticVersion v) {
        return !this.isGreaterThan(v);
    }

    /**
     * Pessimistic range check against v. The most specific part that v gives may be equal or
     * higher, and every part before it must match exactly. For v = 2.1.3, 2.1.5 matches but 2.2.0
     * does not. For v = 2.1, 2.4 matches and 3.0 does not. For v = 2, only major 2 matches.
     */
    public boolean isOptimisticallyValid(SemanticVersion v) {
        int majora = this.major;
        int minora = this.minor;
        int patcha = this.patch;
        int majorb = v.major;
        int minorb = v.minor;
        int patchb = v.patch;
        if(patchb >= 0) {
            // Only this version's unset parts are zeroed; v's parts are compared as given, and
            // their raw values also choose the branch.
            patcha = unsetToZero(patcha);
            minora = unsetToZero(minora);
            return(patcha >= patchb  && minora == minorb && majora == majorb);
        } else if(minorb >= 0) {
            minora = unsetToZero(minora);
            return(minora >= minorb && majora == majorb);
        }
        return (majora == majorb);
    }
}
