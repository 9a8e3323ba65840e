/*
 * Implements ReLinker's library-loader contract by delegating directly to the platform. Loading by
 * name or by path goes through System, names are mapped with System.mapLibraryName, and the ABI
 * list comes from Build.
 */
package com.getkeepsafe.relinker;

import android.annotation.SuppressLint;
import android.os.Build;

import helpers.TextHelpers;

public final class SystemLibraryLoader implements ReLinker.LibraryLoader {
    @Override // com.getkeepsafe.relinker.ReLinker.LibraryLoader
    public final void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }

    @Override // com.getkeepsafe.relinker.ReLinker.LibraryLoader
    @SuppressLint({"UnsafeDynamicallyLoadedCode"})
    public final void loadPath(String libFile) {
        System.load(libFile);
    }

    @Override // com.getkeepsafe.relinker.ReLinker.LibraryLoader
    public final String mapLibraryName(String libName) {
        // Names already in "lib…so" form pass through unchanged, so mapping twice is harmless: on
        // Android "foo" becomes "libfoo.so", and "libfoo.so" stays as it is.
        return (libName.startsWith("lib") && libName.endsWith(".so")) ? libName : System.mapLibraryName(libName);
    }

    @Override // com.getkeepsafe.relinker.ReLinker.LibraryLoader
    public final String[] supportedAbis() {
        String[] abis = Build.SUPPORTED_ABIS;
        // An empty SUPPORTED_ABIS array falls back to CPU_ABI, adding CPU_ABI2 only when that
        // value is non-null and non-empty.
        if (abis.length > 0) {
            return abis;
        }
        String secondaryAbi = Build.CPU_ABI2;
        return (secondaryAbi == null || secondaryAbi.length() == 0) ? new String[]{Build.CPU_ABI} : new String[]{Build.CPU_ABI, secondaryAbi};
    }

    @Override // com.getkeepsafe.relinker.ReLinker.LibraryLoader
    public final String unmapLibraryName(String libName) {
        return TextHelpers.trimSuffix(3, 3, libName);
    }
}
