/*
 * Dagger factory for FormatHelper: create() returns one shared factory object, and each get()
 * builds a new helper.
 */
package landaZo.core.utils;

import dagger.internal.Factory;

public final class FormatHelper_Factory implements Factory<FormatHelper> {
  private static final FormatHelper_Factory INSTANCE = new FormatHelper_Factory();

  @Override
  public FormatHelper get() {
    return new FormatHelper();
  }

  public static FormatHelper_Factory create() {
    return INSTANCE;
  }
}
