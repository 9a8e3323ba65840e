// Stand-in for the module SDK's module-specific configuration holder.
package com.valsatec.android.module.modulesdk.interfaces;

public interface IModuleSpecificConfig {
    Object getConfig();
}
